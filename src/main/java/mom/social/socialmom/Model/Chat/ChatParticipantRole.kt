/*
 * Names the two roles a member can hold in a chat channel.
 */
package mom.social.socialmom.Model.Chat

enum class ChatParticipantRole {
    regular,
    administrator
}
