package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime

class GlobalFeedDataSource(val feedRepository: FeedRepository): ContentDataSourceBase(
    firstPageLoadDateTimeGenerator = { DateTime.now() },
    sortPicker = null,
    pageSize = feedRepository.pageSize) {

    init {
        pageLoader = feedRepository::loadGlobalFeed
        // The next cursor is 1 ms before the last item's creation time. Items without one
        // restart from now.
        pageSequencer = { content -> Pair(content.createdAt?.minusMillis(1)?: DateTime.now(), null)}
    }
}
