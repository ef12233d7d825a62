/*
 * Binds one report of a piece of content into a row: who reported it, when, and for which reason.
 * Taps on the parent-content button, the reporter's name or picture, and the more-actions button
 * are passed to the InteractionListener along with this holder. bindContent accepts any ViewType
 * but only binds ReportingInfo items. recycle() cancels the Glide load and resets the picture and
 * badge, so a reused row does not keep the previous reporter's image.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.Model.Content.ReportingInfo
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class ReporterInfoViewHolder(parent: ViewGroup,
                             val listener: InteractionListener): RecyclerView.ViewHolder(parent.inflate(R.layout.row_reporter_info)), Recyclable {
    /**
     * Each callback receives the holder itself, so the receiver can work out which row and item
     * were tapped.
     */
    interface InteractionListener {
        fun onViewParentContent(viewHolder: ReporterInfoViewHolder)
        fun onUserClick(viewHolder: ReporterInfoViewHolder)
        fun onMoreActionsClick(viewHolder: ReporterInfoViewHolder)
    }

    /**
     * These lazy lookups run on first access; the init block uses four of them, so those four are
     * found while the holder is being built.
     */
    val viewParentContentButton     by lazy { itemView.findViewById<TextView>(R.id.viewParentContentButton) }
    val profileImageView            by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val supermomBadge               by lazy { itemView.findViewById<ImageView>(R.id.supermomBadge) }
    val displayNameLabel            by lazy { itemView.findViewById<TextView>(R.id.displayNameLabel) }
    val dateLabel                   by lazy { itemView.findViewById<TextView>(R.id.dateLabel) }
    val timeLabel                   by lazy { itemView.findViewById<TextView>(R.id.timeLabel) }
    val reasonLabel                 by lazy { itemView.findViewById<TextView>(R.id.reasonLabel) }
    val moreActionsButton           by lazy { itemView.findViewById<ImageView>(R.id.moreActionsButton) }

    init {
        viewParentContentButton     .setOnClickListener { listener.onViewParentContent(this) }
        // The name label and the profile picture both lead to onUserClick.
        displayNameLabel            .setOnClickListener { listener.onUserClick(this) }
        profileImageView            .setOnClickListener { listener.onUserClick(this) }
        moreActionsButton           .setOnClickListener { listener.onMoreActionsClick(this) }
    }

    override fun bindContent(content: ViewType) {
        (content as? ReportingInfo)?.let { bind(it) }
    }

    fun bind(reportingInfo: ReportingInfo) {
        // The button is shown only when the reported item is a comment; GONE also removes its
        // space from the layout.
        viewParentContentButton.visibility = if (reportingInfo.isReportedComment) View.VISIBLE else View.GONE

        val reporter = reportingInfo.reporter
        profileImageView.setNetworkImageOrDefault(reporter?.profilePictureURL, R.drawable.content_profile_default)
        // When there is no reporter, the name falls back to the account-deleted string.
        displayNameLabel.text = reporter?.usernameOrDisplayName ?: SocialMomApplication.appContext.getString(R.string.accountDeletedString)
        // The badge is only updated when a reporter exists; otherwise it keeps its current
        // visibility, which is INVISIBLE after recycle(). INVISIBLE keeps the badge's space, so
        // the layout does not shift.
        reporter?.let {
            supermomBadge.visibility = if (it.userBadges?.contains(Badge.supermom) == true)
                View.VISIBLE
            else
                View.INVISIBLE
        }

        // The report time is moved into the device's default zone before formatting, so the date
        // and time labels show local time in the medium style for the locale.
        reportingInfo.reportedAt.withZone(DateTimeZone.getDefault()).let { createdAt ->
            dateLabel.text = createdAt.toString(DateTimeFormat.mediumDate())
            timeLabel.text = createdAt.toString(DateTimeFormat.mediumTime())
        }

        reasonLabel.context.apply {
            // Only these three reasons set the label; any other reason leaves its current text in
            // place.
            when (reportingInfo.reason) {
                ReportReason.disrespectfulContent -> reasonLabel.text = getString(R.string.disrespectfulContent)
                ReportReason.inappropriateContent -> reasonLabel.text = getString(R.string.inappropriateContent)
                ReportReason.other -> reasonLabel.text = getString(R.string.other)
                else -> {}
            }
        }
    }

    override fun recycle() {
        // Clearing the Glide request stops an earlier load from finishing into this reused view.
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        // Resource id 0 removes the current drawable from the view.
        profileImageView.setImageResource(0)

        supermomBadge.visibility = View.INVISIBLE
    }
}
