/*
 * Declares the feed contract: posts, events, offers, publications, comments and likes,
 * reported-content moderation, notifications, surveys, view analytics, and a set of per-feed data
 * sources with their loaders. Most operations are asynchronous and return a Kovenant Promise that
 * settles with a result or an Exception, while the survey setter and getSurveyQuestions_2, the
 * analytics recorders and the data-source registration and reset calls are synchronous. Feeds are
 * paged either by a start and optional end date or by an offset and optional count. The interface
 * also exposes state read across calls: cachedContent, the mutable contentRefreshRequired flag and
 * pageSize.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap

import mom.social.socialmom.Model.Common.LabelledDate
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.ContentVisibility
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
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.Model.Content.ReportedContentActions
import mom.social.socialmom.Model.Content.SearchQuery
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.core.platform.AnalyticsManager

import nl.komponents.kovenant.Promise

import org.joda.time.DateTime

interface FeedRepository {
	/**
	 * Only visibility is required; message and attachments are both nullable, so either can be
	 * given without the other.
	 */
	fun createPost(visibility: ContentVisibility, message: String?, attachments: ArrayList<Attachment>?): Promise<Unit, Exception>
	/**
	 * Same as createPost, but media arrives as string keys, with video keys kept apart from image
	 * keys, instead of Attachment objects.
	 */
	fun createPostWithKeys(visibility: ContentVisibility, message: String?, s3VideoKeys: List<String>?, imageKeys: List<String>?): Promise<Unit, Exception>
	/**
	 * Removals are named by string identifiers while additions are new Attachment objects, so the
	 * two lists use different forms.
	 */
	fun editPost(postId: String, visibility: ContentVisibility, message: String?, attachmentsToRemove: List<String>?, attachmentsToAdd: ArrayList<Attachment>?): Promise<Unit, Exception>
	fun editPostWithKeys(postId: String, visibility: ContentVisibility, message: String?, attachmentsToRemove: List<String>?, s3VideoKeys: List<String>?, imageKeys: List<String>?): Promise<Unit, Exception>
	/**
	 * location and eventAt are non-null, so every event needs a place and a labelled date;
	 * capacity, image and a String-to-String requirements map are optional.
	 */
	fun createEvent(visibility: ContentVisibility, title: String?, message: String?, location: Location, eventAt: LabelledDate, capacity: Int?, attachmentImage: Bitmap?, requirements: HashMap<String, String>?): Promise<Unit, Exception>
	/**
	 * Unlike createEvent, the new attachment is a String rather than a Bitmap, an optional
	 * eventStatus can be set, and requirements accepts any Map rather than a HashMap.
	 */
	fun editEvent(eventId: String, visibility: ContentVisibility, title: String?, message: String?, location: Location, eventAt: LabelledDate, capacity: Int?, eventStatus: EventStatus?, attachmentsToRemove: List<String>?, attachmentToAdd: String?, requirements: Map<String, String>?): Promise<Unit, Exception>
	/**
	 * The attendingStatus argument is required, so each call sets one explicit status for the
	 * event.
	 */
	fun editEventParticipation(eventId: String, attendingStatus: AttendingStatus): Promise<Unit, Exception>
	/**
	 * Unlike createEvent, location is nullable here, as is every descriptive field.
	 */
	fun createOffer(visibility: ContentVisibility, offerName: String?, message: String?, price: String?, phoneNumber: String?, location: Location?, attachmentImage: Bitmap?): Promise<Unit, Exception>
	fun editOffer(offerId: String, visibility: ContentVisibility, offerName: String?, message: String?, price: String?, phoneNumber: String?, location: Location?, attachmentsToRemove: List<String>?, attachmentToAdd: String?): Promise<Unit, Exception>
	/**
	 * Everything but visibility is nullable, so a share can carry any subset of message, title,
	 * excerpt, image, URL and source.
	 */
	fun shareWebPublication(visibility: ContentVisibility, message: String?, title: String?, excerpt: String?, imageUrl: String?, publicationUrl: String?, attributionSource: String?): Promise<Unit, Exception>
	/**
	 * The only creator that resolves with the created Content instead of Unit; the child age
	 * bounds are nullable but language is required.
	 */
	fun createPublication(childAgeMin: Int?, childAgeMax: Int?, language: String, publicationData: Publication): Promise<Content, Exception>
	fun affirmContentDetails(contentId: String, newContentType: ContentTypes): Promise<Unit, Exception>
	/**
	 * Resolves with a single Content, unlike the list-returning loaders.
	 */
	fun viewContent(contentId: String): Promise<Content, Exception>
	fun viewReportedComments(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<ReportedComment>, Exception>
	fun loadComments(contentId: String): Promise<List<Comment>, Exception>
	fun resetAuditingDataSources()
	fun createComment(contentId: String, message: String, attachmentImage: Bitmap?): Promise<Comment, Exception>
	/**
	 * Removing an attachment is signalled by the removeAttachment flag, separate from the nullable
	 * replacement image.
	 */
	fun editComment(commentId: String, message: String, attachmentImage: Bitmap?, removeAttachment: Boolean): Promise<Comment, Exception>
	fun deleteComment(commentId: String): Promise<Unit, Exception>
	/**
	 * isLiked carries the wanted state, so one call covers both liking and unliking.
	 */
	fun likeComment(commentId: String, isLiked: Boolean): Promise<Unit, Exception>
	fun reportComment(commentId: String, reason: ReportReason): Promise<Unit, Exception>
	fun loadNotificationHistory(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<NotificationEvent>, Exception>
	/**
	 * The acknowledgement time is supplied by the caller rather than taken inside the call.
	 */
	fun acknowledgeNotification(notificationId: String, acknowledgedAt: DateTime): Promise<Unit, Exception>
	fun viewReportedContent(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<ReportedContent>, Exception>
	/**
	 * The ReportedContentActions value decides what happens to the reported item.
	 */
	fun validateReportedContent(contentId: String, reportedContentAction: ReportedContentActions): Promise<Unit, Exception>
	fun loadEventParticipationDetails(eventId: String): Promise<List<EventParticipation>, Exception>
	fun loadAttendingEvents(): Promise<List<Content>, Exception>
	fun loadUserContent(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	fun getSurveyQuestions(): Promise<List<SurveyQuestion>, Exception>
	/**
	 * Synchronous counterpart to getSurveyQuestions that returns the list directly or null;
	 * setSurveyQuestions below also accepts null.
	 */
	fun getSurveyQuestions_2(): List<SurveyQuestion>?
	fun setSurveyQuestions(surveyQuestions: List<SurveyQuestion>?)
	/**
	 * skipList is a separate list of String.
	 */
	fun submitSurveyAnswers(answerList: List<String>, skipList: List<String>): Promise<Unit, Exception>
	fun promoteContent(contentId: String): Promise<Unit, Exception>
	fun viewLikes(contentId: String): Promise<List<Like>, Exception>
	/**
	 * Both the query and the returned Promise are nullable, so callers must check for a null
	 * result before attaching callbacks.
	 */
	fun searchForUsernames(query: String?): Promise<List<UserProfile>, Exception>?
	fun recordTime(contentId: String, time_ms: Double, location: AnalyticsManager.Companion.LOCATION)
	/**
	 * Both recorders return nothing and take an AnalyticsManager location; recordTime also carries
	 * a duration in milliseconds as a Double.
	 */
	fun recordInteraction(contentId: String, location: AnalyticsManager.Companion.LOCATION)
	/**
	 * The Promise is nullable here as well, so a null check is needed before waiting on the
	 * bitmap.
	 */
	fun getBitmapFromUrl(url: String?): Promise<Bitmap, Exception>?
	fun getVideoContent(contentId: String): Promise<VideoContent, Exception>
	/**
	 * smartFeed sits outside the data-source region and is paged by loadSmartFeed below.
	 */
	val smartFeed: SmartFeedDataSource
	/**
	 * Pages by offset and an optional count instead of a date window, like loadVideoFeed and
	 * loadVirtualEvents.
	 */
	fun loadSmartFeed(query: SearchQuery?, offset: Int, count: Int?): Promise<List<Content>, Exception>
	/**
	 * Content keyed by String.
	 */
	val cachedContent: HashMap<String, Content>

	//region Datasources
	val globalFeed: GlobalFeedDataSource
	val localFeed: LocalFeedDataSource
	val friendFeed: FriendFeedDataSource
	val videoFeed: VideoFeedDataSource
	val upcomingEvents: UpcomingEventsDataSource
	val myEvents: MyEventsDataSource
	val hostingEvents: HostingEventsDataSource
	val attendingEvents: AttendingEventsDataSource
	val reportedContent: ReportedContentDataSource
	val reportedComments: ReportedCommentsDataSource
	val otherEvents: OtherEventsDataSource
	val featuredEvents: FeaturedEventsDataSource
	val virtualEvents: VirtualEventsDataSource
	val offers: OffersDataSource
	val publications: PublicationsDataSource

	/**
	 * Register and unregister take any ContentDataSource, not only the typed sources listed above.
	 */
	fun registerDataSource(dataSource: ContentDataSource)
	fun unregisterDataSource(dataSource: ContentDataSource)
	/**
	 * Both reset calls are synchronous and return nothing, so callers get no signal when they
	 * finish.
	 */
	fun resetDataSources()
	fun resetContentManagementInterface()
	/**
	 * The date-paged loaders take an optional query, a start date and an optional end date.
	 */
	fun loadGlobalFeed(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	/**
	 * Offset-paged like loadSmartFeed rather than date-paged like the loaders around it.
	 */
	fun loadVideoFeed(query: SearchQuery?, offset: Int, count: Int?): Promise<List<Content>, Exception>
	fun loadVirtualEvents(query: SearchQuery?, offset: Int, count: Int?): Promise<List<Content>, Exception>
	fun loadLocalFeed(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	fun loadFriendFeed(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	fun loadUpcomingEvents(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	/**
	 * loadMyEvents and loadHostingEvents take no query or paging arguments.
	 */
	fun loadMyEvents(): Promise<List<Content>, Exception>
	fun loadHostingEvents(): Promise<List<Content>, Exception>
	fun loadOtherEvents(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	fun loadFeaturedEvents(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	fun loadOffers(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<Content>, Exception>
	/**
	 * Resolves with Publication objects rather than Content, unlike the other feed loaders.
	 */
	fun loadPublications(query: SearchQuery?, pageStartDate: DateTime, pageEndDate: DateTime?): Promise<List<mom.social.socialmom.Model.Content.Publication>, Exception>
	/**
	 * Takes no arguments, so whatever it submits comes from state held by the implementation.
	 */
	fun submitContentViewData(): Promise<Unit, Exception>
	/**
	 * Declared var, so callers can set the flag as well as read it.
	 */
	var contentRefreshRequired: Boolean
	/**
	 * Read-only for callers; only the implementation decides its value.
	 */
	val pageSize: Int
}
