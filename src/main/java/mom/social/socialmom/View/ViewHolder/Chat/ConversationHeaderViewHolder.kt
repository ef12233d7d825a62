/*
 * Shows a conversation header row whose display name comes from the bound ConversationHeader.
 * Views are resolved lazily by findViewById on first access. recycle cancels any Glide load
 * targeting the profile image and clears its drawable, so the next header bound here starts from
 * an empty image.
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
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.ConversationHeader

class ConversationHeaderViewHolder(parent: ViewGroup, val listener: ConversationHeaderViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_header)), Recyclable {

    val profileImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val displayNameTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.displayNameTextView) }
    val lastActiveTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.lastActiveTextView) }

    interface InteractionListener {
    }

    /**
     * Only ConversationHeader content is bound; other ViewType values leave the row unchanged.
     */
    override fun bindContent(content: ViewType) {
        when (content) {
            is ConversationHeader -> bind(content)
        }
    }
    fun bind(conversationHeader: ConversationHeader) {
        displayNameTextView.text = conversationHeader.name
    }

    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        // Resource id 0 sets no drawable, leaving the image view empty.
        profileImageView.setImageResource(0)
    }
}
