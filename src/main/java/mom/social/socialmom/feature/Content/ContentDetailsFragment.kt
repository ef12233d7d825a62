/*
 * Shows one content item with its flattened comment thread below it in a single RecyclerView, and
 * lets the user write, reply to, edit, like, delete and report comments. onCreateView runs
 * initialize first, which binds the activity-scoped view model, reads the fragment arguments and
 * builds the adapter with its comment listener, and then initializeViews, which wires the list,
 * the send and cancel buttons and the avatar. Each change to the view model's content or
 * flattenedComments rebuilds the rows through refreshDataAdapter. The compose box is shared state:
 * commentToEdit chooses edit over create, and newCommentParentId chooses the reply target.
 */
package mom.social.socialmom.feature.Content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.fragment_view_content.*
import kotlinx.android.synthetic.main.fragment_view_content.view.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.CommentInteractionManager
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.ContentInteractionManager
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.notifications.SocialMomNotification
import mom.social.socialmom.Utilities.EditTextSelectable
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.MessageBox
import mom.social.socialmom.Utilities.ReportReasonSelector
import mom.social.socialmom.Utilities.TagAutocompleteView
import mom.social.socialmom.View.ArrayAdapters.ContentViewArrayAdapter
import mom.social.socialmom.View.ArrayAdapters.DetailedContentViewArrayAdapter
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.CommentInteractionListener
import mom.social.socialmom.View.ViewHolder.Content.CommentViewHolder
import mom.social.socialmom.ViewModel.ContentDetailsViewModel
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.alert

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import kotlin.math.min

class ContentDetailsFragment : BaseContentFragment() {

    /**
     * Stays null until initialize runs, so every use goes through a null check.
     */
    private var adapter: DetailedContentViewArrayAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * When non-null, the send button edits this comment instead of creating one;
     * requestEditComment sets it and editComment clears it.
     */
    private var commentToEdit: Comment? = null
    /**
     * Id of the comment being replied to; when null, a new comment is attached to the content's
     * own id.
     */
    private var newCommentParentId: String? = null
    /**
     * When true, the list does not jump to its end as the keyboard shrinks it; reply and edit set
     * it, send and cancel clear it.
     */
    private var ignoreKeyboardFocus: Boolean = false
    /**
     * Pending scroll target; refreshDataAdapter clears it only after a scroll has actually been
     * posted.
     */
    private var commentIdToScrollTo: String? = null
    /**
     * Read from FOCUS_COMMENTS_KEY in parseIntent and applied in onStart, once the view exists.
     */
    private var focusComment: Boolean = false
    internal var viewModel: ContentDetailsViewModel? = null
    /**
     * Example: with no SHOW_CONTENT argument the boolean defaults to false, so hideContent ends up
     * true.
     */
    private var hideContent = true

    override fun getAdapter() : ContentViewArrayAdapter? {
        return adapter
    }

    /**
     * The content argument is ignored; the click only moves focus to the compose box.
     */
    override fun onCommentClick(content: ContentBase) {
        requireView().commentMessage.requestFocus()
    }

    override fun getLayoutRes() = R.layout.fragment_view_content

