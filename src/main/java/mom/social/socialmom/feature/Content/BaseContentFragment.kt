/*
 * Handles every tap a feed item reports through FeedBaseViewHolder.InteractionListener: likes,
 * RSVPs, attachment viewing, the per-item popup menu, and moving to profile, chat, detail, edit
 * and participant screens. Subclasses supply the list adapter and may override
 * changeAttendingStatus and contentRemoved to react after local or server changes. Before opening
 * the detail and edit screens, the item is stored in feedRepository.cachedContent so only its id
 * travels in the Intent; editing also sets contentEdited, which onResume consumes to redraw the
 * list once. Server actions go through feedRepository cast to ContentInteractionManager, through
 * relationshipRepository or through accountRepository; most failures show a Snackbar whose text
 * falls back to NetworkErrors.unknownException's message and then to an empty string.
 */
package mom.social.socialmom.feature.Content

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu

import com.google.android.material.snackbar.Snackbar
import com.stfalcon.imageviewer.StfalconImageViewer

import java.util.Calendar
import java.util.Locale

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.ContentInteractionManager
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Content.Post
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.Utilities.ConfirmationMessageBox
import mom.social.socialmom.Utilities.Extensions.setNetworkImage
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.Utilities.ReportReasonSelector
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.View.ArrayAdapters.ContentViewArrayAdapter
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.ContentCreation.MentionEnabledFragment
import mom.social.socialmom.feature.Dialogs.EventDetailsDialogFragment
import mom.social.socialmom.feature.Dialogs.EventRequirementDialogFragment
import mom.social.socialmom.feature.Dialogs.EventRequirementsDelegate
import mom.social.socialmom.feature.Events.Participants.EventParticipantsActivity
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.WebViewActivity
import mom.social.socialmom.feature.profile.ProfileActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert
import org.joda.time.DateTime

/**
 * Base fragment handling the generic cases for the content view and interactions
 */
abstract class BaseContentFragment : MentionEnabledFragment(), FeedBaseViewHolder.InteractionListener  {

    /**
     * Supplies the list adapter that is redrawn after edits and failed likes; every use here goes
     * through a safe call, so returning null just skips the redraw.
     */
    abstract fun getAdapter(): ContentViewArrayAdapter?

    // Set when content is opened for editing, so the list is redrawn on return
    private var contentEdited: Boolean = false

    /**
     * Feeds the inherited override with the blacklisted words kept in the stored user settings.
     */
    override fun getBlackListedWords(): List<String>? {
        return userPreference.userSettings.blacklistedWords
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the redraw so that returning from one edit refreshes the list
        // only once.
        if (contentEdited) {
            contentEdited = false
            getAdapter()?.notifyDataSetChanged()
        }
    }

    override fun getLoggedInUser(): UserProfile {
        return userPreference.userProfile
    }

    override fun onPromoteClick(content: ContentBase) {
        promoteContent(content)
    }

    override fun onUserClick(userProfile: UserProfile) {
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_PROFILE_TAPPED")

        viewProfile(userProfile)
    }

    /**
     * Verification gating runs first. Only a change to attending on an event with a non-empty
     * requirements map goes through the requirements dialog; in that case tracking and the status
     * change wait for onAcceptClick, and every other RSVP is tracked and applied at once.
     */
    override fun onEventRSVP(event: Event, rsvp: AttendingStatus) {
        if(shouldBlockForVerification()){ return }
        if(rsvp==AttendingStatus.attending) {
            // The comparison with false is true only when requirements is non-null and non-empty,
            // so a null map falls through to the direct path.
            if (event.requirements?.isEmpty() == false) {
                EventRequirementDialogFragment().apply {
                    arguments = Bundle().apply {

                        // The map values are copied into an ArrayList because
                        // Bundle.putStringArrayList only takes an ArrayList.
                        val valuesCollection: Collection<String> = event.requirements?.values
                                ?: ArrayList()
                        putStringArrayList("EVENT_REQ_VALUES",
                                ArrayList<String>().also {
                                    it.addAll(valuesCollection)
                                })
                    }
                    delegate = object : EventRequirementsDelegate {
                        override fun onAcceptClick() {
                            // Log event
                            val metadata = hashMapOf(
                                    "RSVP" to rsvp.name
                            )
                            analyticsManager.trackCustomEvent("EVENT_RSVP_TAPPED",
                                    metadata as HashMap<String, String?>)
                            changeAttendingStatus(event, rsvp)
                        }
                    }
                }.show(childFragmentManager, "dialog")
                // Returning here keeps the status unchanged until the user accepts in the dialog.
                return
            }
        }
        // Log event
        val metadata = hashMapOf(
            "RSVP" to rsvp.name
        )
        analyticsManager.trackCustomEvent("EVENT_RSVP_TAPPED",
            metadata as HashMap<String, String?>)

        changeAttendingStatus(event, rsvp)
    }

