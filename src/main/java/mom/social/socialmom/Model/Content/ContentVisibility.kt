/*
 * Names who may see a piece of content and parses a visibility string into it.
 */
package mom.social.socialmom.Model.Content

import java.util.Locale

enum class ContentVisibility {
    PUBLIC,
    RESTRICTED,
    PRIVATE;

    companion object {
        /**
         * Unlike ContentTypes.fromString, this throws IllegalArgumentException on null or an
         * unknown value, while "Public" gives PUBLIC.
         */
        fun fromString(value : String?) : ContentVisibility {
            // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
            return when (value?.toLowerCase(Locale.ROOT)) {
                "public" -> PUBLIC
                "restricted" -> RESTRICTED
                "private" -> PRIVATE
                else -> throw IllegalArgumentException("Unknown visibility type: $value")
            }
        }
    }
}
