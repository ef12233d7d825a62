/*
 * Shows a feed row for a link publication, with a title, an excerpt and a site name taken from its
 * attribution source, on top of the header, image and footer handling of FeedBaseViewHolder. The
 * click listeners are wired once in init and read the publication field each time a click happens,
 * so a single set of listeners keeps working as the holder is rebound to other items. bind stores
 * the item first, then runs the base binding, then lays out the link block. getImageUrl falls back
 * to the stored publication's image when the base returns null.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.Publication
import mom.social.socialmom.Utilities.ExpandableTextView
import mom.social.socialmom.View.RecyclerView.ViewType

/**
 * showHeader picks which of the two header containers configureHeader displays; hideContent and
 * listener go unchanged to the base class.
 */
class PublicationViewHolder(parent: ViewGroup, hideContent: Boolean, val showHeader: Boolean, listener: FeedBaseViewHolder.InteractionListener?)
    : FeedBaseViewHolder(parent, R.layout.row_content_link, hideContent, listener)
{
    /**
     * Null until the first bind; every click handler returns early while it is null, so clicks
     * before binding do nothing.
     */
    private var publication: Publication? = null

    val publicationTitleTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.publicationTitleTextView) }
    val excerptTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.excerptTextView) }

    /**
     * Exactly one of the two headers ends up visible: showHeader true shows header_container and
     * hides header_container_small, false does the reverse.
     */
    override fun configureHeader(content: Content) {
        super.configureHeader(content)

        if (showHeader) {
            itemView.findViewById<ConstraintLayout>(R.id.header_container).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.header_container).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.VISIBLE
        }
    }

    /**
     * Items that are not a Publication are silently ignored and leave the previous binding on
     * screen.
     */
    override fun bindContent(content: ViewType) {
        if (content is Publication) {
            bind(content)
        }
    }

    /**
     * Only hides views and never shows them again; configureHeader can later make
     * header_container_small visible again.
     */
    fun prepareForPostPreview() {
        itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.content_footer_container).visibility = View.GONE
        itemView.findViewById<ExpandableTextView>(R.id.messageTextView).visibility = View.GONE
    }

    /**
     * For example, when the base returns null and the stored publication has an imageUrl, that URL
     * is used.
     */
    override fun getImageUrl(content: Content): String? {
        return super.getImageUrl(content) ?: publication?.imageUrl
    }

    init {
        // Each handler reads this.publication when the click happens, not when it is registered,
        // so it always acts on the item bound at that moment.
        this.nameTextView?.setOnClickListener {
            this.publication?.author?.let { listener?.onUserClick(it) }
        }

        itemView.findViewById<ImageView>(R.id.moreContentActionsButton_small).setOnClickListener { view ->
            val publication = this.publication ?: return@setOnClickListener
            listener?.onMoreActionsClick(publication, view)
        }

        this.profileImageView?.setOnClickListener {
            this.publication?.author?.let { listener?.onUserClick(it) }
        }

        itemView.setOnClickListener {
            val publication = this.publication ?: return@setOnClickListener
            listener?.onContentClick(publication)
        }

        this.likeButton?.setOnClickListener { view ->
            val publication = this.publication ?: return@setOnClickListener
            this.toggleLike(publication)
            listener?.onLikeClick(publication)
        }

        this.likeCountTextView?.setOnClickListener {
            // The like-count click needs a non-null id as well as a bound publication; a
            // publication with a null id is ignored.
            this.publication?.let {  publication -> publication.id?.let { contentId -> listener?.onLikeCountClick(contentId) } }
        }

        this.commentButton?.setOnClickListener { view ->
            val publication = this.publication ?: return@setOnClickListener
            listener?.onCommentClick(publication)
        }

        this.commentCountTextView?.setOnClickListener {
            val publication = this.publication ?: return@setOnClickListener
            listener?.onCommentClick(publication)
        }

        this.moreActionsButton?.setOnClickListener { view ->
            val publication = this.publication ?: return@setOnClickListener
            listener?.onMoreActionsClick(publication, view)
        }

        this.promoteButton?.setOnClickListener { view ->
            val publication = this.publication ?: return@setOnClickListener
            listener?.onPromoteClick(publication)
        }
    }

    fun bind(publication: Publication) {
        // Assigned before the base binding so that getImageUrl's fallback and the click handlers
        // refer to this item rather than the one bound before it.
        this.publication = publication
        super.bind(publication)

        // Weblink
        bindWeblink(publication)
    }

    fun bindWeblink(publication: Publication) {
        // Made visible first so a reused holder starts from a known state; the checks below hide
        // it again when there is no excerpt, or when both siteName and title are null.
        itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE

        publicationTitleTextView.text = publication.title
        this.excerptTextView.text = publication.excerpt

        // replace removes every occurrence of the scheme text, not only a leading one.
        var siteName = publication.attributionSource?.replace("http://", "")
        siteName = siteName?.replace("https://", "")
        var firstIndexOfSlash = siteName?.indexOf('/')
        // Cuts at the first '/': "abc/x/y" has its slash at index 3 and becomes "abc". A string
        // with no slash (index -1) or one that starts with '/' (index 0) is kept whole.
        if (firstIndexOfSlash != null && firstIndexOfSlash > 0) {
            siteName = siteName?.substring(0, firstIndexOfSlash)
        }

        itemView.findViewById<TextView>(R.id.site_name).text = siteName

        if (siteName == null) {
            itemView.findViewById<TextView>(R.id.site_name).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.site_name).visibility = View.VISIBLE
        }

        // Only null hides the excerpt, so an empty string still leaves the view and the divider
        // visible.
        if (publication.excerpt == null) {
            itemView.findViewById<View>(R.id.divider).visibility = View.GONE
            itemView.findViewById<ExpandableTextView>(R.id.excerptTextView).visibility = View.GONE
        } else {
            itemView.findViewById<ExpandableTextView>(R.id.excerptTextView).visibility = View.VISIBLE
        }

        if (publication.title == null) {
            itemView.findViewById<TextView>(R.id.publicationTitleTextView).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.publicationTitleTextView).visibility = View.VISIBLE
        }

        if (siteName == null && publication.title == null) {
            itemView.findViewById<View>(R.id.divider).visibility = View.GONE
        }
    }
}
