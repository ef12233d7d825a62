/*
 * Shows one user's posts by plugging a per-user data source into the shared content-feed base
 * fragment. In onCreate the fragment gets the ProfileViewModel held by the host activity. That
 * view model supplies the user id for the data source and the name shown in the empty-feed
 * message. The data source is built lazily, so it takes whatever id the view model holds on first
 * access. refreshContent later resets the same source with the view model's current id.
 */
package mom.social.socialmom.feature.profile

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.Model.Content.Datasources.UserContentDataSource
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.View.ArrayAdapters.ContentViewArrayAdapter
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.feature.Content.BaseContentFeedFragment

/**
 * Shows the content feed of a user's profile.
 */
class ProfileBasicFeedFragment : BaseContentFeedFragment() {
    var viewModel: ProfileViewModel? = null

    override fun getLocation(): AnalyticsManager.Companion.LOCATION = AnalyticsManager.Companion.LOCATION.PROFILE

    /**
     * Built once, on first access; if viewModel is still null at that moment the source gets an
     * empty id, and only refreshContent's reset replaces that query.
     */
    private val data: UserContentDataSource? by lazy {
        val userId = viewModel?.userId ?: ""
        UserContentDataSource(feedRepository, userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity's ViewModelStore returns the same ProfileViewModel instance to
        // every owner in that activity that asks for this class. Hosts that are not a BaseActivity
        // leave it null.
        viewModel = if (activity is BaseActivity) {
            //Create the view model
            ViewModelProvider(activity as ViewModelStoreOwner, viewModelFactory).get(ProfileViewModel::class.java)
        } else {
            null
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_basic_profile
    }

    override fun getEmptyString(): String {
        // With a null viewModel, isLoggedInUser() == true is false, so the fragment falls through
        // to the other user's message.
        return if (viewModel?.isLoggedInUser() == true) {
            getString(R.string.empty_user_feed_yours)
        } else {
            // Null until the profile LiveData has a value; the null is passed to the format string
            // as is.
            val username = viewModel?.user?.value?.usernameOrDisplayName
            getString(R.string.empty_user_feed_theirs, username)
        }
    }

    override fun getTitle(): String {
        return getString(R.string.profile)
    }

    override fun getDataSource(): ContentDataSource {
        return data!!
    }

    override fun createAdapter() {
        _adapter = ContentViewArrayAdapter(contentList, false)
    }

    override fun refreshContent() {
        val userId = viewModel?.userId ?: ""
        // The source is reset with the current id so that a changed userId takes effect. The
        // scroll listener is reset next so that paging restarts from the top before the first
        // load.
        getDataSource().resetDataSource(SearchQuery(false, null, userId))
        scrollListener.reset()
        loadContent()
    }
}
