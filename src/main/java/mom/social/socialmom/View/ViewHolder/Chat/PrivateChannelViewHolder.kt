package mom.social.socialmom.View.ViewHolder.Chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.Utilities.Extensions.toFriendlyDate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.PrivateChannelViewModel

/**
 * Row of the conversation list: the channel's picture and name, its last message with the time it
 * was sent, and the unread count when there is one.
 */
class PrivateChannelViewHolder(parent: ViewGroup, val listener: InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_private_channel)), Recyclable {
    interface InteractionListener {
        fun onConversationClick(viewHolder: PrivateChannelViewHolder)
    }

    val profileImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val channelNameTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.channelNameTextView) }
    val lastMessageTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.lastMessageTextView) }
    val dateTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.dateTextView) }
    val unreadCountTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.unreadCountTextView) }

    init {
        itemView.setOnClickListener { listener.onConversationClick(this) }
    }

    override fun bindContent(content: ViewType) {
        val viewModel = content as? PrivateChannelViewModel ?: return
        bind(viewModel)
    }

    /**
     * Every view is set on each bind, so a reused row keeps nothing from its previous channel.
     */
    fun bind(item: PrivateChannelViewModel) {
        // A channel without its own image shows the first participant's picture.
        profileImageView.setNetworkImageOrDefault(item.channelImageUrl ?: item.profilePictureUrls.firstOrNull(), R.drawable.content_profile_default)
        channelNameTextView.text = item.name

        val lastMessage = item.lastMessage
        lastMessageTextView.text = lastMessage?.message ?: ""
        dateTextView.text = (lastMessage?.createdAt ?: item.createdAt)?.toFriendlyDate(itemView.context) ?: ""

        if (item.unreadMessageCount > 0) {
            unreadCountTextView.text = item.unreadMessageCount.toString()
            unreadCountTextView.visibility = View.VISIBLE
        } else {
            unreadCountTextView.visibility = View.GONE
        }
    }

    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        profileImageView.setImageResource(0)
    }
}
