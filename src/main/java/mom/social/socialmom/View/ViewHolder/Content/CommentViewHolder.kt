/*
 * Shows one comment in a list row and forwards taps on its parts to an optional
 * CommentInteractionListener. bind stores the comment and fills in the text, date, like state,
 * avatar and badge, and turns mentions into tappable spans. The click listeners are set once in
 * init and read the stored comment, so taps before the first bind do nothing. recycle cancels the
 * avatar load when the row is reused. prepareForReportView hides the control panel and options
 * icon, and bind never shows them again.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.Comment
import mom.social.socialmom.Model.Profile.Badge
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkCircleImageOrDefault
import mom.social.socialmom.Utilities.Extensions.toFriendlyDate
import mom.social.socialmom.Utilities.LinkTransformationMethod
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

class CommentViewHolder(parent: ViewGroup, val listener: CommentInteractionListener?) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.row_comment)), Recyclable {

    private var comment: Comment? = null
    /**
     * Both lateinit values are set only by bind; reading them before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commentId: String
    lateinit var commentAuthorName: String
    /**
     * The views are looked up lazily on first access; init touches most of them, so those are
     * resolved when the holder is built.
     */
    val profileImageView by lazy { itemView.findViewById<ImageView>(R.id.profileImageView) }
    val nameTextView by lazy { itemView.findViewById<TextView>(R.id.displayNameTextView) }
    val dateTextView by lazy { itemView.findViewById<TextView>(R.id.commentTimeLabel) }
    val messageTextView by lazy { itemView.findViewById<TextView>(R.id.messageTextView) }
    val moreOptionsIcon by lazy { itemView.findViewById<ImageView>(R.id.moreOptionsIcon) }
    val likeButton by lazy { itemView.findViewById<ImageView>(R.id.likeButton) }
    val likeCountTextView by lazy { itemView.findViewById<TextView>(R.id.likeCountTextView) }
    val like_container by lazy { itemView.findViewById<View>(R.id.like_container) }
    val replyButtonIcon by lazy { itemView.findViewById<ImageView>(R.id.replyButtonIcon) }
    val replyButtonText by lazy { itemView.findViewById<TextView>(R.id.replyButtonText) }

    fun prepareForReportView() {
        itemView.findViewById<LinearLayout>(R.id.control_panel).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.moreOptionsIcon).visibility = View.GONE
    }

    override fun bindContent(content: ViewType) {
        if (content is Comment) {
            bind(content)
        }
    }

    fun bind(comment: Comment) {
        itemView.findViewById<View>(R.id.reply_padding).visibility = if (comment.isNestedComment) View.VISIBLE else View.GONE
        this.comment = comment
        this.commentId = comment.id
        // commentAuthorName becomes the "me" string when the author's accountId equals the
        // logged-in user's. It is only stored here, and nameTextView below always shows the
        // author's real name.
        this.commentAuthorName = if (comment.author.accountId == listener?.getLoggedInUser()?.accountId) {
            SocialMomApplication.appContext.getString(R.string.me)
        } else {
            comment.author.usernameOrDisplayName
        }
        nameTextView.text = comment.author.usernameOrDisplayName
        dateTextView.text = comment.createdAt.toFriendlyDate(dateTextView.context)
        messageTextView.transformationMethod = LinkTransformationMethod()
        messageTextView.movementMethod = LinkMovementMethod.getInstance()
        // The plain trimmed text is set first. clickableMentions replaces it with a spanned copy
        // only when mentions is non-null, and it gets the same trimmed string so span indices
        // match the shown text.
        messageTextView.text = comment.message.trim()
        clickableMentions(comment.message.trim(), comment.mentions, messageTextView)

        likeCountTextView.text = comment.likeCount.toString()

        likeButton.setImageResource(if (comment.isLiked) R.drawable.content_liked_button else R.drawable.content_like_button)
        // The image is cleared before the network load so a reused row does not keep showing the
        // previous author's picture while loading.
        profileImageView.setImageResource(0)
        profileImageView.setNetworkCircleImageOrDefault(
            comment.author.profilePictureURL,
            R.drawable.content_profile_default
        )
        // Supermom wins over verified: with both badges the super mom image is shown. With neither
        // badge, or null badges, the badge is hidden.
        if (comment.author.userBadges?.contains(Badge.verified) == true || comment.author.userBadges?.contains(Badge.supermom) == true) {
            itemView.findViewById<ImageView>(R.id.superMomBadge)?.visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.superMomBadge)?.setImageResource(if (comment.author.userBadges.contains(Badge.supermom)) R.drawable.super_mom_badge else R.drawable.verified)
        } else {
            itemView.findViewById<ImageView>(R.id.superMomBadge)?.visibility = View.GONE
        }
    }

    init {
        profileImageView.setOnClickListener {
            comment?.let { comment -> comment.author?.let { user -> listener?.onUserClick(user) } }
        }
        nameTextView.setOnClickListener {
            comment?.let { comment -> comment.author?.let { user -> listener?.onUserClick(user) } }
        }

        // Like taps are taken on the whole like container and pass this holder along with the
        // comment.
        like_container.setOnClickListener {
            comment?.let {
                listener?.onLikeClick(it, this@CommentViewHolder)
            }
        }

        moreOptionsIcon.setOnClickListener { view ->
            comment?.let { listener?.onOptionsClick(it, view) }
        }

        replyButtonIcon.setOnClickListener {
            comment?.let { listener?.onReplyClick(it, this) }
        }

        replyButtonText.setOnClickListener {
            comment?.let { listener?.onReplyClick(it, this) }
        }
    }

    private fun clickableMentions(message: String, mentions: Map<String, String>?, textView: TextView) {
        mentions ?: return
        val spannableString = SpannableString(message)
        for (mention in mentions.keys) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    mentions[mention]
                        ?.let { listener?.onMentionClick(it) }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // This keeps the span's click styling but removes the underline.
                    ds.isUnderlineText = false
                }
            }

            val index = message.indexOf(mention)
            if (index > 0) {
                spannableString.setSpan(clickableSpan, index - 1, index + mention.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        textView.text = spannableString
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it, mention
        // taps would not fire.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun recycle() {
        // Clearing through Glide cancels any pending load, so a late result cannot land in a row
        // that now shows another comment.
        Glide.with(SocialMomApplication.appContext).clear(profileImageView)
        profileImageView.setImageResource(0)
    }
}
