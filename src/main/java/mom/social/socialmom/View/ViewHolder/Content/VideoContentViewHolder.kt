/*
 * Shows a video post in the feed, extending FeedBaseViewHolder, which provides the media,
 * background and message views and the common bind. This class adds a title, hides empty messages,
 * chooses the preview image URL and loads that image. The image goes sharp into the media view
 * and, blurred, into the background view. The media-view and share click listeners read the
 * videoContent field stored in bind.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.BlurTransformation

import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.ViewType

class VideoContentViewHolder(parent: ViewGroup, hideContent: Boolean, listener: FeedBaseViewHolder.InteractionListener) : FeedBaseViewHolder(parent, R.layout.row_content_video, hideContent, listener) {

    private var videoContent: VideoContent? = null

    init {
        contentMediaView?.apply {
            setOnClickListener {
                videoContent?.let {
                    // The media view is passed along with the content.
                    listener.onContentClick(it, contentMediaView)
                }
            }
        }
        (itemView.findViewById(R.id.share_button) as ImageView).setOnClickListener {
            videoContent?.let {
                listener.onContentShareClicked(it)
            }
        }
    }

    /**
     * Trimming first means a message of only spaces, such as "  ", counts as empty and hides the
     * view; the text is also nulled so a reused row keeps no old message.
     */
    override fun configureMesssage(content: Content) {
        val message = content.message?.trim()
        if (message.isNullOrEmpty()) {
            messageTextView?.visibility = View.GONE
            messageTextView?.text = null
        } else {
            messageTextView?.visibility = View.VISIBLE
            messageTextView?.text = message
        }
    }

    override fun bindContent(content: ViewType) {
        (content as? VideoContent)?.let {
            bind(it)
        }
    }

    fun bind(videoContent: VideoContent) {
        // The base bind runs before this holder stores the content and sets the title.
        super.bind(videoContent)

        this.videoContent = videoContent

        (itemView.findViewById(R.id.title) as TextView).text = videoContent.title
    }

    /**
     * Order of choice: the video's thumbnailUrl; otherwise, if the first attachment is a picture
     * with a url, that url with "_m" appended (".../abc" becomes ".../abc_m"); otherwise null.
     */
    override fun getImageUrl(content: Content): String? {
        (content as? VideoContent)?.let { videoContent ->
            videoContent.thumbnailUrl?.let {
                return videoContent.thumbnailUrl
            }
        }
        // Only the first attachment is checked, so a non-picture first attachment gives null even
        // if a later one is a picture.
        content.attachments?.firstOrNull()?.let { attachment ->
            if (attachment.type == AttachmentTypes.picture) {
                attachment.url?.let {
                    return attachment.url + "_m"
                }
            }
        }
        return null
    }

    override fun loadMainImage(content: Content) {
        contentMediaView?.apply {
            // Any earlier request on this view is cleared before the new load starts, so a reused
            // row cannot show the previous post's image.
            val requestManager = Glide.with(context)
            requestManager.clear(this)
            val url = getImageUrl(content)
            if (url != null) {
                contentMediaContainer?.visibility = View.VISIBLE
                contentMediaView?.visibility = View.VISIBLE
                // Glide first shows a copy at 30% of full size, then cross-fades to the full image
                // over 100 ms.
                requestManager.load(url)
                        .thumbnail(0.3f)
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(this)
                contentMediaViewBackground?.apply {
                    // The same URL is loaded a second time with a blur transformation, so the
                    // background matches the main image.
                    Glide.with(context)
                            .load(url)
                            .thumbnail(0.3f)
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
                            .transition(DrawableTransitionOptions.withCrossFade(100))
                            .into(this)
                }
            } else {
                // With no URL, the whole media area is collapsed with GONE, so it takes no space
                // in the row.
                requestManager.clear(this)
                contentMediaContainer?.visibility = View.GONE
                contentMediaView?.visibility = View.GONE
            }
        }
    }

}
