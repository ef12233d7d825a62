/*
 * Renders one suggested-friend row. bind stores the SuggestedFriends record and copies it into the
 * row's views. The click listeners are set once at construction and read whichever record was
 * bound last before forwarding it to the shared InteractionListener. Children appear in a nested
 * horizontal list. That list is fed from a list the holder refills in place on every bind. recycle
 * drops the picture load and empties that list.
 */
package mom.social.socialmom.View.ViewHolder.Relationship

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.Model.Friends.SuggestedFriends
import mom.social.socialmom.Model.Profile.AnonymousChildProfile
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.Utilities.Extensions.toFriendlyDate
import mom.social.socialmom.View.ArrayAdapters.ChildSummaryArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.core.platform.utility.ViewUtil

/**
 * distanceUnit is fixed per holder and used for every row it binds.
 */
class SuggestedFriendViewHolder(
    parent: ViewGroup,
    listener: UserViewHolder.InteractionListener,
    val distanceUnit: UnitEnum
) : UserViewHolder(parent, R.layout.row_friend_suggested, listener) {

    /**
     * Each lookup runs on first access; the views touched in init are therefore resolved during
     * construction.
     */
    val pictureImageView by lazy { itemView.findViewById(R.id.pictureImageView) as ImageView }
    val nameTextView by lazy { itemView.findViewById(R.id.nameTextView) as TextView }
    val locationTextView by lazy { itemView.findViewById(R.id.locationTextView) as TextView }
    val lastSeenTextView by lazy { itemView.findViewById(R.id.lastSeenTextView) as TextView }
    val newUserTag by lazy { itemView.findViewById(R.id.newUserTagTextView) as TextView }
    val descriptionHeaderTextView by lazy { itemView.findViewById(R.id.descriptionHeaderTextView) as TextView }
    val descriptionTextView by lazy { itemView.findViewById(R.id.descriptionTextView) as TextView }
    val sayHelloButton by lazy { itemView.findViewById(R.id.iconImageView) as ImageView }
    val addFriendButton by lazy { itemView.findViewById(R.id.addFriendButton) as ImageView }
    val childSummaryRecyclerView by lazy { itemView.findViewById(R.id.childSummaryRecyclerView) as RecyclerView }

    /**
     * childProfiles is the same list given to the adapter, so bind and recycle change it in place
     * and then notify the adapter.
     */
    val childProfiles = ArrayList<AnonymousChildProfile>()
    val adapter = ChildSummaryArrayAdapter(childProfiles)

    /**
     * This stays null until the first bind, so clicks before then do nothing.
     */
    private var relationship: SuggestedFriends? = null

    init {
        childSummaryRecyclerView.layoutManager = LinearLayoutManager(
            childSummaryRecyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        childSummaryRecyclerView.adapter = adapter

        // relationship is read when the click happens, so a reused holder reports its current
        // record.
        itemView.setOnClickListener {
            relationship?.userProfile?.also {
                listener.onUserClick(it)
            }
        }
        addFriendButton.setOnClickListener {
            // The holder itself is passed so the listener can act on this specific row.
            relationship?.run { listener.onAddClick(userId, this@SuggestedFriendViewHolder) }
        }
        sayHelloButton.setOnClickListener {
            relationship?.run { listener.onSayHelloClick(userId) }
        }
    }

    /**
     * Content of any other type is ignored, which leaves the previous binding on screen.
     */
    override fun bindContent(content: ViewType) {
        (content as? SuggestedFriends)?.let {
            bind(it)
        }
    }

    fun bind(relationship: SuggestedFriends) {
        this.relationship = relationship
        nameTextView.text = relationship.displayName

        // A null or blank location clears the whole line, so the distance is never shown alone;
        // otherwise the text is the formatted distance, a bullet, and then the location name.
        if (relationship.locationName.isNullOrBlank()) {
            locationTextView.text = null
        } else {
            locationTextView.text =
                ViewUtil.formatDistanceString(relationship.distance, distanceUnit) + " ● " + relationship.locationName
        }

        pictureImageView.setNetworkImageOrDefault(
            relationship.profilePictureUrl,
            R.drawable.content_profile_default
        )
        // For example, a row that showed three children and is rebound with one ends up with a
        // list of exactly one; with zero children the nested list is hidden.
        childProfiles.clear()
        childProfiles.addAll(relationship.children)
        adapter.notifyDataSetChanged()
        childProfiles.isEmpty().also {
            when (it) {
                true -> childSummaryRecyclerView.visibility = View.GONE
                else -> childSummaryRecyclerView.visibility = View.VISIBLE
            }
        }
        when (relationship.isNew) {
            true -> newUserTag.visibility = View.VISIBLE
            // INVISIBLE keeps the tag's space, so the layout does not shift between new and
            // existing users.
            false -> newUserTag.visibility = View.INVISIBLE
        }
        // Whitespace-only counts as empty; when hidden, the old text is left in place but not
        // shown.
        if (relationship.description == null || relationship.description.trim().isEmpty()) {
            descriptionHeaderTextView.visibility = View.GONE
            descriptionTextView.visibility = View.GONE
        } else {
            descriptionTextView.text = relationship.description
            descriptionHeaderTextView.visibility = View.VISIBLE
            descriptionTextView.visibility = View.VISIBLE
        }
        // The friendly form of lastSeen is inserted into the header format string.
        lastSeenTextView.text = lastSeenTextView.context.getString(
            R.string.userLastSeenHeader, relationship.lastSeen.toFriendlyDate(lastSeenTextView.context)
        ) ?: ""
    }

    /**
     * Clearing the Glide request stops a late image from landing in the reused view; resource 0
     * removes the current drawable.
     */
    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(pictureImageView)
        pictureImageView.setImageResource(0)
        childProfiles.clear()
        adapter.notifyDataSetChanged()
    }
}
