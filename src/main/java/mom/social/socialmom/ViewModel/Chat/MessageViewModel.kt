/*
 * Chat cell view models that also carry the id of the message they show.
 */
package mom.social.socialmom.ViewModel.Chat

interface MessageViewModel : ConversationCellViewModel {
    val messageId: String
}
