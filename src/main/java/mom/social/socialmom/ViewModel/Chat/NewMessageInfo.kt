/*
 * Carries a new message's text, a picture URL and an unread count; both strings may be null.
 */
package mom.social.socialmom.ViewModel.Chat

class NewMessageInfo(val message: String?, val profilePictureUrl: String?, val unreadMessageCount: Int)
