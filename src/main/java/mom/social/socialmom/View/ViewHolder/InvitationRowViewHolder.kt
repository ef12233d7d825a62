/*
 * Shows a row with one styled button whose tap calls the listener's inviteToAppClick. The styling
 * is applied once in init because it does not depend on the bound item: transparent fill, rounded
 * corners, an accent-colored border and accent-colored text. After that, binding only replaces the
 * button label. Invitation items built from resource IDs resolve them through the application
 * context, so that context must exist before the secondary constructor is called.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.ViewGroup
import android.widget.Button
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.addBorder
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.setCornerRadius
import mom.social.socialmom.Utilities.Extensions.setDrawableColor
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.View.ViewHolder.Relationship.UserViewHolder

class InvitationRowViewHolder(parent: ViewGroup, listener: UserViewHolder.InteractionListener) : FeedBaseViewHolder(parent, R.layout.row_invitation, false) {
    data class Invitation(val id: Int, val string: String, val buttonString: String) : ViewType {
        /**
         * Both resource IDs are resolved to text when the item is created, so the stored strings
         * use whatever locale is active at that moment.
         */
        constructor(id: Int, string: Int, buttonString: Int) : this(id, SocialMomApplication.appContext.getString(string), SocialMomApplication.appContext.getString(buttonString))
        /**
         * Every Invitation reports the same companion constant, which lets a list treat all of
         * them as one row type.
         */
        override val viewType = viewTypeInt

        companion object {
            val viewTypeInt = 1195341721
        }
    }

    val button: Button by lazy {
        itemView.findViewById<Button>(R.id.button)
    }

    init {
        button.setOnClickListener {
            listener.inviteToAppClick()
        }
        val context = SocialMomApplication.appContext
        val appColor = context.resources.getSafeColor(R.color.colorAccent, context.theme)
        val transparentColor = context.resources.getSafeColor(android.R.color.transparent, context.theme)
        button.setCornerRadius(10f)
        button.setDrawableColor(transparentColor)
        button.addBorder(5, appColor)
        button.setTextColor(appColor)
    }

    override fun bindContent(content: ViewType) {
        // Any content that is not an Invitation is ignored, so the button keeps its previous
        // label.
        val invitation = content as? Invitation ?: return
        bind(invitation)
    }

    fun bind(invitation: Invitation) {
        button.text = invitation.buttonString
    }
}
