/*
 * The two values a caller passes as AddParticipantsViewModel's mode.
 */
package mom.social.socialmom.ViewModel.Chat

enum class AddParticipantsMode {

    createChannel,
    addParticipants
}