    /**
     * Changes only the local Event object, with no request and no redraw, adjusting the count just
     * when attendance actually flips. For example, with a count of 5, attending to not attending
     * gives 4, not attending to attending gives 6, and the same status again leaves 5; a null
     * count starts from 0.
     */
    open fun changeAttendingStatus(originalEvent: Event, newStatus: AttendingStatus) {
        var newAttendingCount = originalEvent.participantCount ?: 0
        val originalStatus = originalEvent.attendingStatus
        //Checks values to see if it needs to increment or decrement
        if (originalStatus == AttendingStatus.attending && newStatus != AttendingStatus.attending) {newAttendingCount -= 1} else
        if (originalStatus != AttendingStatus.attending && newStatus == AttendingStatus.attending) {newAttendingCount += 1}
        //modifies the values so the page can be properly refreshed
        originalEvent.attendingStatus = newStatus
        originalEvent.participantCount = newAttendingCount
    }

    override fun onViewParticipantsClick(event: Event) {
        // Log event
        analyticsManager.trackCustomEvent("EVENT_PARTICIPANTS_TAPPED")

        viewEventParticipants(event)
    }

    /**
     * The chat is opened with the offer author's account id, behind the same verification gate as
     * other chats.
     */
    override fun onContactOfferClick(offer: Offer) {
        if(shouldBlockForVerification()){ return }
        // Log event
        analyticsManager.trackCustomEvent("OFFER_CONTACT_TAPPED")

        chatWithUser(offer.author.accountId)
    }

    /**
     * Shows the requirements dialog without a delegate, so it only displays them here and changes
     * no RSVP.
     */
    override fun onEventRequirementsClick(event: Event) {
        EventRequirementDialogFragment().apply {
            arguments = Bundle().apply {

                val valuesCollection : Collection<String> = event.requirements?.values ?: ArrayList()
                putStringArrayList("EVENT_REQ_VALUES",
                    ArrayList<String>().also{
                        it.addAll(valuesCollection)
                    })
            }
        }.show(childFragmentManager, "dialog")
    }

    /**
     * Dispatches on the content subtype. Offers and events with attachments open the image viewer.
     * Posts with attachments open the viewer, or the video player when the tapped attachment is a
     * video. Publications with a non-blank URL open the browser. Every other case, including no
     * attachments, falls through to the detail screen.
     */
    override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_TAPPED")

        if (content is Offer) {
            val attachments = content.attachments
            if (attachments != null && attachments.isNotEmpty()) {
                showFullScreenImage(attachments, imageView, index)
                return
            }
        } else if (content is Post) {
            val attachments = content.attachments
            if (attachments != null && attachments.isNotEmpty()) {
                val videos = attachments.filter { it.type == AttachmentTypes.video }
                // With no videos in the post, all attachments go to the viewer and the tapped
                // index is the start position.
                if (videos.isEmpty()) {
                    showFullScreenImage(attachments, imageView, index)
                } else if(attachments[index].type == AttachmentTypes.video) {
                    val intent = Intent(context, FullScreenVideoActivity::class.java)
                    // A null URL still starts the player, just without the video URL list extra.
                    attachments[index].url?.let{ intent.putStringArrayListExtra(Constants.INTENT_PARAM.VIDEO_URLS.value, arrayListOf(it)) }
                    startActivity(intent)
                } else {
                    // Only the tapped image is passed, so the viewer's clamp moves the start
                    // position to 0; for example, index 3 in a one-item list becomes 0.
                    showFullScreenImage(arrayListOf(attachments[index]), imageView, index)
                }
                return
            }
        } else if (content is Event) {
            val attachments = content.attachments
            if (attachments != null && attachments.isNotEmpty()) {
                showFullScreenImage(attachments, imageView, index)
                return
            }
        } else if (content is Publication) {
            val publicationUrl = content.publicationUrl
            // A local copy of activity gives a stable value that Kotlin can smart-cast after the
            // null check.
            val activity = activity
            if (activity != null && publicationUrl != null && publicationUrl.isNotBlank()) {
                SocialMomBrowser.launchBrowser(activity, publicationUrl)
                return
            }
        }

