/*
 * Shows a moderation list of reported comments, where each report is shown as its comment followed
 * by its reporting details, all backed by feedRepository.reportedComments. onViewCreated resets
 * that data source, wires the RecyclerView with a bottom-of-list listener for paging and a
 * swipe-to-refresh that resets and reloads, then starts the first load. After each successful load
 * or change, the whole flat list is rebuilt from the repository data. Actions on a reporter row
 * find their ReportingInfo by adapter position; validating or invalidating a report removes the
 * comment and rebuilds the list.
 */
package mom.social.socialmom.feature.Content

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.ReportedContentActions
import mom.social.socialmom.Model.Content.ReportingInfo
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.View.ArrayAdapters.ReportedCommentsArrayAdapter
import mom.social.socialmom.View.RecyclerView.OnRecyclerViewAtBottomListener
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.CommentInteractionListener
import mom.social.socialmom.View.ViewHolder.Content.CommentViewHolder
import mom.social.socialmom.View.ViewHolder.Content.ReporterInfoViewHolder
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.profile.ProfileActivity

import nl.komponents.kovenant.functional.bind
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.selector

class ReportedCommentsFragment: BaseFragment() {

    /**
     * Flat list shared by reference with the adapter, so it is only changed in place and never
     * reassigned. Items alternate, with a comment at each even index and its ReportingInfo at the
     * next odd one. For example, two reports give [c1, r1, c2, r2], and position 3 is r2.
     */
    private val reportedComments: ArrayList<ViewType> = arrayListOf()
    /**
     * Built when the fragment is constructed, so the init block can attach listeners before any
     * view exists.
     */
    private val adapter: ReportedCommentsArrayAdapter = ReportedCommentsArrayAdapter(reportedComments)

    init {
        // Like, reply, options and like-count taps do nothing here; only user and mention taps on
        // comment rows open a profile.
        this.adapter.commentInteractionListener = object : CommentInteractionListener {
            override fun onLikeClick(comment: Comment, viewHolder: CommentViewHolder) {

            }

            override fun onReplyClick(comment: Comment, viewHolder: CommentViewHolder) {

            }

            override fun onOptionsClick(comment: Comment, view: View) {

            }

            override fun onUserClick(userProfile: UserProfile) {
                this@ReportedCommentsFragment.viewProfile(userProfile)
            }

            override fun getLoggedInUser(): UserProfile? {
                return userPreference.userProfile
            }

            override fun onMentionClick(userId: String) {
                this@ReportedCommentsFragment.viewProfile(userId)
            }

            override fun onLikeCountClick(comment: Comment) {

            }
        }
        // Every reporter-row callback except onContentClick passes the view holder to a fragment
        // method, which looks up the matching ReportingInfo by position.
        this.adapter.reporterInfoListener = object : ReporterInfoViewHolder.InteractionListener {
            override fun onMoreActionsClick(viewHolder: ReporterInfoViewHolder) {
                this@ReportedCommentsFragment.showMoreActionsMenu(viewHolder)
            }

            override fun onViewParentContent(viewHolder: ReporterInfoViewHolder) {
                this@ReportedCommentsFragment.viewParentContent(viewHolder)
            }

            override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {

            }

            override fun onUserClick(viewHolder: ReporterInfoViewHolder) {
                this@ReportedCommentsFragment.viewReporterProfile(viewHolder)
            }
        }
    }

