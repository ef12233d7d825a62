/*
 * Conversation row models expose createdAt; ChatSystemMessageViewModel takes it from its message.
 */
package mom.social.socialmom.ViewModel.Chat

import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime

interface ConversationCellViewModel : ViewType {
    val createdAt: DateTime
}
