/*
 * Shows a moderator list of reported content. Each report appears as two rows: the reported
 * content, then the report's details. Pages come from feedRepository.reportedContent, and each
 * load rebuilds the shared reportedContent list that the adapter reads. Taps on the report details
 * row are routed through the adapter's listener to profile, media and moderation handlers. Once a
 * report has been validated, invalidated or moved to the market, it is removed from the repository
 * and the list is rebuilt from it. All repository calls return promises whose successUi/failUi
 * callbacks update the views, and those callbacks check whether the view still exists because it
 * may be gone by the time they run.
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
import com.stfalcon.imageviewer.StfalconImageViewer

import mom.social.socialmom.R
import mom.social.socialmom.Model.Common.Constants
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Content.Post
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Model.Content.ReportedContentActions
import mom.social.socialmom.Model.Content.ReportingInfo
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.Utilities.ConfirmationMessageBox
import mom.social.socialmom.Utilities.Extensions.setNetworkImage
import mom.social.socialmom.Utilities.SocialMomBrowser
import mom.social.socialmom.View.ArrayAdapters.ReportedContentArrayAdapter
import mom.social.socialmom.View.RecyclerView.OnRecyclerViewAtBottomListener
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.View.ViewHolder.Content.ReporterInfoViewHolder
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.profile.ProfileActivity

import nl.komponents.kovenant.functional.bind
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.selector

/**
 * Lists reported content for moderation and routes taps on the report rows to profiles, media
 * viewers and moderation actions.
 */
class ReportedContentFragment : BaseFragment() {

    /**
     * Rows shown by the adapter, alternating content then report details. The list is cleared and
     * refilled in place, so the adapter's reference to it stays valid.
     */
    private val reportedContent: ArrayList<ViewType> = arrayListOf()
    /**
     * The adapter is created once with the fragment, so it outlives any single view created by the
     * fragment.
     */
    private val adapter = ReportedContentArrayAdapter(reportedContent)

    override fun getLayoutRes() = R.layout.fragment_recycler_view

