package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime

/**
 * Pages run backward in time; the first page ends at the current time and has no lower bound.
 */
class LocalFeedDataSource(val feedRepository: FeedRepository)
    : ContentDataSourceBase({ DateTime.now() }, null, feedRepository.pageSize) {

    init {
        pageLoader = feedRepository::loadLocalFeed
        // The next page starts just before the oldest loaded item
        pageSequencer = { content -> Pair(content.createdAt?.minusMillis(1) ?: DateTime.now(), null) }
    }
}
