/*
 * Shows a scrollable feed of content items from a subclass-supplied data source, with paging,
 * pull-to-refresh and per-item view-time reporting. Once the view exists, the adapter, scroll
 * listener and attach listener are wired to the recycler view. Each data-source load ends in
 * updateContentList, which rebuilds contentList from the source and redraws. Item view time starts
 * when an item view attaches and is reported to feedRepository when it detaches or the fragment
 * pauses.
 */
package mom.social.socialmom.feature.Content

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.View.ArrayAdapters.ContentView
import mom.social.socialmom.View.ArrayAdapters.ContentViewArrayAdapter
import mom.social.socialmom.View.RecyclerView.OnRecyclerViewAtBottomListener
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Subclasses supply the data source, the empty-feed text, the analytics location and a title.
 */
abstract class BaseContentFeedFragment : BaseContentFragment() {
    val contentList: ArrayList<ViewType> = arrayListOf()
    lateinit var _adapter: ContentViewArrayAdapter

    override fun getAdapter(): ContentViewArrayAdapter = _adapter

    abstract fun getDataSource(): ContentDataSource?
    abstract fun getEmptyString(): String
    abstract fun getLocation(): AnalyticsManager.Companion.LOCATION
    abstract fun getTitle(): String

    /**
     * Triggers loadContent when scrolling nears the bottom; its layout manager is attached later
     * in initialize.
     */
    val scrollListener: OnRecyclerViewAtBottomListener = OnRecyclerViewAtBottomListener(null) {
        loadContent()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recycler_view
    }

    open fun createAdapter() {
        _adapter = ContentViewArrayAdapter(contentList)
    }

    /**
     * Needs the fragment view, so it is only called from onViewCreated.
     */
    private fun initialize() {
        createAdapter()
        _adapter.interactionListener = this

        var recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = _adapter
        var linearLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        scrollListener.layoutManager = linearLayoutManager
        // Clearing first keeps repeated setup from stacking duplicate scroll listeners that would
        // each trigger a page load.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener { refreshContent() }

        // listener is a property initializer, so it already exists here even though it is declared
        // further down.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnChildAttachStateChangeListener(listener)
    }

    /**
     * Detaches the view-time listener only if the recycler view can still be found.
     */
    override fun onDestroy() {
        if (view?.findViewById<RecyclerView>(R.id.recyclerView) != null) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.removeOnChildAttachStateChangeListener(listener)
        }
        super.onDestroy()
    }

    // Records how long each content item stays attached to the window
    val listener = object : RecyclerView.OnChildAttachStateChangeListener {

        // Views without a ContentView tag are ignored, so only tagged content is timed; for
        // example, attached at 1000 ms and detached at 4500 ms reports 3500.
        override fun onChildViewDetachedFromWindow(view: View) {
            val tag = view.tag

            if (tag as? ContentView == null) {
                return
            }

            feedRepository.recordTime(tag.contentId, java.util.Date().time - tag.start_time_ms, getLocation())
        }

        override fun onChildViewAttachedToWindow(view: View) {
            val tag = view.tag

            if (tag as? ContentView == null) {
                return
            }

            tag.start_time_ms = java.util.Date().time.toDouble()
        }
    }

    /**
     * Items still on screen never detach while the fragment is paused, so their time is reported
     * here.
     */
    override fun onPause() {
        super.onPause()
        val rV = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        rV.children.forEach {
            val tag = it.tag

            if (tag as? ContentView == null) {
                return@forEach
            }

            feedRepository.recordTime(tag.contentId, java.util.Date().time - tag.start_time_ms, getLocation())
            // Clearing the tag means a later detach of this view finds no ContentView and reports
            // nothing, so the interval is not counted twice.
            it.tag = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    /**
     * Shows whatever the data source already holds, then reloads from scratch if a refresh was
     * flagged or the source is empty.
     */
    override fun onResume() {
        super.onResume()
        updateContentList()

        if (feedRepository.contentRefreshRequired || getDataSource()!!.isEmpty()) {
            // The flag is cleared before refreshing so that one request causes only one refresh.
            feedRepository.contentRefreshRequired = false
            refreshContent()
        }
    }

    open fun addElements(elements: List<Content>) {
        contentList.addAll(getDataSource()!!.getDataList())
    }

    open fun clearElements() {
        contentList.clear()
    }

    /**
     * Rebuilds the list from the data source rather than diffing, then shows the empty message
     * only when the count is 0.
     */
    fun updateContentList() {
        clearElements()
        addElements(getDataSource()!!.getDataList())

        when (getDataSource()!!.getCount()) {
            0 -> {
                view!!.findViewById<TextView>(R.id.messageTextView)?.text = getEmptyString()
                view!!.findViewById<TextView>(R.id.messageTextView)?.visibility = View.VISIBLE
            }
            else -> {
                view!!.findViewById<TextView>(R.id.messageTextView)?.text = ""
                view!!.findViewById<TextView>(R.id.messageTextView)?.visibility = View.GONE
            }
        }


        _adapter.notifyDataSetChanged()
    }

    fun loadContent() {
        // Skips the call while a page is already loading, so bottom-scroll events and refreshes do
        // not overlap requests.
        if (getDataSource()!!.isLoading) return

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        getDataSource()!!.loadNextPage() successUi {
            (view ?: return@successUi).findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            updateContentList()
        } failUi {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            // Falls back to the generic network error message, and then to an empty string.
            view?.let { v -> Snackbar.make(v, (it.message ?: NetworkErrors.unknownException.message ?: ""), Snackbar.LENGTH_LONG).show() }
        }
    }

    /**
     * Clears the source and the scroll listener's state, then loads the first page again.
     */
    open fun refreshContent() {
        getDataSource()!!.resetDataSource(null)
        scrollListener.reset()
        loadContent()
    }

    /**
     * Adds newer items at the top without showing the refresh spinner; failures only show a
     * snackbar.
     */
    fun insertPageAtHead() {
        getDataSource()!!.insertPageAtHead() successUi {
            view ?: return@successUi
            updateContentList()
        } failUi {
            view?.let { v -> Snackbar.make(v, (it.message ?: NetworkErrors.unknownException.message ?: ""), Snackbar.LENGTH_LONG).show() }
        }
    }

    override fun changeAttendingStatus(originalEvent: Event, newStatus: AttendingStatus) {
        super.changeAttendingStatus(originalEvent, newStatus)

        val originalIndex = contentList.indexOf(originalEvent)
        feedRepository.editEventParticipation(originalEvent.id, newStatus) successUi {
            val currentIndex = contentList.indexOf(originalEvent)
            if (currentIndex >= 0) contentList[currentIndex] = originalEvent
            _adapter.notifyDataSetChanged()
        } failUi {
            view?.let { v -> Snackbar.make(v, (it.message ?: NetworkErrors.unknownException.message ?: ""), Snackbar.LENGTH_LONG).show() }
        }
    }

    override fun onMentionClick(userId: String) {
        viewProfile(userId)
    }

    override fun contentRemoved(content: Content?) {
        super.contentRemoved(content)

        // Does nothing when the content or its id is null.
        content?.id?.let {
            getDataSource()!!.removeContentWithId(it)
            updateContentList()
        }
    }
}