    private fun initialize() {
        // The view model is scoped to the activity and observed with the fragment view as owner. When
        // the host is not a BaseActivity, viewModel stays null and every call through it does nothing.
        viewModel = (activity as? BaseActivity)?.let { activity ->
            val viewModel = ViewModelProvider(activity, viewModelFactory).get(ContentDetailsViewModel::class.java)
            with(viewModel) {
                // Both observers rebuild the whole list, so an update to either source redraws
                // everything.
                viewLifecycleOwner.observe(content) { refreshDataAdapter() }
                viewLifecycleOwner.observe(flattenedComments) { refreshDataAdapter() }
            }
            viewModel
        }

        // Set before the notification is parsed, which may replace it with the notification's own
        // ids.
        arguments?.getString("CONTENT_ID")?.let { contentId ->
            viewModel?.contentId = contentId
        }

        val notification = arguments?.getSerializable("NOTIFICATION_KEY") as? SocialMomNotification

        // A notification argument takes precedence; parseIntent still runs on that path because
        // parseNotificationContent calls it.
        notification?.let {
            parseNotificationContent(it)
        } ?: run {
            parseIntent()
        }

        hideContent = !(arguments?.getBoolean("SHOW_CONTENT") ?: false)
        adapter = DetailedContentViewArrayAdapter(ArrayList(), hideContent).apply {
            commentInteractionListener = object : CommentInteractionListener {
                override fun getLoggedInUser() = userPreference.userProfile

                // The like is applied optimistically: the icon, the count and isLiked change
                // before the view model sends the request. The toggled isLiked value is what gets
                // sent.
                override fun onLikeClick(comment: Comment, viewHolder: CommentViewHolder) {
                    if(shouldBlockForVerification()) return

                    analyticsManager.trackCustomEvent("COMMENT_LIKE_TAPPED")
                    if (comment.isLiked) {
                        viewHolder.likeButton.setImageResource(R.drawable.like_icon)
                        comment.likeCount -= 1
                    } else {
                        viewHolder.likeButton.setImageResource(R.drawable.like_icon_full)
                        comment.likeCount += 1
                    }
                    viewHolder.likeCountTextView.text = comment.likeCount.toString()
                    comment.isLiked = !comment.isLiked
                    viewModel?.likeDislikeComment(comment, comment.isLiked)
                }

                override fun onLikeCountClick(comment: Comment) {
                    viewLikes(comment.id)
                }

                override fun onOptionsClick(comment: Comment, view: View) {
                    analyticsManager.trackCustomEvent("COMMENT_MENU_TAPPED")
                    // Without a logged-in account id, no menu is shown.
                    val loggedInAccountId = userPreference.accountId ?: return
                    val isAuthor = comment.author.accountId == loggedInAccountId
                    val menu = PopupMenu(view.context, view)
                    if(isAuthor) {
                        menu.menuInflater.inflate(R.menu.options_comment_mine, menu.menu)
                    }
                    else {
                        menu.menuInflater.inflate(R.menu.options_comment_yours, menu.menu)
                    }
                    // The view-likes entry is hidden while the comment has no likes.
                    menu.menu.findItem(R.id.view_likes).isVisible = comment.likeCount > 0

                    launchPopup(menu) {
                        // Every branch returns true, so each menu click counts as handled, even
                        // when nothing is done.
                        return@launchPopup when (it.itemId) {
                            R.id.reportComment -> {
                                // If the fragment has no context, no reason picker opens and
                                // nothing is reported.
                                context?.let {
                                    ReportReasonSelector.show(it) { reason ->
                                        reportComment(comment, reason)
                                    }
                                } ?: return@launchPopup true
                                return@launchPopup true
                            }
                            R.id.deleteComment -> {
                                deleteComment(comment)
                                return@launchPopup true
                            }
                            R.id.view_likes -> {
                                viewLikes(comment.id)
                                return@launchPopup true
                            }
                            R.id.block -> {
                                blockUser(comment.author.accountId, comment.author.usernameOrDisplayName)
                                return@launchPopup true
                            }
                            R.id.editComment -> {
                                requestEditComment(comment)
                                return@launchPopup true
                            }
                            else -> {
                                return@launchPopup true
                            }
                        }
                    }
                }

                override fun onReplyClick(comment: Comment, viewHolder: CommentViewHolder) {
                    ignoreKeyboardFocus = true
                    analyticsManager.trackCustomEvent("COMMENT_REPLY_TAPPED")
                    // When the compose box holds text, the user must confirm discarding it first;
                    // the confirm path takes the id from the view holder, the direct path from the
                    // comment.
                    if (!requireView().commentMessage.text.isNullOrBlank()) {
                        val builder = alert(getString(R.string.discardCommentEdits), "") {
                            positiveButton(android.R.string.yes) {
                                prepareReplyToComment(viewHolder.commentId, viewHolder.commentAuthorName, viewHolder.adapterPosition)
                            }
                            negativeButton(android.R.string.no) {}
                        }
                        builder?.show()
                    } else {
                        prepareReplyToComment(comment.id, viewHolder.commentAuthorName, viewHolder.adapterPosition)
                    }
                }

                override fun onUserClick(userProfile: UserProfile) {
                    viewProfile(userProfile)
                }

                override fun onMentionClick(userId: String) {
                    viewProfile(userId)
                }
            }
        }
        adapter?.interactionListener = this
    }

