/*
 * Chat message view models that also carry a delivery state, such as succeeded or failed.
 */
package mom.social.socialmom.ViewModel.Chat

interface OutgoingMessageViewModel : MessageViewModel {
    val deliveryState: MessageDeliveryState
}
