/*
 * Lists virtual events. It gives BaseContentFeedFragment the title, the empty-state message, the
 * EVENTS_VIRTUAL analytics location and the data source, feedRepository.virtualEvents. Its
 * onCreateView passes the same arguments to the base class and returns that view unchanged, so
 * this screen uses the base feed layout.
 */
package mom.social.socialmom.feature.Events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.Content.BaseContentFeedFragment

class ViewVirtualEventsFragment : BaseContentFeedFragment() {
    override fun getTitle(): String {
        return this.getString(R.string.event_virtual_title)
    }

    override fun getEmptyString(): String {
        return this.getString(R.string.viewEventsFragmentNoContentMessage)
    }

    override fun getLocation(): AnalyticsManager.Companion.LOCATION {
        return AnalyticsManager.Companion.LOCATION.EVENTS_VIRTUAL
    }

    override fun getDataSource(): ContentDataSource? {
        return feedRepository.virtualEvents
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
