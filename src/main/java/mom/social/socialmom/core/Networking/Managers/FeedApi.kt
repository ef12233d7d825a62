/*
 * Wraps the content management REST service for feeds, events, offers, publications, posts,
 * comments, notifications, surveys and moderation, and turns each callback-based request into a
 * Kovenant promise. Every request method follows the same path: it builds a body (often serialized
 * with the shared Moshi instance for a multipart request), gets the service from baseApi, enqueues
 * the call, and returns the promise of a Deferred at once. A success lambda later resolves that
 * Deferred and a failure lambda rejects it. Lazily created feed and event data sources page
 * through the load methods. Registered sources receive edits through synchronizeDataSources, and
 * newly created content is pushed to the heads of the matching lists. The class also keeps state
 * between calls: cached survey questions, and a batch of per-location view records that
 * submitContentViewData sends and then replaces.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.squareup.moshi.Moshi

import dagger.Reusable

import javax.inject.Inject

import mom.social.socialmom.Model.Common.LabelledDate
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.CommentInteractionManager
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentInteractionManager
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.Model.Content.CreationMode
import mom.social.socialmom.Model.Content.Datasources.AttendingEventsDataSource
import mom.social.socialmom.Model.Content.Datasources.ContentDataSource
import mom.social.socialmom.Model.Content.Datasources.FeaturedEventsDataSource
import mom.social.socialmom.Model.Content.Datasources.FriendFeedDataSource
import mom.social.socialmom.Model.Content.Datasources.GlobalFeedDataSource
import mom.social.socialmom.Model.Content.Datasources.HostingEventsDataSource
import mom.social.socialmom.Model.Content.Datasources.LocalFeedDataSource
import mom.social.socialmom.Model.Content.Datasources.MyEventsDataSource
import mom.social.socialmom.Model.Content.Datasources.OffersDataSource
import mom.social.socialmom.Model.Content.Datasources.OtherEventsDataSource
import mom.social.socialmom.Model.Content.Datasources.PublicationsDataSource
import mom.social.socialmom.Model.Content.Datasources.ReportedCommentsDataSource
import mom.social.socialmom.Model.Content.Datasources.ReportedContentDataSource
import mom.social.socialmom.Model.Content.Datasources.SmartFeedDataSource
import mom.social.socialmom.Model.Content.Datasources.UpcomingEventsDataSource
import mom.social.socialmom.Model.Content.Datasources.VideoFeedDataSource
import mom.social.socialmom.Model.Content.Datasources.VirtualEventsDataSource
import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.Model.Content.EventStatus
import mom.social.socialmom.Model.Content.Like
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.Model.Content.ReportedContentActions
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.UploadContentService
import mom.social.socialmom.core.Networking.BaseApi
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.Networking.Services.ContentManagementService
import mom.social.socialmom.core.Networking.SocialMomApiClient
import mom.social.socialmom.core.Networking.enqueue
import mom.social.socialmom.core.Networking.enqueueForEmptyResponse
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.UserPreferencesImpl
import mom.social.socialmom.core.platform.AnalyticsManager

import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

import okhttp3.MultipartBody

import org.joda.time.DateTime

@Reusable
class FeedApi @Inject constructor(
    internal val baseApi: BaseApi,
    private val userPreferences: UserPreferences
) : FeedRepository,
    ContentInteractionManager,
    CommentInteractionManager {

    /**
     * Asks baseApi for a service of this interface on every call rather than keeping one. The
     * result is nullable and every method below reaches it through ?., so when it is null no
     * request is enqueued.
     */
    internal fun getApi(): ContentManagementService? {
        return baseApi.getRestApi(ContentManagementService::class.java)
    }

    /**
     * Holds the last questions fetched by getSurveyQuestions. setSurveyQuestions can overwrite it,
     * and submitSurveyAnswers sets it back to null.
     */
    private var storedSurveyQuestions: List<SurveyQuestion>? = null
    /**
     * Reads the cache only and never triggers a request, so it stays null until getSurveyQuestions
     * succeeds or setSurveyQuestions supplies a list.
     */
    override fun getSurveyQuestions_2(): List<SurveyQuestion>?
        = storedSurveyQuestions

    /**
     * Lets callers replace or clear the cache directly; a later successful getSurveyQuestions
     * overwrites whatever was set here.
     */
    override fun setSurveyQuestions(value: List<SurveyQuestion>?) {
        storedSurveyQuestions = value
    }

    /**
     * Set to true by resetDataSources and not cleared anywhere in this class, so whoever reads it
     * decides when it goes back to false.
     */
    override var contentRefreshRequired: Boolean = false
    /**
     * Sent as the limit of every date-paged request, and as the count of loadSmartFeed, where it
     * takes the place of the count argument.
     */
    override val pageSize = 30

    /**
     * Resets the same sources as resetDataSources, using the default query, but leaves
     * contentRefreshRequired untouched. attendingEvents and hostingEvents take no query. Reading
     * each lazy property here creates it on first use, and for the registered kinds this also adds
     * it to registeredDataSources. videoFeed, myEvents, virtualEvents and featuredEvents are not
     * reset by either method.
     */
    override fun resetContentManagementInterface() {
        smartFeed.resetDataSource(SearchQuery.defaultQuery)
        globalFeed.resetDataSource(SearchQuery.defaultQuery)
        localFeed.resetDataSource(SearchQuery.defaultQuery)
        friendFeed.resetDataSource(SearchQuery.defaultQuery)
        publications.resetDataSource(SearchQuery.defaultQuery)
        offers.resetDataSource(SearchQuery.defaultQuery)
        upcomingEvents.resetDataSource(SearchQuery.defaultQuery)
        otherEvents.resetDataSource(SearchQuery.defaultQuery)
        attendingEvents.resetDataSource()
        hostingEvents.resetDataSource()
        reportedContent.resetDataSource(SearchQuery.defaultQuery)
        reportedComments.resetDataSource(SearchQuery.defaultQuery)
    }

    /**
     * Identical resets to resetContentManagementInterface, preceded by raising
     * contentRefreshRequired so that readers of the flag know a reload is due.
     */
    override fun resetDataSources() {
        contentRefreshRequired = true
        smartFeed.resetDataSource(SearchQuery.defaultQuery)
        globalFeed.resetDataSource(SearchQuery.defaultQuery)
        localFeed.resetDataSource(SearchQuery.defaultQuery)
        friendFeed.resetDataSource(SearchQuery.defaultQuery)
        publications.resetDataSource(SearchQuery.defaultQuery)
        offers.resetDataSource(SearchQuery.defaultQuery)
        upcomingEvents.resetDataSource(SearchQuery.defaultQuery)
        otherEvents.resetDataSource(SearchQuery.defaultQuery)
        attendingEvents.resetDataSource()
        hostingEvents.resetDataSource()
        reportedContent.resetDataSource(SearchQuery.defaultQuery)
        reportedComments.resetDataSource(SearchQuery.defaultQuery)
    }

    /**
     * Resets only the two moderation lists. Neither is in registeredDataSources unless a caller
     * registered it through registerDataSource.
     */
    override fun resetAuditingDataSources() {
        reportedContent.resetDataSource(SearchQuery.defaultQuery)
        reportedComments.resetDataSource(SearchQuery.defaultQuery)
    }

    /**
     * Sources that synchronizeDataSources visits, in the order they were added. It is a plain
     * list, so duplicates are kept: a source registered twice is visited twice per sync, and each
     * unregisterDataSource call removes one occurrence. Lazy sources join the list the first time
     * their property is read, not when this object is constructed.
     */
    private val registeredDataSources = mutableListOf<ContentDataSource>()
    override val cachedContent = hashMapOf<String, Content>()
    /**
     * Marked singlePage, which fits loadVideoFeed: that request sends no offset, count or dates,
     * so there is nothing to page through.
     */
    override val videoFeed by lazy {
        VideoFeedDataSource(this).apply {
            singlePage = true
            registeredDataSources.add(this)
        }
    }
    override val globalFeed by lazy {
        GlobalFeedDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val smartFeed by lazy {
        SmartFeedDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val localFeed by lazy {
        LocalFeedDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val friendFeed by lazy {
        FriendFeedDataSource(this).apply { registeredDataSources.add(this) }
    }
    /**
     * Unlike the other sources, publications, reportedContent and reportedComments are never added
     * to registeredDataSources. Edits spread by replaceContentInDataSource, and like updates from
     * likeContent, therefore do not reach them.
     */
    override val publications by lazy { PublicationsDataSource(this) }
    override val offers by lazy {
        OffersDataSource(this).apply { registeredDataSources.add(this) }
    }
    /**
     * myEvents, virtualEvents and featuredEvents are registered for syncs, but neither reset
     * method resets them.
     */
    override val myEvents by lazy {
        MyEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val upcomingEvents by lazy {
        UpcomingEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val virtualEvents by lazy {
        VirtualEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val otherEvents by lazy {
        OtherEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val featuredEvents by lazy {
        FeaturedEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val attendingEvents by lazy {
        AttendingEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val hostingEvents by lazy {
        HostingEventsDataSource(this).apply { registeredDataSources.add(this) }
    }
    override val reportedContent by lazy { ReportedContentDataSource(this) }
    override val reportedComments by lazy { ReportedCommentsDataSource(this) }

    /**
     * Accumulates view records as data[location name][content id]. recordTime and
     * recordInteraction write into it, and submitContentViewData sends it and then swaps in an
     * empty body.
     */
    private var contentViewBody = ContentManagementService.ContentViewBody()

    /**
     * Every type other than offer counts as feed content. Events therefore land in both feed lists
     * as well as in the event lists in insertContentInDataSource.
     */
    private fun isInFeed(contentType: ContentTypes): Boolean {
        return contentType != ContentTypes.offer
    }

    /**
     * Exact complement of isInFeed, so exactly one of the two is true for any type.
     */
    private fun isInOffers(contentType: ContentTypes): Boolean {
        return contentType == ContentTypes.offer
    }

    /**
     * Adds without checking for an existing entry; see registeredDataSources for what a duplicate
     * means.
     */
    override fun registerDataSource(dataSource: ContentDataSource) {
        registeredDataSources.add(dataSource)
    }

    override fun unregisterDataSource(dataSource: ContentDataSource) {
        registeredDataSources.remove(dataSource)
    }

    /**
     * Runs syncRoutine synchronously on each registered source in registration order. syncRoutine
     * must not be the first to read one of the lazy source properties, because that read would add
     * to the list while forEach is iterating it.
     */
    override fun synchronizeDataSources(syncRoutine: (ContentDataSource) -> Unit) {
        registeredDataSources.forEach { dataSource -> syncRoutine(dataSource) }
    }

    //region FeedOverrides

    private fun loadSmartFeedSuccess(deferred: Deferred<List<Content>, Exception>) =
        { comlunaFeed: ContentManagementService.FeedResponse ->
            deferred.resolve(comlunaFeed.toFeedPage())
        }

    /**
     * Shows the pattern every load method follows: it creates a Deferred, enqueues the call with a
     * success lambda from the matching ...Success helper (which converts the response and
     * resolves) and a failure lambda that rejects, and returns the promise before any response
     * arrives. Here query and count are not sent; offset goes through as given and pageSize is
     * sent as the count.
     */
    override fun loadSmartFeed(query: SearchQuery?, offset: Int, count: Int?): Promise<List<Content>, Exception> {
        UserPreferencesImpl(SocialMomApplication.appContext, Moshi.Builder().build())
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewSmartFeed(offset = offset, count = pageSize)
        call?.request()?.url
        call?.enqueue(loadSmartFeedSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Same bridge as the feed helpers, but for the video response type, which has its own
     * toFeedPage conversion.
     */
    private fun loadVideoFeedSuccess(deferred: Deferred<List<Content>, Exception>) =
        { comlunaFeed: ContentManagementService.VideoFeedResponse ->
            deferred.resolve(comlunaFeed.toFeedPage())
        }

    override fun loadVideoFeed(query: SearchQuery?, offset: Int, count: Int?): Promise<List<Content>, Exception> {
        val deferred = deferred<List<Content>, Exception>()
        // The feed name is fixed, and query, offset and count are not sent.
        val call = getApi()?.viewVideoFeed(videoCategory = "parentingManual")
        call?.enqueue(loadVideoFeedSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Each helper returns a new lambda that captures the Deferred passed in, so every request gets
     * its own lambda tied to its own promise.
     */
    private fun loadGlobalFeedSuccess(deferred: Deferred<List<Content>, Exception>) =
        { globalFeed: ContentManagementService.FeedResponse ->
            deferred.resolve(globalFeed.toFeedPage())
        }

    /**
     * Pages by date: pageStartDate and pageEndDate bound the window and pageSize caps the count.
     * It uses the same viewFeed endpoint as loadLocalFeed but sends radius 0. showFavorites falls
     * back to false when query is null.
     */
    override fun loadGlobalFeed(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewFeed(
            showFavorites = showFavorites,
            radius = 0,
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadGlobalFeedSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadLocalFeedSuccess(deferred: Deferred<List<Content>, Exception>) =
        { localFeed: ContentManagementService.FeedResponse ->
            deferred.resolve(localFeed.toFeedPage())
        }

    override fun loadLocalFeed(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        // Falls back to 25000 when either the query or its feedRadius is null. Example: a query
        // with feedRadius 5000 sends 5000, while a null query sends 25000 and showFavorites false.
        val radius = query?.feedRadius ?: 25000
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewFeed(
            showFavorites = showFavorites,
            radius = radius,
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadLocalFeedSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadFriendFeedSuccess(deferred: Deferred<List<Content>, Exception>) =
        { friendFeed: ContentManagementService.FeedResponse ->
            deferred.resolve(friendFeed.toFeedPage())
        }

    /**
     * Same date paging as the other feeds, but against the friend endpoint, which takes no radius.
     */
    override fun loadFriendFeed(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewFriendFeed(
            showFavorites = showFavorites,
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadFriendFeedSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Converts the single returned feed element with toContent, rather than a page conversion.
     */
    private fun viewContentSuccess(deferred: Deferred<Content, Exception>) =
        { contentResponse: ContentManagementService.FeedElement ->
            deferred.resolve(contentResponse.toContent())
        }

    /**
     * Fetches one item by id. The result is handed only to the caller; it is not written into any
     * data source or into cachedContent.
     */
    override fun viewContent(contentId: String): Promise<Content, Exception> {
        val deferred = deferred<Content, Exception>()
        val call = getApi()?.viewContent(contentId)
        call?.enqueue(viewContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadUserContentSuccess(deferred: Deferred<List<Content>, Exception>) =
        { userContent: ContentManagementService.UserContentResponse ->
            deferred.resolve(userContent.toContentPage())
        }

    override fun loadUserContent(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        // With no userId in the query there is nothing to request, so the method returns an
        // already failed promise carrying requestValidation and enqueues nothing.
        val userId = query?.userId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewUserContent(
            userId = userId,
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadUserContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }
    //endregion


    //region EventOverrides

    private fun loadVirtualEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { virtualEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(virtualEventsContentResponse.toEventsPage())
        }

    /**
     * The only event loader that passes offset and count straight through; count may be null and
     * is handed to the service as is.
     */
    override fun loadVirtualEvents(
        query: SearchQuery?,
        offset: Int,
        count: Int?
    ): Promise<List<Content>, Exception> {
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewVirtualEvents(offset, count)
        call?.enqueue(loadVirtualEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * All event loaders convert their response with toEventsPage, so every event list comes out as
     * Content items.
     */
    private fun loadMyEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { myEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(myEventsContentResponse.toEventsPage())
        }

    /**
     * My, hosting and attending events send no paging or filter arguments at all; each call
     * returns whatever single page the endpoint gives.
     */
    override fun loadMyEvents(): Promise<List<Content>, Exception> {
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewMyEvents()
        call?.enqueue(loadMyEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadHostingEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { hostingEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(hostingEventsContentResponse.toEventsPage())
        }

    override fun loadHostingEvents(): Promise<List<Content>, Exception> {
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewHostingEvents()
        call?.enqueue(loadHostingEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadAttendingEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { attendingEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(attendingEventsContentResponse.toEventsPage())
        }

    override fun loadAttendingEvents(): Promise<List<Content>, Exception> {
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewAttendingEvents()
        call?.enqueue(loadAttendingEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadUpcomingEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { upcomingEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(upcomingEventsContentResponse.toEventsPage())
        }

    override fun loadUpcomingEvents(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        val deferred = deferred<List<Content>, Exception>()
        // Only this loader asks the server to include sponsored events.
        val call = getApi()?.viewUpcomingEvents(
            showFavorites = showFavorites,
            startDate = pageStartDate,
            pageEndDate = pageEndDate,
            limit = pageSize,
            includeSponsored = true
        )
        call?.enqueue(loadUpcomingEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadFeaturedEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { featuredEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(featuredEventsContentResponse.toEventsPage())
        }

    /**
     * The featured endpoint takes no arguments, so the query and both page dates have no effect on
     * this request.
     */
    override fun loadFeaturedEvents(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewFeaturedEvents()
        call?.enqueue(loadFeaturedEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadOtherEventsSuccess(deferred: Deferred<List<Content>, Exception>) =
        { otherEventsContentResponse: ContentManagementService.EventsResponse ->
            deferred.resolve(otherEventsContentResponse.toEventsPage())
        }

    /**
     * Date-paged like the feeds, with showFavorites defaulting to false for a null query.
     */
    override fun loadOtherEvents(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewOtherEvents(
            showFavorites = showFavorites,
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadOtherEventsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }
    //endregion


    private fun loadOffersSuccess(deferred: Deferred<List<Content>, Exception>) =
        { offerResponse: ContentManagementService.ViewOffersResponse ->
            deferred.resolve(offerResponse.offers)
        }

    /**
     * The offers response already holds Content values, so its offers list is resolved without any
     * conversion step.
     */
    override fun loadOffers(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<Content>, Exception> {
        val showFavorites = query?.showFavorites ?: false
        val deferred = deferred<List<Content>, Exception>()
        val call = getApi()?.viewOffers(
            showFavorites = showFavorites,
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadOffersSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Puts newly created content at the head of each list it belongs to. Trace for an event:
     * isInFeed is true, so it goes to globalFeed and localFeed, and the type check then adds it to
     * upcomingEvents, attendingEvents and hostingEvents, five lists in all. An offer goes only to
     * offers, and a plain post only to the two feeds. smartFeed, friendFeed and the remaining
     * sources receive nothing.
     */
    private fun insertContentInDataSource(newContent: Content) {
        if (isInFeed(newContent.type)) {
            globalFeed.insertContentAtHead(newContent)
            localFeed.insertContentAtHead(newContent)
        } else if (isInOffers(newContent.type)) {
            offers.insertContentAtHead(newContent)
        }
        if (newContent.type == ContentTypes.event) {
            upcomingEvents.insertContentAtHead(newContent)
            attendingEvents.insertContentAtHead(newContent)
            hostingEvents.insertContentAtHead(newContent)
        }
    }

    /**
     * Sends the edit to every registered source by id instead of to chosen lists, leaving it to
     * each source's replaceContent to act only where it holds that id. Sources that were never
     * registered are not updated.
     */
    internal fun replaceContentInDataSource(editedContent: Content) {
        synchronizeDataSources { dataSource ->
            dataSource.replaceContent(editedContent.id, editedContent)
        }
    }

    /**
     * Returns null only when url is null. Otherwise it returns a promise fed by a Glide bitmap
     * load into a CustomTarget. The application context is used, so the load is not tied to a
     * screen's lifecycle.
     */
    override fun getBitmapFromUrl(url: String?) =
        url?.let {
            val deferred = deferred<Bitmap, Exception>()
            Glide.with(SocialMomApplication.appContext).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    deferred.resolve(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Glide's failure details are not passed on; callers see only this fixed
                    // message.
                    deferred.reject(Exception("Unable to load bitmap"))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // The bitmap is handed over on load, nothing to release here
                }
            })
            deferred.promise
        }

    /**
     * Edits a post using keys of media that are already uploaded. Video keys are listed before
     * image keys, and each is wrapped as an AttachMediaDefinition of its type. Null key lists add
     * nothing, so with both null the edit carries an empty attachment list plus any removals. On
     * success, the server's version replaces the old one in every registered source before the
     * promise resolves.
     */
    override fun editPostWithKeys(postId: String,
                                  visibility: ContentVisibility,
                                  message: String?,
                                  attachmentsToRemove: List<String>?,
                                  s3VideoKeys: List<String>?,
                                  imageKeys: List<String>?): Promise<Unit, Exception> {
        val attachments = mutableListOf<ContentManagementService.AttachMediaDefinition>()
        s3VideoKeys?.forEach {
            attachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.video, mediaId = it))
        }
        imageKeys?.forEach {
            attachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.picture, mediaId = it))
        }
        val editPostBody = ContentManagementService.EditPostBody(visibility, message, attachments, attachmentsToRemove)
        // Serializes the body with the shared Moshi instance into a request body for the multipart
        // edit request.
        val editPostBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            editPostBody, ContentManagementService.EditPostBody::class.java, baseApi.apiSupport.moshi)
        val call = getApi()?.editPost(postId, editPostBodyRequestBody)
        val deferred = deferred<Unit, Exception>()
        // Sources are updated before resolve, so code chained on the promise already sees the
        // edited item in the loaded lists.
        val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
            replaceContentInDataSource(willDisplayContentResponse.toContent())
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Builds the same key-based attachment list as editPostWithKeys, but in create mode with no
     * shared publication. It fails at once with requestValidation when no accountId is stored. The
     * created item is inserted at the heads of the lists chosen by insertContentInDataSource
     * before the promise resolves.
     */
    override fun createPostWithKeys(visibility: ContentVisibility, message: String?, s3VideoKeys: List<String>?, imageKeys: List<String>?): Promise<Unit, Exception>{
        val accountId = userPreferences.accountId ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val attachments = mutableListOf<ContentManagementService.AttachMediaDefinition>()
        s3VideoKeys?.forEach {
            attachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.video, mediaId = it))
        }
        imageKeys?.forEach {
            attachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.picture, mediaId = it))
        }
        val createPostBody = ContentManagementService.CreatePostBody(mode = CreationMode.create, visibility = visibility, message = message, mediaAttachments = attachments, sharedWebPublication = null)
        val createPostBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            createPostBody, ContentManagementService.CreatePostBody::class.java, baseApi.apiSupport.moshi)
        val deferred = deferred<Unit, Exception>()
        // No file part is sent here; media are referenced only by key inside the body.
        val call = getApi()?.createPost(accountId, createPostBodyRequestBody, null)
        val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
            insertContentInDataSource(willDisplayContentResponse.toContent())
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Has two paths. When attachments is non-null, even if empty, the post is handed to
     * UploadContentService with the attachment urls split into video and image lists. The promise
     * then succeeds at once, without waiting for the upload and without touching any data source.
     * Only when attachments is null is the body built above sent here, with the created item
     * inserted into the lists.
     */
    override fun createPost(visibility: ContentVisibility, message: String?,
                            attachments: ArrayList<Attachment>?
    ): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId ?: return Promise.ofFail(NetworkErrors.requestValidation)

        // mediaAttachments is null because media never travel in this request; posts with media go
        // to the upload service below.
        val createPostBody = ContentManagementService.CreatePostBody(
            mode = CreationMode.create,
            visibility = visibility,
            message = message,
            mediaAttachments = null,
            sharedWebPublication = null)

        val createPostBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            createPostBody, ContentManagementService.CreatePostBody::class.java, baseApi.apiSupport.moshi)
        val deferred = deferred<Unit, Exception>()
        // Built up front but enqueued only in the else branch below.
        val call = getApi()?.createPost(accountId, createPostBodyRequestBody, null)

        // Keeps the urls of video attachments and drops the other types. Example: [video a,
        // picture b, video c] gives [a, c] here and [b] in the picture list below.
        val videoUrls = attachments?.mapNotNull { attachment ->
            if (attachment.type == AttachmentTypes.video) {
                attachment.url
            } else {
                null
            }
        }

        val imageUrls = attachments?.mapNotNull { attachment ->
            if (attachment.type == AttachmentTypes.picture) {
                attachment.url
            } else {
                null
            }
        }

        // Both lists are non-null exactly when attachments is non-null, so an empty attachments
        // list still takes the upload path.
        if (imageUrls != null || videoUrls != null) {
            val imageRequestList = ArrayList<String>()
            imageRequestList.addAll(imageUrls?: ArrayList())

            val videoRequestList = ArrayList<String>()
            videoRequestList.addAll(videoUrls?: ArrayList())

            UploadContentService.createOrEditGeneralPost(
                context = SocialMomApplication.appContext,
                privacy = visibility,
                message = message,
                videoFileNames = videoRequestList,
                imageFileNames = imageRequestList,
                attachmentsToRemove = null,
                contentIdToEdit = null)
            // Success here means only that the work was handed to the upload service, not that the
            // post exists.
            return Promise.ofSuccess(Unit)
        } else {
            val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
                insertContentInDataSource(willDisplayContentResponse.toContent())
                deferred.resolve(Unit)
                Unit
            }
            call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        }
        return deferred.promise
    }

    /**
     * Share mode: the post carries a SharedWebPublication built from the given fields, any of
     * which may be null, and no media. Like the other create calls it needs an accountId, and the
     * returned item is inserted through insertContentInDataSource.
     */
    override fun shareWebPublication(visibility: ContentVisibility,
                                     message: String?,
                                     title: String?,
                                     excerpt: String?,
                                     imageUrl: String?,
                                     publicationUrl: String?,
                                     attributionSource: String?):
            Promise<Unit, Exception> {
        val accountId = userPreferences.accountId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val sharedWebPublication = ContentManagementService.SharedWebPublication(
            title = title,
            excerpt = excerpt,
            imageUrl = imageUrl,
            publicationUrl = publicationUrl,
            attributionSource = attributionSource
        )
        val createPostBody = ContentManagementService.CreatePostBody(
            mode = CreationMode.share,
            visibility = visibility,
            message = message,
            mediaAttachments = null,
            sharedWebPublication = sharedWebPublication)
        val createPostBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            createPostBody, ContentManagementService.CreatePostBody::class.java, baseApi.apiSupport.moshi)
        val call = getApi()?.createPost(accountId, createPostBodyRequestBody, null)
        val deferred = deferred<Unit, Exception>()
        val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
            insertContentInDataSource(willDisplayContentResponse.toContent())
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }


    /**
     * Chooses between the upload service and a direct edit. The urls of new video and picture
     * attachments are collected first. If either list is non-empty, the whole edit, removals
     * included, goes to UploadContentService and the promise succeeds at once. Otherwise the edit,
     * carrying only removals, is sent here, and the result replaces the old item in the registered
     * sources. Unlike createPost, an empty attachmentsToAdd list takes the direct path.
     */
    override fun editPost(postId: String, visibility: ContentVisibility, message: String?,
                          attachmentsToRemove: List<String>?, attachmentsToAdd: ArrayList<Attachment>?
    ): Promise<Unit, Exception> {

        // Attachments to remove from the post
        val updatedAttachments: ArrayList<String> = arrayListOf()
        // Copying into a new list turns a null argument into an empty removal list, which both
        // paths then use.
        updatedAttachments.addAll(attachmentsToRemove ?: listOf())

        val videoS3Keys = attachmentsToAdd?.mapNotNull { attachment ->
            if (attachment.type == AttachmentTypes.video) {
                attachment.url
            } else {
                null
            }
        }

        val imageS3Keys = attachmentsToAdd?.mapNotNull { attachment ->
            if (attachment.type == AttachmentTypes.picture) {
                attachment.url
            } else {
                null
            }
        }

        // If Additional Media Is Being Added, Defer To Background Upload Service
        if (!imageS3Keys.isNullOrEmpty() || !videoS3Keys.isNullOrEmpty()) {
            val imageRequestList = ArrayList<String>()
            imageRequestList.addAll(imageS3Keys ?: ArrayList())

            val videoRequestList = ArrayList<String>()
            videoRequestList.addAll(videoS3Keys ?: ArrayList())

            UploadContentService.createOrEditGeneralPost(context = SocialMomApplication.appContext,
                privacy = visibility, message = message, videoFileNames = videoRequestList,
                imageFileNames = imageRequestList, attachmentsToRemove = updatedAttachments, contentIdToEdit = postId)
            return Promise.ofSuccess(Unit)
        }

        // If No Additional Media Is Being Added, Defer To CMS
        val editPostBody = ContentManagementService.EditPostBody(
            visibility = visibility,
            message = message,
            attachmentsToAdd = null,
            attachmentsToRemove = updatedAttachments)

        // attachmentsToAdd is null in this body because new media reach the server only through
        // the upload path above.
        val editPostBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            editPostBody, ContentManagementService.EditPostBody::class.java, baseApi.apiSupport.moshi)
        val call = getApi()?.editPost(postId, editPostBodyRequestBody)
        val deferred = deferred<Unit, Exception>()
        val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
            replaceContentInDataSource(willDisplayContentResponse.toContent())
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Creates an event with at most one picture, sent as a multipart part next to the serialized
     * body. A null title is sent as an empty string, and the call fails at once with
     * requestValidation when no accountId is stored. The created event is inserted into the feed
     * and event lists before the promise resolves.
     */
    override fun createEvent(visibility: ContentVisibility,
                             title: String?,
                             message: String?,
                             location: Location,
                             eventAt: LabelledDate,
                             capacity: Int?,
                             attachmentImage: Bitmap?,
                             requirements: HashMap<String, String>?): Promise<Unit, Exception> {
        // Only a positive capacity is sent. Example: 12 stays 12, while 0, -3 and null all become
        // null.
        val capacityArg = capacity?.takeIf { it > 0 }
        val accountId = userPreferences.accountId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val mediaAttachments = mutableListOf<ContentManagementService.AttachMediaDefinition>()
        // Declares one picture entry without a media id whenever a bitmap is given, matching the
        // single part built below.
        attachmentImage?.let {
            mediaAttachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.picture))
        }
        val createEventBody = ContentManagementService.CreateEventBody(
                visibility = visibility,
                title = title ?: "",
                message = message,
                location = location,
                eventAt = eventAt,
                capacity = capacityArg,
                mediaAttachments = mediaAttachments,
                requirements = requirements
        )

        val attachment = attachmentImage?.let {
            // The part name and file name are fixed; every picture upload in this class uses the
            // same pair.
            SocialMomApiClient.buildPictureMultipartBody("mediaAttachment", "Attachment1.jpg", it)
        }
        val createEventBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            createEventBody, ContentManagementService.CreateEventBody::class.java, baseApi.apiSupport.moshi)
        val deferred = deferred<Unit, Exception>()
        val call = getApi()?.createEvent(accountId, createEventBodyRequestBody,
                                         attachment)
        val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
            insertContentInDataSource(willDisplayContentResponse.toContent())
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * When attachmentToAdd is a url, the picture is first downloaded with getBitmapFromUrl, and
     * the edit is sent only after that succeeds. A failed download rejects the promise and no edit
     * request is made. Without a url, the edit goes out at once with no picture part. In both
     * cases the returned event replaces the old one in every registered source, and a capacity of
     * zero or less is sent as null.
     */
    override fun editEvent(eventId: String,
                           visibility: ContentVisibility,
                           title: String?,
                           message: String?,
                           location: Location,
                           eventAt: LabelledDate,
                           capacity: Int?,
                           eventStatus: EventStatus?,
                           attachmentsToRemove: List<String>?,
                           attachmentToAdd: String?,
                           requirements: Map<String, String>?): Promise<Unit, Exception> {
        val capacityArg = capacity?.takeIf { it > 0 }
        val mediaAttachments = mutableListOf<ContentManagementService.AttachMediaDefinition>()
        attachmentToAdd?.let {
            mediaAttachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.picture))
        }
        val editEventBody = ContentManagementService.EditEventBody(
            visibility = visibility,
            title = title,
            message = message,
            location = location,
            eventAt = eventAt,
            capacity = capacityArg,
            eventStatus = eventStatus,
            attachmentsToAdd = mediaAttachments,
            attachmentsToRemove = attachmentsToRemove,
            requirements = requirements
        )
        // Stays null on the no-picture path; the nested onSuccess fills it before building its
        // call.
        var attachmentImagePart: MultipartBody.Part? = null
        val deferred = deferred<Unit, Exception>()
        // Runs once the bitmap arrives, so the part, the serialized body and the call are all
        // built only after a picture is in hand. The inner onSuccess value shadows this function's
        // name and handles the server's reply.
        fun onSuccess(bitmap: Bitmap) {
            attachmentImagePart = SocialMomApiClient.buildPictureMultipartBody("mediaAttachment", "Attachment1.jpg", bitmap)
            val editEventBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
                editEventBody, ContentManagementService.EditEventBody::class.java, baseApi.apiSupport.moshi)
            val call = getApi()?.editEvent(eventId, editEventBodyRequestBody,
                                           attachmentImagePart)
            val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
                replaceContentInDataSource(willDisplayContentResponse.toContent())
                deferred.resolve(Unit)
                Unit
            }
            call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        }
        if (attachmentToAdd != null) {
            // Non-null here because attachmentToAdd is non-null, so the ?. chain always attaches
            // both handlers.
            val bitmapFromUrl = getBitmapFromUrl(attachmentToAdd)
            bitmapFromUrl?.success(::onSuccess)?.fail { exception ->
                deferred.reject(exception)
            }
        } else {
            // The same request as inside onSuccess, with attachmentImagePart still null.
            val editEventBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
                editEventBody, ContentManagementService.EditEventBody::class.java, baseApi.apiSupport.moshi)
            val call = getApi()?.editEvent(eventId, editEventBodyRequestBody,
                                           attachmentImagePart)
            val onSuccess = { willDisplayContentResponse: ContentManagementService.FeedElement ->
                replaceContentInDataSource(willDisplayContentResponse.toContent())
                deferred.resolve(Unit)
                Unit
            }
            call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        }
        return deferred.promise
    }

    /**
     * Creates an offer with an optional picture part. Arguments go to CreateOfferBody by position:
     * the media list fills the seventh slot, and the last two slots, which editOffer fills, stay
     * null. The response is decoded straight into an Offer and passed to
     * insertContentInDataSource, where its type decides the list. The call fails at once with
     * requestValidation when no accountId is stored.
     */
    override fun createOffer(visibility: ContentVisibility,
                             offerName: String?,
                             message: String?,
                             price: String?,
                             phoneNumber: String?,
                             location: Location?,
                             attachmentImage: Bitmap?): Promise<Unit, Exception> {
        val accountId = userPreferences.accountId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val mediaAttachments = mutableListOf<ContentManagementService.AttachMediaDefinition>()
        attachmentImage?.let {
            mediaAttachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.picture))
        }
        val createOfferBody = ContentManagementService.CreateOfferBody(
                visibility,
                message,
                offerName,
                price,
                phoneNumber,
                location,
                mediaAttachments,
                null,
                null
        )
        val attachmentImagePart = attachmentImage?.let {
            SocialMomApiClient.buildPictureMultipartBody("mediaAttachment", "Attachment1.jpg", it)
        }
        val createOfferBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            createOfferBody, ContentManagementService.CreateOfferBody::class.java, baseApi.apiSupport.moshi)
        val deferred = deferred<Unit, Exception>()
        val call = getApi()?.createOffer(accountId, createOfferBodyRequestBody,
                                         attachmentImagePart)
        val onSuccess = { offer: Offer ->
            insertContentInDataSource(offer)
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Follows the same flow as editEvent: a url in attachmentToAdd is downloaded first and the
     * edit waits for it, while without one the edit is sent at once. The body reuses
     * CreateOfferBody with the positions shifted from createOffer: null in the seventh slot, the
     * new media list in the eighth and attachmentsToRemove in the ninth. The returned Offer
     * replaces the old one in every registered source.
     */
    override fun editOffer(offerId: String,
                           visibility: ContentVisibility,
                           offerName: String?,
                           message: String?,
                           price: String?,
                           phoneNumber: String?,
                           location: Location?,
                           attachmentsToRemove: List<String>?,
                           attachmentToAdd: String?): Promise<Unit, Exception> {
        val mediaAttachments = mutableListOf<ContentManagementService.AttachMediaDefinition>()
        attachmentToAdd?.let {
            mediaAttachments.add(ContentManagementService.AttachMediaDefinition(attachmentType = AttachmentTypes.picture))
        }
        val createOfferBody = ContentManagementService.CreateOfferBody(
            visibility,
            message,
            offerName,
            price,
            phoneNumber,
            location,
            null,
            mediaAttachments,
            attachmentsToRemove
        )
        val deferred = deferred<Unit, Exception>()
        var attachmentImagePart: MultipartBody.Part? = null

        fun onSuccess(bitmap: Bitmap) {
            attachmentImagePart = SocialMomApiClient.buildPictureMultipartBody("mediaAttachment", "Attachment1.jpg", bitmap)
            val createOfferBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
                createOfferBody, ContentManagementService.CreateOfferBody::class.java, baseApi.apiSupport.moshi)
            val call = getApi()?.editOffer(offerId, createOfferBodyRequestBody,
                                           attachmentImagePart)
            val onSuccess = { offer: Offer ->
                replaceContentInDataSource(offer)
                deferred.resolve(Unit)
                Unit
            }
            call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        }
        if (attachmentToAdd != null) {
            val bitmapFromUrl = getBitmapFromUrl(attachmentToAdd)
            bitmapFromUrl?.success(::onSuccess)?.fail { exception ->
                deferred.reject(exception)
            }
        } else {
            val createOfferBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
                createOfferBody, ContentManagementService.CreateOfferBody::class.java, baseApi.apiSupport.moshi)
            val call = getApi()?.editOffer(offerId, createOfferBodyRequestBody,
                                           attachmentImagePart)
            val onSuccess = { offer: Offer ->
                replaceContentInDataSource(offer)
                deferred.resolve(Unit)
                Unit
            }
            call?.enqueue(onSuccess, { exception -> deferred.reject(exception) })
        }
        return deferred.promise
    }

    private fun createPublicationSuccess(deferred: Deferred<Content, Exception>) =
        { willDisplayContentResponse: ContentManagementService.FeedElement ->
            deferred.resolve(willDisplayContentResponse.toContent())
        }

    /**
     * Publishes a web publication for an audience bounded by child age and language; message is
     * always null. The created item is returned to the caller but not inserted into any data
     * source. It fails at once with requestValidation when no accountId is stored.
     */
    override fun createPublication(childAgeMin: Int?, childAgeMax: Int?, language: String, publicationData: Publication):
            Promise<Content, Exception> {
        val accountId = userPreferences.accountId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val publicationAudience = ContentManagementService.PublicationAudience(
                childAgeMin = childAgeMin,
                childAgeMax = childAgeMax,
                language = language
        )
        val createPublicationBody = ContentManagementService.CreatePublicationBody(
                audience = publicationAudience,
                message = null,
                sharedWebPublication = publicationData)
        val publicationBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            createPublicationBody, ContentManagementService.CreatePublicationBody::class.java, baseApi.apiSupport.moshi)
        val call = getApi()?.createPublication(accountId, publicationBodyRequestBody, null)
        val deferred = deferred<Content, Exception>()
        call?.enqueue(createPublicationSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun deleteContentSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Deletes by id through an empty-response call. No data source or cache is updated here, so
     * taking the item out of loaded lists is left to callers.
     */
    override fun deleteContent(contentId: String): Promise<Unit, Exception> {
        val call = getApi()?.deleteContent(contentId = contentId)
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(deleteContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadPublicationsSuccess(deferred: Deferred<List<Publication>, Exception>) =
        { publicationList: ContentManagementService.PublicationsResponse ->
            deferred.resolve(publicationList.toPublicationsPage())
        }

    /**
     * The result is converted with toPublicationsPage into Publication items, not Content, and
     * query is not read.
     */
    override fun loadPublications(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?):
            Promise<List<Publication>, Exception> {
        // note there is no showFavorites filter
        val deferred = deferred<List<Publication>, Exception>()
        val call = getApi()?.viewPublications(
            pageEndDate = pageEndDate,
            startDate = pageStartDate,
            limit = pageSize
        )
        call?.enqueue(loadPublicationsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun viewLikesSuccess(deferred: Deferred<List<Like>, Exception>) =
        { likes: ContentManagementService.ContentLikesResponse ->
            deferred.resolve(likes.likes)
        }

    /**
     * Resolves with the response's likes list as is.
     */
    override fun viewLikes(contentId: String): Promise<List<Like>, Exception> {
        val call = getApi()?.viewLikes(contentId = contentId)
        val deferred = deferred<List<Like>, Exception>()
        call?.enqueue(viewLikesSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun promoteContentSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Uses an empty-response call; nothing local changes when it succeeds.
     */
    override fun promoteContent(contentId: String): Promise<Unit, Exception> {
        val call = getApi()?.promoteContent(contentId = contentId)
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(promoteContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Once the server accepts the change, a LikeContentUpdateHandler for this id and state is run
     * over every registered source, and only then does the promise resolve. contentType is not
     * sent.
     */
    override fun likeContent(
        contentId: String,
        contentType: ContentTypes,
        isLiked: Boolean
    ): Promise<Unit, Exception> {
        val body = ContentManagementService.IsLikedBody(isLiked)
        val call = getApi()?.likeContent(contentId = contentId, body = body)
        val deferred = deferred<Unit, Exception>()
        val onSuccess = {
            synchronizeDataSources(LikeContentUpdateHandler(contentId, isLiked))
            deferred.resolve(Unit)
            Unit
        }
        call?.enqueueForEmptyResponse(onSuccess, { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun reportContentSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Reports through an empty-response call; the report is not reflected in any data source.
     */
    override fun reportContent(contentId: String,
                               contentType: ContentTypes,
                               reason: ReportReason): Promise<Unit, Exception> {
        val call = getApi()?.reportContent(contentId = contentId, body = ContentManagementService.ReportContentBody(reason))
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(reportContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadCommentsSuccess(deferred: Deferred<List<Comment>, Exception>) =
        { comments: ContentManagementService.ContentCommentsResponse ->
            deferred.resolve(comments.toCommentList())
        }

    /**
     * Converts the comments response with toCommentList; comments are not cached here.
     */
    override fun loadComments(contentId: String): Promise<List<Comment>, Exception> {
        val call = getApi()?.viewComments(contentId = contentId)
        val deferred = deferred<List<Comment>, Exception>()
        call?.enqueue(loadCommentsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun createCommentSuccess(deferred: Deferred<Comment, Exception>) =
        { comment: ContentManagementService.CommentResponse ->
            deferred.resolve(comment.toComment())
        }

    /**
     * The message goes in a serialized body and an optional picture in a separate part named
     * mediaAttachment. With no bitmap the part is null and only the text is sent. The new comment
     * is converted from the response and returned to the caller, not inserted anywhere.
     */
    override fun createComment(contentId: String, message: String, attachmentImage: Bitmap?): Promise<Comment, Exception> {
        val body = ContentManagementService.CreateCommentBody(message)
        val attachmentImagePart = attachmentImage?.let {
            SocialMomApiClient.buildPictureMultipartBody("mediaAttachment", "Attachment1.jpg", it)
        }
        val commentBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            body, ContentManagementService.CreateCommentBody::class.java, baseApi.apiSupport.moshi)
        val call = getApi()?.createComment(
            contentId = contentId,
            body = commentBodyRequestBody,
            attachmentImagePart = attachmentImagePart
        )
        val deferred = deferred<Comment, Exception>()
        call?.enqueue(createCommentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun editCommentSuccess(deferred: Deferred<Comment, Exception>) =
        { comment: ContentManagementService.CommentResponse ->
            deferred.resolve(comment.toComment())
        }

    /**
     * removeAttachment travels in the body while any new picture travels as a part, so both can go
     * in one request.
     */
    override fun editComment(commentId: String, message: String, attachmentImage: Bitmap?, removeAttachment: Boolean): Promise<Comment, Exception> {
        val body = ContentManagementService.EditCommentBody(message, removeAttachment)
        val attachmentImagePart = attachmentImage?.let {
            SocialMomApiClient.buildPictureMultipartBody("mediaAttachment", "Attachment1.jpg", it)
        }
        val editCommentBodyRequestBody = SocialMomApiClient.serializeObjectToRequestBodyForMultipart(
            body, ContentManagementService.EditCommentBody::class.java, baseApi.apiSupport.moshi)
        val call = getApi()?.editComment(
            commentId = commentId,
            body = editCommentBodyRequestBody,
            attachmentImagePart = attachmentImagePart
        )
        val deferred = deferred<Comment, Exception>()
        call?.enqueue(editCommentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun deleteCommentSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Empty-response delete; no loaded comment list is touched.
     */
    override fun deleteComment(commentId: String): Promise<Unit, Exception> {
        val call = getApi()?.deleteComment(commentId = commentId)
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(deleteCommentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun likeCommentSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Comments are liked through the same likeContent endpoint as content, with the comment id in
     * the content id slot. Unlike likeContent, no registered source is synchronized afterwards.
     */
    override fun likeComment(commentId: String, isLiked: Boolean): Promise<Unit, Exception> {
        val call = getApi()?.likeContent(contentId = commentId, body = ContentManagementService.IsLikedBody(isLiked))
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(likeCommentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun reportCommentSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Likewise goes through the content report endpoint, with the comment id as the content id.
     */
    override fun reportComment(commentId: String, reason: ReportReason): Promise<Unit, Exception> {
        val call = getApi()?.reportContent(contentId = commentId, body = ContentManagementService.ReportContentBody(reason))
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(reportCommentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    //region Notifications Methods
    private fun loadNotificationHistorySuccess(deferred: Deferred<List<NotificationEvent>, Exception>) =
            { historyResponse: ContentManagementService.NotificationHistoryResponse ->
                deferred.resolve(historyResponse.notifications)
            }

    /**
     * Requires an accountId and fails at once with requestValidation otherwise. Results are paged
     * by date window and pageSize, query is not read, and the response's notifications list is
     * resolved unchanged.
     */
    override fun loadNotificationHistory(
        query: SearchQuery?,
        pageStartDate: DateTime,
        pageEndDate: DateTime?
    ): Promise<List<NotificationEvent>, Exception> {
        val accountId = userPreferences.accountId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val call = getApi()?.loadNotificationHistory(
                accountId = accountId,
                pageEndDate = pageEndDate,
                startDate = pageStartDate,
                limit = pageSize
        )
        val deferred = deferred<List<NotificationEvent>, Exception>()
        call?.enqueue(loadNotificationHistorySuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }
    private fun getVideoContentSuccess(deferred: Deferred<VideoContent, Exception>) =
        { videoContent: VideoContent ->
            deferred.resolve(videoContent)
        }

    /**
     * The endpoint's response is decoded straight into VideoContent, so the success helper passes
     * it on unchanged.
     */
    override fun getVideoContent(contentId: String): Promise<VideoContent, Exception> {
        val call = getApi()?.getVideo(contentId)
        val deferred = deferred<VideoContent, Exception>()
        call?.enqueue(getVideoContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun acknowledgeNotificationSuccess(deferred: Deferred<Unit, Exception>) =
            {
                deferred.resolve(Unit)
            }
    // Acks a users notification
    override fun acknowledgeNotification(notificationId: String, acknowledgedAt: DateTime): Promise<Unit, Exception> {
        // The acknowledgement time comes from the caller and is sent in the body; no clock is read
        // here.
        val call = getApi()?.acknowledgeNotification(
                notificationId = notificationId,
                body = ContentManagementService.AcknowledgementBody(acknowledgedAt)
        )
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(acknowledgeNotificationSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    /**
     * Caches the fetched questions so that getSurveyQuestions_2 can return them without another
     * request.
     */
    private fun getSurveyQuestionsSuccess(deferred: Deferred<List<SurveyQuestion>, Exception>) =
        { surveyQuestionResponse: ContentManagementService.SurveyQuestionResponse ->
            storedSurveyQuestions = surveyQuestionResponse.questions
            deferred.resolve(surveyQuestionResponse.questions)
        }

    /**
     * On success the questions are stored before the promise resolves, so getSurveyQuestions_2
     * already returns them inside callbacks chained on this promise.
     */
    override fun getSurveyQuestions(): Promise<List<SurveyQuestion>, Exception> {
        val call = getApi()?.getSurveyQuestions()
        val deferred = deferred<List<SurveyQuestion>, Exception>()
        call?.enqueue(getSurveyQuestionsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun submitSurveyAnswersSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    override fun submitSurveyAnswers(answers: List<String>, questionsToSkip: List<String>):
        Promise<Unit, Exception> {
        // Answers and skipped question ids are sent together in one body.
        val submitAnswers = ContentManagementService.SurveyAnswerBody(answers, questionsToSkip)
        val call = getApi()?.submitSurveyAnswers(submitAnswers)
        val deferred = deferred<Unit, Exception>()
        // The cache is cleared when the submission is sent, not when it succeeds. A failed submit
        // therefore also leaves getSurveyQuestions_2 null.
        storedSurveyQuestions = null
        call?.enqueueForEmptyResponse(submitSurveyAnswersSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun loadEventParticipationDetailsSuccess(deferred: Deferred<List<EventParticipation>, Exception>) =
        { missionResponse: ContentManagementService.EventParticipationResponse ->
            deferred.resolve(missionResponse.participants)
        }

    /**
     * Resolves with the participants list from the response, with no conversion.
     */
    override fun loadEventParticipationDetails(eventId: String):
        Promise<List<EventParticipation>, Exception> {
        val deferred = deferred<List<EventParticipation>, Exception>()
        val call = getApi()?.viewEventParticipationDetails(eventId = eventId)
        call?.enqueue(loadEventParticipationDetailsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun editEventParticipationSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    override fun editEventParticipation(eventId: String, attendingStatus: AttendingStatus):
        Promise<Unit, Exception> {
        // Sends the new attending status with the body's second field left null. No local event
        // list is updated, so attendingEvents changes only after it is reloaded.
        val body = ContentManagementService.EditEventParticipationBody(attendingStatus, null)
        val call = getApi()?.editEventParticipationStatus(eventId = eventId, editEventParticipationBody = body)
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(editEventParticipationSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun affirmContentDetailsSuccess(deferred: Deferred<Unit, Exception>) =
        {
            deferred.resolve(Unit)
        }

    /**
     * Sends the type the item should now have; no loaded list is updated here.
     */
    override fun affirmContentDetails(contentId: String, newContentType: ContentTypes): Promise<Unit, Exception> {
        val body = ContentManagementService.AffirmContentDetailsBody(newContentType)
        val call = getApi()?.affirmContentDetails(contentId = contentId, body = body)
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(affirmContentDetailsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun viewReportedContentSuccess(deferred: Deferred<List<ReportedContent>, Exception>) =
            { reportedContentResponse: ContentManagementService.ReportedContentResponse ->
                deferred.resolve(reportedContentResponse.toReportedContentPage())
            }

    /**
     * Moderation list paged by date window and pageSize; query is not read, and the page is built
     * by toReportedContentPage.
     */
    override fun viewReportedContent(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<ReportedContent>, Exception> {
        val call = getApi()?.viewReportedContent(
                pageEndDate = pageEndDate,
                startDate = pageStartDate,
                limit = pageSize
        )
        val deferred = deferred<List<ReportedContent>, Exception>()
        call?.enqueue(viewReportedContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun validateReportedContentSuccess(deferred: Deferred<Unit, Exception>) =
            {
                deferred.resolve(Unit)
            }

    /**
     * Sends the moderation decision for one reported item. reportedContent is not reset here;
     * resetAuditingDataSources does that when it is called.
     */
    override fun validateReportedContent(contentId: String, reportedContentAction: ReportedContentActions): Promise<Unit, Exception> {
        val body = ContentManagementService.ValidateReportedContentBody(reportedContentAction)
        val call = getApi()?.validateReportedContent(contentId, body)
        val deferred = deferred<Unit, Exception>()
        call?.enqueueForEmptyResponse(validateReportedContentSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }

    private fun viewReportedCommentsSuccess(deferred: Deferred<List<ReportedComment>, Exception>) =
        { reportedCommentResponse: ContentManagementService.ReportedCommentsResponse ->
                deferred.resolve(reportedCommentResponse.toReportedCommentsPage())
    }

    /**
     * Same date paging as viewReportedContent, converted with toReportedCommentsPage.
     */
    override fun viewReportedComments(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<ReportedComment>, Exception> {
        val call = getApi()?.viewReportedComments(
                pageEndDate = pageEndDate,
                startDate = pageStartDate,
                limit = pageSize
        )
        val deferred = deferred<List<ReportedComment>, Exception>()
        call?.enqueue(viewReportedCommentsSuccess(deferred), { exception -> deferred.reject(exception) })
        return deferred.promise
    }
    //endregion

    private fun searchForUsernamesSuccess(deferred: Deferred<List<UserProfile>, Exception>) =
        { userProfiles: ContentManagementService.UsernameSearchResponse ->
            deferred.resolve(userProfiles.users)
        }

    /**
     * Returns null without making a request when query is null; otherwise the string is sent as
     * the search term and the matched profiles are resolved.
     */
    override fun searchForUsernames(query: String?) = query?.let {
        val call = getApi()?.userMentionSearch(it)
        val deferred = deferred<List<UserProfile>, Exception>()
        call?.enqueue(searchForUsernamesSuccess(deferred), { exception -> deferred.reject(exception) })
        deferred.promise
    }

    //region Content View Data

    override fun recordTime(contentId: String, time_ms: Double, location: AnalyticsManager.Companion.LOCATION) {
        // Adds viewing time per content id under the location's name. An existing inner map is
        // reused if it is a HashMap, a new one is made if none exists, and the call returns
        // without recording if the inner map is some other type. Example: two calls for id X at
        // one location with 1200.0 and then 800.0 leave total_time_ms at 2000.0.
        val map: MutableMap<String, ContentManagementService.ContentViewRecord> = (contentViewBody.data[location.name] ?: hashMapOf())
                as? HashMap<String, ContentManagementService.ContentViewRecord> ?: return
        val contentRecord: ContentManagementService.ContentViewRecord = map[contentId] ?: ContentManagementService.ContentViewRecord()
        contentRecord.total_time_ms = contentRecord.total_time_ms + time_ms
        // The inner map is written back into data because a newly made map is not yet part of it;
        // the outer cast skips that write if data is not a HashMap.
        map[contentId] = contentRecord
        (contentViewBody.data as? HashMap<String, Map<String, ContentManagementService.ContentViewRecord>>)?.set(location.name, map)
        // Logs only the last five characters of the id, with the new total and the time just
        // added.
        Log.v("recordInteraction", "${contentId.takeLast(5)} ${contentRecord.total_time_ms} + $time_ms")
    }

    /**
     * Uses the same lookup and write-back as recordTime, but sets the interaction flag and leaves
     * total_time_ms unchanged, so repeated calls have no further effect.
     */
    override fun recordInteraction(contentId: String, location: AnalyticsManager.Companion.LOCATION) {
        val map: MutableMap<String, ContentManagementService.ContentViewRecord> = (contentViewBody.data[location.name] ?: hashMapOf())
                as? HashMap<String, ContentManagementService.ContentViewRecord> ?: return
        val contentRecord: ContentManagementService.ContentViewRecord = map[contentId] ?: ContentManagementService.ContentViewRecord()
        contentRecord.interaction = true
        map[contentId] = contentRecord
        (contentViewBody.data as? HashMap<String, Map<String, ContentManagementService.ContentViewRecord>>)?.set(location.name, map)
        Log.v("recordInteraction", "${contentId.takeLast(5)} ${contentRecord.total_time_ms}")
    }

    /**
     * Accepts any response value because only the fact of success matters.
     */
    private fun submitContentViewDataSuccess(deferred: Deferred<Unit, Exception>) =
        { _: Any? ->
            deferred.resolve(Unit)
        }

    /**
     * Sends the whole accumulated batch for the current account, then swaps in an empty body right
     * after enqueueing, so records made while the request is in flight start the next batch. The
     * sent records are not kept here whatever the outcome. With no accountId the method fails
     * before the swap, so records keep accumulating.
     */
    override fun submitContentViewData(): Promise<Unit, Exception> {
        val currentUserId = userPreferences.accountId
            ?: return Promise.ofFail(NetworkErrors.requestValidation)
        val call = getApi()?.submitContentViews(currentUserId, contentViewBody)
        val deferred = deferred<Unit, Exception>()
        call?.enqueue(submitContentViewDataSuccess(deferred), { exception -> deferred.reject(exception) })
        // Replacing the reference instead of clearing data leaves the object handed to the call
        // untouched.
        contentViewBody = ContentManagementService.ContentViewBody()
        return deferred.promise
    }

    //endregion
}
