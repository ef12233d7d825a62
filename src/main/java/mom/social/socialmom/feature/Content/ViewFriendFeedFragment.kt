/*
 * Shows the friend feed by plugging the friend data source, the friend analytics location and a
 * friend-specific title and empty message into BaseContentFeedFragment, without survey support.
 */
package mom.social.socialmom.feature.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager

class ViewFriendFeedFragment : BaseContentFeedFragment() {

    override fun getLocation(): AnalyticsManager.Companion.LOCATION = AnalyticsManager.Companion.LOCATION.FEED_FRIEND

    override fun getDataSource(): ContentDataSource? = feedRepository.friendFeed

    override fun getTitle(): String = getString(R.string.feedActivityFriendFeedTitle)

    override fun getEmptyString(): String = getString(R.string.emptyFriendsFeedMessage)
}
