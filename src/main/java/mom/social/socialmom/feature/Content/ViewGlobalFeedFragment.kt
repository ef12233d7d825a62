/*
 * Shows the global feed through the survey-capable base, supplying the global data source,
 * analytics location, title and empty-feed message.
 */
package mom.social.socialmom.feature.Content

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.survey.SurveyQuestionViewHolderInteraction

open class ViewGlobalFeedFragment : SurveyEnabledFeedFragment(), SurveyQuestionViewHolderInteraction {

    override fun getLocation(): AnalyticsManager.Companion.LOCATION = AnalyticsManager.Companion.LOCATION.FEED_GLOBAL

    /**
     * Returning false makes createAdapter fall back to the base adapter. The survey callbacks are
     * inherited but never wired to an adapter here, though an open subclass can override this.
     */
    override fun isSurveyEnabled(): Boolean = false

    override fun getDataSource(): ContentDataSource? = feedRepository.globalFeed

    override fun getTitle(): String = getString(R.string.feedActivityGlobalFeedTitle)

    override fun getEmptyString(): String = getString(R.string.viewFeedFragmentNoContentMessage)
}
