/*
 * Records whether sending a chat message succeeded or failed.
 */
package mom.social.socialmom.ViewModel.Chat

enum class MessageDeliveryState {
    succeeded, failed
}
