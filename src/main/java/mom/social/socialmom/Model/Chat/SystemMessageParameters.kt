/*
 * Optional actor, single user and user list for a system message.
 */
package mom.social.socialmom.Model.Chat

class SystemMessageParameters(
    val actor: NameIdTuple?,
    val user: NameIdTuple?,
    val users: List<NameIdTuple>?,
)
