/*
 * Kinds of system message: invitation, removal, leaving and account deletion.
 */
package mom.social.socialmom.Model.Chat

internal enum class SystemMessageType {
    userInvited,
    userRemoved,
    userLeft,
    accountDeleted,
}
