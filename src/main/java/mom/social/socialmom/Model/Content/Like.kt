/*
 * Records one like on content: who gave it and when, with their name, picture, username and
 * optional relationship status.
 */
package mom.social.socialmom.Model.Content

import com.squareup.moshi.Json

import mom.social.socialmom.Model.Relationships.RelationshipStatus

import org.joda.time.DateTime

/**
 * Moshi fills profilePictureUrl from the JSON key profilePicture, and lastName, relationshipStatus
 * and username may be missing.
 */
class Like(val accountId : String,
            val likeDate : DateTime,
            val firstName : String,
            val lastName: String?,
            val relationshipStatus: RelationshipStatus?,

            @field:Json(name = "profilePicture")
            val profilePictureUrl : String?,
           val username: String?)
