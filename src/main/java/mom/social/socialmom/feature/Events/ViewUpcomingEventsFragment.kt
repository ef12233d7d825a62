/*
 * Shows upcoming events and marks featured ones with a sticky header. For each Event in a batch,
 * addElements records a header and a description, which are the featured strings for featured
 * events and empty otherwise. createAdapter passes these two lists to EventsArrayAdapter, and
 * StickyHeaderDecoration draws the headers from that adapter. clearElements empties both lists.
 * refreshContent resets foundFeatured, so the first batch after a refresh clears the scroll
 * listener's loading flag again.
 */
package mom.social.socialmom.feature.Events

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration

import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.R
import mom.social.socialmom.View.ArrayAdapters.EventsArrayAdapter
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.feature.Content.BaseContentFeedFragment

class ViewUpcomingEventsFragment : BaseContentFeedFragment() {
    /**
     * Becomes true after the first batch is added, and refreshContent sets it back to false.
     */
    private var foundFeatured = false
    /**
     * These two lists run in parallel, one entry per Event added. The same list objects are handed
     * to the adapter in createAdapter.
     */
    private val contentArrayHeaders = ArrayList<String>()
    private val contentArrayDescriptions = ArrayList<String>()
    override fun getTitle(): String {
        return this.getString(R.string.feedActivityUpcomingEventsTitle)
    }

    override fun getEmptyString(): String {
        return this.getString(R.string.viewEventsFragmentNoContentMessage)
    }

    override fun getLocation(): AnalyticsManager.Companion.LOCATION {
        return AnalyticsManager.Companion.LOCATION.EVENTS_SUGGESTED
    }

    override fun getDataSource(): ContentDataSource? {
        return feedRepository.upcomingEvents
    }

    override fun refreshContent() {
        super.refreshContent()
        // This is reset after the base refresh, so the next addElements call counts as a first
        // batch again.
        foundFeatured = false
    }

    override fun clearElements() {
        contentArrayHeaders.clear()
        contentArrayDescriptions.clear()
        // The header and description lists are emptied along with the base content.
        super.clearElements()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every scroll listener already on the list is removed, so only scrollListener stays
        // attached.
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
    }

    override fun addElements(elements: List<Content>) {
        for (content in elements) {
            // Content that is not an Event gets no header or description entry.
            val event: Event = when{
                content is Event -> content
                else -> continue
            }
            // isFeatured == true treats null as not featured. For example, the batch [featured,
            // plain] adds headers [featured title, ""].
            val header = if (event.isFeatured == true) {
                this.getString(R.string.feedActivityFeaturedHeaderTitle)
            } else {
                ""
            }
            val description = if (event.isFeatured == true) {
                this.getString(R.string.feedActivityFeaturedHeaderDescription)
            } else {
                ""
            }
            contentArrayHeaders.add(header)
            contentArrayDescriptions.add(description)
        }
        // The base class adds the elements only after the headers for this batch are recorded.
        super.addElements(elements)
        // This happens once per load cycle: the first batch clears the loading flag, and later
        // batches leave it alone.
        if (!foundFeatured) {
            scrollListener.loading = false
            foundFeatured = true
        }
    }

    override fun createAdapter() {
        _adapter = EventsArrayAdapter(contentList, true, contentArrayHeaders, contentArrayDescriptions)
        // The decoration reads the header text from the adapter that was just built.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(StickyHeaderDecoration(_adapter as? EventsArrayAdapter))
    }
}
