/*
 * Local-area feed built on SurveyEnabledFeedFragment. It supplies the analytics location, title,
 * empty text and feedRepository.localFeed, and on refresh restarts that source with a radius
 * search.
 */
package mom.social.socialmom.feature.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager

class ViewLocalFeedFragment: SurveyEnabledFeedFragment() {
    override fun getLocation(): AnalyticsManager.Companion.LOCATION { return AnalyticsManager.Companion.LOCATION.FEED_LOCAL }
    override fun getEmptyString(): String { return getString(R.string.viewFeedFragmentNoContentMessage) }
    override fun getTitle(): String { return getString(R.string.feedActivityLocalFeedTitle) }
    override fun getDataSource(): ContentDataSource { return feedRepository.localFeed }

    override fun refreshContent() {
        // The radius comes from the user's settings and falls back to 2500 when unset. The source
        // is reset first, then the scroll listener so paging starts over, then content loads.
        getDataSource().resetDataSource(SearchQuery(false, userPreference.userSettings.defaultFeedRadius?: 2500, null))
        scrollListener.reset()
        loadContent()
    }

    /**
     * Turns off the inherited survey feature for this feed.
     */
    override fun isSurveyEnabled(): Boolean {
        return false
    }
}
