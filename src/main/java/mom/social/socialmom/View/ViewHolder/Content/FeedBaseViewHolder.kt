/*
 * Fills a feed card, built from a given layout, with data from a Content item, and routes the
 * user's taps to an optional InteractionListener whose methods, except the two getters, default to
 * doing nothing. bind runs header, message, profile image, main image and footer setup in that
 * order and then applies the hideContent flag, which collapses the card body and turns the header
 * into a one-line name-plus-message summary. Every child view is looked up lazily and used through
 * null-safe calls, so layouts that lack some of them still bind. recycle cancels Glide loads and
 * clears images and badges before the holder is reused, and subclasses may override most setup
 * steps.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.AttendingStatus
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.Event
import mom.social.socialmom.Model.Content.NotificationEvent
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Model.Relationships.RelationshipStatus
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.Extensions.toFriendlyDate
import mom.social.socialmom.Utilities.LinkTransformationMethod
import mom.social.socialmom.View.RecyclerView.Recyclable

/**
 * hideContent is a var read on every bind, by configureHeader and hideContent(), so changing it
 * takes effect only at the next bind; with a null listener, taps and the logged-in-user lookup do
 * nothing.
 */
abstract class FeedBaseViewHolder(parent: ViewGroup,
                                  @LayoutRes layout: Int,
                                  var hideContent: Boolean,
                                  val listener: InteractionListener? = null):
    RecyclerView.ViewHolder(
        parent.inflate(
            layout
        )
    ), Recyclable {

    /**
     * Each lazy property caches its first findViewById result, which is null when the layout has
     * no such id, so callers always go through ?.
     */
    val nameTextView: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.nameTextView
        )
    }
    val newUserTag: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.newUserTag
        )
    }
    val dateTextView: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.dateTextView
        )
    }
    val dateTextViewSmall: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.dateTextViewSmall
        )
    }
    val profileImageView: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.profileImageView
        )
    }
    val supermomBadge: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.supermomBadge
        )
    }
    val moreActionsButton: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.moreActionsButton
        )
    }
    /**
     * Open so a subclass can point message handling at a different view; configureMesssage and
     * clickableMentions go through this property.
     */
    open val messageTextView: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.messageTextView
        )
    }
    val contentMediaView: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.contentMediaView
        )
    }
    /**
     * loadMainImage shows this container before each load, and only a failed Glide load hides it
     * again.
     */
    val contentMediaContainer: View? by lazy {
        itemView.findViewById<View>(
            R.id.contentMediaContainer
        )
    }

    /**
     * Only recycle touches this button here, hiding it; anything that shows it lives in a
     * subclass.
     */
    val videoPlayButton: View? by lazy {
        itemView.findViewById<View>(
            R.id.videoPlayButton
        )
    }

    val contentMediaViewBackground: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.contentMediaViewBackground
        )
    }

    val promoteButton: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.promoteButton
        )
    }

    val likeCountTextView: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.likeCountTextView
        )
    }

    val commentCountTextView: TextView? by lazy {
        itemView.findViewById<TextView>(
            R.id.commentCountTextView
        )
    }

    val likeButton: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.likeButton
        )
    }

    val commentButton: ImageView? by lazy {
        itemView.findViewById<ImageView>(
            R.id.commentButton
        )
    }

    /**
     * Set from content.id at the start of bind and kept until the next bind.
     */
    var contentId: String? = null

    /**
     * Implementers must supply the logged-in user and the word list; every other callback has an
     * empty default body, so a screen overrides only the taps it handles.
     */
    interface InteractionListener {
        fun getLoggedInUser(): UserProfile?
        fun getBlackListedWords(): List<String>?
        fun onCommentClick(content: ContentBase) {}
        fun onLikeClick(content: ContentBase) {}
        fun onContentClick(
            content: ContentBase,
            imageView: ImageView? = null,
            index: Int = 0
        ) {
        }

        fun onNotificationClick(notificationEvent: NotificationEvent, position: Int) {}
        fun onLikeCountClick(contentId: String) {}
        fun onMoreActionsClick(content: ContentBase, view: View) {}
        fun onContentShareClicked(content: ContentBase) {}
        fun onPromoteClick(content: ContentBase) {}
        fun onUserClick(userProfile: UserProfile) {}
        fun onMentionClick(userId: String) {}
        fun onContactOfferClick(offer: Offer){}
        /**
         * Callers that omit relationshipStatus pass RelationshipStatus.none.
         */
        fun onAddFriendClick(user: UserProfile, relationshipStatus: RelationshipStatus = RelationshipStatus.none) {}
        fun onChatClick(userId: String) {}
        fun onEventDetailsClick(event: Event) {}
        fun onEventRequirementsClick(event: Event) {}
        fun onEventRSVP(event: Event, attendingStatus: AttendingStatus) {}
        fun onViewParticipantsClick(event: Event) {}
    }

    /**
     * hideContent() runs last because it sets the final visibility of the more-actions button,
     * content container and header border. configureHeader also reads the flag, so the header and
     * body always agree.
     */
    fun bind(content: Content) {
        contentId = content.id
        configureHeader(content)
        configureMesssage(content)
        loadProfileImage(content)
        loadMainImage(content)
        configureFooter(content)
        hideContent()
    }

    /**
     * content_container and header_border are looked up again on every call instead of being
     * cached like the other views.
     */
    fun hideContent() {
        if (hideContent) {
            moreActionsButton?.visibility = View.GONE
            itemView.findViewById<View>(R.id.content_container)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.header_border)?.visibility = View.GONE
        } else {
            moreActionsButton?.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.content_container)?.visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.header_border)?.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing through Glide cancels pending requests, so a slow load cannot land in a reused
     * card. The badge is left INVISIBLE until configureHeader sets it to VISIBLE or GONE.
     */
    override fun recycle() {
        videoPlayButton?.visibility = View.GONE
        profileImageView?.let { Glide.with(SocialMomApplication.appContext).clear(it) }
        contentMediaView?.let { Glide.with(SocialMomApplication.appContext).clear(it) }
        profileImageView?.setImageResource(0)
        contentMediaView?.setImageResource(0)
        supermomBadge?.visibility = View.INVISIBLE
    }

    /**
     * Shows the state after a like tap without changing content: if isFavorite is true and
     * likeCount is 5, the count shows 4 with the unliked icon; if it is not liked and likeCount is
     * null, the count shows 1.
     */
    open fun toggleLike(content: Content) {
        if (content.isFavorite == true) {
            likeButton?.setImageResource(R.drawable.content_like_button)
            likeCountTextView?.text = ((content.likeCount ?: 0) - 1).toString()
        } else {
            likeButton?.setImageResource(R.drawable.content_liked_button)
            likeCountTextView?.text = ((content.likeCount ?: 0) + 1).toString()
        }
    }

    /**
     * The author's URL gets "_s" appended, so ".../pic" is requested as ".../pic_s", with the
     * default drawable used when there is no URL or the load does not succeed.
     */
    open fun loadProfileImage(content: Content) {
        if (profileImageView != null) {
            profileImageView?.setImageResource(0)
            if (content.author?.profilePictureURL != null) {
                profileImageView?.setNetworkCircleImageOrDefault(
                    "${content.author?.profilePictureURL}_s",
                    R.drawable.content_profile_default
                )
            } else {
                profileImageView?.setImageResource(R.drawable.content_profile_default)
            }
        }
    }

    fun clickableMentions(message: String, mentions: Map<String, String>?, textView: TextView) {
        val mentionMap = mentions ?: HashMap<String, String>()
        val spanText = message
        val ssb = SpannableString(spanText)
        for (mention in mentionMap.keys) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    // The id is read when the span is tapped; a missing value ends the click
                    // silently.
                    val userId = mentionMap[mention] ?: return
                    listener?.onMentionClick(userId = userId)
                }

                // Keeps the link colour from super but drops the underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            val startIndexOfLink = spanText.indexOf(mention)
            if (startIndexOfLink > 0) {
                ssb.setSpan(
                    clickableSpan, startIndexOfLink - 1, (startIndexOfLink + mention.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.text = ssb
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The trimmed message decides visibility, but clickableMentions then sets the untrimmed
     * content.message as the text, so the mention indexes line up with the string actually shown;
     * a null message leaves an empty string.
     */
    open fun configureMesssage(content: Content) {
        val message = content.message?.trim()
        if (message.isNullOrEmpty()) {
            messageTextView?.visibility = View.GONE
            messageTextView?.text = null
        } else {
            messageTextView?.visibility = View.VISIBLE
            messageTextView?.transformationMethod = LinkTransformationMethod()
            messageTextView?.movementMethod = LinkMovementMethod.getInstance()
            messageTextView?.text = message
        }

        messageTextView?.let { clickableMentions(message = content.message ?: "", mentions = content.mentions,
            textView = it
        ) }
    }

    /**
     * Builds "displayName   message", with the name in bold. For the name "Ann" (length 3), the
     * badge image covers index 4, the middle of the three spaces, so the badge has one space on
     * each side. The supermom badge wins over the verified one, and with neither badge the spaces
     * stay plain.
     */
    private fun setHeaderSummaryText(content: Content) {
        itemView.findViewById<TextView>(R.id.userNameTextLabel)?.text = (content.author?.username)

        val displayName = content.author?.displayName ?: ""
        val message = content.message ?: ""
        val spacer = "   "
        val displayMessage = displayName + spacer + message.trim()
        val str = SpannableString(displayMessage)
        str.setSpan(
            StyleSpan(Typeface.BOLD), 0, displayName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val isSupermom =
            content.author?.userBadges?.any { it == Badge.supermom } == true
        val drawable = if (isSupermom) {
            ContextCompat.getDrawable(itemView.context, R.drawable.super_mom_badge)
        } else {
            val isVerified =
                content.author?.userBadges?.any { it == Badge.verified } == true
            if (isVerified) {
                ContextCompat.getDrawable(itemView.context, R.drawable.verified)
            } else {
                null
            }
        }

        // ImageSpan draws at the drawable's bounds, so they are set to its intrinsic size, or the
        // badge would take up no space.
        drawable?.let { realDrawable ->
            realDrawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            str.setSpan(ImageSpan(realDrawable, ImageSpan.ALIGN_BASELINE),
                displayName.length + 1, displayName.length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        nameTextView?.text = str
    }

    /**
     * In the hidden mode the name view uses the regular font and shows the summary line. Otherwise
     * it uses the bold font with the name alone, and the username goes to its own label.
     */
    open fun configureHeader(content: Content) {
        if (hideContent) {
            val typeface = ResourcesCompat.getFont(
                itemView.context, R.font.roboto_regular)
            nameTextView?.typeface = typeface

            setHeaderSummaryText(content)
        } else {
            val typeface = ResourcesCompat.getFont(
                itemView.context, R.font.roboto_bold)
            nameTextView?.typeface = typeface

            nameTextView?.text = (content.author?.displayName)
            itemView.findViewById<TextView>(R.id.userNameTextLabel)?.text =
                (content.author?.username)
        }

        val isNewUser = content.author?.userBadges?.any { it == Badge.newUser } == true
        if (isNewUser) {
            newUserTag?.visibility = View.VISIBLE
        } else {
            newUserTag?.visibility = View.GONE
        }

        // With a ?. assignment, the right side runs only when dateTextView is non-null, so the !!
        // there never sees null; a null createdAt clears both date views.
        dateTextView?.text = content.createdAt?.toFriendlyDate(dateTextView!!.context)
        dateTextViewSmall?.text = content.createdAt?.toFriendlyDate(itemView.context)

        // The header badge icon appears only in full mode, with supermom chosen over verified; the
        // hidden mode carries the badge inside the summary text instead.
        if (!hideContent) {
            val isVerified = content.author?.userBadges?.any { it == Badge.verified } == true
            val isSupermom =
                content.author?.userBadges?.any { it == Badge.supermom } == true

            if (isVerified || isSupermom) {
                supermomBadge?.visibility = View.VISIBLE
                val drawableResId =
                    if (content.author?.userBadges?.any { it == Badge.supermom } == true) R.drawable.super_mom_badge else R.drawable.verified
                supermomBadge?.setImageResource(drawableResId)
            } else {
                supermomBadge?.visibility = View.GONE
            }
        } else {
            supermomBadge?.visibility = View.GONE
        }
    }

    /**
     * Counts default to 0 when null. The promote button appears only when the listener's logged-in
     * user has isSupermomOrAdmin true; a null listener or user hides it.
     */
    open fun configureFooter(content: Content) {
        val userProfile = listener?.getLoggedInUser()
        val isSupermom = userProfile?.isSupermomOrAdmin== true

        likeCountTextView?.text = (content.likeCount ?: 0).toString()
        commentCountTextView?.text = (content.commentCount ?: 0).toString()

        likeButton?.setImageResource(
            if (content.isFavorite == true) {
                R.drawable.content_liked_button
            } else {
                R.drawable.content_like_button
            }
        )
        if (isSupermom) {
            promoteButton?.visibility = View.VISIBLE
        } else {
            promoteButton?.visibility = View.GONE
        }
    }

    /**
     * Looks only at the first attachment. A picture with a URL gets "_m" appended, a video returns
     * its thumbnailUrl (which may be null), and other types or no attachments return null.
     */
    open fun getImageUrl(content: Content): String? {
        return content.attachments?.firstOrNull()?.let { attachment ->
            if (attachment.type == AttachmentTypes.picture && attachment.url != null) {
                "${attachment.url}_m"
            } else if (attachment.type == AttachmentTypes.video) {
                attachment.thumbnailUrl
            } else {
                null
            }
        }
    }

    // Main image in the card
    @SuppressLint("CheckResult")
    open fun loadMainImage(content: Content) {
        // This is set before the URL check, so with no URL the container stays visible while the
        // image itself is hidden.
        contentMediaContainer?.visibility = View.VISIBLE
        contentMediaView?.let { imageView ->
            imageView.setImageResource(0)
            val attachment = content.attachments?.firstOrNull()
            val url = getImageUrl(content)
            if (url != null) {
                imageView.visibility = View.VISIBLE
                val imageHeight = attachment?.height
                val imageWidth = attachment?.width

                // Reserves height from the attachment's aspect ratio before the image arrives. For
                // height 600 and width 800, the ratio is 0.75, so an itemView 1080 wide gives 810;
                // an itemView not yet laid out has width 0, which gives 0.
                imageView.minimumHeight = if (imageHeight != null && imageWidth != null) {
                    val ratio = imageHeight.toFloat() / imageWidth.toFloat()
                    (itemView.width.toFloat() * ratio).toInt()
                } else {
                    0
                }

                val glide = Glide.with(imageView.context)
                // Skips the memory cache, cross-fades over 100 ms, and requests a copy at 0.3 of
                // the size as a thumbnail while the full image loads.
                glide
                    .load(url)
                    .skipMemoryCache(true)
                    .transition(
                        DrawableTransitionOptions.withCrossFade(100)
                    )
                    .thumbnail(0.3F)
                    .listener(object : RequestListener<Drawable?> {
                        // On failure the whole media area collapses; returning false leaves
                        // Glide's own failure handling on the target in place.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            contentMediaContainer?.visibility = View.GONE
                            imageView.visibility = View.GONE
                            return false
                        }

                        // Returning false lets Glide put the drawable into imageView with the
                        // cross-fade.
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            return false
                        }
                    })
                    .into(imageView)
            } else {
                // With no usable URL the image view is hidden and emptied.
                imageView.visibility = View.GONE
                imageView.setImageResource(0)
            }
        }
    }
}
