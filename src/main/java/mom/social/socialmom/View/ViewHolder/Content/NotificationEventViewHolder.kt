/*
 * Renders one notification event as a list row: the actor's picture, an icon picked by activity
 * type, a message that begins with the actor's name in bold, and a friendly date. bindContent
 * passes only NotificationEvent items on to bind. bind stores the event so the click listener set
 * in init can report it with its current adapter position. getIcon and getText both branch on the
 * activity type, and for some types also on the content type. recycle clears image loads when
 * RecyclerView reuses the row.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mom.social.socialmom.Model.Content.ContentTypes
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.notifications.NotificationActivityType
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import mom.social.socialmom.Utilities.Extensions.toFriendlyDateTime
import mom.social.socialmom.Utilities.Extensions.app
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

class NotificationEventViewHolder(parent: ViewGroup, val listener: FeedBaseViewHolder.InteractionListener) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.row_notification_event, false)), Recyclable {

    /**
     * Each view is looked up on first access and cached for the holder's lifetime, so the lookup
     * cost is paid once per row view, not once per bind.
     */
    val pictureImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.pictureImageView) }
    val notificationIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.notificationIcon) }
    val notificationMessage: TextView by lazy { itemView.findViewById<TextView>(R.id.notificationMessage) }
    val notificationDate: TextView by lazy { itemView.findViewById<TextView>(R.id.notificationDate) }

    /**
     * Stays null until the first bind, so a tap before any bind does nothing.
     */
    private var notificationEvent: NotificationEvent? = null

    init {
        itemView.setOnClickListener {
            notificationEvent?.let {
                // adapterPosition is read when the tap happens, not when the row was bound, so it
                // follows later inserts and removals. RecyclerView reports NO_POSITION while the
                // item is being removed.
                listener.onNotificationClick(it, adapterPosition)
            }
        }
    }

    /**
     * Any other ViewType is ignored silently, so the row keeps whatever it showed from its
     * previous binding.
     */
    override fun bindContent(content: ViewType) {
        (content as? NotificationEvent)?.let {
            bind(it)
        }
    }

    fun bind(notificationEvent: NotificationEvent) {
        this.notificationEvent = notificationEvent

        pictureImageView.setNetworkImageOrDefault(notificationEvent.actor.profilePictureURL, R.drawable.content_profile_default)
        // getIcon returns 0 for unmapped types, which leaves the icon view with no image.
        notificationIcon.setImageResource(getIcon(notificationEvent))
        notificationMessage.text = getText(notificationEvent)
        notificationDate.text = notificationEvent.notificationAt.toFriendlyDateTime(notificationDate.context)

        // Both branches set a colour, so a reused row never keeps the highlight of a new event it
        // showed before.
        itemView.setBackgroundColor(
            if (notificationEvent.isNew)
                SocialMomApplication.appContext.resources.getColor(R.color.colorAccentLight)
            else
                SocialMomApplication.appContext.resources.getColor(android.R.color.white)
        )
    }

    /**
     * Most types map straight to an icon. contentCreated depends on the content type instead, so
     * contentCreated on event content shows the calendar icon, the same as newEvent. Null content
     * or an unknown type gives 0.
     */
    fun getIcon(notificationEvent: NotificationEvent): Int = when (notificationEvent.activityType) {
        NotificationActivityType.newNeighbour,
        NotificationActivityType.newRelationship,
        NotificationActivityType.relationshipAccepted -> R.drawable.friends_icon_small
        NotificationActivityType.newEvent -> R.drawable.calendar_icon_small
        NotificationActivityType.newOffer -> R.drawable.market_icon_small
        NotificationActivityType.contentCreated -> when (notificationEvent.content?.contentType) {
            ContentTypes.post,
            ContentTypes.publication -> R.drawable.post_icon_small
            ContentTypes.event -> R.drawable.calendar_icon_small
            ContentTypes.offer -> R.drawable.market_icon_small
            else -> 0
        }
        NotificationActivityType.newPost,
        NotificationActivityType.newFeaturedPost -> R.drawable.post_icon_small
        NotificationActivityType.commentCreated,
        NotificationActivityType.contentActivity,
        NotificationActivityType.replyToComment -> R.drawable.comment_icon_small
        NotificationActivityType.commentLiked,
        NotificationActivityType.contentLiked -> R.drawable.like_icon_full
        NotificationActivityType.contentMention,
        NotificationActivityType.commentMention -> R.drawable.mention_icon
        else -> 0
    }

    /**
     * Starts the text with the actor's name passed to app with a bold span, then appends a phrase
     * chosen by activity type and often by content type. Error branches return a new builder that
     * holds only the localized error string, which drops the actor's name.
     */
    fun getText(notificationEvent: NotificationEvent): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.app(notificationEvent.actor.usernameOrDisplayName, StyleSpan(Typeface.BOLD))
        val content = notificationEvent.content
        // Quoted excerpt of the content message, cut to 50 characters
        val message = content?.message?.let {
            // An 80-character message becomes a quote mark, its first 50 characters, then ..." for
            // 55 characters in all. A message of exactly 50 characters is only wrapped in quotes,
            // giving 52.
            if (it.length > 50) {
                "\"" + it.substring(0, 50) + "...\""
            } else {
                "\"" + it + "\""
            }
        }
        // Title, source and author name default to empty strings, so the blank checks and the
        // string formatting below never receive null.
        val title: String = content?.title ?: ""
        val attributionSource: String = content?.attributionSource ?: ""
        val authorFirstName: String = content?.authorFirstName ?: ""
        when (notificationEvent.activityType) {
            NotificationActivityType.newNeighbour ->
                builder.append(getString(R.string.newNeighbourEventMessage))
            NotificationActivityType.relationshipAccepted ->
                builder.append(getString(R.string.relationshipAcceptedEventMessage))
            NotificationActivityType.newRelationship ->
                builder.append(getString(R.string.newRelationshipEventMessage))
            // A null or blank excerpt picks the generic phrase. Otherwise the phrase is followed
            // by the quoted excerpt and a period.
            NotificationActivityType.commentLiked -> if (message.isNullOrBlank()) {
                builder.append(getString(R.string.commentLikedEventMessage))
            } else {
                builder
                    .append(getString(R.string.commentWithExcerptLikeEventMessage))
                    .append(message).append(".")
            }
            // If content is null, its type is null too and the else branch applies, giving
            // error-only text.
            NotificationActivityType.contentLiked -> when (content?.contentType) {
                ContentTypes.post -> if (message.isNullOrBlank()) {
                    builder.append(getString(R.string.newPostLikeEventMessage))
                } else {
                    builder
                        .append(getString(R.string.postWithExcerptLikeEventMessage))
                        .append(message).append(".")
                }
                ContentTypes.publication ->
                    builder.append(getString(R.string.newPublicationLikeEventMessage))
                ContentTypes.event -> if (message.isNullOrBlank()) {
                    builder.append(getString(R.string.newEventLikeEventMessage))
                } else {
                    builder.append(getString(R.string.eventWithExcerptLikeEventMessage))
                        .append(message).append(".")
                }
                ContentTypes.offer ->
                    builder.append(getString(R.string.newOfferLikeEventMessage))
                else ->
                    return SpannableStringBuilder(getString(R.string.errorEventMessage))
            }
            NotificationActivityType.commentCreated -> when (content?.contentType) {
                ContentTypes.post -> if (message.isNullOrBlank()) {
                    builder.append(getString(R.string.newPostCommentEventMessage))
                } else {
                    builder
                        .append(getString(R.string.postWithExcerptCommentEventMessage))
                        .append(message).append(".")
                }
                // Publication and offer comments append nothing, so the text is just the actor's
                // name.
                ContentTypes.publication -> {
                }
                ContentTypes.event -> if (message.isNullOrBlank()) {
                    builder.append(getString(R.string.newEventCommentEventMessage))
                } else {
                    builder.append(getString(R.string.eventWithExcerptCommentEventMessage))
                        .append(message).append(".")
                }
                ContentTypes.offer -> {
                }
                else ->
                    return SpannableStringBuilder(getString(R.string.errorEventMessage))
            }
            NotificationActivityType.replyToComment ->
                builder.append(getString(R.string.replyToCommentMessage))
            // authorFirstName is formatted into each phrase. Content without an author name
            // formats an empty string into it.
            NotificationActivityType.contentActivity -> when (content?.contentType) {
                ContentTypes.post -> if (message.isNullOrBlank()) {
                    builder.append(getString(R.string.newPostActivityEventMessage, authorFirstName))
                } else {
                    builder
                        .append(getString(R.string.postWithExcerptActivityEventMessage, authorFirstName))
                        .append(message).append(".")
                }
                ContentTypes.publication ->
                    builder.append(
                        getString(
                            R.string.newPublicationActivityEventMessage,
                            authorFirstName
                        )
                    )
                ContentTypes.event -> if (message.isNullOrBlank()) {
                    builder.append(getString(R.string.newEventActivityEventMessage, authorFirstName))
                } else {
                    builder
                        .append(getString(R.string.eventWithExcerptActivityEventMessage, authorFirstName))
                        .append(message).append(".")
                }
                ContentTypes.offer ->
                    builder.append(getString(R.string.newOfferActivityEventMessage, authorFirstName))
                else ->
                    return SpannableStringBuilder(getString(R.string.errorEventMessage))
            }
            // These five activity types share one rendering chosen by content type. A newEvent
            // whose content is a post therefore reads as a new post, while getIcon still shows the
            // calendar icon for it.
            NotificationActivityType.contentCreated,
            NotificationActivityType.newPost,
            NotificationActivityType.newFeaturedPost,
            NotificationActivityType.newEvent,
            NotificationActivityType.newOffer -> when (content?.contentType) {
                ContentTypes.post -> {
                    // Only newFeaturedPost changes the wording. contentCreated, newPost and the
                    // others use the plain post phrase.
                    if (notificationEvent.activityType == NotificationActivityType.newFeaturedPost) {
                        builder.append(getString(R.string.newFeaturePostEventMessage))
                    } else {
                        builder.append(getString(R.string.newPostEventMessage))
                    }
                    // The period is always added, so with an excerpt the text ends with the
                    // closing quote followed by a period.
                    if (!message.isNullOrBlank()) {
                        builder.append(": ").append(message)
                    }
                    builder.append(".")
                }
                // Both title and attribution source are required; if either is blank, the whole
                // text is replaced by the error string.
                ContentTypes.publication -> if (title.isBlank() || attributionSource.isBlank()) {
                    return SpannableStringBuilder(getString(R.string.errorEventMessage))
                } else {
                    builder.append(getString(R.string.newPublicationEventMessage))
                    builder.app(title, StyleSpan(Typeface.BOLD))
                    builder.append(getString(R.string.newPublicationAttributionSource))
                    builder.app(attributionSource, StyleSpan(Typeface.BOLD))
                }
                ContentTypes.event -> {
                    builder.append(getString(R.string.newEventEventMessage))
                    // The event title is appended unquoted and untruncated, unlike the message
                    // excerpt. Here content cannot be null, because its type matched.
                    val titleInfo = content.title
                    if (!titleInfo.isNullOrBlank()) {
                        builder.append(": ").append(titleInfo)
                    }
                    builder.append(".")
                }
                ContentTypes.offer ->
                    builder.append(getString(R.string.newOfferEventMessage))
                else ->
                    return SpannableStringBuilder(getString(R.string.errorEventMessage))
            }
            // Mentions do not check the content type and add no final period. With no excerpt,
            // only the phrase follows the name.
            NotificationActivityType.contentMention -> {
                builder.append(getString(R.string.newPostMentionMessage))
                if (!message.isNullOrBlank()) {
                    builder.append(": ").append(message)
                }
            }
            NotificationActivityType.commentMention -> {
                builder.append(getString(R.string.newCommentMentionMessage))
                if (!message.isNullOrBlank()) {
                    builder.append(": ").append(message)
                }
            }
            // The title comes right after the actor's name, with a space between. If no event time
            // is present, the text ends with ": ".
            NotificationActivityType.eventReminder -> {
                builder
                    .append(" ")
                    .append(content?.title ?: "")
                    .append(getString(R.string.eventReminderMessage)).append(": ")
                // Formats with the row's own context, while the other strings use the application
                // context.
                val eventAt = notificationEvent.additionalInformation?.eventAt?.toFriendlyDateTime(itemView.context)
                if (eventAt != null) {
                    builder.append(eventAt)
                }
            }
            else -> {
                // Any unhandled type clears the actor's name and shows the literal "Error" rather
                // than the localized error string.
                builder.clear()
                builder.append("Error")
            }
        }
        return builder
    }

    /**
     * Both overloads resolve through the application context, so they work before the views are
     * laid out. The one-argument form only looks up the string, while the two-argument form fills
     * its format placeholder with param.
     */
    fun getString(id: Int): String = SocialMomApplication.appContext.getString(id)
    fun getString(id: Int, param: String): String = SocialMomApplication.appContext.getString(id, param)

    /**
     * Called when the row is reused. Clearing Glide requests keeps a late download from landing on
     * a row that now shows another event. Resetting the picture to resource 0 blanks it until the
     * next bind sets a new image.
     */
    override fun recycle() {
        Glide.with(SocialMomApplication.appContext).clear(pictureImageView)
        pictureImageView.setImageResource(0)
        Glide.with(SocialMomApplication.appContext).clear(notificationIcon)
    }

}
