/*
 * Articles feed: it gives BaseContentFeedFragment the articles analytics location, title,
 * empty-state text and feedRepository.publications, and the base class does all the loading and
 * display.
 */
package mom.social.socialmom.feature.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager

class ViewPublicationsFragment: BaseContentFeedFragment() {
    override fun getLocation(): AnalyticsManager.Companion.LOCATION { return AnalyticsManager.Companion.LOCATION.FEED_ARTICLES }
    override fun getEmptyString(): String { return getString(R.string.emptyArticlesMessage) }
    override fun getTitle(): String { return getString(R.string.feedActivityPublicationsTitle) }
    override fun getDataSource(): ContentDataSource { return feedRepository.publications }
}
