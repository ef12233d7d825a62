/*
 * Renders the header for one convention organization: a contact area, a row of web and social link
 * icons, and a description, each shown only when the organization has the matching value. The
 * click listeners are attached once in init and read the organization field when tapped, so they
 * act on whichever organization bind stored last. bind also picks black or white for the icons and
 * description text based on the luminance of the organization's color string.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.core.platform.AnalyticsManager

class ConventionOrganizationHeaderViewHolder(parent: ViewGroup, delegate: ConvetionOrganizationHeaderViewHolderDelegate?) : RecyclerView.ViewHolder(parent.inflate(R.layout.view_exhibit_header)) {
    /**
     * Set by bind and read at click time, because the listeners are created once per holder but
     * must report the currently bound organization.
     */
    var organization: ConventionOrganization? = null

    init {
        // The delegate may be null, and then taps do nothing.
        itemView.findViewById<LinearLayout>(R.id.contact_container).setOnClickListener {
            delegate?.contactMeSelected()
        }
        itemView.findViewById<ImageView>(R.id.web_button).setOnClickListener {
            // If nothing is bound yet, the link passed to the delegate is null.
            delegate?.socialLinkSelected(organization?.url, AnalyticsManager.Companion.SOCIAL_CHANNELS.web)
        }
        itemView.findViewById<ImageView>(R.id.etsy_button).setOnClickListener {
            delegate?.socialLinkSelected(organization?.socialLinks?.etsy, AnalyticsManager.Companion.SOCIAL_CHANNELS.etsy)
        }
        itemView.findViewById<ImageView>(R.id.facebook_button).setOnClickListener {
            delegate?.socialLinkSelected(organization?.socialLinks?.facebook, AnalyticsManager.Companion.SOCIAL_CHANNELS.facebook)
        }
        itemView.findViewById<ImageView>(R.id.insta_button).setOnClickListener {
            delegate?.socialLinkSelected(organization?.socialLinks?.instagram, AnalyticsManager.Companion.SOCIAL_CHANNELS.instagram)
        }
        itemView.findViewById<ImageView>(R.id.linkedin_button).setOnClickListener {
            delegate?.socialLinkSelected(organization?.socialLinks?.linkedin, AnalyticsManager.Companion.SOCIAL_CHANNELS.linkedin)
        }
        itemView.findViewById<ImageView>(R.id.twitter_button).setOnClickListener {
            delegate?.socialLinkSelected(organization?.socialLinks?.twitter, AnalyticsManager.Companion.SOCIAL_CHANNELS.twitter)
        }

    }

    fun bind(organization: ConventionOrganization) {
        this.organization = organization
        // Absent values use GONE, not INVISIBLE, so missing links collapse instead of leaving
        // gaps. A null socialLinks hides all five social icons.
        itemView.findViewById<LinearLayout>(R.id.contact_container).visibility = if (organization.contact != null) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.web_button).visibility = if (organization.url != null) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.etsy_button).visibility = if (organization.socialLinks?.etsy != null) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.facebook_button).visibility = if (organization.socialLinks?.facebook != null) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.insta_button).visibility = if (organization.socialLinks?.instagram != null) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.linkedin_button).visibility = if (organization.socialLinks?.linkedin != null) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.twitter_button).visibility = if (organization.socialLinks?.twitter != null) View.VISIBLE else View.GONE

        val description = organization.description
        itemView.findViewById<TextView>(R.id.organization_description).text = description
        // Empty strings count as absent, so the description is hidden for both null and empty
        // values.
        if (description != null && description.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.organization_description).visibility = View.VISIBLE
        }
        else {
            itemView.findViewById<TextView>(R.id.organization_description).visibility = View.GONE
        }

        // The color may come with or without a leading '#'. For example, 3366CC becomes #3366CC
        // before parsing. A null color or a string that fails to parse falls back to white.
        val color = organization.color?.let{
            try {
                if(it.startsWith("#")) Color.parseColor(it)
                else Color.parseColor("#$it")
            }
            catch (e: Exception) {
                Color.parseColor("#FFFFFF")
            }
         } ?: Color.parseColor("#FFFFFF")
        // Light text on dark backgrounds, dark text on light ones
        val colorFont = if (ColorUtils.calculateLuminance(color) < 0.5) Color.WHITE else Color.BLACK
        // Only ImageView children of the social container are tinted. SRC_IN replaces each icon's
        // color and keeps its shape. With the white fallback, luminance is 1.0, so the icons and
        // the text turn black.
        for (
            child in itemView.findViewById<LinearLayout>(R.id.social_container).children
        ) {
            if (child is ImageView) {
                child.setColorFilter(colorFont, PorterDuff.Mode.SRC_IN)
            }
        }
        itemView.findViewById<TextView>(R.id.organization_description).setTextColor(colorFont)
    }
}