    private fun initializeViews(contentView: View) {
        // If any of these views is missing, the method returns and none of the listeners below are
        // attached.
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        val sendButton = contentView.findViewById<View>(R.id.sendButton) ?: return
        val cancelReplyButton = contentView.findViewById<View>(R.id.cancelReplyButton) ?: return
        val profileImageView = contentView.findViewById<ImageView>(R.id.comment_avatar) ?: return
        val commentEditText = contentView.findViewById<EditTextSelectable>(R.id.commentMessage) ?: return
        // The layout manager is kept across view recreation instead of being rebuilt each time.
        if(linearLayoutManager == null) {
            linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        recyclerView.layoutManager = linearLayoutManager
        // A smaller bottom than before means the list has shrunk, as when the keyboard opens;
        // unless suppressed, the list then scrolls toward its end after layout.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (!ignoreKeyboardFocus && bottom < oldBottom) {
                recyclerView.post {
                    adapter ?: return@post
                    recyclerView.smoothScrollToPosition(adapter?.itemCount ?: 0)
                }
            }
        }
        recyclerView.adapter = adapter
        sendButton.setOnClickListener {
            if(shouldBlockForVerification()) return@setOnClickListener
            ignoreKeyboardFocus = false
            // The target is the reply parent, else the content id; if both are null, nothing is
            // sent, even on the edit path, which does not use this value.
            val valueToUse = newCommentParentId ?: viewModel?.content?.value?.id ?: return@setOnClickListener
            if (commentToEdit == null) {
                createComment(valueToUse)
            } else {
                editComment()
            }
        }
        // Cancel clears the text, the reply target and the reply banner, but it leaves
        // commentToEdit as it is.
        cancelReplyButton.setOnClickListener {
            ignoreKeyboardFocus = false
            commentEditText.setText(null)
            commentEditText.clearFocus()
            newCommentParentId = null
            requireView().replyToContainer.visibility = View.GONE
        }
        // The avatar is loaded only when the profile has a picture URL; otherwise the layout's own
        // image stays.
        val imageUrl = userPreference.userProfile.profilePictureURL
        if (imageUrl != null) {
            profileImageView.setNetworkCircleImageOrDefault(imageUrl, R.drawable.content_profile_default)
        }

