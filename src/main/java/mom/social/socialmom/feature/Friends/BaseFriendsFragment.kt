/*
 * Shared base for the friends list tabs: it loads rows through `FriendsViewModel`, shows them in a
 * recycler view and narrows them by a shared search query. `onCreate` injects dependencies, builds
 * the adapter over `items` and `headerItems`, lets the subclass attach row listeners and
 * subscribes to the view model's LiveData. Results flow back from the view model into `items` and
 * are pushed to the adapter. The activity-scoped `MainActivityViewModel` supplies search text
 * between `onStart` and `onStop`. Subclasses provide `type` and `loadFriends`, which runs on every
 * resume and on swipe-to-refresh.
 */
package mom.social.socialmom.feature.Friends

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_recycler_view.*
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.R
import mom.social.socialmom.View.ArrayAdapters.RelationshipArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.InvitationRowViewHolder
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.MainActivityViewModel

abstract class BaseFriendsFragment : BaseFragment() {

    /**
     * Passed to `filterFriendsResult` so the search applies to this tab's kind of friends.
     */
    abstract val type: Constants.FriendsType
    /**
     * Set by subclass factory methods such as `newInstance`; it stays null otherwise.
     */
    protected var _title: Int? = null
    val title: Int? get() = _title

    /**
     * Obtained with the fragment as owner, so it is a different instance from `model`, which is
     * scoped to the activity.
     */
    private var activityViewModel: MainActivityViewModel? = null
    /**
     * Null when the host is not a `BaseActivity`; every search subscription is then skipped.
     */
    private var model: MainActivityViewModel? = null
    /**
     * Assigned in `onCreate` before `initAdapterListener`, so subclasses can set listeners on it
     * there.
     */
    protected lateinit var adapter: RelationshipArrayAdapter
    protected open lateinit var viewModel: FriendsViewModel
    @Inject lateinit var userPreferences: UserPreferences

    /**
     * The adapter reads this list directly, so it is cleared and refilled in place, never
     * reassigned.
     */
    protected var items = arrayListOf<ViewType>()
    /**
     * Kept index-aligned with `items` when a row is removed, as long as it is not empty.
     */
    protected var headerItems = arrayListOf<String>()

    /**
     * Kept in a field so that `onStop` can remove the same instance that was added.
     */
    private val searchQueryObserver = Observer<String> { query ->
        this@BaseFriendsFragment.filterSearch(query)
    }

    /**
     * LiveData ignores a repeat `observe` call with the same observer and owner, so this call and
     * the one in `onViewCreated` do not stack.
     */
    override fun onStart() {
        super.onStart()
        model?.searchQuery?.observe(viewLifecycleOwner, searchQueryObserver)
    }

    /**
     * Stops applying query changes while the fragment is stopped; the next `onStart` subscribes
     * again.
     */
    override fun onStop() {
        super.onStop()
        model?.searchQuery?.removeObserver(searchQueryObserver)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recycler_view
    }

    abstract fun initAdapterListener()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is used as the ViewModel owner, so the search query is shared with the host
        // and with sibling fragments.
        model = (activity as? BaseActivity)?.run {
            ViewModelProvider(this, this@BaseFriendsFragment.viewModelFactory).get(MainActivityViewModel::class.java)?.apply {
                this.searchQuery.observe(this@BaseFriendsFragment.viewLifecycleOwner, searchQueryObserver)
            }
        }
    }


    /**
     * Order matters here: injection supplies `userPreferences` to the adapter, and the adapter
     * must exist before `initAdapterListener`. `viewModel` must also exist before `initViewModel`.
     * The distance unit falls back to imperial when it is unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this@BaseFriendsFragment)
        adapter = RelationshipArrayAdapter(items, headerItems, userPreferences.userSettings.distanceUnit ?: UnitEnum.imperial)
        initAdapterListener()
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(FriendsViewModel::class.java)
        activityViewModel = ViewModelProvider(this@BaseFriendsFragment, viewModelFactory)
            .get(MainActivityViewModel::class.java)
        initViewModel()
    }


    /**
     * Reloads with `refresh` set to true every time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        loadFriends(true)
    }

    /**
     * Both views are synthetic view references, so this setup needs the fragment's view to already
     * exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))

        swipeRefreshLayout.setOnRefreshListener {
            loadFriends(true)
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary)
    }

    /**
     * Observers use the fragment as owner and are registered once, in `onCreate`.
     */
    open fun initViewModel() {

        viewModel.itemsLiveData.observe(this@BaseFriendsFragment, Observer {
            displayList(it ?: emptyList())
        })

        viewModel.emptyMessageLiveData.observe(this@BaseFriendsFragment, Observer {
            handleEmptyList(message = it)
        })

        viewModel.removeRowLiveData.observe(this@BaseFriendsFragment, Observer {
            it?.let {
                val row = it
                // -1 means there is no row to remove; otherwise the same index is removed from
                // both lists and only that row is redrawn.
                if (row != -1) {
                    items.removeAt(row)
                    if (headerItems.size > 0) {
                        headerItems.removeAt(row)
                    }
                    adapter.notifyItemRemoved(row)
                }
            }

        })

        viewModel.progressLiveData.observe(this@BaseFriendsFragment, Observer {
            if (it == true) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })

        viewModel.swipeRefreshLiveData.observe(this@BaseFriendsFragment, Observer {
            // A safe call is used here because the view reference may be null when no view exists;
            // a null value stops the spinner.
            swipeRefreshLayout?.isRefreshing = it ?: false
        })

        viewModel.failure.observe(this@BaseFriendsFragment, Observer(::handleError))

    }

    abstract fun loadFriends(refresh:Boolean = false)

    /**
     * An empty or null query clears `viewModel.query` and reloads the full list; any other text
     * filters by `type`.
     */
    fun filterSearch(query: String?) {
        if (query == null || query.isEmpty()) {
            viewModel.query = null
            loadFriends(true)
        } else {
            viewModel.filterFriendsResult(query, type)
        }
    }

    /**
     * `SuggestedFriendFragment` gets an invitation row at index 0, which shifts every loaded row
     * down by one.
     */
    protected open fun displayList(newItems:List<ViewType>) {
        items.clear()
        if(this is SuggestedFriendFragment){
            items.add(InvitationRowViewHolder.Invitation(0,"",getString(R.string.shareAppTitle)))
        }
        items.addAll(newItems)
        messageTextView.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the message without clearing `items`, so earlier rows stay visible under it.
     */
    protected fun handleEmptyList(message:String?){
        messageTextView.text = message
        messageTextView.visibility = View.VISIBLE
    }

}
