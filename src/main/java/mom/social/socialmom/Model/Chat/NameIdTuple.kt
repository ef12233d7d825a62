/*
 * Holds a display name together with an account id that may be null.
 */
package mom.social.socialmom.Model.Chat

class NameIdTuple(
    val accountId: String?,
    val name: String,
)
