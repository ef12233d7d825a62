/*
 * Shows one user profile as a RecyclerView row by reusing the content_header layout, with the
 * username, overflow button and small time views hidden. The init block adjusts the profile
 * picture's margins and installs a row click handler that passes the stored profile to the
 * optional click handler. bindContent stores the profile and then calls bindView, which fills in
 * the name, the new-user tag, the display name, one badge image and the avatar. Clicks do nothing
 * until bindContent has stored a UserProfile.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Utilities.px
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.TagViewHolderClickHandler
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

class VerticalUserViewHolder(parent: ViewGroup, val clickHandler: TagViewHolderClickHandler?) : RecyclerView.ViewHolder(parent.inflate(R.layout.content_header)), Recyclable {


    val nameTextView by lazy { itemView.findViewById<TextView>(R.id.name) }
    val newUserTag by lazy { itemView.findViewById<TextView>(R.id.new_tag) }

    val dateTextView by lazy { itemView.findViewById<TextView>(R.id.time) }
    val dateTextViewSmall by lazy { itemView.findViewById<TextView>(R.id.time_2) }

    val profileImageView by lazy { itemView.findViewById<ImageView>(R.id.profile_pic) }
    val supermomBadge by lazy { itemView.findViewById<ImageView>(R.id.badge) }
    val moreActionsButton by lazy { itemView.findViewById<ImageView>(R.id.more_actions_button) }

    /**
     * Only bindContent sets this. Calling bindView directly updates the views but leaves clicks
     * reporting the earlier profile, or nothing if none was stored.
     */
    private var userProfile: UserProfile? = null

    init {
        itemView.findViewById<TextView>(R.id.username).visibility = View.GONE

        // adjust margins of the profile picture

        val layoutParams = profileImageView?.layoutParams
        // The margin calls work only on ConstraintLayout params. For any other params type, params
        // is null and the margin calls are skipped.
        val params = if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        params?.setMargins(0.px,4.px,0.px,4.px)

        // These run after setMargins, so the start and end margins of 8 take precedence over the
        // horizontal 0 once the layout direction is resolved.
        params?.marginStart = 8.px
        params?.marginEnd = 8.px

        profileImageView?.layoutParams = params

        itemView.setOnClickListener {
            // A click that arrives before any UserProfile has been bound is ignored.
            val user = userProfile ?: return@setOnClickListener
            clickHandler?.userSuggestionClicked(user)
        }

        // hide unused views

        moreActionsButton?.visibility = View.GONE
        dateTextViewSmall?.visibility = View.GONE
    }

    /**
     * Nothing is reset here, so the views and the stored profile keep the last binding until the
     * next bindContent.
     */
    override fun recycle() {

    }

    override fun bindContent(content: ViewType) {
        // Content that is not a UserProfile is ignored, and the previous profile and views stay as
        // they were.
        val profile = content as? UserProfile ?: return
        userProfile = profile
        bindView(profile)
    }

    fun bindView(userProfile: UserProfile) {
        val font = ResourcesCompat.getFont(itemView.context, R.font.roboto_bold)

        nameTextView?.typeface = font
        nameTextView?.text = userProfile.usernameOrDisplayName
        // The == true comparison treats a null badge list as having no badges.
        if (userProfile.userBadges?.contains(Badge.newUser) == true) {
            newUserTag?.visibility = View.VISIBLE
        } else {
            newUserTag?.visibility = View.GONE
        }

        // The time field shows the display name here, while the name field shows
        // usernameOrDisplayName.
        dateTextView?.text = userProfile.displayName

        val isVerified = userProfile.userBadges?.contains(Badge.verified) == true
        val isSupermom = userProfile.userBadges?.contains(Badge.supermom) == true

        
        if(isVerified || isSupermom){
            supermomBadge?.visibility = View.VISIBLE
            var id = R.drawable.verified

            // Only one badge image is shown, and supermom wins. A profile with only the verified
            // badge gets the verified drawable, while one with both gets super_mom_badge.
            if(userProfile.userBadges?.contains(Badge.supermom) == true){
                id = R.drawable.super_mom_badge
            }
            supermomBadge?.setImageResource(id)
            
        }else{
            supermomBadge?.visibility = View.GONE

        }

        profileImageView?.let {
            // Clearing the image first keeps the picture from the previous binding from staying on
            // a reused row.
            it.setImageResource(0)

            // The URL gets "_s" appended. When there is no URL at all, the default profile
            // drawable is set instead.
            userProfile.profilePictureURL?.let{ profileUrl ->
                it.setNetworkCircleImageOrDefault(profileUrl + "_s", R.drawable.content_profile_default)
            }?: 
                it.let {
                    it.setImageResource(R.drawable.content_profile_default)
                }

        }


    }
}
