/*
 * Lists the events the user is attending. It gives BaseContentFeedFragment the title, the
 * empty-state message, the analytics location and the data source, feedRepository.attendingEvents.
 * The base class uses these hooks to load and show the feed.
 */
package mom.social.socialmom.feature.Events

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.Content.BaseContentFeedFragment

class ViewAttendingEventsFragment : BaseContentFeedFragment(){
    override fun getTitle(): String {
        return this.getString(R.string.feedActivityAttendingEventsTitle)
    }

    override fun getEmptyString(): String {
        return this.getString(R.string.viewEventsFragmentNoContentMessage)
    }

    override fun getLocation(): AnalyticsManager.Companion.LOCATION {
        return AnalyticsManager.Companion.LOCATION.EVENTS_ATTENDING
    }

    override fun getDataSource(): ContentDataSource? {
        return feedRepository.attendingEvents
    }
}
