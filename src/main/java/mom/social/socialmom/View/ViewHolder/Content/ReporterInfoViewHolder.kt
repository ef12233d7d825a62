/*
 * Shows one report on a piece of content in a RecyclerView row: the reporter's picture, name and
 * badge, the report date and time, and the reason. bind fills the row from a ReportingInfo, and
 * recycle clears the image load and resets the badge before the holder is reused. User clicks are
 * not handled here; the listeners in init pass the holder itself to the InteractionListener, and
 * the caller works out which item that holder shows.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.ContentBase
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

/**
 * The row layout is inflated into parent when the holder is built, so itemView exists before init
 * runs and the lazy view lookups there succeed.
 */
class ReporterInfoViewHolder(parent: ViewGroup, val listener: ReporterInfoViewHolder.InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_reporter_info)), Recyclable {
    val viewParentContentButton: TextView by lazy { itemView.findViewById<TextView>(R.id.viewParentContentButton) }
    val profileImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val supermomBadge: ImageView by lazy { itemView.findViewById<ImageView>(R.id.supermomBadge) }
    val displayNameLabel: TextView by lazy { itemView.findViewById<TextView>(R.id.displayNameLabel) }
    val dateLabel: TextView by lazy { itemView.findViewById<TextView>(R.id.dateLabel) }
    val timeLabel: TextView by lazy { itemView.findViewById<TextView>(R.id.timeLabel) }
    val reasonLabel: TextView by lazy { itemView.findViewById<TextView>(R.id.reasonLabel) }
    val moreActionsButton: View by lazy { itemView.findViewById<View>(R.id.moreActionsButton) }

    override fun bindContent(content: ViewType) {
        val info = content as? ReportingInfo ?: return
        this.bind(info)
    }

    /**
     * The "view parent content" button is shown only when the report is about a comment.
     */
    fun bind(reportingInfo: ReportingInfo) {
        if (reportingInfo.isReportedComment) {
            viewParentContentButton.visibility = View.VISIBLE
        } else {
            viewParentContentButton.visibility = View.GONE
        }
        this@ReporterInfoViewHolder.profileImageView.setNetworkImageOrDefault(reportingInfo.reporter?.profilePictureURL, R.drawable.content_profile_default)
        // When there is no reporter, the name falls back to the account-deleted string and the
        // picture falls back to the default drawable.
        this@ReporterInfoViewHolder.displayNameLabel.text = reportingInfo.reporter?.usernameOrDisplayName ?: SocialMomApplication.appContext.getString(
            R.string.accountDeletedString)

        // The badge is left untouched when there is no reporter
        val reporter = reportingInfo.reporter
        if (reporter != null) {
            if (reporter.userBadges?.contains(Badge.supermom) == true) {
                this.supermomBadge.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE, so the badge keeps its space and the row layout
                // stays the same whether or not the badge is shown.
                this.supermomBadge.visibility = View.INVISIBLE
            }
        }

        // reportedAt is converted to the device's default time zone, then formatted with Joda's
        // medium date and time styles.
        val reportedAt = reportingInfo.reportedAt.withZone(DateTimeZone.getDefault())
        dateLabel.text = reportedAt.toString(DateTimeFormat.mediumDate())
        timeLabel.text = reportedAt.toString(DateTimeFormat.mediumTime())

        val context: Context = reasonLabel.context
        // A reason outside the three listed cases leaves reasonLabel with the text it already had.
        when (reportingInfo.reason) {
            ReportReason.disrespectfulContent -> this.reasonLabel.text = context.getString(R.string.disrespectfulContent)
            ReportReason.inappropriateContent -> this.reasonLabel.text = context.getString(R.string.inappropriateContent)
            ReportReason.other -> this.reasonLabel.text = context.getString(R.string.other)
            else -> {}
        }
    }

    /**
     * Cancels any pending Glide load, so a late response cannot land in the reused view. Resource
     * id 0 clears the drawable, and the badge is reset because bind does not touch it when there
     * is no reporter.
     */
    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        profileImageView.setImageResource(0)

        supermomBadge.visibility = View.INVISIBLE
    }

    /**
     * onContentClick is never called from this holder; the other three callbacks receive the
     * holder rather than the item.
     */
    interface InteractionListener
    {
        fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int)
        fun onViewParentContent(reporterInfoViewHolder: ReporterInfoViewHolder)
        fun onUserClick(reporterInfoViewHolder: ReporterInfoViewHolder)
        fun onMoreActionsClick(reporterInfoViewHolder: ReporterInfoViewHolder)
    }

    /**
     * The first access to each lazy view here performs its findViewById, so the lookups happen
     * once at construction.
     */
    init {
        this.viewParentContentButton.setOnClickListener {
            this.listener.onViewParentContent(this)
        }
        this.displayNameLabel.setOnClickListener {
            this.listener.onUserClick(this)
        }
        this.profileImageView.setOnClickListener {
            this.listener.onUserClick(this)
        }
        this.moreActionsButton.setOnClickListener {
            this.listener.onMoreActionsClick(this)
        }
    }
}