    override fun onDestroyView() {
        // The adapter belongs to the fragment and lives longer than the view, so detaching it here
        // removes the destroyed RecyclerView's reference to it.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the first load, so rows are bound with the logged-in profile.
        adapter.userProfile = this.userPreference.userProfile
        // Every new view starts from the default query, while a swipe refresh resets with null
        // instead.
        this.feedRepository.reportedComments.resetDataSource(SearchQuery.defaultQuery)
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = this.adapter
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this.context)
        // When the list is scrolled to the bottom, this asks for the next page. Repeated triggers
        // are ignored by the isLoading guard in loadReportedComments.
        this.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(
                OnRecyclerViewAtBottomListener(
                    this.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager,
                    { this@ReportedCommentsFragment.loadReportedComments() } )
            )
        val swipeRefreshLayout = this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            this.refreshReportedComments()
        }
        loadReportedComments()
    }

    // Each reported comment is shown as the comment followed by its reporting info
    private fun updateReportedCommentsList() {
        // Rebuilt from scratch on each call, so the list always matches the repository's current
        // data, including removals and pages inserted at the head.
        reportedComments.clear()
        for (reportInfo in this.feedRepository.reportedComments.data)
        {
            val comment = reportInfo.comment
            this@ReportedCommentsFragment.reportedComments.add(comment)
            this@ReportedCommentsFragment.reportedComments.add(reportInfo)
        }

        adapter.notifyDataSetChanged()
    }

    private fun loadReportedComments() {

        // While a page request is already running, the method returns before turning on the
        // spinner, so paging and refresh never overlap.
        if (this.feedRepository.reportedComments.isLoading) {
            return
        }

        // requireView throws if there is no view, so this must be called while the view exists.
        // The result callbacks use view? because they can arrive after the view is gone.
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        this.feedRepository.reportedComments.loadNextPage().successUi {
            val swipeRefreshLayout = this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.isRefreshing = false
            }
            this@ReportedCommentsFragment.updateReportedCommentsList()
            // An empty result shows the empty-state message. Otherwise the message is cleared and
            // hidden, so it disappears once data arrives.
            if (this@ReportedCommentsFragment.feedRepository.reportedComments.count == 0) {
                val messageTextView = this@ReportedCommentsFragment.view?.findViewById<TextView>(R.id.messageTextView)
                messageTextView?.text = getString(R.string.reportedCommentsEmptyMessage)
                messageTextView?.visibility = View.VISIBLE
            } else {
                val messageTextView = this@ReportedCommentsFragment.view?.findViewById<TextView>(R.id.messageTextView)
                messageTextView?.text = ""
                messageTextView?.visibility = View.GONE
            }
        }.failUi {
            // Stops the spinner before the error is shown, so a failed load doesn't leave it
            // running.
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            view?.let { view ->
                Snackbar.make(view, it.message ?: NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
            }
        }
    }

    fun refreshReportedComments() {
        // Clears the loaded pages by resetting with a null query, then loads the first page again.
        this.feedRepository.reportedComments.resetDataSource(null)
        this.loadReportedComments()
    }

    /**
     * Asks the repository to put a page in front of the loaded data, then rebuilds the list. The
     * spinner and the empty message are left unchanged.
     */
    fun insertPageAtHead() {
        this.feedRepository.reportedComments.insertPageAtHead().successUi {
            this@ReportedCommentsFragment.updateReportedCommentsList()
        }.failUi {
            view?.let { view ->
                Snackbar.make(view, it.message ?: NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
            }
        }
    }

    fun viewProfile(userProfile: UserProfile) {
        val intent = Intent(context, ProfileActivity::class.java)
        // Both viewProfile overloads pass the account id under the same "USER_ID" extra.
        intent.putExtra("USER_ID", userProfile.accountId)
        startActivity(intent)
    }

    fun viewProfile(userId: String) {
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putExtra("USER_ID", userId)
        startActivity(intent)
    }

    fun viewReporterProfile(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ReporterInfoViewHolder) {
            // getOrNull covers a missing position, such as -1, and the safe cast covers a position
            // that holds a comment, so a stale holder does nothing.
            val reportingInfo = reportedComments.getOrNull(viewHolder.adapterPosition) as? ReportingInfo
            val userId = reportingInfo?.reporter?.accountId
            if (userId != null) {
                viewProfile(userId)
            }
        }
    }

    fun showMoreActionsMenu(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ReporterInfoViewHolder) {
            val reportingInfo = reportedComments.getOrNull(viewHolder.adapterPosition) as? ReportingInfo
            if (reportingInfo != null) {
                // The order of options decides which action runs: index 0 invalidates the report
                // and index 1 validates it.
                val options = listOf(
                    getString(R.string.invalidateReportCommentMessage),
                    getString(R.string.validateReportedCommentMessage)
                )
                // If the fragment has no context, no menu is shown.
                context?.selector(getString(R.string.moreActionsMenuTitle), options) { _, idx ->
                    if (idx == 0) {
                        this.validateReportedContent(reportingInfo.contentId, mom.social.socialmom.Model.Content.ReportedContentActions.invalidate)
                    }
                    else if (idx == 1) {
                        this.validateReportedContent(reportingInfo.contentId, mom.social.socialmom.Model.Content.ReportedContentActions.validate)
                    }
                }
            }
        }
    }

    private fun viewParentContent(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ReporterInfoViewHolder) {
            val reportingInfo = reportedComments.getOrNull(viewHolder.adapterPosition) as? ReportingInfo
            val parentContentId = reportingInfo?.parentContentId
            if (parentContentId != null) {
                // The profile is loaded first and the parent content is fetched after it through
                // bind, so a failure in either step ends in failUi.
                accountRepository.loadProfile().bind {
                    feedRepository.viewContent(parentContentId)
                }.successUi {
                    // The content is cached before the isAdded check, so it is stored even when
                    // the fragment has been detached and no activity is started.
                    feedRepository.cachedContent[it.id] = it
                    if (!isAdded) return@successUi
                    val intent = Intent(context, ContentDetailsActivity::class.java)
                    intent.putExtra("CONTENT_ID", it.id)
                    // Opens the details screen without moving focus to the comments.
                    intent.putExtra("FOCUS_COMMENTS_KEY", false)
                    startActivity(intent)
                }.failUi {
                    view?.let { view ->
                        Snackbar.make(view, it.message ?: NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun validateReportedContent(contentId: String, reportedContentAction: ReportedContentActions) {
        // When the fragment is not attached, no request is sent.
        context?.let {
            this.feedRepository.validateReportedContent(contentId, reportedContentAction)
                .successUi {
                    // Removing the comment by the reported content id and then rebuilding the list
                    // drops both the comment row and its reporting row.
                    feedRepository.reportedComments.removeCommentWithId(contentId)
                    updateReportedCommentsList()
                }
                .failUi {
                    view?.let { view ->
                        Snackbar.make(view, it.message ?: NetworkErrors.unknownException.message ?: "", Snackbar.LENGTH_LONG).show()
                    }
                }
        }
    }

    override fun getLayoutRes(): Int {
        // This layout must provide the recyclerView, swipeRefreshLayout and messageTextView ids
        // that the code above looks up.
        return R.layout.fragment_recycler_view
    }
}
