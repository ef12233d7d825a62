/*
 * Declares the app's Retrofit HTTP endpoints for feeds, videos, events, offers, publications,
 * comments, likes, notifications, moderation, surveys and view tracking, along with the request
 * and response classes they use. Each endpoint method returns a Call that the caller runs.
 * Response wrappers then turn server elements into app model objects through toContent or
 * toComment. FeedElement.toContent is the central mapping: the feed, event, user-content,
 * publication and reported-content converters all delegate to it, so an error it throws ends the
 * whole page conversion. Create and edit calls are multipart: a JSON "data" part plus, for most of
 * them, an optional file part.
 */
package mom.social.socialmom.core.Networking.Services

import mom.social.socialmom.Model.Common.LabelledDate
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.Model.Content.CreationMode
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.EventParticipation
import mom.social.socialmom.Model.Content.EventParticipationSummary
import mom.social.socialmom.Model.Content.EventStatus
import mom.social.socialmom.Model.Content.Like
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Content.Post
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Model.Content.Reminder
import mom.social.socialmom.Model.Content.ReportReason
import mom.social.socialmom.Model.Content.ReportedComment
import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.Model.Content.ReportedContentActions
import mom.social.socialmom.Model.Content.UserAnnouncement
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.Model.Survey.SurveyQuestion
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and each method only returns an
 * unexecuted Call. No request is made until the caller runs execute() or enqueue() on it.
 */
interface ContentManagementService {

    @GET("v2/videos")
    fun viewVideoFeed(
        @Query("videoCategory") videoCategory: String?
    ): Call<VideoFeedResponse>

    /**
     * The body is parsed straight into VideoContent, not VideoContentElement, so the "thumb" and
     * "video" attachments that VideoContentElement.toContent adds are not built on this path.
     */
    @GET("v2/videos/{videoId}")
    fun getVideo(
        @Path("videoId") videoId: String
    ): Call<VideoContent>

