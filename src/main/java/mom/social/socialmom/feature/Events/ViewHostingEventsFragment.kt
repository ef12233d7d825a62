/*
 * Lists the events the user is hosting. It gives BaseContentFeedFragment the title, the
 * empty-state message, the analytics location and the data source, feedRepository.hostingEvents.
 * Loading and display stay in the base class.
 */
package mom.social.socialmom.feature.Events

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.Content.BaseContentFeedFragment

class ViewHostingEventsFragment : BaseContentFeedFragment() {
    override fun getTitle(): String {
        return this.getString(R.string.feedActivityHostingEventsTitle)
    }

    override fun getEmptyString(): String {
        return this.getString(R.string.viewEventsFragmentNoContentMessage)
    }

    override fun getLocation(): AnalyticsManager.Companion.LOCATION {
        return AnalyticsManager.Companion.LOCATION.EVENTS_HOSTING
    }

    override fun getDataSource(): ContentDataSource? {
        return feedRepository.hostingEvents
    }
}
