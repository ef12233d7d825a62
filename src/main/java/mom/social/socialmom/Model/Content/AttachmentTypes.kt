/*
 * Kinds of attachment: the four content kinds plus pictures and videos, stored in parcels by
 * ordinal.
 */
package mom.social.socialmom.Model.Content

enum class AttachmentTypes {
    post,
    event,
    offer,
    publication,

    picture,
    video
}
