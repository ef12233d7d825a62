/*
 * Shows one friend request in a row. The row has accept and reject actions, a distance and
 * location line, and a horizontal strip of child summaries. Construction wires the listeners and
 * the child RecyclerView once. bind saves the request, fills the views and replaces the contents
 * of childProfiles. The adapter holds that list by reference, so every change is followed by
 * notifyDataSetChanged. Accept and reject pass this holder to the listener along with the request.
 * recycle cancels the image load and empties the child strip.
 */
package mom.social.socialmom.View.ViewHolder.Relationship

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.Model.Friends.PendingFriends
import mom.social.socialmom.Model.Profile.AnonymousChildProfile
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.Model.Relationships.RelationshipDirection
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.ArrayAdapters.ChildSummaryArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.core.platform.utility.ViewUtil

/**
 * distanceUnit is fixed for the life of the holder and is used only to format the distance in
 * bind.
 */
class PendingFriendViewHolder(parent: ViewGroup,
                              listener: UserViewHolder.InteractionListener,
                              private val distanceUnit: UnitEnum) :
        UserViewHolder(parent, R.layout.row_friend_pending, listener) {

    private var relationship: PendingFriends? = null

    val pictureImageView by lazy { itemView.findViewById<ImageView>(R.id.pictureImageView) }

    val nameTextView by lazy { itemView.findViewById<TextView>(R.id.nameTextView) }

    val locationTextView by lazy { itemView.findViewById<TextView>(R.id.locationTextView) }

    val acceptFriendIcon by lazy { itemView.findViewById<ImageView>(R.id.acceptFriendIcon) }

    val rejectFriendIcon by lazy { itemView.findViewById<ImageView>(R.id.rejectFriendIcon) }

    val childSummaryRecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.childSummaryRecyclerView) }

    /**
     * This same list instance is given to the adapter. bind and recycle change it in place, and
     * the adapter sees those changes only after notifyDataSetChanged.
     */
    val childProfiles = ArrayList<AnonymousChildProfile>()

    val adapter = ChildSummaryArrayAdapter(childProfiles)

    init {
        // A horizontal layout makes the children scroll sideways inside the row.
        childSummaryRecyclerView.layoutManager = LinearLayoutManager(childSummaryRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        childSummaryRecyclerView.adapter = adapter
        pictureImageView.setOnClickListener {
            relationship?.userProfile?.let { listener.onUserClick(it) }
        }
        nameTextView.setOnClickListener {
            relationship?.userProfile?.let { listener.onUserClick(it) }
        }
        locationTextView.setOnClickListener {
            relationship?.userProfile?.let { listener.onUserClick(it) }
        }
        acceptFriendIcon.setOnClickListener {
            // Inside the lambda, this is the view holder, so the listener receives the row along
            // with the request.
            relationship?.let { listener.onAcceptClick(it, this) }
        }
        rejectFriendIcon.setOnClickListener {
            relationship?.let { listener.onRejectClick(it, this) }
        }
    }

    override fun bindContent(content: ViewType) {
        bind(content as? PendingFriends ?: return)
    }

    fun bind(relationship: PendingFriends) {
        this.relationship = relationship
        nameTextView.text = relationship.displayName
        itemView.findViewById<TextView>(R.id.username).text = relationship.username
        // The view is hidden only for a null username. An empty, non-null name stays visible.
        itemView.findViewById<TextView>(R.id.username).visibility = if (relationship.username == null) View.GONE else View.VISIBLE
        // A null or blank location name hides the whole line, distance included. Otherwise the
        // formatted distance, a bullet and the place name are joined, for example "<distance> ●
        // Springfield".
        if (!relationship.locationName.isNullOrBlank()) {
            locationTextView.text = "${ViewUtil.formatDistanceString(relationship.distance, distanceUnit)} \u25cf ${relationship.locationName}"
            locationTextView.visibility = View.VISIBLE
        } else {
            locationTextView.visibility = View.GONE
        }
        pictureImageView.setNetworkImageOrDefault(relationship.profilePictureUrl, R.drawable.content_profile_default)
        // Clearing before addAll drops the previous row's children. The notify call that follows
        // makes the adapter redraw.
        childProfiles.clear()
        childProfiles.addAll(relationship.children)
        adapter.notifyDataSetChanged()
        when (childProfiles.isEmpty()) {
            true -> childSummaryRecyclerView.visibility = View.GONE
            else -> childSummaryRecyclerView.visibility = View.VISIBLE
        }
        // Only outbound requests hide accept and reject. Every other direction shows both. Both
        // branches set visibility because rows are reused.
        if (relationship.direction == RelationshipDirection.outbound) {
            acceptFriendIcon.visibility = View.GONE
            rejectFriendIcon.visibility = View.GONE
        } else {
            acceptFriendIcon.visibility = View.VISIBLE
            rejectFriendIcon.visibility = View.VISIBLE
        }
    }

    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(pictureImageView)
        pictureImageView.setImageResource(0)
        // Emptying the shared list and notifying keeps a recycled row from showing the previous
        // request's children.
        childProfiles.clear()
        adapter.notifyDataSetChanged()
    }
}
