/*
 * Lists the channels an invitation can use: email, sms, or share.
 */
package mom.social.socialmom.Model.Relationships

enum class InvitationChannel {
    email,
    sms,
    share
}
