/*
 * Shows one convention product as a card with an image, title, description and price line, and
 * reports taps on the card to the delegate with the bound product. bind stores the product for the
 * click listener and then fills each view. shouldWrap lets the card and the description grow to
 * fit their content instead of keeping the heights from the layout.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Convention.ConventionProduct
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImageOrDefault
import java.text.NumberFormat
import java.util.Locale

class ConventionProductViewHolder(parent: ViewGroup, delegate: ConvetionProductViewHolderDelegate?) : RecyclerView.ViewHolder(parent.inflate(R.layout.view_exhibit_product)) {
    var product: ConventionProduct? = null

    init {
        itemView.setOnClickListener {
            // Taps before any bind are ignored, because no product is stored yet.
            val product = product ?: return@setOnClickListener
            delegate?.itemSelected(product)
        }
    }

    fun bind(product: ConventionProduct, shouldWrap: Boolean) {
        this.product = product

        // Plain http image URLs are switched to https before loading. A null URL is passed along
        // with the default profile drawable.
        val imageURL: String? = product.imageUrl?.replace("http://", "https://")
        itemView.findViewById<ImageView>(R.id.product_image).setNetworkImageOrDefault(imageURL, R.drawable.content_profile_default)
        itemView.findViewById<TextView>(R.id.title).text = product.title

        itemView.findViewById<TextView>(R.id.description).text = product.shortDescription
        // The full description is used only when the short one is null or empty.
        if(itemView.findViewById<TextView>(R.id.description).text.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.description).text = product.description
        }

        // The changed layout params are assigned back so the WRAP_CONTENT heights take effect.
        if (shouldWrap) {
            val cardParams = itemView.findViewById<CardView>(R.id.card_view).layoutParams
            val containerParams = itemView.findViewById<TextView>(R.id.description).layoutParams
            cardParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.findViewById<CardView>(R.id.card_view).layoutParams = cardParams
            itemView.findViewById<TextView>(R.id.description).layoutParams = containerParams
        }

        itemView.findViewById<TextView>(R.id.description).visibility = if (itemView.findViewById<TextView>(R.id.description).text?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // Price is made visible first because an earlier bind on this recycled holder may have
        // hidden it in the else branch.
        itemView.findViewById<TextView>(R.id.price).visibility = View.VISIBLE

        val price = product.price
        // linkText takes priority over price. For example, a price of 12.5 with no linkText shows
        // as $12.50 in the Canadian currency format. With neither value, the price line is hidden.
        when {
            product.linkText != null -> {
                itemView.findViewById<TextView>(R.id.price).text = product.linkText
            }

            price != null -> {
                val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.CANADA)
                val currency: String = format.format(price)
                itemView.findViewById<TextView>(R.id.price).text = currency
            }
            else -> {
                itemView.findViewById<TextView>(R.id.price).visibility = View.GONE
            }
        }
    }
}
