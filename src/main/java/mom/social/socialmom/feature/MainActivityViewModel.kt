package mom.social.socialmom.feature

import androidx.lifecycle.MutableLiveData

import java.util.Date

import javax.inject.Inject

import mom.social.socialmom.R
import mom.social.socialmom.ViewModel.MentionEnabledViewModel
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.UtilityRepository
import mom.social.socialmom.core.UserPreferences

/**
 * This viewmodel holds the UI state the MainActivity needs: selected feed, current page,
 * update requests and the search query.
 */
open class MainActivityViewModel @Inject constructor(
        userPreferences: UserPreferences,
        private val feedRepository: FeedRepository,
        private val utilityRepository: UtilityRepository
) : MentionEnabledViewModel(userPreferences, feedRepository) {

    /**
     * Starts without a value, so observers get nothing until a feed is set.
     */
    val selectedFeed: MutableLiveData<Int> = MutableLiveData()

    val currentPage: MutableLiveData<Int>
    val updateRequired: MutableLiveData<Date>

    /**
     * Holds the current search query.
     */
    val searchQuery: MutableLiveData<String> = MutableLiveData()

    /**
     * Values are assigned with setValue, so the view model must be created on the main thread.
     */
    init {
        updateRequired = MutableLiveData()
        updateRequired.value = Date() // always update immediately
        currentPage = MutableLiveData()
        // The initial page is the feed menu item's resource id.
        currentPage.value = R.id.feed
    }

    fun search(query: String?) {
        // A null query is stored as is and reaches observers as null.
        searchQuery.value = query
    }

    /**
     * Sets the current page to the specified page.
     *
     * @param page - the page to go to.
     */
    fun setPage(page: Int) {
        // Must run on the main thread, because setValue asserts it.
        currentPage.value = page
    }


}
