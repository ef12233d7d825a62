/*
 * Renders an outgoing chat row that carries an image, together with the sender's profile picture
 * and the message time. bind chooses the image source: a local imageUri is loaded directly, and a
 * non-empty imageUrl is loaded remotely with a progress spinner that stays visible until Glide
 * reports success or failure. A row tap is forwarded to the InteractionListener with this holder
 * and its view model. recycle cancels both Glide requests and resets the views, so a reused holder
 * starts from the placeholder with no spinner.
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
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationImageViewModel

class OutgoingChatImageViewHolder(parent: ViewGroup, val listener : OutgoingChatImageViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_outgoing_image)), Recyclable {
    interface InteractionListener {
        fun outgoingMessageClicked(viewHolder: OutgoingChatImageViewHolder, viewModel: OutgoingConversationImageViewModel)
    }

    val profileImageView : ImageView by lazy {itemView.findViewById<ImageView>(R.id.profileImageView)}
    val messageImageView : ImageView by lazy {itemView.findViewById<ImageView>(R.id.messageImageView)}
    val imageLoadingProgress : ProgressBar by lazy {itemView.findViewById<ProgressBar>(R.id.imageLoadingProgress)}
    val messageStatusTextView : TextView by lazy {itemView.findViewById<TextView>(R.id.messageStatusTextView)}
    var viewModel : OutgoingConversationImageViewModel? = null
        private set

    override fun bindContent(content : ViewType) {
        // Content of any other type returns without binding, so the previously bound view model
        // and views stay as they were.
        bind(viewModel = content as? OutgoingConversationImageViewModel ?: return)
    }

    fun bind(viewModel : OutgoingConversationImageViewModel) {
        this.viewModel = viewModel
        profileImageView.setNetworkImageOrDefault(viewModel.profilePictureUrl, R.drawable.content_profile_default)

        messageStatusTextView.text = viewModel.messageTime
        // The spinner and placeholder are set before a source is chosen, so a reused row never
        // keeps the previous message's image; each branch below then decides when the spinner goes
        // away.
        imageLoadingProgress.visibility = View.VISIBLE
        messageImageView.setImageResource(R.drawable.chat_image_placeholder)
        val imageUri = viewModel.imageUri
        val url = viewModel.imageUrl
        // imageUri wins when both sources are set. That load hides the spinner at once and uses
        // neither a listener nor fitCenter.
        if (imageUri != null) {
            imageLoadingProgress.visibility = View.GONE

            Glide
                .with(SocialMomApplication.appContext)
                .load(imageUri)
                .into(messageImageView)
        } else if (url != null && url.isNotEmpty()) {

            // Reached only for a non-empty url. An empty string falls through to the else branch,
            // the same as null.
            Glide
                .with(SocialMomApplication.appContext)
                .load(url)
                .listener(object: RequestListener<Drawable> {
                    // Returning false leaves the failure to Glide's normal handling of the target,
                    // so the placeholder set above stays unless the request supplies something
                    // else.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        imageLoadingProgress.visibility = View.GONE

                        return false
                    }

                    // Returning false lets Glide put the drawable into messageImageView itself;
                    // the callback only hides the spinner.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        imageLoadingProgress.visibility = View.GONE

                        return false
                    }

                })
                .fitCenter()
                .into(messageImageView)
        } else {
            // With neither source, the placeholder stays and no spinner is shown.
            imageLoadingProgress.visibility = View.GONE
        }

        // The lambda captures the bind parameter, not the property. A tap after recycle still
        // reports the last bound view model.
        itemView.setOnClickListener {
            listener.outgoingMessageClicked(this, viewModel)
        }
    }

    override fun recycle() {
        // Clearing cancels any pending load, so a late onResourceReady from an old message cannot
        // hide the spinner or set an image in a reused row.
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        Glide.with(SocialMomApplication.appContext).clear(messageImageView)
        // Resource id 0 empties the profile view instead of showing the default drawable.
        profileImageView.setImageResource(0)
        messageImageView.setImageResource(R.drawable.chat_image_placeholder)
        imageLoadingProgress.visibility = View.GONE
        viewModel = null
    }
}