        attachMentionToEditText(commentEditText, contentView.findViewById<TagAutocompleteView>(R.id.autoCompleteView))
    }

    /**
     * initialize must come before initializeViews because the latter attaches the adapter that
     * initialize creates; both are skipped if the base class returns no view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = super.onCreateView(inflater, container, savedInstanceState)?.apply {
        initialize()
        initializeViews(this)
    }

    override fun onStart() {
        super.onStart()
        if(focusComment) {
            focusComment()
        }
    }

    /**
     * Returns true only when a view model with a content id exists. SUB_CONTENT_ID becomes the
     * scroll target only if it differs from that id. Example: CONTENT_ID "A" with SUB_CONTENT_ID
     * "B" scrolls to B, while "A" with "A" does not scroll.
     */
    fun parseIntent() : Boolean {
        val subId = arguments?.getString("SUB_CONTENT_ID")
        focusComment = arguments?.getBoolean("FOCUS_COMMENTS_KEY") ?: false
        viewModel?.let { viewModel ->
            viewModel.contentId?.let { contentId ->
                if (subId != null && subId != contentId) {
                    commentIdToScrollTo = subId
                }
                return true
            }
        }
        return false
    }

    /**
     * A notification without a type or content id changes nothing. With parentId "P" and contentId
     * "C", P is loaded and C is scrolled to; without a parent, C is loaded and any scroll target
     * that parseIntent set is cleared.
     */
    private fun parseNotificationContent(notification: SocialMomNotification) {
        if (notification.contentTypes == null || notification.contentId == null) return
        viewModel?.contentId = notification.parentId ?: notification.contentId
        parseIntent()
        commentIdToScrollTo = if (notification.parentId != null) notification.contentId else null
    }

    /**
     * Until content is loaded, the adapter is left untouched; missing comments count as an empty
     * list.
     */
    private fun refreshDataAdapter() {
        val resultList = ArrayList<ViewType>()
        val content = viewModel?.content?.value ?: return
        val flattenedComments = viewModel?.flattenedComments?.value ?: arrayListOf()
        resultList.add(content)
        resultList.addAll(flattenedComments)
        val adapter = this.adapter ?: return
        adapter.items = resultList
        adapter.notifyDataSetChanged()

        commentIdToScrollTo?.let { commentId ->
            val scrollToPosition = viewModel?.content?.value?.findCommentIndex(commentId)
            if (scrollToPosition != null && recyclerView != null) {
                recyclerView.post {
                    // Row 0 is the content, so comment index i sits at row i + 1. Example: index 2
                    // gives row 3, limited to the last row. A result of 0 or less posts no scroll
                    // and keeps the target for the next refresh.
                    val safePosition = min(scrollToPosition + 1, adapter.itemCount - 1)
                    if (safePosition > 0) {
                        recyclerView.smoothScrollToPosition(safePosition)
                        commentIdToScrollTo = null
                    }
                }
            }
        }
    }

    /**
     * Focusability is switched on before focus is requested so that the request can take effect.
     */
    fun focusComment() {
        commentMessage.isFocusable = true
        commentMessage.isFocusableInTouchMode = true
        commentMessage.requestFocus()
    }

    /**
     * Clears the box, shows the reply banner and pins the replied row to the top. A rowIndex
     * outside the adapter's range, such as -1, skips the scroll.
     */
    internal fun prepareReplyToComment(commentId: String?, replyToDisplayName: String?, rowIndex: Int) {
        requireView().commentMessage.text = null
        focusComment()
        newCommentParentId = commentId
        requireView().replyToNameTextView.text = getString(R.string.replyToMessageLabelText, replyToDisplayName)
        requireView().replyToContainer.visibility = View.VISIBLE

        this.adapter ?: return
        if (rowIndex in (0 until this.adapter!!.itemCount)) {
            linearLayoutManager?.scrollToPositionWithOffset(rowIndex, 0)
        }
    }

    /**
     * Blank text returns without clearing anything. isReply is captured before the reply target is
     * reset. The box is cleared before the request finishes, so on failure the text is gone and
     * only a snackbar shows. If feedRepository is not a ContentInteractionManager, the method
     * returns before any request is made.
     */
    fun createComment(parentId: String) {
        val comment = commentMessage.text.toString().trim()
        if (comment.isBlank()) {
            return
        }
        analyticsManager.trackCustomEvent("COMMENT_COMMENT_SUBMIT")
        val isReply = newCommentParentId != null
        commentMessage.text = null
        commentMessage.clearFocus()
        newCommentParentId = null
        replyToContainer.visibility = View.GONE

        val repository = feedRepository as? ContentInteractionManager ?: return
        viewModel?.createComment(comment, parentId, isReply)?.successUi { _ ->
            if (recyclerView != null && adapter != null && adapter!!.itemCount > 0 && !isReply) {
                recyclerView.smoothScrollToPosition(adapter!!.itemCount - 1)
            }
            // The cached feed item gets the view model's count plus one. Example: with 4 comments
            // it becomes 5, and a null count gives 1.
            val newCount = (viewModel?.content?.value?.commentCount ?: 0) + 1
            repository.synchronizeDataSources { contentList ->
                contentList.getContentWithId(viewModel?.content?.value?.id ?: "")?.apply {
                    commentCount = newCount
                }
            }
        }?.failUi { error ->
            // Show a snack bar with the error
            val message = error.message ?: NetworkErrors.unknownException.message ?: ""
            val view = view
            if (view != null) {
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Removing the shown content closes the whole host activity.
     */
    override fun contentRemoved(content: Content?) {
        super.contentRemoved(content)
        activity?.finish()
    }

    /**
     * Empty text shows a message and keeps commentToEdit, so the next send is still an edit.
     * Otherwise the box is cleared and the edit target is released.
     */
    fun editComment() {
        val comment = commentMessage.text.toString().trim()
        if (comment.isBlank()) {
            context?.let { context ->
                MessageBox.show(context, getString(R.string.commentEmptyMessage))
            } ?: return
            return
        }
        commentMessage.text = null
        commentMessage.clearFocus()
        viewModel?.editComment(commentToEdit, comment)
        commentToEdit = null
    }

    /**
     * Loads the comment's text into the box and suppresses the keyboard auto-scroll so the list
     * stays in place.
     */
    private fun requestEditComment(comment: Comment) {
        ignoreKeyboardFocus = true
        commentToEdit = comment
        commentMessage.setText(comment.message)
        commentMessage.requestFocus()
    }

    /**
     * The deletion goes through the view model; the cached feed item whose id equals
     * comment.parentId loses one from its count, and a null count becomes -1.
     */
    private fun deleteComment(comment: Comment) {
        viewModel?.deleteComment(comment)
        val repository = feedRepository as? CommentInteractionManager ?: return
        repository.synchronizeDataSources { contentList ->
            contentList.getContentWithId(comment.parentId)?.apply {
                commentCount = (commentCount ?: 0) - 1
            }
        }
    }

    /**
     * A reported comment is counted out of the cached feed item just as a deleted one is.
     */
    internal fun reportComment(comment: Comment, reason: ReportReason) {
        viewModel?.reportComment(comment, reason)
        val repository = feedRepository as? CommentInteractionManager ?: return
        repository.synchronizeDataSources { contentList ->
            contentList.getContentWithId(comment.parentId)?.apply {
                commentCount = (commentCount ?: 0) - 1
            }
        }
    }

    /**
     * Only after the server accepts the change is the view model content set to originalEvent and
     * the list redrawn; on failure the screen stays as it was.
     */
    override fun changeAttendingStatus(originalEvent: Event, newStatus: AttendingStatus) {
        super.changeAttendingStatus(originalEvent, newStatus)
        feedRepository.editEventParticipation(originalEvent.id, newStatus).successUi {
            viewModel?.content?.value = originalEvent
            adapter?.notifyDataSetChanged()
        }.failUi {
            // Failures are ignored
        }
    }
}
