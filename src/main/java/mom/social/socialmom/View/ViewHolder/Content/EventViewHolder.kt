/*
 * Binds an Event into a feed row, showing its title, place, time, participant count, requirements
 * and RSVP choices, and routes every tap back through the shared InteractionListener. The
 * constructor wires all click handlers once, and each handler reads whichever event was bound
 * last. The overrides of configureHeader, getImageUrl, loadMainImage and configureMesssage change
 * base steps for sponsored events, pictures and links. bind and the RSVP listener share the
 * disableRsvp flag, so restoring a saved answer is not reported as a new one. recycle hides the
 * RSVP block again before the row is reused.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.toDateOnlyTimeString
import mom.social.socialmom.Utilities.Extensions.toMediumDateTimeString
import mom.social.socialmom.Utilities.LinkTransformationMethod
import mom.social.socialmom.View.RecyclerView.ViewType

import org.joda.time.DateTime

/**
 * showHeader picks the full or small header in configureHeader, but sponsored events always get
 * the small one.
 */
class EventViewHolder(parent: ViewGroup, val showHeader: Boolean, hideContent: Boolean, listener: FeedBaseViewHolder.InteractionListener) : FeedBaseViewHolder(parent, R.layout.row_content_event, hideContent, listener) {
    /**
     * Stays null until the first bind, and every listener returns early while it is null, so taps
     * before binding are ignored.
     */
    private var event: Event? = null
    // Suppresses RSVP callbacks while the checked state is set programmatically
    private var disableRsvp: Boolean = true

    /**
     * Each view is looked up on first access and then cached, because the same item view is reused
     * across binds.
     */
    val rsvpContainer by lazy { itemView.findViewById<RadioGroup>(R.id.rsvpContainer) }
    val eventTitleLabel by lazy {  itemView.findViewById<TextView>(R.id.eventTitle)}
    val whereEventTextView by lazy {  itemView.findViewById<TextView>(R.id.whereEventTextView) }
    val whenEventTextView by lazy {  itemView.findViewById<TextView>(R.id.whenEventTextView)}
    val participantCountTextView by lazy {  itemView.findViewById<TextView>(R.id.participantCountTextView)}