    /**
     * Pages by date window: beginDate and endDate bound the page and limit caps its size. Null
     * dates and a null radius or userLiked flag are left out of the query, while limit is always
     * sent. Results go through FeedResponse.toFeedPage.
     */
    @GET("v2/feed")
    fun viewFeed(
        @Query("userLiked") showFavorites: Boolean?,
        @Query("radius") radius: Int?,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<FeedResponse>

    /**
     * Uses the same date-window paging as viewFeed but has no radius parameter.
     */
    @GET("v2/feed/friends")
    fun viewFriendFeed(
        @Query("userLiked") showFavorites: Boolean?,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<FeedResponse>

    /**
     * Pages by offset and count instead of dates. The Kotlin defaults apply only when a Kotlin
     * caller omits the arguments, which sends offset=20 and count=20. Passing a null count drops
     * that parameter from the URL.
     */
    @GET("v2/smartFeed")
    fun viewSmartFeed(
        @Query("offset") offset: Int = 20,
        @Query("count") count: Int? = 20
    ): Call<FeedResponse>

    /**
     * includeSponsored is non-nullable, so it is always sent. Sponsored items come back with the
     * sponsoredEvent type, which FeedElement.toContent maps to Event just like ordinary events.
     */
    @GET("v2/events/upcoming")
    fun viewUpcomingEvents(
        @Query("userLiked") showFavorites: Boolean?,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int,
        @Query("includeSponsored") includeSponsored: Boolean
    ): Call<EventsResponse>

    /**
     * Takes no paging parameters, so the whole list arrives in one EventsResponse.
     */
    @GET("v2/events/attending")
    fun viewAttendingEvents(): Call<EventsResponse>

    /**
     * Like viewAttendingEvents, this sends no paging parameters.
     */
    @GET("v2/events/hosting")
    fun viewHostingEvents(): Call<EventsResponse>

    @GET("v2/events/mine")
    fun viewMyEvents(): Call<EventsResponse>

    /**
     * Uses the same optional date-window paging as viewFeed, minus radius.
     */
    @GET("v2/events/other")
    fun viewOtherEvents(
        @Query("userLiked") showFavorites: Boolean?,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<EventsResponse>

    /**
     * Pages by offset and count with the same defaults as viewSmartFeed, so omitting both
     * arguments requests offset=20 and count=20.
     */
    @GET("v2/events/virtual")
    fun viewVirtualEvents(
        @Query("offset") offset: Int = 20,
        @Query("count") count: Int? = 20
    ): Call<EventsResponse>

    /**
     * Takes no parameters and returns a single unpaged EventsResponse.
     */
    @GET("v2/events/featured")
    fun viewFeaturedEvents(): Call<EventsResponse>

    /**
     * Uses the v1 path, and its response holds Offer models directly, so it skips the
     * FeedElement.toContent mapping that the v2 feed calls go through.
     */
    @GET("v1/offers")
    fun viewOffers(
        @Query("userLiked") showFavorites: Boolean?,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<ViewOffersResponse>

    /**
     * The response is filtered by PublicationsResponse.toPublicationsPage, which keeps only
     * elements that map to Publication.
     */
    @GET("v2/publications")
    fun viewPublications(
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<PublicationsResponse>

    /**
     * Returns one raw FeedElement. Callers convert it with toContent, which throws for content
     * types it does not handle, such as comments.
     */
    @GET("v2/content/{contentId}")
    fun viewContent(
        @Path("contentId") contentId: String
    ): Call<FeedElement>

    /**
     * The path placeholder is accountId, but it is bound from the userId argument. Comment
     * elements in the result are removed by UserContentResponse.toContentPage before mapping.
     */
    @GET("v2/users/{accountId}/content")
    fun viewUserContent(
        @Path("accountId") userId: String,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<UserContentResponse>

    /**
     * Creating, editing and deleting offers, posts, publications, events and comments
     */

    @Multipart
    @POST("v2/offers/{accountId}")
    fun createOffer(
        @Path("accountId") accountId: String,
        @Part("data") contentDataBody: RequestBody,
        @Part attachmentBody: MultipartBody.Part?
    ): Call<Offer>

    /**
     * Unlike createOffer, the path carries the offer's id rather than an account id. The optional
     * file part is still sent alongside the data part.
     */
    @Multipart
    @PUT("v2/offers/{offerId}")
    fun editOffer(
        @Path("offerId") offerId: String,
        @Part("data") contentDataBody: RequestBody,
        @Part attachmentBody: MultipartBody.Part?
    ): Call<Offer>

    /**
     * The created item comes back as a FeedElement, so it needs toContent before it can be shown
     * as a model object.
     */
    @Multipart
    @POST("v2/posts/{accountId}")
    fun createPost(
        @Path("accountId") accountId: String,
        @Part("data") contentDataBody: RequestBody,
        @Part attachmentBody: MultipartBody.Part?
    ): Call<FeedElement>

    /**
     * Sends only the data part; no file can be attached here. EditPostBody carries
     * attachmentsToAdd and attachmentsToRemove as fields of that data part instead.
     */
    @Multipart
    @PUT("v2/posts/{postId}")
    fun editPost(
        @Path("postId") postId: String,
        @Part("data") contentDataBody: RequestBody
    ): Call<FeedElement>

    /**
     * Returns a FeedElement. Note that a post-type element with both a title and a publicationUrl
     * is mapped to Publication by toContent.
     */
    @Multipart
    @POST("v2/publications/{accountId}")
    fun createPublication(
        @Path("accountId") accountId: String,
        @Part("data") contentDataBody: RequestBody,
        @Part attachmentBody: MultipartBody.Part?
    ): Call<FeedElement>

    /**
     * The data part is expected to hold a serialized CreateEventBody, and the optional file part
     * carries media.
     */
    @Multipart
    @POST("v2/events/{accountId}")
    fun createEvent(
        @Path("accountId") accountId: String,
        @Part("data") contentDataBody: RequestBody,
        @Part attachmentBody: MultipartBody.Part?
    ): Call<FeedElement>

    /**
     * Edits by event id with PUT. The eventStatus passed to EditEventBody is not kept as a field,
     * so it is not sent in the data part.
     */
    @Multipart
    @PUT("v2/events/{eventId}")
    fun editEvent(
        @Path("eventId") eventId: String,
        @Part("data") contentDataBody: RequestBody,
        @Part attachmentBody: MultipartBody.Part?
    ): Call<FeedElement>

    /**
     * Returns a single CommentResponse. Convert it with toComment, which keeps at most one level
     * of child comments.
     */
    @Multipart
    @POST("v2/content/{contentId}/comments")
    fun createComment(
        @Path("contentId") contentId: String,
        @Part("data") body: RequestBody,
        @Part attachmentImagePart: MultipartBody.Part?
    ): Call<CommentResponse>

    /**
     * Uses the same response shape as createComment. EditCommentBody.removeAttachment lets the
     * data part drop the current attachment even when no new file part is sent.
     */
    @Multipart
    @PUT("v2/content/comments/{commentId}")
    fun editComment(
        @Path("commentId") commentId: String,
        @Part("data") body: RequestBody,
        @Part attachmentImagePart: MultipartBody.Part?
    ): Call<CommentResponse>

    /**
     * Call<Void> carries no body, so success can only be judged from the HTTP status code.
     */
    @DELETE("v2/content/{contentId}")
    fun deleteContent(
        @Path("contentId") contentId: String
    ): Call<Void>

    /**
     * Comments are deleted through their own path, not through deleteContent.
     */
    @DELETE("v2/content/comments/{commentId}")
    fun deleteComment(
        @Path("commentId") commentId: String
    ): Call<Void>

    /**
     * A null usernameQuery omits the username parameter from the URL.
     */
    @GET("v2/search/usernames")
    fun userMentionSearch(
        @Query("username") usernameQuery: String?
    ): Call<UsernameSearchResponse>

    /**
     *  Commenting
     */

    @GET("v2/content/{contentId}/comments")
    fun viewComments(
        @Path("contentId") contentId: String
    ): Call<ContentCommentsResponse>

    /**
     * Uses the v1 path, while viewLikes is on v2. IsLikedBody sends the wanted state explicitly
     * rather than asking the server to toggle it.
     */
    @PUT("v1/content/{contentId}/likes")
    fun likeContent(
        @Path("contentId") contentId: String,
        @Body body: IsLikedBody
    ): Call<Void>

    @GET("v2/content/{contentId}/likes")
    fun viewLikes(
        @Path("contentId") contentId: String
    ): Call<ContentLikesResponse>

    /**
     * Pages by the same optional beginDate and endDate window plus a required limit. The
     * notifications come back as NotificationEvent models with no conversion step.
     */
    @GET("v2/notifications/{accountId}")
    fun loadNotificationHistory(
        @Path("accountId") accountId: String,
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<NotificationHistoryResponse>

    /**
     * The acknowledgement time is sent as a DateTime in the body; how it is formatted depends on
     * the JSON converter Retrofit was configured with.
     */
    @PUT("v2/notifications/acknowledgements/{notificationId}")
    fun acknowledgeNotification(
        @Path("notificationId") notificationId: String,
        @Body body: AcknowledgementBody
    ): Call<Void>

    /**
     * Events
     */


    @GET("v2/events/{eventId}/participation")
    fun viewEventParticipationDetails(
        @Path("eventId") eventId: String
    ): Call<EventParticipationResponse>

    /**
     * Sets the attending status; the reminder may be null.
     */
    @PUT("v2/events/{eventId}/participation")
    fun editEventParticipationStatus(
        @Path("eventId") eventId: String,
        @Body editEventParticipationBody: EditEventParticipationBody
    ): Call<Void>

    /**
     * Generic Management APIs
     */

    @POST("v2/content/promoted/{contentId}")
    fun promoteContent(
        @Path("contentId") contentId: String
    ): Call<Void>

    /**
     * The reason travels in a ReportContentBody; the reply carries no body.
     */
    @POST("v2/content/reported/{contentId}")
    fun reportContent(
        @Path("contentId") contentId: String,
        @Body body: ReportContentBody
    ): Call<Void>

    /**
     * This is a moderation listing with date-window paging. Pages are converted by
     * ReportedCommentsResponse.toReportedCommentsPage.
     */
    @GET("v2/content/auditing/comments/reported")
    fun viewReportedComments(
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<ReportedCommentsResponse>

    /**
     * Each item's content goes through FeedElement.toContent, so a single unsupported content type
     * makes the whole page conversion throw.
     */
    @GET("v2/content/auditing/reported")
    fun viewReportedContent(
        @Query("beginDate") startDate: DateTime?,
        @Query("endDate") pageEndDate: DateTime?,
        @Query("limit") limit: Int
    ): Call<ReportedContentResponse>

    /**
     * The body names one ReportedContentActions value to apply to the reported item.
     */
    @PUT("v2/content/auditing/reported/{contentId}")
    fun validateReportedContent(
        @Path("contentId") contentId: String,
        @Body validateReportedContentBody: ValidateReportedContentBody
    ): Call<Void>

    /**
     * Sends only a contentType in the body.
     */
    @PUT("v2/content/auditing/{contentId}/contentDetails")
    fun affirmContentDetails(
        @Path("contentId") contentId: String,
        @Body body: AffirmContentDetailsBody
    ): Call<Void>

    @GET("v2/survey")
    fun getSurveyQuestions(): Call<SurveyQuestionResponse>

    /**
     * Call<Unit> discards any response body.
     */
    @POST("v2/survey/answer")
    fun submitSurveyAnswers(
        @Body body: SurveyAnswerBody
    ): Call<Unit>

    /**
     * The body nests records under two levels of string keys; see ContentViewBody.
     */
    @POST("v2/activity/{accountId}/recordContentViews")
    fun submitContentViews(
        @Path("accountId") accountId: String,
        @Body body: ContentViewBody
    ): Call<Unit>

    /**
     * The fields are vars so a caller can keep adding time and set the interaction flag on one
     * record before sending it. The defaults give zero time and no interaction.
     */
    class ContentViewRecord(
        var total_time_ms: Double = 0.0,
        var interaction: Boolean = false
    )

    /**
     * Holds a read-only map of maps. With the default value, an empty object is sent under data.
     */
    class ContentViewBody(
        val data: Map<String, Map<String, ContentViewRecord>> = hashMapOf()
    )

    /**
     * Sends answers and skipped question identifiers as separate string lists.
     */
    class SurveyAnswerBody(
        val answers: List<String>,
        val questionsToSkip: List<String>
    )

    /**
     * Response models.
     */

    class FeedResponse(
        val feed: List<FeedElement>
    ) {
        // Each element is mapped by FeedElement.toContent. One element of an unsupported type,
        // such as a comment, throws and the whole page is lost instead of that element being
        // skipped.
        fun toFeedPage(): List<Content> {
            // The list may still be null when the server omits it
            return (feed ?: emptyList()).map {it.toContent()}
        }
    }

    class EventsResponse(
        val events: List<FeedElement>
    ) {
        /**
         * Unlike toFeedPage, there is no null fallback here, so events must be present in the
         * parsed response.
         */
        fun toEventsPage(): List<Content> {
            return events.map {it.toContent()}
        }
    }

    class UserContentResponse(
        val content: List<FeedElement>
    ) {
        /**
         * Comments are removed before mapping because toContent throws for that type. For example,
         * the list [post, comment, event] yields two model objects.
         */
        fun toContentPage(): List<Content> {
            val mappedContent = this.content
                .filter {it.contentType != ContentTypes.comment}
                .map {it.toContent()}
            return mappedContent
        }
    }

    class SponsoredTagsResponse(
        val tags: List<TagElement>
    )

    class TagElement(
        val tag: String?,
        val count: Int?
    )

    /**
     * A single flat shape covers every content type, so fields used only by some types are
     * nullable. capacity, eventStatus, participation and requirements are vars and can be changed
     * after parsing.
     */
    class FeedElement(
        val contentId: String,
        val contentType: ContentTypes,
        val author: UserProfile,
        val visibility: ContentVisibility,
        val createdAt: DateTime,
        val editedAt: DateTime,
        val isFavorite: Boolean,
        val likeCount: Int,
        val commentCount: Int,
        val message: String?,
        val location: Location?,
        val eventAt: LabelledDate?,
        val title: String?,
        val excerpt: String?,
        val publicationUrl: String?,
        val attributionSource: String?,
        val attachments: List<Attachment>,
        var capacity: Int?,
        var eventStatus: EventStatus?,
        var participation: EventParticipationSummary?,
        val user: UserProfile?,
        val relationshipStatus: RelationshipStatus?,
        val pendingRelationshipId: String?,
        val price: String?,
        val phoneNumber: String?,
        val offerName: String?,
        val mentions: Map<String, String>?,
        var requirements: Map<String, String>?,
    ) {
        /**
         * Chooses the model subclass from contentType, copying attachments into a new mutable list
         * and starting each result with an empty comments list. Every type not matched below
         * throws a plain Exception.
         */
        fun toContent(): Content {
            when (contentType) {
                ContentTypes.event, ContentTypes.sponsoredEvent -> {
                    // Sponsored events map to the same Event type; contentType keeps the
                    // distinction. The participation-derived fields are null whenever the server
                    // sent no participation summary.
                    return Event(
                        id = contentId,
                        type = contentType,
                        author = author,
                        createdAt = createdAt,
                        editedAt = editedAt,
                        visibility = visibility,
                        message = message,
                        attachments = attachments.toMutableList(),
                        comments = mutableListOf(),
                        isFavorite = isFavorite,
                        likeCount = likeCount,
                        commentCount = commentCount,
                        location = location,
                        eventAt = eventAt,
                        title = title,
                        capacity = capacity,
                        eventStatus = eventStatus,
                        participantCount = participation?.participantCount,
                        attendingStatus = participation?.attendingStatus,
                        isFeatured = participation?.isFeatured,
                        mentions = mentions,
                        requirements = requirements,
                        excerpt = excerpt,
                        publicationUrl = publicationUrl
                    )
                }
                ContentTypes.offer -> {
                    // Offers always get a null offerUrl and isFeatured false here, whatever the
                    // server sent for isFeatured.
                    return Offer(
                        id = contentId,
                        type = contentType,
                        author = author,
                        createdAt = createdAt,
                        editedAt = editedAt,
                        visibility = visibility,
                        message = message,
                        attachments = attachments.toMutableList(),
                        comments = mutableListOf(),
                        isFavorite = isFavorite,
                        likeCount = likeCount,
                        commentCount = commentCount,
                        offerUrl = null,
                        isFeatured = false,
                        offerName = offerName,
                        price = price,
                        phoneNumber = phoneNumber,
                        location = location,
                        mentions = mentions
                    )
                }
                ContentTypes.post -> {
                    // A post that carries both a title and a publicationUrl is returned as a
                    // Publication while its type stays post. For example, a post with a title and
                    // a URL maps to Publication, and one with only a title maps to Post.
                    if (title != null && publicationUrl != null) {
                        return Publication(
                            id = contentId,
                            type = contentType,
                            author = author,
                            createdAt = createdAt,
                            editedAt = editedAt,
                            visibility = visibility,
                            message = message,
                            attachments = attachments.toMutableList(),
                            comments = mutableListOf(),
                            isFavorite = isFavorite,
                            likeCount = likeCount,
                            commentCount = commentCount,
                            title = title,
                            excerpt = excerpt,
                            publicationUrl = publicationUrl,
                            attributionSource = attributionSource,
                            imageUrl = null,
                            originalURL = null,
                            mentions = mentions
                        )
                    }
                    // Here title, excerpt and publicationUrl are dropped, because Post receives
                    // none of them.
                    return Post(
                        id = contentId,
                        type = contentType,
                        author = author,
                        createdAt = createdAt,
                        editedAt = editedAt,
                        visibility = visibility,
                        message = message,
                        attachments = attachments.toMutableList(),
                        comments = mutableListOf(),
                        isFavorite = isFavorite,
                        likeCount = likeCount,
                        commentCount = commentCount,
                        mentions = mentions
                    )
                }
                ContentTypes.publication -> {
                    // Unlike the post branch, this one needs no non-null title or URL, so a
                    // Publication can be built with both null. imageUrl and originalURL are always
                    // null here.
                    return Publication(
                        id = contentId,
                        type = contentType,
                        author = author,
                        createdAt = createdAt,
                        editedAt = editedAt,
                        visibility = visibility,
                        message = message,
                        attachments = attachments.toMutableList(),
                        comments = mutableListOf(),
                        isFavorite = isFavorite,
                        likeCount = likeCount,
                        commentCount = commentCount,
                        title = title,
                        excerpt = excerpt,
                        publicationUrl = publicationUrl,
                        attributionSource = attributionSource,
                        imageUrl = null,
                        originalURL = null,
                        mentions = mentions
                    )
                }
                ContentTypes.userAnnouncement -> {
                    // Both user and relationshipStatus must be present; the element's author,
                    // message and counts are not used. mentions is always set to null for
                    // announcements.
                    return if (user != null && relationshipStatus != null) {
                        UserAnnouncement(
                            user = user,
                            relationshipStatus = relationshipStatus,
                            pendingRelationshipId = pendingRelationshipId,
                            createdAt = createdAt,
                            mentions = null
                        )
                    } else {
                        // An announcement that lacks user or relationshipStatus fails the same way
                        // as an unknown type.
                        throw Exception("Invalid Content Type.")
                    }
                }
                else -> {
                    // This is reached for comments and any other type not listed above, and the
                    // caller's page conversion aborts.
                    throw Exception("Invalid Content Type.")
                }
            }
        }
    }

    class VideoFeedResponse(
        val videos: List<VideoContentElement>
    ) {
        fun toFeedPage(): List<Content> {
            // The null fallback covers a response where the videos list was missing.
            return (videos ?: emptyList()).map {it.toContent()}
        }
    }

    class VideoContentElement(
        val contentId: String,
        val title: String?,
        val description: String?,
        val createdAt: DateTime,
        val thumbnailUrl: String?,
        val language: String?,
        val duration: Float?,
        val videoType: String?,
        val videoUrl: String?,
        val shareLink: String?,
        val captionsUrl: String?,
        val categories: List<String>?
    ) {
        /**
         * The description becomes the message. After construction, attachments are appended to the
         * object's own attachments list in a fixed order: the thumbnail first, then the video.
         */
        fun toContent(): Content {
            val videoContent = VideoContent(
                id = contentId,
                createdAt = createdAt,
                message = description,
                title = title,
                thumbnailUrl = thumbnailUrl,
                language = language,
                duration = duration,
                videoType = videoType,
                videoUrl = videoUrl,
                shareLink = shareLink,
                captionsUrl = captionsUrl,
                categories = categories?.toMutableList(),
                mentions = null
            )

            // The id is the fixed string "thumb", so it is the same for every video. For example,
            // a video with both URLs ends up with [picture "thumb", video "video"].
            if (thumbnailUrl != null) {
                videoContent.attachments.add(
                    Attachment(
                        id = "thumb",
                        type = AttachmentTypes.picture,
                        url = thumbnailUrl,
                        thumbnailUrl = thumbnailUrl, width = null, height = null, likeCount = 0, commentCount = 0
                    )
                )
            }

            // The video attachment also takes thumbnailUrl as its thumbnail, which may be null.
            // With only videoUrl set, this is the sole attachment.
            if (videoUrl != null) {
                videoContent.attachments.add(
                    Attachment(
                        id = "video",
                        type = AttachmentTypes.video,
                        url = videoUrl,
                        thumbnailUrl = thumbnailUrl, width = null, height = null, likeCount = 0, commentCount = 0
                    )
                )
            }

            return videoContent
        }
    }

    class UsernameSearchResponse(
        val users: List<UserProfile>
    )

    class EventParticipationResponse(
        val participants: List<EventParticipation>
    )

    class ContentCommentsResponse(
        val comments: List<CommentResponse>
    ) {
        /**
         * Each comment keeps only its direct replies; see toComment.
         */
        fun toCommentList(): List<Comment> {
            return comments.map { it.toComment() }
        }
    }

    /**
     * message, isLiked and likeCount are vars so they can change after parsing. childComments may
     * be null when the server omits it.
     */
    class CommentResponse(
        val commentId: String,
        val parentId: String,
        val createdAt: DateTime,
        val author: UserProfile,
        var message: String,
        var isLiked: Boolean,
        var likeCount: Int,
        val attachment: Attachment?,
        val childComments: List<CommentResponse>?,
        val mentions: Map<String, String>?
    ) {
        /**
         * Builds a tree at most two levels deep. Replies to replies are dropped because every
         * child gets an empty childComments list, so a reply nested two levels down is lost.
         */
        fun toComment(): Comment {

            val commentChildren: MutableList<Comment> = mutableListOf()

            // When childComments is null, the loop does nothing and the comment gets an empty
            // list.
            this.childComments?.forEach {
                commentChildren.add(
                    Comment(
                        id = it.commentId,
                        parentId = it.parentId,
                        createdAt = it.createdAt,
                        author = it.author,
                        message = it.message,
                        attachment = it.attachment,
                        childComments = mutableListOf(),
                        isLiked = it.isLiked,
                        likeCount = it.likeCount,
                        mentions = it.mentions
                    )
                )
            }

            return Comment(
                id = commentId,
                parentId = parentId,
                createdAt = createdAt,
                author = author,
                message = message,
                attachment = attachment,
                childComments = commentChildren,
                isLiked = isLiked,
                likeCount = likeCount,
                mentions = mentions
            )
        }
    }

    class PublicationsResponse(
        val publications: List<FeedElement>
    ) {
        /**
         * Every element goes through toContent, and only results that are Publication are kept.
         * Events and plain posts are dropped, while posts with a title and URL are kept. An
         * unsupported type still throws before this filter runs.
         */
        fun toPublicationsPage(): List<Publication> {
            val publicationsPage: MutableList<Publication> = mutableListOf()

            this.publications.forEach { publicationElement ->
                val content = publicationElement.toContent()
                if (content is Publication) {
                    publicationsPage.add(content)
                }
            }
            return publicationsPage
        }
    }

    class ViewOffersResponse(
        val offers: List<Offer>
    )

    class NotificationHistoryResponse(
        val notifications: List<NotificationEvent>
    )

    class ReportedContentResponse(
        val reportedContent: List<ReportedContentItem>
    ) {
        fun toReportedContentPage(): List<ReportedContent> {
            // The null fallback turns a missing list into an empty page.
            return (reportedContent ?: emptyList()).map {it.toReportedContent()}
        }
    }

    class ReportedCommentsResponse(
        val reportedComments: List<ReportedCommentsItem>
    ) {
        fun toReportedCommentsPage(): List<ReportedComment> {
            return (reportedComments ?: emptyList()).map {it.toReportedComment()}
        }
    }

    class ReportedContentItem(
        val content: FeedElement,
        val isAuthorReported: Boolean,
        val reporter: UserProfile?,
        val reason: ReportReason,
        val reportedAt: DateTime
    ) {
        /**
         * Delegates to FeedElement.toContent, so this throws for any content type that method does
         * not handle.
         */
        fun toReportedContent(): ReportedContent {
            return ReportedContent(
                content = content.toContent(),
                isAuthorReported = isAuthorReported,
                reporter = reporter,
                reason = reason,
                reportedAt = reportedAt
            )
        }
    }

    class ReportedCommentsItem(
        val comment: CommentResponse,
        val isAuthorReported: Boolean,
        val reporter: UserProfile?,
        val reason: ReportReason,
        val reportedAt: DateTime
    ) {
        /**
         * The wrapped comment keeps only one level of replies, the same as elsewhere.
         */
        fun toReportedComment(): ReportedComment {
            return ReportedComment(
                comment = comment.toComment(),
                isAuthorReported = isAuthorReported,
                reporter = reporter,
                reason = reason,
                reportedAt = reportedAt
            )
        }
    }

    /**
     * Request bodies
     */

    class CreatePostBody(
        val mode: CreationMode,
        val visibility: ContentVisibility,
        val message: String?,
        val mediaAttachments: List<AttachMediaDefinition>?,
        val sharedWebPublication: SharedWebPublication?
    )

    /**
     * Every field is nullable, so a partial link preview can be shared.
     */
    class SharedWebPublication(
        val title: String?,
        val excerpt: String?,
        val imageUrl: String?,
        val publicationUrl: String?,
        val attributionSource: String?
    )

    /**
     * Holds both a create-style mediaAttachments list and edit-style add and remove lists, and
     * each may be null.
     */
    class CreateOfferBody(
        val visibility: ContentVisibility,
        val message: String?,
        val offerName: String?,
        val price: String?,
        val phoneNumber: String?,
        val location: Location?,
        val mediaAttachments: List<AttachMediaDefinition>?,
        val attachmentsToAdd: List<AttachMediaDefinition>?,
        val attachmentsToRemove: List<String>?
    )

    /**
     * mediaId defaults to null when only the attachment type is given.
     */
    class AttachMediaDefinition(
        val attachmentType: AttachmentTypes,
        val mediaId: String? = null
    )

    /**
     * attachmentsToRemove holds string identifiers, while additions use AttachMediaDefinition.
     */
    class EditPostBody(
        val visibility: ContentVisibility,
        val message: String?,
        val attachmentsToAdd: List<AttachMediaDefinition>?,
        val attachmentsToRemove: List<String>?
    )

    class CreateEventBody(
        val visibility: ContentVisibility,
        val title: String?,
        val message: String?,
        val location: Location?,
        val eventAt: LabelledDate?,
        val capacity: Int?,
        val mediaAttachments: List<AttachMediaDefinition>?,
        val requirements: Map<String, String>?
    )

    /**
     * attachmentsToAdd is non-nullable, so callers must pass a list, even an empty one.
     * attachmentsToRemove may be null.
     */
    class EditEventBody(
        val visibility: ContentVisibility,
        val title: String?,
        val message: String?,
        val location: Location?,
        val eventAt: LabelledDate?,
        val capacity: Int?,
        // Accepted but not kept, so it is not part of the request body
        eventStatus: EventStatus?,
        val attachmentsToAdd: List<AttachMediaDefinition>,
        val attachmentsToRemove: List<String>?,
        val requirements: Map<String, String>?
    )

    /**
     * The full Publication model is sent as sharedWebPublication, not the smaller
     * SharedWebPublication shape.
     */
    class CreatePublicationBody(
        val audience: PublicationAudience,
        val message: String?,
        val sharedWebPublication: Publication
    ) {
        // Because this is declared in the class body, callers cannot set it, and every instance
        // carries "share".
        val mode: String = "share"
    }

    /**
     * language is required; either child age bound may be null, leaving the range open on that
     * side.
     */
    class PublicationAudience(
        val language: String,
        val childAgeMin: Int?,
        val childAgeMax: Int?
    )

    class CreateCommentBody(
        val message: String
    )

    /**
     * removeAttachment is sent even when false, so the flag always appears in the data part.
     */
    class EditCommentBody(
        val message: String,
        val removeAttachment: Boolean
    )

    class ContentLikesResponse(
        val likes: List<Like>
    )

    class IsLikedBody(
        val isLiked: Boolean
    )

    class AcknowledgementBody(
        val acknowledgedAt: DateTime
    )

    /**
     * A null reminder is allowed alongside the required attending status.
     */
    class EditEventParticipationBody(
        val attendingStatus: AttendingStatus,
        val reminder: Reminder?
    )

    class ReportContentBody(
        val reason: ReportReason
    )

    /**
     * The single action is applied by validateReportedContent.
     */
    class ValidateReportedContentBody(
        val action: ReportedContentActions
    )

    class AffirmContentDetailsBody(
        val contentType: ContentTypes
    )

    /**
     * The questions are returned as SurveyQuestion models with no conversion step.
     */
    class SurveyQuestionResponse(
        val questions: List<SurveyQuestion>
    )
}
