/*
 * Pages through other events from the FeedRepository by time, starting 18 hours before the first
 * load.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime

class OtherEventsDataSource(val feedRepository: FeedRepository): ContentDataSourceBase(
    firstPageLoadDateTimeGenerator = { DateTime.now().minusHours(18) },
    sortPicker = null,
    pageSize = feedRepository.pageSize) {

    init {
        pageLoader = feedRepository::loadOtherEvents

        // The next cursor is 1 ms before the given item's createdAt, so 09:00:00.000 gives
        // 08:59:59.999; without a timestamp it uses now.
        pageSequencer = {
            Pair(it.createdAt?.minusMillis(1) ?: DateTime.now(), null)
        }
    }
}
