/*
 * Renders a full outgoing text message with the sender's profile picture, the message text and its
 * time. bindContent accepts only OutgoingConversationMessageViewModel content, and bind fills the
 * views and forwards row taps to the InteractionListener. recycle cancels the profile image load
 * and empties that view, so a reused holder does not briefly show another message's picture.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.OutgoingConversationMessageViewModel

class OutgoingChatMessageViewHolder(parent: ViewGroup, val listener : InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_outgoing_message)), Recyclable {
    interface InteractionListener {
        fun outgoingMessageClicked(viewHolder: OutgoingChatMessageViewHolder, viewModel: OutgoingConversationMessageViewModel)
    }

    val profileImageView : ImageView by lazy {itemView.findViewById<ImageView>(R.id.profileImageView)}
    val messageTextView : TextView by lazy {itemView.findViewById<TextView>(R.id.messageTextView)}
    val messageStatusTextView : TextView by lazy {itemView.findViewById<TextView>(R.id.messageStatusTextView)}
    var viewModel : OutgoingConversationMessageViewModel? = null
        private set

    override fun bindContent(content : ViewType) {
        // Content of another type returns silently, keeping the previous binding.
        bind(viewModel = content as? OutgoingConversationMessageViewModel ?: return)
    }

    fun bind(viewModel : OutgoingConversationMessageViewModel) {
        this.viewModel = viewModel
        // The profile URL and a default drawable are passed together; the text views below are
        // filled whatever happens with the image.
        profileImageView.setNetworkImageOrDefault(viewModel.profilePictureUrl, R.drawable.content_profile_default)

        messageTextView.text = viewModel.message
        messageStatusTextView.text = viewModel.messageTime

        itemView.setOnClickListener {
            listener.outgoingMessageClicked(this, viewModel)
        }
    }

    override fun recycle() {
        // The profile request is cleared before the view is emptied, so a pending load cannot fill
        // the view after it has been reset.
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        profileImageView.setImageResource(0)
        viewModel = null
    }
}