    /**
     * The adapter is a field that outlives the view. Detaching it here keeps the old RecyclerView
     * from being held through the adapter after the view is destroyed.
     */
    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    /**
     * The listener is attached at construction so it is already in place before onViewCreated
     * binds the adapter to the RecyclerView.
     */
    init {
        // The three working callbacks receive view holders or content items and forward them to
        // the fragment's handlers, which look up the row by adapter position.
        adapter.reporterInfoListener = object: ReporterInfoViewHolder.InteractionListener {
            override fun onUserClick(viewHolder: ReporterInfoViewHolder) {
                viewReporterProfile(viewHolder)
            }

            override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {
                this@ReportedContentFragment.onContentClick(content, imageView, index)
            }

            override fun onMoreActionsClick(viewHolder: ReporterInfoViewHolder) {
                showMoreActionsMenu(viewHolder)
            }

            // Intentionally has no effect on this screen.
            override fun onViewParentContent(viewHolder: ReporterInfoViewHolder) {
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the data source to the default query each time the view is created, so the first
        // load below starts from the first page.
        feedRepository.reportedContent.resetDataSource(SearchQuery.defaultQuery)

        // Configure reported content recycler view
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Set the layout manager before creating the scroll listener, which casts it to
        // LinearLayoutManager and would fail if none were set.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // When scrolling reaches the bottom, the next page is requested; the isLoading guard in
        // loadReportedContent drops repeated triggers.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
            OnRecyclerViewAtBottomListener(
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager,
                {loadReportedContent()}
            )
        )

        // Pulling to refresh discards the loaded pages and loads from the start again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { refreshReportedContent() }

        // Loads the first page of reported content
        loadReportedContent()
    }

    /**
     * Flattens each repository item into two rows, its content followed by the item itself. For
     * example, two reports become four rows: content A, report A, content B, report B. A
     * report-details row at position p therefore has its content at p - 1.
     */
    fun updateReportedContentList() {
        reportedContent.clear()

        feedRepository.reportedContent.data.forEach {
            reportedContent.add(it.content)
            reportedContent.add(it)
        }

        // The whole list is rebuilt, so a full data-set notification is used instead of item-range
        // updates.
        adapter.notifyDataSetChanged()
    }

    /**
     * Loads the next page of reports, shows the refresh spinner while it runs, and rebuilds the
     * list when it succeeds.
     */
    private fun loadReportedContent() {
        // Skips the call while a page request is already running, so a scroll and a
        // pull-to-refresh together do not start a second request.
        if (feedRepository.reportedContent.isLoading) {
            return
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        // successUi and failUi run their blocks on the main thread, so they can touch views
        // directly.
        feedRepository.reportedContent.loadNextPage() successUi  {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            updateReportedContentList()

            // Uses the repository's total count, not the row count, to choose between the
            // empty-state message and a hidden message view.
            when(feedRepository.reportedContent.count){
                0 -> {
                    view?.findViewById<TextView>(R.id.messageTextView)?.text = getString(R.string.reportedContentEmptyMessage)
                    view?.findViewById<TextView>(R.id.messageTextView)?.visibility = View.VISIBLE
                }
                else -> {
                    view?.findViewById<TextView>(R.id.messageTextView)?.text = ""
                    view?.findViewById<TextView>(R.id.messageTextView)?.visibility = View.GONE
                }
            }
        } failUi {
            // Whether the load fails or succeeds, the spinner is stopped. The error message falls
            // back to the generic network error text, then to an empty string.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            view?.let { it1 ->
                Snackbar.make(
                    it1,
                    it.message ?: NetworkErrors.unknownException.message ?: "",
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Resetting with a null query, not the default query, and then loading gives the first page
     * again.
     */
    fun refreshReportedContent() {
        feedRepository.reportedContent.resetDataSource(null)
        loadReportedContent()
    }

    /**
     * Fetches a page to place ahead of the loaded items and rebuilds the list. The refresh spinner
     * is not shown for this call.
     */
    fun insertPageAtHead() {
        feedRepository.reportedContent.insertPageAtHead() successUi {
            updateReportedContentList()
        } failUi {
            view?.let { it1 ->
                Snackbar.make(
                    it1,
                    it.message ?: NetworkErrors.unknownException.message ?: "",
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Opens the content author's profile. This only runs for feed view holders whose row is a
     * Content. The author's accountId is passed even when it is null.
     */
    fun viewProfile(viewHolder: RecyclerView.ViewHolder) {
        analyticsManager.trackCustomEvent("CONTENT_PROFILE_TAPPED")
        // getOrNull returns null for a stale or out-of-range adapter position, which silently
        // skips the action.
        if (viewHolder is FeedBaseViewHolder) {
            (reportedContent.getOrNull(viewHolder.adapterPosition) as? Content)?.apply {
                val userId = author?.accountId
                val intent = Intent(context, ProfileActivity::class.java)
                intent.putExtra("USER_ID", userId)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the reporter's profile. The activity starts only when the row is a ReportingInfo and
     * both reporter and accountId are non-null.
     */
    fun viewReporterProfile(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ReporterInfoViewHolder) {
            viewHolder.run {
                (reportedContent.getOrNull(adapterPosition) as? ReportingInfo)?.apply {
                    reporter?.run {
                        accountId?.run {
                            val intent = Intent(context, ProfileActivity::class.java)
                            intent.putExtra("USER_ID", this)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the moderation menu for a report row. Menu indexes map to actions: 0 invalidates, 1
     * validates, and 2, when present, moves the content to the market.
     */
    fun showMoreActionsMenu(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is ReporterInfoViewHolder) {
            viewHolder.run {
                (reportedContent.getOrNull(adapterPosition) as? ReportingInfo)?.apply {
                        // Only posts and events get the third market option. Every other content
                        // type gets just the two validation choices.
                        if (contentType != ContentTypes.post && contentType != ContentTypes.event) {
                            val moreActions =
                                listOf(
                                    getString(R.string.invalidateReportContentMessage),
                                    getString(R.string.validateReportedContentMessage)
                                )
                            context?.run {
                                // Uses the Anko selector dialog. Its callback receives the tapped
                                // item's index, which the when below matches.
                                selector(
                                    getString(R.string.moreActionsMenuTitle),
                                    moreActions
                                ) { _, i ->
                                    when (i) {
                                        0 -> {
                                            validateReportedContent(
                                                contentId,
                                                ReportedContentActions.invalidate
                                            )
                                        }
                                        1 -> {
                                            validateReportedContent(
                                                contentId,
                                                ReportedContentActions.validate
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            // Same first two entries as above, so indexes 0 and 1 keep the same
                            // meaning in both menus.
                            val moreActions =
                                listOf(
                                    getString(R.string.invalidateReportContentMessage),
                                    getString(R.string.validateReportedContentMessage),
                                    getString(R.string.moveToMarketAction)
                                )
                            context?.run {
                                selector(
                                    getString(R.string.moreActionsMenuTitle),
                                    moreActions
                                ) { _, i ->
                                    when (i) {
                                        0 -> {
                                            validateReportedContent(
                                                contentId,
                                                ReportedContentActions.invalidate
                                            )
                                        }
                                        1 -> {
                                            validateReportedContent(
                                                contentId,
                                                ReportedContentActions.validate
                                            )
                                        }
                                        // Moving to the market turns the content into an offer
                                        // through affirmContentDetails, which asks for
                                        // confirmation first.
                                        2 -> {
                                            affirmContentDetails(contentId, ContentTypes.offer)
                                        }
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Opens a full-screen viewer for the tapped content. Offers, events and posts show their
     * attachments, and publications open their URL in the browser. Nothing happens when there are
     * no attachments.
     */
    fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int) {
        when(content){
            is Offer ->{
                content.run {
                    attachments?.run {
                        if (isNotEmpty()) {
                            showFullScreenImage(this, imageView, index)
                            return
                        }
                    }
                }
            }
            is Post ->{
                content.run {
                    attachments?.run {
                        // A post with any video attachment is handled per tapped item. For posts
                        // with no video, every attachment is opened in the image viewer.
                        if (isNotEmpty()) {
                            // Check if there's a video in the attachment
                            if (filter { it.type == AttachmentTypes.video }.isEmpty()) {
                                showFullScreenImage(this, imageView, index)
                            } else {
                                // Launch video viewer
                                val intent = Intent(context, FullScreenVideoActivity::class.java)
                                // The video activity gets only the tapped video's URL. If that URL
                                // is null, the activity is still started, with no URL extra.
                                if (this[index].type == AttachmentTypes.video) {
                                    this[index].url?.let {
                                        intent.putStringArrayListExtra(
                                            Constants.INTENT_PARAM.VIDEO_URLS.value,
                                            arrayListOf(it)
                                        )
                                    }
                                    startActivity(intent)
                                } else {
                                    // Only the tapped image is shown. Because the list has one
                                    // element, showFullScreenImage clamps the start position to 0.
                                    // For example, index 2 in [video, image, image] opens just the
                                    // third attachment at position 0.
                                    showFullScreenImage(
                                        arrayListOf(this[index]),
                                        imageView,
                                        index
                                    )
                                }
                            }
                            return
                        }
                    }
                }
            }
            is Event ->{
                content.run {
                    attachments?.run {
                        if (isNotEmpty()) {
                            showFullScreenImage(this, imageView, index)
                            return
                        }
                    }
                }
            }

            is Publication ->{
                content.run {
                    activity?.run {
                        // Only launches the browser when the URL has non-whitespace text, so the
                        // !! below cannot throw.
                        if(!publicationUrl.isNullOrBlank()){
                            SocialMomBrowser.launchBrowser(this, publicationUrl!!)
                        }

                    }
                }
            }
        }
    }

    /**
     * Sends the moderator's decision for one content ID. On success, it drops every report for
     * that content from the repository and rebuilds the list.
     */
    private fun validateReportedContent(
        contentId: String,
        reportedContentAction: ReportedContentActions
    ) {
        // Does nothing if the fragment is not attached to a context.
        context?.run {
            feedRepository.validateReportedContent(
                contentId,
                reportedContentAction
            ) successUi {
                // The local item is removed only after the server accepts the decision, so a
                // failed call leaves the row visible next to the error snackbar.
                feedRepository.reportedContent.removeContentWithId(contentId)
                updateReportedContentList()

            } failUi {
                view?.let { it1 ->
                    Snackbar.make(
                        it1,
                        it.message ?: NetworkErrors.unknownException.message ?: "",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * After the user confirms, this invalidates the report and then converts the content to the
     * new type. The conversion starts only if invalidation succeeds.
     */
    private fun affirmContentDetails(contentId: String, newContentType: ContentTypes) {
        context?.run {
            ConfirmationMessageBox.show(
                this,
                getString(R.string.confirmMoveToMarketMessage),
                {
                    // bind chains the second request onto the first. A failure in either step
                    // reaches the single failUi below, and the row is removed only when both
                    // succeed.
                    feedRepository.validateReportedContent(
                        contentId,
                        ReportedContentActions.invalidate
                    ) bind { feedRepository.affirmContentDetails(contentId, newContentType) } successUi {
                        feedRepository.reportedContent.removeContentWithId(contentId)
                        updateReportedContentList()
                    } failUi {
                        view?.let { it1 ->
                            Snackbar.make(
                                it1,
                                it.message ?: NetworkErrors.unknownException.message ?: "",
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            )
        }
    }

    /**
     * Opens the attachments' URLs in a swipeable image viewer. When a thumbnail is given, the
     * viewer animates from it.
     */
    private fun showFullScreenImage(
        attachments: List<Attachment>, imageView: ImageView?,
        index: Int
    ) {
        // An empty list opens nothing.
        if (attachments.isNotEmpty()) {
            // A null attachment URL stays in the list as a null entry and still takes a viewer
            // page.
            val urls = attachments.map { it.url }
            val builder =
                StfalconImageViewer.Builder(
                    context,
                    urls
                ) { view, image -> view.setNetworkImage(image, false)
                }
            imageView?.run { builder.withTransitionFrom(this) }
            // The start position is clamped to the last image. For example, index 5 with three
            // URLs starts at position 2. A negative index is not clamped.
            builder.withStartPosition(Math.min(index, urls.size - 1))
            if (imageView == null) {
                builder.show()
            } else {
                // With a source thumbnail, the viewer is shown through the thumbnail's message
                // queue rather than at once. Without one, it is shown immediately.
                imageView.post {
                    builder.show()
                }
            }
        }
    }
}
