/*
 * Moshi adapter that converts RelationshipDirection to its constant name and back, requiring an
 * exact, case-sensitive match when reading.
 */
package mom.social.socialmom.core.platform.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import mom.social.socialmom.Model.Relationships.RelationshipDirection

class RelationshipDirectionAdapter {
    @ToJson
    fun toJson(relationshipDirection: RelationshipDirection): String {
        return relationshipDirection.name
    }

    @FromJson
    fun fromJson(relationshipDirectionString: String): RelationshipDirection {
        // Unmatched text throws IllegalArgumentException.
        return RelationshipDirection.valueOf(relationshipDirectionString)
    }
}
