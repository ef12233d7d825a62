/*
 * Pages reported content from the feed repository, ordered by report time, with lookups by
 * position or by the reported content's id. The init block makes viewReportedContent the loader
 * and steps to each next page from a report's reportedAt; resetDataSource restarts paging from now
 * under a new query, and insertPageAtHead pulls reports newer than the first loaded item.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.PagedDataSource
import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise
import org.joda.time.DateTime

class ReportedContentDataSource(val feedRepository: FeedRepository,initialPageStartBoundary: () -> DateTime,initialPageEndBoundary: DateTime?,maxPageSize: Int):
    PagedDataSource<ReportedContent, DateTime>(initialPageStartBoundary, initialPageEndBoundary, maxPageSize) {

    val count: Int
        get() = data.size

    fun getContentAt(index: Int): ReportedContent {
        return data[index]
    }

    fun setContentAt(index: Int, content: ReportedContent) {
        data[index] = content
    }

    fun getContentWithId(contentId: String): ReportedContent? {
        return data.find { it.content.id == contentId }
    }

    init {
        this.pageLoader = feedRepository::viewReportedContent
        // Stepping back 1 ms from the boundary report's reportedAt stops that report from
        // appearing on two pages.
        this.pageSequencer = { boundaryContent ->
            Pair(boundaryContent.reportedAt.minusMillis(1),null)
        }
    }

    constructor(feedRepository: FeedRepository): this(feedRepository, { DateTime.now() },null,feedRepository.pageSize)

    fun resetDataSource(searchQuery: SearchQuery?) {
        query = searchQuery
        resetDataSource(DateTime.now(),null)
    }

    fun insertPageAtHead(): Promise<List<ReportedContent>, Exception> {
        // A call during a running load does nothing and succeeds with no items.
        if (isLoading) return Promise.ofSuccess(mutableListOf())
        // The bound is 1 ms after the first loaded report; with an empty list it is null.
        val startBoundary = if (data.size > 0) { data.first().reportedAt.plusMillis(1) } else null
        return insertPageAtHead(DateTime.now(), startBoundary)
    }

    /**
     * Returns null, not -1, when nothing matches.
     */
    fun indexOf(contentId: String): Int? {
        val report = data.find { it.content.id == contentId }
        if (report == null) {
            return null
        } else {
            return data.indexOf(report)
        }
    }

    /**
     * Only the first report whose content id matches is removed; a missing id changes nothing.
     */
    fun removeContentWithId(contentId: String) {
        val content = data.find { it.content.id == contentId }
        if (content != null) {
            data.remove(content)
        }
    }


}
