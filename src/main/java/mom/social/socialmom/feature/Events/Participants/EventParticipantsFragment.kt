/*
 * Shows a vertical list of event participants, where tapping a row opens that user's profile. The
 * adapter is built once, over the `dataSource` list that this fragment owns.
 * `initializeRecyclerView` therefore changes that same list in place and then tells the adapter to
 * redraw. `onViewCreated` attaches the click listener, the adapter and a vertical layout manager
 * to the recycler view.
 */
package mom.social.socialmom.feature.Events.Participants

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_recycler_view_no_refresh.*
import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.R
import mom.social.socialmom.View.ArrayAdapters.EventParticipantsArrayAdapter
import mom.social.socialmom.View.ViewHolder.Content.EventParticipantViewHolder
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.profile.ProfileActivity

class EventParticipantsFragment : BaseFragment() {

    /**
     * The adapter holds this exact list, so rows change only when this list is changed in place
     * and the adapter is then notified.
     */
    private val dataSource: ArrayList<EventParticipation> = arrayListOf()

    /**
     * Created when the fragment is constructed, so `initializeRecyclerView` can fill it without
     * waiting for the view.
     */
    private val adapter = EventParticipantsArrayAdapter(dataSource)

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recycler_view_no_refresh
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Row taps report only the user id, and the fragment turns that id into profile
        // navigation.
        adapter.eventParticipantsInteractionListener = object: EventParticipantViewHolder.InteractionListener {
            override fun onParticipantClick(userId: String) {
                viewProfile(userId)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
    }

    /**
     * Logs the tap as an analytics event first, then opens `ProfileActivity` with the id passed
     * under the `USER_ID` extra.
     */
    fun viewProfile(userId: String) {
        analyticsManager.trackCustomEvent("CONTENT_PROFILE_TAPPED")
        val intent = Intent(this@EventParticipantsFragment.context, ProfileActivity::class.java)
        intent.putExtra("USER_ID", userId)
        this@EventParticipantsFragment.startActivity(intent)
    }

    /**
     * Calling this again replaces the list rather than adding to it, so the rows shown always
     * match the latest `participants` argument.
     */
    fun initializeRecyclerView(participants: ArrayList<EventParticipation>) {
        // Initialize the dataSource

        // Make sure the data source is empty
        dataSource.clear()

        // Add all the participants as users
        dataSource.addAll(participants)

        // Notify the adapter of the changes in the data source
        adapter.notifyDataSetChanged()
    }
}
