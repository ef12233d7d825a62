/*
 * Renders one incoming chat message row. The constructor inflates the row layout, and the four
 * child views are looked up lazily on first use. bind stores the view model, copies its picture,
 * name, text and time into those views, and wires both click handlers to the InteractionListener.
 * bindContent is the generic entry point: it forwards only content that is an
 * IncomingConversationMessageViewModel. recycle cancels the avatar load and drops the stored view
 * model before the row is reused.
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
import mom.social.socialmom.ViewModel.Chat.ConversationCellViewModel
import mom.social.socialmom.ViewModel.Chat.IncomingConversationMessageViewModel

class IncomingChatMessageViewHolder(
	parent: ViewGroup,
	val listener: InteractionListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_conversation_incoming_message, false)),
	Recyclable {
	interface InteractionListener {
		fun incomingMessageClicked(
			viewHolder: IncomingChatMessageViewHolder,
			viewModel: ConversationCellViewModel
		)

		fun openProfile(userId: String)
	}

	val profileImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
	val displayNameTextView by lazy { itemView.findViewById<TextView>(R.id.displayNameTextView) }
	val messageTextView by lazy { itemView.findViewById<TextView>(R.id.messageTextView) }
	val messageStatusTextView by lazy { itemView.findViewById<TextView>(R.id.messageStatusTextView) }

	var viewModel: IncomingConversationMessageViewModel? = null
		private set

	fun bind(viewModel: IncomingConversationMessageViewModel) {
		this.viewModel = viewModel

		profileImageView.setNetworkImageOrDefault(viewModel.profilePictureUrl, R.drawable.content_profile_default)
		displayNameTextView.text = viewModel.usernameOrDisplayName
		messageTextView.text = viewModel.message
		messageStatusTextView.text = viewModel.messageTime

		// A tap on the avatar reports the author only when authorId is non-null; otherwise the tap
		// does nothing.
		profileImageView.setOnClickListener {
			viewModel.authorId?.let {
				listener.openProfile(it)
			}
		}

		// This listener is set again on every bind, so each click reports the view model that is
		// bound at that moment.
		itemView.setOnClickListener {
			listener.incomingMessageClicked(this, viewModel)
		}
	}

	override fun bindContent(content: ViewType) {
		// Content of any other type is skipped, so the row keeps whatever it showed before.
		val safeContent = content as? IncomingConversationMessageViewModel ?: return

		bind(safeContent)
	}

	override fun recycle() {
		// Clearing the Glide request stops a pending download from landing on this view after it
		// has been reused for another message.
		Glide.with(SocialMomApplication.appContext).clear(profileImageView)
		profileImageView.setImageResource(0)
		viewModel = null
	}
}
