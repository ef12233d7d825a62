/*
 * Marketplace offers feed: it gives BaseContentFeedFragment the marketplace analytics location,
 * title, empty-state text and feedRepository.offers, and the base class does all the loading and
 * display.
 */
package mom.social.socialmom.feature.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager

class ViewOffersFragment: BaseContentFeedFragment() {
    override fun getLocation(): AnalyticsManager.Companion.LOCATION { return AnalyticsManager.Companion.LOCATION.FEED_MARKETPLACE }
    override fun getEmptyString(): String { return getString(R.string.viewOffersFragmentNoContentMessage) }
    override fun getTitle(): String { return getString(R.string.feedActivityOffersTitle) }
    override fun getDataSource(): ContentDataSource { return feedRepository.offers }
}
