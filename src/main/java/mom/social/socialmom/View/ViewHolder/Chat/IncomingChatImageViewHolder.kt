/*
 * Shows an incoming image message with the sender's avatar, the message time and the attached
 * image, which Glide loads from its URL. A progress bar is shown while the attachment loads and is
 * hidden on success or failure. bind stores the view model and captures it in the tap handlers.
 * recycle cancels both image loads, puts the placeholder back and hides the progress bar. Tapping
 * the avatar opens the author's profile, and tapping the image goes to openImageAttachment.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import kotlinx.android.synthetic.main.row_conversation_incoming_image.view.*

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.IncomingConversationImageViewModel

class IncomingChatImageViewHolder(
    parent: ViewGroup,
    val listener: InteractionListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_incoming_image)), Recyclable {
    val profileImageView: ImageView by lazy { itemView.profileImageView }
    val messageImageView: ImageView by lazy { itemView.messageImageView }
    val imageLoadingProgress: ProgressBar by lazy { itemView.imageLoadingProgress }
    val messageStatusTextView: TextView by lazy { itemView.messageStatusTextView }

    /**
     * Only bind and recycle change this, and it is null between a recycle and the next bind.
     */
    var viewModel: IncomingConversationImageViewModel? = null
        private set

    override fun bindContent(content: ViewType) {
        val thisViewModel: IncomingConversationImageViewModel = content as? IncomingConversationImageViewModel ?: return
        bind(thisViewModel)
    }

    fun bind(viewModel: IncomingConversationImageViewModel) {
        this.viewModel = viewModel

        profileImageView.setNetworkImageOrDefault(viewModel.profilePictureUrl, R.drawable.content_profile_default)
        messageStatusTextView.text = viewModel.messageTime
        // The bar is shown before the request starts, and each of the two listener callbacks hides
        // it again.
        imageLoadingProgress.visibility = View.VISIBLE
        messageImageView.setImageResource(R.drawable.chat_image_placeholder)
        // With a null or empty URL no request is made, so the placeholder stays and the progress
        // bar is hidden.
        if (!viewModel.imageUrl.isNullOrEmpty()) {
            Glide.with(SocialMomApplication.appContext)
                .load(viewModel.imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The request has finished, so the spinner is no longer needed.
                        imageLoadingProgress.visibility = View.GONE
                        // Returning false lets Glide go on with its default handling and put the
                        // drawable into messageImageView.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The bar is hidden on failure too, so a broken URL does not leave it
                        // spinning.
                        imageLoadingProgress.visibility = View.GONE
                        return false
                    }
                })
                .fitCenter()
                .into(messageImageView)
        } else {
            imageLoadingProgress.visibility = View.GONE
        }

        // Listen for tap on profile image
        profileImageView.setOnClickListener {
            // When authorId is null, a tap on the avatar does nothing.
            viewModel.authorId?.let {
                listener.openProfile(it)
            }
        }

        // Listen for tap on message image
        messageImageView.setOnClickListener {
            // The view model passed here is the one captured when bind ran, not the viewModel
            // field, so it is never null here, even after recycle.
            listener.openImageAttachment(this, viewModel)
        }
    }

    /**
     * Clearing through Glide cancels any pending request, so a late result cannot appear in a row
     * that now shows another message.
     */
    override fun recycle() {
        viewModel = null

        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        Glide.with(SocialMomApplication.appContext).clear(messageImageView)
        profileImageView.setImageResource(0)
        messageImageView.setImageResource(R.drawable.chat_image_placeholder)
        imageLoadingProgress.visibility = View.GONE
    }

    /**
     * Implemented by the owner of the list to handle navigation for these taps.
     */
    interface InteractionListener {
        fun openProfile(userId: String)
        fun openImageAttachment(viewHolder: IncomingChatImageViewHolder, viewModel: IncomingConversationImageViewModel)
    }
}
