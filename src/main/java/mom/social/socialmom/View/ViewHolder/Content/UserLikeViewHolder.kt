/*
 * Shows one user who liked a piece of content: picture, full name, username, and add-friend and
 * chat icons whose visibility depends on who that user is. The nested UserLike class is both the
 * row's data and its ViewType; Moshi's Json annotation maps the JSON field profilePicture onto
 * profilePictureUrl. Listeners are set once in init and read the userLike field set by bind.
 * recycle cancels the picture load before reuse.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.squareup.moshi.Json

import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime

class UserLikeViewHolder(parent: ViewGroup, val listener: FeedBaseViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_user_like)), Recyclable {

    /**
     * These casts are non-null, and init touches all four views, so a missing id fails when the
     * holder is built.
     */
    val pictureImageView by lazy { itemView.findViewById(R.id.pictureImageView) as ImageView }
    val nameTextView by lazy { itemView.findViewById(R.id.name) as TextView }
    val inviteFriendImageView by lazy { itemView.findViewById(R.id.addFriendIcon) as ImageView }
    val chatImageView by lazy { itemView.findViewById(R.id.chatIcon) as ImageView }
    private var userLike: UserLike? = null

    init {
        // The picture and the name both open the same profile, built from the bound like.
        pictureImageView.setOnClickListener {
            userLike?.userProfile?.let {
                listener.onUserClick(it)
            }
        }
        nameTextView.setOnClickListener {
            userLike?.userProfile?.let {
                listener.onUserClick(it)
            }
        }
        inviteFriendImageView.setOnClickListener {
            // The icon hides as soon as it is tapped, even before any like is bound; the next bind
            // recomputes its visibility from the relationship status.
            inviteFriendImageView.visibility = View.INVISIBLE
            userLike?.let {
                // This builds the same profile as the userProfile property: account id, null
                // second field, first and last name, picture URL.
                val userProfile = UserProfile(it.accountId, null, it.firstName, it.lastName, it.profilePictureUrl)
                listener.onAddFriendClick(userProfile)
            }
        }
        chatImageView.setOnClickListener {
            userLike?.accountId?.let {
                listener.onChatClick(it)
            }
        }
    }

    override fun bindContent(content: ViewType) {
        (content as? UserLike)?.let {
            bind(it)
        }
    }

    fun bind(userLike: UserLike) {
        this.userLike = userLike
        nameTextView.text = userLike.displayName
        (itemView.findViewById(R.id.username) as TextView).text = userLike.username
        pictureImageView.setNetworkImageOrDefault(userLike.profilePictureUrl, R.drawable.content_profile_default)

        // The fallback lets the comparison still run when no user is logged in.
        val accountId = listener.getLoggedInUser()?.accountId ?: ""
        // Three cases: the viewer's own like hides both icons; a friend shows chat only; anyone
        // else, including a null status, shows both. INVISIBLE keeps the icons' space, so rows
        // stay aligned.
        if (userLike.accountId == accountId) {
            inviteFriendImageView.visibility = View.INVISIBLE
            chatImageView.visibility = View.INVISIBLE
        } else if (userLike.relationshipStatus == RelationshipStatus.friend) {
            inviteFriendImageView.visibility = View.INVISIBLE
            chatImageView.visibility = View.VISIBLE
        } else {
            inviteFriendImageView.visibility = View.VISIBLE
            chatImageView.visibility = View.VISIBLE
        }
    }

    /**
     * Cancelling the Glide request keeps a late image from arriving in a reused row, and blanking
     * the view hides the old picture.
     */
    override fun recycle() {
        val requestManager = Glide.with(SocialMomApplication.appContext)
        requestManager.clear(pictureImageView)
        pictureImageView.setImageResource(0)
    }

    /**
     * All listed fields are constructor properties; only lastName, relationshipStatus,
     * profilePictureUrl and username may be null.
     */
    class UserLike(val accountId: String, val likeDate: DateTime, val firstName: String, val lastName: String?, val relationshipStatus: RelationshipStatus?, @field:Json(name = "profilePicture") val profilePictureUrl: String?, val username: String?) : ViewType {
        override val viewType: Int
            get() = viewTypeInt

        val displayName: String
            get() {
                // For firstName "Ana" and lastName "Lee" this gives "Ana Lee"; with a null
                // lastName it is just "Ana".
                var value = firstName
                lastName?.let { value = "$value $lastName" }
                return value
            }

        val userProfile: UserProfile
            get() = UserProfile(accountId, null, firstName, lastName, profilePictureUrl)

        companion object {
            // viewType returns this fixed constant for every UserLike.
            val viewTypeInt: Int = -266718718
        }
    }

}
