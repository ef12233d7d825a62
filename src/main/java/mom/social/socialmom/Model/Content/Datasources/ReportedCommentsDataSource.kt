/*
 * Pages reported comments from the feed repository, newest first by report time, and offers index
 * and comment-id access to the loaded list. The init block sets viewReportedComments as the loader
 * and derives each next boundary from a report's reportedAt, while insertPageAtHead fetches only
 * reports newer than the first loaded one.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.PagedDataSource
import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise
import org.joda.time.DateTime

class ReportedCommentsDataSource(feedRepository: FeedRepository, initialPageStartBoundary: () -> DateTime, initialPageEndBoundary: DateTime?, maxPageSize: Int):
    PagedDataSource<ReportedComment, DateTime>(initialPageStartBoundary, initialPageEndBoundary, maxPageSize) {

    val count: Int
        get() = data.size

    fun getCommentAt(index: Int): ReportedComment {
        return data[index]
    }

    fun setCommentAt(index: Int, reportedComment: ReportedComment) {
        data[index] = reportedComment
    }

    fun getContentWithId(contentId: String): ReportedComment? {
        return data.find { it.comment.id == contentId }
    }

    init {
        this.pageLoader = feedRepository::viewReportedComments
        // The next page starts 1 ms before the boundary report's reportedAt, so that report is not
        // fetched again.
        this.pageSequencer = { boundaryContent ->
            Pair(boundaryContent.reportedAt.minusMillis(1),null)
        }
    }

    /**
     * The start boundary is passed as a lambda, so the current time is read when it is called
     * rather than fixed at construction.
     */
    constructor(feedRepository: FeedRepository): this(feedRepository, { DateTime.now() },null,maxPageSize = feedRepository.pageSize)

    fun resetDataSource(searchQuery: SearchQuery?) {
        query = searchQuery
        resetDataSource(DateTime.now(),null)
    }

    fun insertPageAtHead(): Promise<List<ReportedComment>, Exception> {
        // While a load is running, this returns a successful empty list instead of starting an
        // overlapping request.
        if (isLoading) return Promise.ofSuccess(mutableListOf())
        // With a newest report at 10:00:00.000 the bound is 10:00:00.001, so that report is not
        // fetched again; with nothing loaded the bound is null.
        val startBoundary = if (data.size > 0) { data.first().reportedAt.plusMillis(1) } else null
        return insertPageAtHead(DateTime.now(), startBoundary)
    }

    fun indexOf(commentId: String): Int? {
        val report = data.find { it.comment.id == commentId }
        // Gives null rather than -1 when no report has this comment id.
        if (report == null) {
            return null
        } else {
            return data.indexOf(report)
        }
    }

    fun removeCommentWithId(commentId: String) {
        val report = data.find { it.comment.id == commentId }
        if (report != null) {
            data.remove(report)
        }
    }


}
