/*
 * Smart feed screen: it gives SurveyEnabledFeedFragment the smart-feed location, title, empty text
 * and feedRepository.smartFeed. The class is open, so it can be subclassed.
 */
package mom.social.socialmom.feature.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager

open class ViewSmartFeedFragment: SurveyEnabledFeedFragment() {
    override fun getLocation(): AnalyticsManager.Companion.LOCATION { return AnalyticsManager.Companion.LOCATION.FEED_SMART }
    override fun getEmptyString(): String { return getString(R.string.viewFeedFragmentNoContentMessage) }
    override fun getTitle(): String { return getString(R.string.feedActivityGlobalFeedTitle) }
    override fun getDataSource(): ContentDataSource { return feedRepository.smartFeed }

    /**
     * Returning false keeps the inherited survey support off unless a subclass overrides this.
     */
    override fun isSurveyEnabled(): Boolean {
        return false
    }
}
