/*
 * Names the kinds of content the app handles and turns a type string into one of them.
 */
package mom.social.socialmom.Model.Content

enum class ContentTypes {
    post,
    event,
    offer,
    publication,
    comment,
    userAnnouncement,
    sponsoredEvent,
    video;

    companion object {
        /**
         * Matching ignores case, so "SponsoredEvent" gives sponsoredEvent, while null or any
         * unknown string gives null instead of throwing.
         */
        fun fromString(value : String?) : ContentTypes? {
            // The input is lowercased, so every key must be lowercase too
            return when (value?.toLowerCase()) {
                "post" -> post
                "event" -> event
                "offer" -> offer
                "publication" -> publication
                "userannouncement" -> userAnnouncement
                "sponsoredevent" -> sponsoredEvent
                "comment" -> comment
                "video" -> video
                else -> null
            }
        }
    }
}
