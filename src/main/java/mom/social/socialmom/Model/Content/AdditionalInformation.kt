/*
 * Holds two optional extras for content: an event time and a like count.
 */
package mom.social.socialmom.Model.Content

import org.joda.time.DateTime

class AdditionalInformation(
        val eventAt: DateTime?,
        val likeCount: Int?
)
