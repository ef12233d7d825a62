/*
 * Pages featured events from the feed repository, starting from a cursor 18 hours before now and
 * deriving each next cursor from a loaded item so that paging moves forward in time.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class FeaturedEventsDataSource(val feedRepository: FeedRepository): ContentDataSourceBase(
    firstPageLoadDateTimeGenerator = { DateTime.now().minusHours(18) },
    sortPicker = null,
    pageSize = feedRepository.pageSize) {

        init {
            pageLoader = feedRepository::loadFeaturedEvents
            // The next cursor is the event's time plus 1 ms; a non-event, or an event with no
            // time, yields midnight on 1 January 2100.
            pageSequencer = { content -> Pair(
                when(content) {
                    is Event -> content.eventAt?.time?.plusMillis(1)?: LocalDate(2100,1,1).toDateTime(LocalTime.MIDNIGHT)
                    else -> LocalDate(2100,1,1).toDateTime(LocalTime.MIDNIGHT)
                },
                null
            )}
        }
}
