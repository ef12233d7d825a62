/*
 * Describes a report against content, a comment or its author, with reason, reporter and time, and
 * is a ViewType so reports can appear in a list.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime

interface ReportingInfo : ViewType {
    val contentId: String
    val parentContentId: String?
    val contentType: ContentTypes?
    val isAuthorReported: Boolean
    val isReportedComment: Boolean
    val reporter: UserProfile?
    val reason: ReportReason
    val reportedAt: DateTime
}
