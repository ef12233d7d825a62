/*
 * Pages notification history backwards in time, starting from now. Each page is fetched by
 * loadNotificationHistory, and the sequencer bounds the next page by the time of the oldest
 * notification loaded. insertPageAtHead treats the first item as the newest and fetches only
 * notifications after it.
 */
package mom.social.socialmom.Model.Content.Datasources

import mom.social.socialmom.Model.Common.PagedDataSource
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import nl.komponents.kovenant.Promise
import org.joda.time.DateTime

class NotificationHistoryDataSource(val feedRepository: FeedRepository)
    : PagedDataSource<NotificationEvent, DateTime>({ DateTime.now() }, null, feedRepository.pageSize) {

    init {
        pageLoader = feedRepository::loadNotificationHistory
        // The next page starts just before the oldest loaded notification
        pageSequencer = { notification -> Pair(notification.notificationAt.minusMillis(1), null) }
    }

    val count : Int
        get() = data.size

    // Returns null instead of throwing for an index out of range.
    fun getNotificationEventAt(index: Int) : NotificationEvent? {
        return data.getOrNull(index)
    }

    fun getNotificationEventWithId(notificationId: String) : NotificationEvent? {
        return data.firstOrNull { it.notificationId == notificationId }
    }

    fun indexOf(notificationId: String) : Int? {
        val notification = data.firstOrNull { it.notificationId == notificationId } ?: return null
        return data.indexOf(notification)
    }

    fun resetDataSource() {
        // Restarts from the current time with no second bound, the same arguments the constructor
        // uses.
        resetDataSource(DateTime.now(), null)
    }

    fun insertPageAtHead() : Promise<List<NotificationEvent>, Exception> {
        // Skips the request while a load is running, returning an empty successful result.
        if (isLoading) return Promise.ofSuccess(arrayListOf())
        // If the first item is at 12:00:00.000, timeAfter is 12:00:00.001, so that item is not
        // fetched again. With an empty list, timeAfter is null.
        val timeAfter = if (data.size > 0) data.first().notificationAt.plusMillis(1) else null
        val timeBefore = DateTime.now()
        return super.insertPageAtHead(timeBefore, timeAfter)
    }
}
