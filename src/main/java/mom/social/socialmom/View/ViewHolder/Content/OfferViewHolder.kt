/*
 * Binds an offer into a feed row and sends taps on it to the shared interaction listener. The init
 * block attaches the row's click handlers once per holder, and each handler reads the offer field
 * at tap time, so the handlers follow whichever offer was bound last. bindContent passes feed
 * items that are offers on to bind, which fills in the price, the buy or contact button, the title
 * and the location. configureHeader picks the full or small header, and loadMainImage shows the
 * first picture attachment over a blurred copy of itself.
 */
package mom.social.socialmom.View.ViewHolder.Content

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.text.NumberFormat
import java.util.Locale

import jp.wasabeef.glide.transformations.BlurTransformation

import mom.social.socialmom.R
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.Model.Content.Content
import mom.social.socialmom.Model.Content.Offer
import mom.social.socialmom.View.RecyclerView.ViewType

class OfferViewHolder(
    parent: ViewGroup,
    hideContent: Boolean,
    val showHeader: Boolean,
    listener: FeedBaseViewHolder.InteractionListener
): FeedBaseViewHolder(parent, R.layout.row_content_offer, hideContent, listener) {

    /**
     * Set on each bind and read by every click handler, so taps before the first bind do nothing.
     */
    private var offer: Offer? = null
    val priceContainer: View by lazy { itemView.findViewById(R.id.priceContainer) }
    val priceTextView: TextView by lazy { itemView.findViewById(R.id.priceTextView) }
    val offerTitle: TextView by lazy { itemView.findViewById(R.id.offerTitle) }

    val locationContainer: View by lazy { itemView.findViewById(R.id.locationContainer) }
    val locationTextView: TextView by lazy { itemView.findViewById(R.id.locationTextView) }

    init {
        // The small header has its own more-actions button, wired to the same callback as
        // moreActionsButton so either header variant works.
        itemView.findViewById<ImageView>(R.id.moreContentActionsButton_small).setOnClickListener { view ->
            offer?.let { listener.onMoreActionsClick(it, view) }
        }

        nameTextView!!.setOnClickListener {
            offer?.author?.let { listener.onUserClick(it) }
        }

        profileImageView!!.setOnClickListener {
            offer?.author?.let { listener.onUserClick(it) }
        }

        itemView.findViewById<LinearLayout>(R.id.buy_container).setOnClickListener {
            offer?.let { listener.onContactOfferClick(it) }
        }

        contentMediaView!!.setOnClickListener {
            offer?.let { listener.onContentClick(it, contentMediaView) }
        }

        likeButton!!.setOnClickListener {
            offer?.let { toggleLike(it) ; listener.onLikeClick(it) }
        }

        likeCountTextView!!.setOnClickListener {
            // Unlike the other handlers, this one passes only the offer id, and only when the id
            // is non-null.
            offer?.id?.let { listener.onLikeCountClick(it) }
        }

        commentButton!!.setOnClickListener {
            offer?.let { listener.onCommentClick(it) }
        }

        commentCountTextView!!.setOnClickListener {
            offer?.let { listener.onCommentClick(it) }
        }

        moreActionsButton!!.setOnClickListener { view ->
            offer?.let { listener.onMoreActionsClick(it, view) }
        }
    }

    override fun configureHeader(content: Content) {
        super.configureHeader(content)
        // showHeader is fixed when the holder is built, so a recycled holder always shows the same
        // header variant.
        if (showHeader) {
            itemView.findViewById<ConstraintLayout>(R.id.header_container).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.header_container).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.header_container_small).visibility = View.VISIBLE
        }
    }

    override fun bindContent(content: ViewType) {
        // Items that are not an Offer return without binding anything, so the row keeps whatever
        // it showed before.
        val offer = content as? Offer ?: return

        bind(offer)
    }

    fun bind(offer: Offer) {
        super.bind(offer)

        this.offer = offer

        // A missing price or one that toFloat cannot parse becomes null, which puts the row into
        // contact mode. For example, "12.5" gives 12.5f and is shown in Canadian currency format,
        // while "abc" gives null.
        val offer_price = try { offer.price?.toFloat() } catch (e: java.lang.Exception) { null }

        // Made visible again on each bind because an earlier bind of this recycled holder may have
        // hidden it below.
        priceContainer.visibility = View.VISIBLE
        if (offer_price != null) {
            val numberFormat = NumberFormat.getCurrencyInstance(Locale.CANADA)
            var price = numberFormat.format(offer_price)

            // Only an exact zero swaps the formatted amount for the free string, so 0.01 still
            // shows as a price.
            if (offer_price == 0f) {
                price = itemView.context.getString(R.string.free)
            }

            priceTextView.text = price

            itemView.findViewById<ImageView>(R.id.buy_button_image).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.buy_button_text).text = itemView.context.getString(R.string.buy)
            priceTextView.visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.buy_button_image).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.buy_button_text).text = itemView.context.getString(R.string.contact)
            priceTextView.text = null
            priceTextView.visibility = View.GONE
        }

        // If there is no listener or no logged-in user, this id is null and matches only an author
        // whose accountId is also null.
        val loggedInAccountId = listener?.getLoggedInUser()?.accountId

        if (loggedInAccountId == offer.author.accountId) {
            itemView.findViewById<LinearLayout>(R.id.buy_container).visibility = View.GONE
            // For the viewer's own offer the buy button is hidden, and the price row copies the
            // price text's visibility, so it disappears when there is no price.
            priceContainer.visibility = itemView.findViewById<TextView>(R.id.priceTextView).visibility
        } else {
            itemView.findViewById<LinearLayout>(R.id.buy_container).visibility = View.VISIBLE
        }

        if (offer.offerName != null) {
            offerTitle.text = offer.offerName
            offerTitle.visibility = View.VISIBLE
        } else {
            offerTitle.visibility = View.GONE
        }

        // The display name is used first and the address second, and a blank value counts as
        // missing; if neither is present the location row is hidden.
        locationContainer.visibility = View.VISIBLE
        if (offer.location?.displayName.isNullOrBlank().not()) {
            locationTextView.text = offer.location?.displayName

        } else if (offer.location?.address.isNullOrBlank().not()) {
            locationTextView.text = offer.location?.address

        } else {
            locationContainer.visibility = View.GONE
        }
    }

    override fun loadMainImage(content: Content) {
        // Clears any earlier or pending load on this view first, so a recycled row does not show
        // the previous offer's image.
        this.contentMediaView?.let { target ->
            Glide.with(target.context)
                .clear(target)

            val attachment = content.attachments?.firstOrNull()
            val imageUrl = getImageUrl(content)

            // Media is shown only when the first attachment is a picture and getImageUrl returns a
            // URL; otherwise the media area collapses.
            if (attachment?.type == AttachmentTypes.picture && imageUrl != null) {
                this.contentMediaContainer?.visibility = View.VISIBLE
                this.contentMediaView?.visibility = View.VISIBLE

                // A thumbnail at 30% of full size loads first, then the full image fades in over
                // 100 ms.
                Glide.with(target.context)
                    .load(imageUrl)
                    .thumbnail(0.3f)
                    .transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(target)

                // Blurred copy of the image fills the background behind the main image
                contentMediaViewBackground?.let {
                    // BlurTransformation takes a blur radius of 25 and downsamples by 5 before
                    // blurring, which keeps the blur cheap.
                    Glide.with(it.context)
                        .load(imageUrl)
                        .thumbnail(0.3f)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
                        .transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(it)
                }
            } else {
                Glide.with(target.context)
                    .clear(target)

                // Hiding the container as well as the view collapses the whole media area for
                // offers without a picture.
                this.contentMediaContainer?.visibility = View.GONE
                this.contentMediaView?.visibility = View.GONE
            }
        }
    }
}
