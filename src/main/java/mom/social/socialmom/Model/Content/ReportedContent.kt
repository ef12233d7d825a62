/*
 * Wraps reported content with reporter, reason and time, and presents it through ReportingInfo as
 * a non-comment report.
 */
package mom.social.socialmom.Model.Content

import mom.social.socialmom.Model.Profile.UserProfile
import org.joda.time.DateTime

class ReportedContent(val content: Content, override val isAuthorReported: Boolean, override val reporter: UserProfile?, override val reason: ReportReason, override val reportedAt: DateTime) : ReportingInfo {
    override var isReportedComment: Boolean = false

    /**
     * Always null because the wrapped item is content, not a reply. Meanwhile, contentType reads
     * content.type on every access.
     */
    override var parentContentId: String? = null

    override var contentId: String = content.id

    override val contentType: ContentTypes
        get() = content.type

    override val viewType get() = viewTypeInt

    companion object {
        const val viewTypeInt: Int = 0x42261c06
    }
}
