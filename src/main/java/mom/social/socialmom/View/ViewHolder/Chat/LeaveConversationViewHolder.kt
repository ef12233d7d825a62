/*
 * Shows a row with a leave-conversation button that carries no data. The click listener is set
 * once, when the holder is built, and reports the holder itself. Binding and recycling have
 * nothing to update or release.
 */
package mom.social.socialmom.View.ViewHolder.Chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.ViewModel.Chat.LeaveConversationButton

class LeaveConversationViewHolder(
	parent: ViewGroup,
	val listener: InteractionListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_leave_conversation, false)), Recyclable {
	interface InteractionListener {
		fun onLeaveConversationClick(viewHolder: LeaveConversationViewHolder)
	}

	fun bind(leaveConversationButton: LeaveConversationButton) {}

	/**
	 * The click does not depend on bound content, so it is registered once here instead of on each
	 * bind.
	 */
	init {
		itemView.setOnClickListener {
			listener.onLeaveConversationClick(this)
		}
	}

	override fun bindContent(content: ViewType) {
		val safeContent = content as? LeaveConversationButton ?: return

		bind(safeContent)
	}

	override fun recycle() {

	}
}
