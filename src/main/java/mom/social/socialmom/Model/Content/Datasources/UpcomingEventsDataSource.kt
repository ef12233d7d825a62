/*
 * Loads upcoming events page by page and, once they run out, switches the same loader slot to
 * featured events for one final page. The base class holds the query, the boundaries, the loaded
 * data and the loading flags. Each successful page is appended to data, and pageSequencer turns
 * its last item into the next boundaries. The isUpcomingDone flag makes sure the switch happens
 * only once until resetDataSource restores the upcoming loader.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class UpcomingEventsDataSource(val feedRepository: FeedRepository) : ContentDataSourceBase({DateTime.now().minusHours(18)},pageSize = feedRepository.pageSize){
    init {
        pageLoader = feedRepository::loadUpcomingEvents
        // The next page starts 1 ms after the last event's time, and has no end boundary, so that
        // event is not fetched again. If the last item is not an Event or has no time, the start
        // falls back to 2100-01-01 midnight.
        pageSequencer = {boundaryContent ->
            var boundary : DateTime = LocalDate(2100,1,1).toDateTime(LocalTime.MIDNIGHT)
            if(boundaryContent is Event) boundary = boundaryContent.eventAt?.time?.plusMillis(1) ?: boundary
            Pair(boundary,null)
        }
    }

    private var isUpcomingDone = false
    private var previousSize = -1
    override fun loadNextPage(): Promise<List<Content>, Exception> {
        return if(!isLoading && nextPageAvailable){
            isLoading = true
            val result = deferred<List<Content>, Exception>()
            pageLoader!!(query,nextPageStartBoundary,nextPageEndBoundary)
                    .success {
                        // An empty page is the only thing that stops paging here; a non-empty page
                        // always moves the boundaries forward.
                        if(it.size == 0) {
                            nextPageAvailable = false
                        }else {
                            data.addAll(it)
                            val nextPageBoundaries = pageSequencer!!(it.last())
                            nextPageStartBoundary = nextPageBoundaries.first
                            nextPageEndBoundary = nextPageBoundaries.second
                        }
                        // The empty final upcoming page is dropped. The caller's promise is
                        // instead settled by a featured-events page starting now.
                        if(!isUpcomingDone && !nextPageAvailable){//End of upcoming events- change loader to featured events
                            isUpcomingDone = true
                            nextPageStartBoundary = DateTime.now()
                            nextPageAvailable = true
                            pageLoader = feedRepository::loadFeaturedEvents
                            // This must be cleared before the nested call, because loadNextPage
                            // returns an empty list while isLoading is true.
                            isLoading = false
                            loadNextPage().success {
                                // Closes paging after the single featured page, whether or not
                                // that page had items.
                                nextPageAvailable = false
                                result.resolve(it)
                            }.fail {
                                result.reject(it)
                            }
                        }else {
                            isLoading = false
                            result.resolve(it)
                        }
                    }
                    .fail {
                        // Clearing the flag lets a later call retry the same boundaries.
                        isLoading = false
                        result.reject(it)
                    }
            result.promise
        }
        else{
            // While a load is running or paging has ended, callers get an empty list immediately.
            Promise.ofSuccess(ArrayList<Content>())
        }
    }

    // Restores the upcoming-events loader and clears the switch flag before the base reset, so
    // paging starts over from upcoming events.
    override fun resetDataSource(initialPageStartBoundary: DateTime, initialPageEndBoundary: DateTime?) {
        pageLoader = feedRepository::loadUpcomingEvents
        isUpcomingDone = false
        previousSize = -1
        super.resetDataSource(initialPageStartBoundary, initialPageEndBoundary)
    }
}
