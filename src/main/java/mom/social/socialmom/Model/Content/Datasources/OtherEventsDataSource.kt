package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime

/**
 * Paging starts 18 hours before the moment each offset is taken.
 */
class OtherEventsDataSource(val feedRepository: FeedRepository): ContentDataSourceBase(
    offset = { DateTime.now().minusHours(18) },
    pageLoader = null,
    maxPageSize = feedRepository.pageSize) {

    init {
        setPageLoader(feedRepository::loadOtherEvents)

        setPageSequencer {
            // The next cursor sits 1 ms before this item's createdAt, so the item is not fetched
            // again.
            Pair(it.createdAt?.minusMillis(1) ?: DateTime.now(), null)
        }
    }
}
