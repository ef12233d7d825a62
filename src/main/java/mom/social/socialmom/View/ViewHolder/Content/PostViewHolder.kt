/*
 * Renders one Post as a feed row: a header in full or small form, a text-only message that
 * auto-sizes and may offer "show more", a single picture or video loaded with Glide over a blurred
 * copy of itself, or a paging carousel when there are several attachments. The overridden
 * configure and load methods are hooks of FeedBaseViewHolder. The click listeners are set once in
 * init and read the `post` field when tapped, so bind must store the post for taps to reach the
 * listener with the right item. Because holders are recycled, each configure step resets every
 * view it might have shown for an earlier post.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import jp.wasabeef.glide.transformations.BlurTransformation

import me.relex.circleindicator.CircleIndicator2

import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.Post
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.CoverClickedHandler
import mom.social.socialmom.Utilities.ImageGalleryAdapter
import mom.social.socialmom.Utilities.LinkTransformationMethod
import mom.social.socialmom.View.RecyclerView.ViewType

import org.jetbrains.anko.runOnUiThread

/**
 * A post view holder for the [RecyclerView] item that displays a [ContentBase].
 */

class PostViewHolder(
        parent: ViewGroup,
        val showHeader: Boolean,
        hideContent: Boolean,
        listener: FeedBaseViewHolder.InteractionListener
) : FeedBaseViewHolder(parent, R.layout.row_content_general, hideContent, listener), CoverClickedHandler {
    /**
     * Null until the first bind, and every click handler checks it, so taps before binding do
     * nothing.
     */
    private var post: Post? = null

    /**
     * Created on the first multi-attachment bind and then reused; later binds pass new attachments
     * through updateIfNeeded instead of rebuilding the carousel.
     */
    private var imageGalleryAdapter: ImageGalleryAdapter? = null

    init {
        // Either "see post" control hides the filter overlay that bind shows on a blacklisted-word
        // match; the next bind decides again whether the overlay is shown.
        itemView.findViewById<View>(R.id.see_post_override_text)?.setOnClickListener {
            itemView.findViewById<View>(R.id.filter_container)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.filter_container_text)?.visibility = View.GONE
        }
        itemView.findViewById<View>(R.id.see_post_override)?.setOnClickListener {
            itemView.findViewById<View>(R.id.filter_container)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.filter_container_text)?.visibility = View.GONE
        }
        // The `!!` calls mean the layout must supply these views, or constructing the holder
        // throws a NullPointerException.
        nameTextView!!.setOnClickListener {
            post?.let { post ->
                post.author?.let {
                    listener.onUserClick(it)
                }
            }
        }

        profileImageView!!.setOnClickListener {
            post?.let { post ->
                post.author?.let {
                    listener.onUserClick(it)
                }
            }
        }

        // bind the content click callbacks
        contentMediaView!!.setOnClickListener {
            post?.let { post ->
                listener.onContentClick(post, contentMediaView)
            }
        }
        // The like state is toggled in the row before the listener is told, so the button responds
        // without waiting on the listener.
        likeButton!!.setOnClickListener {
            post?.let { post ->
                toggleLike(post)
                listener.onLikeClick(post)
            }
        }
        // Only the post id is passed here, and nothing happens if the post or its id is null.
        likeCountTextView!!.setOnClickListener {
            post?.id?.let { id ->
                listener.onLikeCountClick(id)
            }
        }
        commentButton!!.setOnClickListener {
            post?.let { listener.onCommentClick(it) }
        }
        commentCountTextView!!.setOnClickListener {
            post?.let { listener.onCommentClick(it) }
        }
        // This is the button in the small header; it is looked up without a safe call, so
        // row_content_general must contain it.
        itemView.findViewById<View>(R.id.moreContentActionsButton_small).setOnClickListener { view ->
            post?.let {
                listener.onMoreActionsClick(it, view)
            }

        }

        moreActionsButton!!.setOnClickListener { view ->
            post?.let {
                listener.onMoreActionsClick(it, view)
            }
        }

        // The promote button is optional in the layout, hence the safe call.
        promoteButton?.setOnClickListener {
            post?.let {
                listener.onPromoteClick(it)
            }

        }


        // "Show more" opens the full content through the same callback as a content tap, but
        // without a shared view.
        itemView.findViewById<TextView>(R.id.show_more_button).setOnClickListener {
            post?.let {
                listener.onContentClick(it)
            }
        }
    }


    /**
     * Always starts with "show more" hidden, then decides again. On Android O and later, it pins
     * the text at 24dp with auto-size off, sets the text, enables uniform auto-size from 14 to
     * 24dp after one layout pass, and measures after a second pass. Before O the button is never
     * shown.
     */
    private fun setTextPostMessage(content: Content) {
        itemView.findViewById<FrameLayout>(R.id.show_more_container).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.show_more_button).visibility = View.GONE
        if (hideContent) {
            itemView.findViewById<View>(R.id.text_post_container)?.visibility = View.GONE
        } else {
            itemView.findViewById<View>(R.id.text_post_container)?.visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.content_message_tv)?.apply {

                transformationMethod = LinkTransformationMethod()
                movementMethod = LinkMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                }

                // A null message is shown as an empty string, so mentions are applied to "" rather
                // than skipped.
                val messageTrimmed = content.message?.trim()

                clickableMentions(messageTrimmed ?: "", content.mentions, this)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // The two nested posts wait first for the new text to be laid out and then for
                    // the auto-size change to take effect before anything is measured.
                    post {
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                                14,
                                24,
                                1,
                                TypedValue.COMPLEX_UNIT_DIP)
                        post {
                            // The estimated text height is the line count times the font's
                            // top-to-bottom span. For example, 12 lines at 20px each give 240px.
                            val fontHeight = paint.fontMetrics.bottom - paint.fontMetrics.top
                            val fontHeightScales = (lineCount * fontHeight)
                            val maxHeight = maxHeight

                            // text shrunk to the minimum size and still taller than the box: offer "show more"
                            val isOneLineHeight = Math.abs(14f * context.resources.displayMetrics.density - textSize) < 1f
                            // The 20px slack keeps text that overflows only slightly from getting
                            // the button. With maxHeight 200, 240px triggers it and 215px does
                            // not.
                            if (isOneLineHeight && fontHeightScales > maxHeight + 10 * 2) {
                                itemView.findViewById<FrameLayout>(R.id.show_more_container).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.show_more_button).visibility = View.VISIBLE
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * Exactly one of the two headers is visible, chosen by the showHeader value given at
     * construction.
     */
    override fun configureHeader(content: Content) {
        super.configureHeader(content)
        if (showHeader) {
            itemView.findViewById<ConstraintLayout>(R.id.header_container).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.header_container).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.VISIBLE
        }
    }

    /**
     * `&&` binds tighter than `||`, so this is true when the first attachment is a picture or a
     * video. Such media posts hide the text box; all others show the message in the large text box
     * and hide the base message view.
     */
    override fun configureMesssage(content: Content) {
        super.configureMesssage(content)
        val firstAttachment = content.attachments?.firstOrNull()
        if (firstAttachment != null && firstAttachment.type == AttachmentTypes.picture || firstAttachment?.type == AttachmentTypes.video) {
            itemView.findViewById<View>(R.id.text_post_container)?.visibility = View.GONE
        } else {
            setTextPostMessage(content)
            messageTextView?.visibility = View.GONE
        }
    }

    /**
     * Sizes the media view before the image arrives, as containerWidth × height ÷ width clamped to
     * the range 150dp to 400dp. At density 3 with a 1080px-wide view, a 1000×500 image gives 540px
     * and a 1000×3000 image gives 3240px, capped at 1200px. Missing or zero sizes, or a view not
     * yet measured, fall back to WRAP_CONTENT.
     */
    private fun presetImageHeight(firstAttachment: Attachment) {
        val imageHeightRatio: Int? = firstAttachment.height
        val imageWidthRatio: Int? = firstAttachment.width
        val containerWidth = contentMediaView?.width ?: 0
        val layoutParams = contentMediaView?.layoutParams
        if (imageHeightRatio != null && imageWidthRatio != null && containerWidth != 0 && imageHeightRatio != 0 && imageWidthRatio != 0) {
            val imageHeight = imageHeightRatio.toFloat()
            val imageWidth = imageWidthRatio.toFloat()
            val targetHeight = imageHeight / imageWidth * containerWidth

            val clambedTarget = Math.min(targetHeight, 400 * itemView.context.resources.displayMetrics.density)
            val minimum = Math.max(clambedTarget, 150 * itemView.context.resources.displayMetrics.density)
            layoutParams?.height = minimum.toInt()

            contentMediaView?.layoutParams = layoutParams
            contentMediaView?.requestLayout()
        } else {
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentMediaView?.layoutParams = layoutParams
        }

    }

    /**
     * loads the main image
     */
    override fun loadMainImage(content: Content) {
        // The processing notice starts hidden and comes back only when a video thumbnail fails to
        // load.
        itemView.findViewById<TextView>(R.id.processingView).visibility = View.GONE
        val attachments = content.attachments
        // Zero or one attachment takes the single-media path; two or more go to the carousel.
        if (attachments == null || attachments.size <= 1) {
            contentMediaView?.let {
                with(Glide.with(it.context)) {
                    // Clearing cancels any load still pending from the post this recycled view
                    // showed before.
                    clear(it)
                    val attachment = content.attachments?.firstOrNull()
                    val imageUrl = getImageUrl(content)
                    if (attachment != null && (attachment.type == AttachmentTypes.picture || attachment.type == AttachmentTypes.video) && imageUrl != null) {
                        val isVideo = attachment.type == AttachmentTypes.video
                        presetImageHeight(attachment)
                        videoPlayButton?.visibility = if (isVideo) View.VISIBLE else View.GONE
                        contentMediaContainer?.visibility = View.VISIBLE
                        contentMediaView?.visibility = View.VISIBLE
                        // A 30% thumbnail shows first, and the full image then cross-fades in over
                        // 100ms.
                        Glide.with(it.context)
                                .load(imageUrl)
                                .thumbnail(.3f)
                                .transition(DrawableTransitionOptions.withCrossFade(100))
                                .addListener(object : RequestListener<Drawable> {
                                    // For a video, a failed load shows the processing notice on
                                    // the UI thread. Returning true marks the failure as handled
                                    // so Glide does not apply its own failure handling to the
                                    // target; pictures return false and fail normally.
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        if (isVideo) {
                                            itemView.context.runOnUiThread {
                                                itemView.findViewById<TextView>(R.id.processingView).visibility = View.VISIBLE
                                            }
                                        }
                                        return isVideo
                                    }

                                    // The loaded drawable is reused as the source for a blurred
                                    // copy (radius 25, sampling 5) in the background view.
                                    // Returning false lets Glide still set the sharp image into
                                    // the target.
                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        contentMediaViewBackground?.let { background ->
                                            background.post {
                                                with(Glide.with(background.context)
                                                        .load(resource)
                                                        .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
                                                        .transition(DrawableTransitionOptions.withCrossFade(100))
                                                ) {
                                                    into(background)
                                                }
                                            }
                                        }
                                        return false
                                    }

                                }).into(it)
                    } else {
                        // With no picture or video URL, the whole media area is hidden.
                        with(Glide.with(it.context)) {
                            clear(it)
                            contentMediaContainer?.visibility = View.GONE
                            contentMediaView?.visibility = View.GONE
                        }
                    }
                }

            }
            // With one or no attachment this hides the carousel and indicator, which a recycled
            // holder may still be showing.
            configureMultipleAttachments(content)
        } else if (attachments != null) {
            // first() is safe here because this branch has more than one attachment. The first
            // attachment's size sets the height shared by the carousel pages.
            val firstAttachment = attachments.first()
            firstAttachment?.let {
                presetImageHeight(it)
                videoPlayButton?.visibility = View.GONE
                contentMediaContainer?.visibility = View.VISIBLE
                contentMediaView?.visibility = View.VISIBLE
                configureMultipleAttachments(content)
            }
        }
    }

    /**
     * Several attachments switch to the carousel. The single-image view becomes INVISIBLE rather
     * than GONE, so it keeps the layout space sized by presetImageHeight.
     */
    private fun configureMultipleAttachments(content: Content) {
        val attachments = content.attachments
        if (attachments != null && attachments.size > 1) {
            itemView.findViewById<CircleIndicator2>(R.id.page_indicator).visibility = View.VISIBLE
            contentMediaView?.visibility = View.INVISIBLE
            itemView.findViewById<RecyclerView>(R.id.image_carousel).visibility = View.VISIBLE
            setAdapter(attachments)
            videoPlayButton?.visibility = View.GONE
        } else {
            itemView.findViewById<CircleIndicator2>(R.id.page_indicator).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.image_carousel).visibility = View.GONE
        }
    }

    /**
     * Forwards the index of the tapped carousel page so the listener can open that attachment.
     */
    override fun coverClicked(url: Attachment?, index: Int, imageView: ImageView) {
        post?.let { listener?.onContentClick(it, imageView, index) }
    }

    /**
     * Long presses on carousel pages are ignored in the feed.
     */
    override fun coverLongClicked(url: Attachment?, index: Int) {
    }

    /**
     * Deleting is not offered from the feed, so this does nothing.
     */
    override fun deleteClicked(url: Attachment?, index: Int) {
    }

    /**
     * Wiring happens once per holder. onFlingListener is cleared first because
     * PagerSnapHelper.attachToRecyclerView throws IllegalStateException if one is already set.
     * Registering the indicator's observer keeps its dot count in step when updateIfNeeded changes
     * the data.
     */
    private fun setAdapter(attachments: List<Attachment>) {
        if (imageGalleryAdapter == null) {
            imageGalleryAdapter = ImageGalleryAdapter(this, attachments, false)
            itemView.findViewById<RecyclerView>(R.id.image_carousel).layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.image_carousel).adapter = imageGalleryAdapter
            itemView.findViewById<RecyclerView>(R.id.image_carousel).onFlingListener = null
            val helper =  PagerSnapHelper()
            helper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.image_carousel))
            itemView.findViewById<CircleIndicator2>(R.id.page_indicator).attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.image_carousel), helper)
            imageGalleryAdapter?.registerAdapterDataObserver(itemView.findViewById<CircleIndicator2>(R.id.page_indicator).adapterDataObserver)

        } else {
            imageGalleryAdapter?.updateIfNeeded(attachments)
        }
    }

    /**
     * Items that are not a Post are ignored and leave the row as it was.
     */
    override fun bindContent(content: ViewType) {
        val post = content as? Post ?: return
        bind(post)
    }

    fun bind(post: Post) {
        super.bind(post)
        // The post is stored so the click handlers from init act on this item.
        this.post = post

        // Matching is case-insensitive substring search from index 0, so the word "cat" also
        // matches "Category". A null message or null listener means no match and no overlay.
        val firstBlacklistedWord = post.message?.findAnyOf(listener?.getBlackListedWords() ?: arrayListOf(), 0, true)
        if (firstBlacklistedWord != null) {
            itemView.findViewById<View>(R.id.filter_container)?.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.filter_container_text)?.visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.filter_container)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.filter_container_text)?.visibility = View.GONE
        }
    }


}
