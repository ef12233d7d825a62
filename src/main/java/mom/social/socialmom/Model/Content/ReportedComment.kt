/*
 * Wraps a reported comment with reporter, reason and time, and presents it through ReportingInfo
 * as a comment-type report.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import org.joda.time.DateTime

class ReportedComment(val comment: Comment, override val isAuthorReported: Boolean, override val reporter: UserProfile?, override val reason: ReportReason, override val reportedAt: DateTime) : ReportingInfo {
    override var isReportedComment: Boolean = true

    /**
     * Copied from the comment at construction. As vars, these ids can later diverge from the
     * comment.
     */
    override var contentId: String = comment.id

    override var parentContentId: String? = comment.parentId

    override val contentType: ContentTypes
        get() = ContentTypes.comment

    override val viewType get() = viewTypeInt

    companion object {
        const val viewTypeInt: Int = 0x4214d5ec
    }
}