    init {
        // The small header has its own more-actions button, which sends the same callback as
        // moreActionsButton below.
        itemView.findViewById<ImageView>(R.id.moreContentActionsButton_small).setOnClickListener {
            val safeEvent = event ?: return@setOnClickListener
            listener.onMoreActionsClick(safeEvent, it)
        }

        // The base holder exposes these views as nullable, so row_content_event must contain them
        // or construction throws here.
        nameTextView!!.setOnClickListener {
            event?.author?.let { listener.onUserClick(it) }
        }

        // Expands the recurring-dates label in place, replacing the short summary with every date,
        // one per line. For example, three dates give three lines, each ending in the platform
        // line separator. A tap is ignored when there is only one date or none.
        itemView.findViewById<TextView>(R.id.recurring_dates_textview)?.setOnClickListener {
            val safeEvent = event ?: return@setOnClickListener
            val dates = safeEvent.eventAt?.dates
            if (dates == null || dates.size <= 1) {
                return@setOnClickListener
            }
            var text = ""
            dates.forEach { date ->
                text += "${date.toDateOnlyTimeString()}${System.lineSeparator()}"
            }
            // The expanded list stays until configureHeader sets the label again on the next bind.
            itemView.findViewById<TextView>(R.id.recurring_dates_textview).text = text
        }

        profileImageView!!.setOnClickListener {
            event?.author?.let { listener.onUserClick(it) }
        }

        itemView.findViewById<View>(R.id.event_details_button)?.setOnClickListener {
            val safeEvent = event ?: return@setOnClickListener
            listener.onEventDetailsClick(safeEvent)
        }

        // The click target is cast to ImageView, so contentMediaView must be an ImageView for this
        // handler to work.
        contentMediaView!!.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onContentClick(safeEvent, it as ImageView)
        })

        // The row's like state is toggled through toggleLike before the listener is told about the
        // tap.
        likeButton!!.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            toggleLike(safeEvent)
            listener.onLikeClick(safeEvent)
        })

        // Only the id is passed, so this callback still fires for an event whose other fields are
        // empty.
        likeCountTextView!!.setOnClickListener {
            val id = event?.id ?: return@setOnClickListener
            listener.onLikeCountClick(id)
        }

        // The comment button and the comment count lead to the same callback.
        commentButton!!.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onCommentClick(safeEvent)
        })

        commentCountTextView!!.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onCommentClick(safeEvent)
        })

        moreActionsButton!!.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onMoreActionsClick(safeEvent, it)
        })

        promoteButton!!.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onPromoteClick(safeEvent)
        })

        itemView.findViewById<TextView>(R.id.event_requirements_text).setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onEventRequirementsClick(safeEvent)
        })

        participantCountTextView.setOnClickListener(View.OnClickListener {
            val safeEvent = event ?: return@OnClickListener
            listener.onViewParticipantsClick(safeEvent)
        })

        // The checks run in order: no bound event, or a change made by bind, means no callback.
        // clearCheck reports -1, which matches no branch.
        rsvpContainer.setOnCheckedChangeListener { _, checkedId ->
            val safeEvent = event ?: return@setOnCheckedChangeListener
            if (disableRsvp) return@setOnCheckedChangeListener
            when (checkedId) {
                R.id.rsvp_yes -> listener.onEventRSVP(safeEvent, AttendingStatus.attending)
                R.id.rsvp_maybe -> listener.onEventRSVP(safeEvent, AttendingStatus.tentative)
                R.id.rsvp_no -> listener.onEventRSVP(safeEvent, AttendingStatus.notAttending)
            }
        }
    }

    /**
     * For sponsored events the image comes only from the first attachment, and only if it is a
     * picture with a URL. Otherwise null is returned instead of falling back to the base lookup.
     * Other content types use the base lookup.
     */
    override fun getImageUrl(content: Content): String? {
        if (content.type == ContentTypes.sponsoredEvent) {
            val attachment = content.attachments?.firstOrNull()
            if (attachment?.type != AttachmentTypes.picture || attachment?.url == null) return null

            return attachment?.url
        }

        return super.getImageUrl(content)
    }

    /**
     * Sponsored events override showHeader: they force the small header and hide both date labels.
     * The small date label is INVISIBLE rather than GONE, so it keeps its space. Their
     * recurring-dates label shows the first date. With more than one date it is wrapped in
     * event_see_dates, which the tap handler in init expands. For example, one date shows that
     * date alone, while two dates show the "see dates" text built around the first one.
     */
    override fun configureHeader(content: Content) {
        super.configureHeader(content)

        if (showHeader) {
            itemView.findViewById<ConstraintLayout>(R.id.header_container)!!.visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small)!!.visibility = View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.header_container)!!.visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small)!!.visibility = View.VISIBLE
        }

        if (content.type == ContentTypes.sponsoredEvent) {
            itemView.findViewById<ConstraintLayout>(R.id.header_container)!!.visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small)!!.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.dateTextView).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.dateTextView_small).visibility = View.INVISIBLE

            val dates = (content as? Event)?.eventAt?.dates ?: return
            if (dates.isEmpty()) return
            itemView.findViewById<TextView>(R.id.recurring_dates_textview)?.visibility = View.VISIBLE

            if (dates.size > 1) {
                itemView.findViewById<TextView>(R.id.recurring_dates_textview).text = itemView.context.getString(R.string.event_see_dates, dates.first().toDateOnlyTimeString())
            } else {
                itemView.findViewById<TextView>(R.id.recurring_dates_textview).text = dates.first().toDateOnlyTimeString()
            }
        } else {
            itemView.findViewById<TextView>(R.id.recurring_dates_textview)?.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.dateTextView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.dateTextView_small).visibility = View.VISIBLE
        }
    }

    /**
     * Items that are not an Event are skipped without binding anything.
     */
    override fun bindContent(content: ViewType) {
        bind(content as? Event ?: return)
    }

    /**
     * The media view is shown only when the first attachment is a picture, after the base class
     * has loaded it.
     */
    override fun loadMainImage(content: Content) {
        super.loadMainImage(content)
        if (content.attachments?.firstOrNull()?.type == AttachmentTypes.picture) {
            contentMediaView?.visibility = View.VISIBLE
        } else {
            contentMediaView?.visibility = View.GONE
        }
    }

    /**
     * Replaces the base message handling. Links are transformed and made tappable, and mentions
     * become clickable through clickableMentions. A null message is treated as empty text after
     * trimming.
     */
    override fun configureMesssage(content: Content) {
        val messageTextView = messageTextView ?: return

        messageTextView.transformationMethod = LinkTransformationMethod()
        messageTextView.movementMethod = LinkMovementMethod.getInstance()
        val message = content.message?.trim()?.toString() ?: ""

        clickableMentions(message, content.mentions, messageTextView)
    }

    /**
     * Calls the base bind first, then stores the event so the listeners wired in init act on this
     * item.
     */
    fun bind(event: Event) {
        super.bind(event)
        this.event = event

        // The requirements link appears only with two or more requirements; with one or none it is
        // hidden.
        if ((event.requirements?.size ?: 0) > 1) {
            val requirementsTextView = itemView.findViewById<TextView>(R.id.event_requirements_text)
            requirementsTextView.visibility = View.VISIBLE
        } else {
            val requirementsTextView = itemView.findViewById<TextView>(R.id.event_requirements_text)
            requirementsTextView.visibility = View.GONE
        }

        // Shows displayName if it is present, otherwise the address. If both are blank or missing,
        // the row is hidden.
        whereEventTextView.visibility = View.VISIBLE
        if (!event.location?.displayName.isNullOrBlank()) {
            whereEventTextView.text = event.location?.displayName
        } else if (!event.location?.address.isNullOrBlank()) {
            whereEventTextView.text = event.location?.address
        } else {
            whereEventTextView.visibility = View.GONE
        }

        whenEventTextView.visibility = View.VISIBLE
        // A free-text description takes priority over the formatted start time. If neither gives
        // text, the row is hidden.
        val dateDescription = event.eventAt?.description ?: event.eventAt?.time?.toMediumDateTimeString()
        if (!dateDescription.isNullOrBlank()) {
            whenEventTextView.text = dateDescription
        } else {
            whenEventTextView.visibility = View.GONE
        }

        eventTitleLabel.text = event.title

        // A null count is treated as 0. The label text is always set, but it is visible only when
        // the count is above zero.
        val participantCount = (event.participantCount ?: 0).toString()
        participantCountTextView.text = SocialMomApplication.appContext.getString(R.string.participantCountLabelText, participantCount)
        participantCountTextView.visibility = if ((event.participantCount ?: 0) > 0) View.VISIBLE else View.GONE

        // The flag stays true through clearCheck and check, so these programmatic changes don't
        // send an RSVP back to the listener. clearCheck runs first so a reused row drops the
        // previous event's choice. A null or unlisted status leaves no button checked.
        disableRsvp = true
        rsvpContainer.clearCheck()
        when (event.attendingStatus) {
            AttendingStatus.attending -> rsvpContainer.check(R.id.rsvp_yes)
            AttendingStatus.tentative -> rsvpContainer.check(R.id.rsvp_maybe)
            AttendingStatus.notAttending -> rsvpContainer.check(R.id.rsvp_no)
            else -> {}
        }
        disableRsvp = false

        // The RSVP block is shown only when the start time is after now; a start time at or before
        // now hides it. If there is no time, sponsored events show the block. Other events keep it
        // as recycle left it, which is hidden.
        if (event.eventAt?.time != null) {
            val eventTime = event.eventAt!!.time!!
            if (eventTime <= DateTime.now()) {
                itemView.findViewById<View>(R.id.rsvp_divider).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.rsvp_label).visibility = View.GONE
                rsvpContainer.visibility = View.GONE
            } else {
                rsvpContainer.visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.rsvp_divider).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.rsvp_label).visibility = View.VISIBLE
            }
        } else if (event.type == ContentTypes.sponsoredEvent) {
            rsvpContainer.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.rsvp_divider).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.rsvp_label).visibility = View.VISIBLE
        }

        // The details button is shown when the event has either an excerpt or a publication URL.
        if (event.excerpt != null || event.publicationUrl != null) {
            itemView.findViewById<View>(R.id.event_details_button).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.event_details_button).visibility = View.GONE
        }
    }

    /**
     * Hides the RSVP block so a reused row starts without it; bind shows it again only for events
     * that qualify.
     */
    override fun recycle() {
        super.recycle()

        itemView.findViewById<View>(R.id.rsvp_divider).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.rsvp_label).visibility = View.GONE
        rsvpContainer.visibility = View.GONE
    }

}