        viewDetailedContent(content)
    }

    override fun onLikeClick(content: ContentBase) {
        // Liking is gated on verification, while viewing the like count is not.
        if(shouldBlockForVerification()){ return }
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_LIKE_TAPPED")

        likeContent(content)
    }

    override fun onLikeCountClick(contentId: String) {
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_LIKE_COUNT_TAPPED")

        viewLikes(contentId)
    }

    override fun onCommentClick(content: ContentBase) {
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_COMMENTS_TAPPED")

        // Comments open the same detail screen as a plain tap, with the comment focus flag set.
        viewDetailedContent(content, focusComment = true)
    }

    override fun onMoreActionsClick(content: ContentBase, view: View) {
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_MENU_TAPPED")

        // The menu actions work on Content, so the ContentBase from the view holder is cast here.
        showMoreActionsMenu(content as Content, view)
    }

    override fun onEventDetailsClick(event: Event) {
        // An excerpt takes precedence over the publication URL; when both are null the tap does
        // nothing.
        when {
            event.excerpt != null -> {
                EventDetailsDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString("data", event.excerpt)
                    }
                }.show(childFragmentManager, "dialog")
            }
            event.publicationUrl != null -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", event.publicationUrl)
                startActivity(intent)
            }
        }
    }

    override fun onChatClick(userId: String) {
        if(shouldBlockForVerification()){ return }
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_CHAT_TAPPED")

        chatWithUser(userId)
    }

    override fun onAddFriendClick(user: UserProfile, relationshipStatus: RelationshipStatus) {
        if(shouldBlockForVerification()){ return }
        // Log event
        analyticsManager.trackCustomEvent("CONTENT_ADD_FRIEND_TAPPED")

        inviteFriend(user, relationshipStatus)
    }

    fun viewProfile(userId: String) {
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putExtra("USER_ID", userId)
        startActivity(intent)
    }

    /**
     * Stores the profile in accountRepository.cachedUsers under its account id before the profile
     * screen is opened with only that id.
     */
    fun viewProfile(userProfile: UserProfile) {
        accountRepository.cachedUsers[userProfile.accountId] = userProfile

        viewProfile(userProfile.accountId)
    }

    /**
     * Returns silently when the fragment has no context or the repository isn't a
     * ContentInteractionManager. The promote request runs inside the block given to the
     * confirmation box, and success has no visible effect here.
     */
    fun promoteContent(content: ContentBase) {
        val context = this.context ?: return
        val manager = feedRepository as? ContentInteractionManager ?: return

        ConfirmationMessageBox.show(context, getString(R.string.confirmPromoteContent), {

            manager.promoteContent(content.id).failUi { error ->
                view?.apply {
                    val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
                }
            }

        })
    }

    fun likeContent(content: ContentBase) {
        // Toggles the local flag before the request, and null counts as not liked, so it becomes
        // true. The failure handler restores the previous value and shows the error.
        val previousFavorite = content.isFavorite
        content.isFavorite = content.isFavorite != true
        val manager = feedRepository as? ContentInteractionManager ?: return

        // Sends the new desired state rather than a toggle command; for example, a null flag
        // becomes true locally and true is sent.
        manager.likeContent(content.id, content.type, content.isFavorite == true).failUi { error ->
            content.isFavorite = previousFavorite
            // On failure, restoring the flag and then redrawing makes the list show the old like
            // state again.
            getAdapter()?.notifyDataSetChanged()
            view?.apply {
                val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    fun viewLikes(contentId: String) {
        val intent = Intent(context, ViewLikesActivity::class.java)

        intent.putExtra(ViewLikesActivity.contentIdKey, contentId)

        startActivity(intent)
    }

    /**
     * Builds the item's popup menu. Authors get the "mine" menu. Other users get the "yours" menu,
     * where supermoms and admins viewing a post or event also see move-to-market and report-user,
     * and users whose like count is above the trusted threshold see only report-user.
     * Event-specific items are adjusted afterwards.
     */
    fun showMoreActionsMenu(content: Content, view: View) {
        val isSupermomOrAdmin = userPreference.userProfile.isSupermomOrAdmin

        // Use elvis operator here because, if we don't have an account id saved,
        // we cannot block anyone anyways.
        val accountId = userPreference.accountId ?: return
        // A null author makes this false, so the item is treated as someone else's.
        val isAuthor = content.author?.accountId == accountId
        //gets the logged in userProfile to check their level
        val loggedInLevel = userPreference.userProfile.likeCount

        val popupMenu = PopupMenu(view.context, view)
        if (isAuthor) {
            popupMenu.menuInflater.inflate(R.menu.options_content_mine, popupMenu.menu)

        } else {
            popupMenu.menuInflater.inflate(R.menu.options_content_yours, popupMenu.menu)

            // Supermoms and admins can move posts and events to the market and report users
            if (isSupermomOrAdmin && (content.type == ContentTypes.post || content.type == ContentTypes.event)) {
                popupMenu.menu.findItem(R.id.move_to_market).isVisible = true
                popupMenu.menu.findItem(R.id.report_user).isVisible = true
            } else if(loggedInLevel > Constants.getTrustedUserThreshold()){ //trusted users can report users too
                popupMenu.menu.findItem(R.id.report_user).isVisible = true
            }

        }
        if (content is Event) {
            // These lookups use safe calls because Menu.findItem returns null when an id is absent
            // from whichever menu resource was inflated.
            popupMenu.menu.findItem(R.id.add_to_calendar)?.isVisible = true
            if (content.publicationUrl != null) {
                popupMenu.menu.findItem(R.id.go_to_site)?.isVisible = true
            }
            // This runs after the earlier visibility rules, so for sponsored events it overrides
            // them: block, report-user and move-to-market are hidden, and report-content stays
            // only for supermoms and admins.
            if (content.type == ContentTypes.sponsoredEvent) {
                popupMenu.menu.findItem(R.id.block)?.isVisible = false
                popupMenu.menu.findItem(R.id.report_user)?.isVisible = false
                popupMenu.menu.findItem(R.id.report_content)?.isVisible = isSupermomOrAdmin
                popupMenu.menu.findItem(R.id.move_to_market)?.isVisible = false
            }
        }
        // The handler returns true to consume the click; the event branches return false when the
        // cast fails or no usable date exists.
        launchPopup(popupMenu) {
            when (it.itemId) {
                R.id.add_to_calendar -> {
                    val event = content as? Event ?: return@launchPopup false

                    var eventTime: DateTime? = event.eventAt?.time
                    if (eventTime == null) {
                        // Fall back to the last upcoming date in the list
                        for (date in event.eventAt?.dates ?: ArrayList()) {
                            if (date.isAfterNow) {
                                eventTime = date
                            }
                        }
                    }
                    // With no fixed time and no upcoming date, the menu click is not consumed and
                    // nothing opens.
                    eventTime ?: return@launchPopup false
                    val calendar: Calendar = eventTime.toCalendar(Locale.getDefault())
                    val intent = Intent(Intent.ACTION_EDIT)
                    // This MIME type together with the allDay, beginTime, endTime, title and
                    // description extras is the Android calendar insert-event Intent contract.
                    intent.type = "vnd.android.cursor.item/event"
                    var description: String? = event.message
                    // A missing fixed time means the date came from the dates list, so the event
                    // is added as all-day and the date description is placed above the message,
                    // separated by two line separators.
                    if (event.eventAt?.time == null) {
                        // This is all day event
                        description = event.eventAt?.description + java.lang.System.lineSeparator()+java.lang.System.lineSeparator() + event.message
                        intent.putExtra("allDay", true)
                        intent.putExtra("beginTime", calendar.timeInMillis)
                    } else {
                        intent.putExtra("allDay", false)
                        intent.putExtra("beginTime", calendar.timeInMillis)
                        // Timed events get a fixed one-hour length: 1 * 60 * 60 * 1000 = 3,600,000
                        // ms after the start.
                        intent.putExtra("endTime", calendar.timeInMillis + 1 * 60 * 60 * 1000)
                    }
                    intent.putExtra("title", event.title)
                    intent.putExtra("description", description)
                    startActivity(intent)
                }
                R.id.edit -> {
                    editContent(content)
                }
                R.id.delete -> {
                    deleteContent(content)
                }
                R.id.block -> {
                    // blockUser returns early when either the author's id or display name is null.
                    blockUser(content.author?.accountId, content.author?.usernameOrDisplayName)
                }
                R.id.move_to_market -> {
                    affirmContentDetails(content, ContentTypes.offer)
                }
                R.id.report_user -> {
                    reportUser(content.author?.accountId)
                }
                R.id.report_content -> {
                    // Without a context the click is still consumed, but no selector is shown.
                    val context = this.context ?: return@launchPopup true

                    // After the user picks a reason, reportContent shows its own confirmation
                    // before the request is sent.
                    ReportReasonSelector.show(context) { reason ->
                        reportContent(content, reason)
                    }
                }
                R.id.go_to_site -> {
                    val event = content as? Event ?: return@launchPopup false
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", event.publicationUrl)
                    startActivity(intent)
                }
            }

            true
        }
    }

    /**
     * Maps the content subtype to the CreateContentType that the editor receives; other Content
     * subtypes produce no Intent, and then nothing is cached or flagged.
     */
    private fun editContent(content: Content) {

        val intent: Intent? = when (content) {
            is Publication, is Post -> {
                Intent(context, CreateContentActivity::class.java).apply {
                    putExtra("CONTENT_TYPE", Constants.CreateContentType.GENERAL)
                }
            }
            is Event -> {
                Intent(context, CreateContentActivity::class.java).apply {
                    putExtra("CONTENT_TYPE", Constants.CreateContentType.EVENT)
                }
            }
            is Offer -> {
                Intent(context, CreateContentActivity::class.java).apply {
                    putExtra("CONTENT_TYPE", Constants.CreateContentType.OFFER)
                }
            }
            else -> {
                null
            }
        }

        if (intent != null) {
            // The editor gets only CONTENT_ID, so the item is cached under that id first, and
            // contentEdited makes onResume redraw the list afterwards.
            feedRepository.cachedContent[content.id] = content
            contentEdited = true
            intent.putExtra("CONTENT_ID", content.id)
            startActivity(intent)
        }
    }

    /**
     * The repository cast is checked before the context, so either one missing means no dialog;
     * after a successful delete the subclass hook runs.
     */
    private fun deleteContent(content: Content) {
        val context = context
        val manager = feedRepository as? ContentInteractionManager ?: return

        if (context != null) {
            ConfirmationMessageBox.show(context, getString(R.string.confirmDeleteContent), {

                manager.deleteContent(content.id).successUi {
                    contentRemoved(content)
                }.failUi { error ->
                    view?.apply {
                        val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                        // requireView is safe to call here because the enclosing view?.apply has
                        // already checked that the view is non-null.
                        Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()
                    }
                }
            })
        }

    }

    // Override in child fragments if needed to perform actions after Deleting or Reporting content
    open fun contentRemoved(content: Content?) {
        // No op
    }

    /**
     * Sends the report with the content id, type and chosen reason after confirmation; success
     * goes through the same removal hook as a delete.
     */
    fun reportContent(content: Content, reason: ReportReason) {
        val context = this.context ?: return
        val manager = feedRepository as? ContentInteractionManager ?: return

        ConfirmationMessageBox.show(context, getString(R.string.confirmReportContent), {

            manager.reportContent(content.id, content.type, reason).successUi {

                contentRemoved(content)
            }.failUi { error ->

                view?.apply {
                    val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Both the id and the name are required, because the name fills the confirmation text. On
     * success the feed data sources are reset and a refresh is flagged before the hook is called
     * with null.
     */
    fun blockUser(userId: String?, userName: String?) {
        userId ?: return
        userName?: return

        val context = context ?: return

        ConfirmationMessageBox.show(context, getString(R.string.confirmBlockUser, userName), {
            relationshipRepository.blockUser(userId).successUi {
                feedRepository.resetDataSources()
                feedRepository.contentRefreshRequired = true
                // The action is not based on the content, we request a reload of all content
                contentRemoved(null)

            }.failUi { error ->

                view?.apply {
                    val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Follows the same confirm, reset and refresh flow as blockUser, but sends the report through
     * accountRepository.
     */
    fun reportUser(userId: String?) {

        userId ?: return

        val context = context ?: return

        ConfirmationMessageBox.show(context, getString(R.string.confirmReportUserMessage), {
            accountRepository.reportUser(userId).successUi {
                feedRepository.resetDataSources()
                feedRepository.contentRefreshRequired = true
                // The action is not based on the content, we request a reload of all content
                contentRemoved(null)
            }.failUi { error ->

                view?.apply {
                    val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Moves the content to another type, offer from the menu, after confirmation. Unlike the other
     * actions, failures are shown as a Toast using the captured context instead of a Snackbar.
     */
    private fun affirmContentDetails(content: Content, newContentType: ContentTypes) {
        val context = context ?: return
        ConfirmationMessageBox.show(context, getString(R.string.confirmMoveToMarketMessage), {
            feedRepository.affirmContentDetails(content.id, newContentType).successUi {
                contentRemoved(content)
            }.failUi { error ->
                val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun viewEventParticipants(event: Event) {
        val intent = Intent(context, EventParticipantsActivity::class.java)

        intent.putExtra(EventParticipantsActivity.eventIdKey, event.id)

        startActivity(intent)
    }

    /**
     * The detail screen gets only CONTENT_ID, so the item is cached under its id first;
     * focusComment is true only when opened from the comment button.
     */
    fun viewDetailedContent(content: ContentBase, focusComment: Boolean = false) {
        feedRepository.cachedContent[content.id] = content

        val intent = Intent(context, ContentDetailsActivity::class.java)

        intent.putExtra("CONTENT_ID", content.id)
        intent.putExtra("FOCUS_COMMENTS_KEY", focusComment)

        startActivity(intent)
    }

    /**
     * Uses the hosting activity as the Intent context and asks the conversation screen to show the
     * keyboard on open.
     */
    fun chatWithUser(userId: String) {
        val intent = Intent(activity, ConversationActivity::class.java)

        intent.putExtra("INTERLOCUTOR_ID_KEY", userId)
        intent.putExtra("CONVERSATION_SHOW_KEYBOARD_KEY", true)

        startActivity(intent)
    }

    /**
     * Only a status of none offers to send an invitation; friend and pending statuses show an
     * informational alert, and any other status does nothing. A detached fragment has no activity,
     * so no dialog appears.
     */
    fun inviteFriend(user: UserProfile, relationshipStatus: RelationshipStatus) {
        val activity = activity

        // The display name is used only in the messages.
        val accountId = user.accountId
        val displayName = user.usernameOrDisplayName

        when(relationshipStatus) {
            RelationshipStatus.none  -> {

                val message = getString(R.string.confirmInviteFriend, displayName)
                activity?.alert(message) {
                    positiveButton(android.R.string.yes) {
                        sendFriendInvitation(accountId)
                    }

                    negativeButton(android.R.string.no) {
                        // no-op
                    }
                }?.show()
            }
            RelationshipStatus.friend  -> {
                activity?.alert(getString(R.string.relationshipAlreadyExists, displayName), "") {
                    positiveButton(android.R.string.ok) { }
                }?.show()
            }
            RelationshipStatus.pendingInbound -> {
                activity?.alert(getString(R.string.pendingInboundRelationshipExists, displayName), "") {
                    positiveButton(android.R.string.ok) { }
                }?.show()
            }
            RelationshipStatus.pendingOutbound -> {
                activity?.alert(getString(R.string.pendingOutboundRelationshipExists, displayName), "") {
                    positiveButton(android.R.string.ok) { }
                }?.show()
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Success shows a confirmation only while the fragment still has a context; failure uses the
     * standard Snackbar fallback.
     */
    internal fun sendFriendInvitation(inviteeId: String) {

        relationshipRepository.requestRelationship(inviteeId).successUi {
            context?.let {
                MessageBox.show(it, getString(R.string.friendInvitationSentMessage))
            }
        }.failUi { error ->
            view?.apply {
                val message = error.message ?: NetworkErrors.unknownException.message ?: ""
                Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()
            }
        }

    }

    /**
     * Opens the full-screen viewer over the attachments' URLs, loading each one with
     * setNetworkImage; an empty list does nothing.
     */
    fun showFullScreenImage(attachments: List<Attachment>, imageView: ImageView?, index: Int) {
        if (attachments.isNotEmpty()) {
            val imageUrls = attachments.map { it.url }
            val images = ArrayList(imageUrls)

            val builder = StfalconImageViewer.Builder(
                    context,
                    images)
            { view, image ->
                view.setNetworkImage(image, false)
            }

            // When a thumbnail view is known, the viewer animates out of it.
            imageView?.let { builder.withTransitionFrom(imageView) }
            // Clamp the start position to the last image
            var imageSelectedIndex = index
            // Only the upper bound is clamped; for example, 3 images with index 5 start at
            // position 2.
            if (imageSelectedIndex > images.size -1) {
                imageSelectedIndex = images.size - 1
            }

            builder.withStartPosition(imageSelectedIndex)

            if (imageView != null) {
                // Showing through post defers the viewer until the view's queued UI work has run,
                // which keeps the transition source ready.
                imageView.post {
                    builder.show()
                }

            } else {
                builder.show()
            }
        }
    }
}
