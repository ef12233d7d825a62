/*
 * Feeds feedRepository.myEvents into BaseContentFeedFragment under the EVENTS_MINE analytics
 * location. It shares the title string with the attending-events fragment and the empty message
 * with the other event feeds.
 */
package mom.social.socialmom.feature.Events

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.Content.BaseContentFeedFragment

class ViewMyEventsFragment : BaseContentFeedFragment() {
    override fun getTitle(): String {
        return this.getString(R.string.feedActivityAttendingEventsTitle)
    }

    override fun getEmptyString(): String {
        return this.getString(R.string.viewEventsFragmentNoContentMessage)
    }

    override fun getLocation(): AnalyticsManager.Companion.LOCATION {
        return AnalyticsManager.Companion.LOCATION.EVENTS_MINE
    }

    override fun getDataSource(): ContentDataSource? {
        return feedRepository.myEvents
    }
}
