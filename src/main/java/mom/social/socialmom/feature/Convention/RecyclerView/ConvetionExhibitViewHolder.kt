/*
 * Renders one convention organization as a list row and reports taps on it to an optional
 * delegate. bind stores the item in exhibit, which the click listener set up in init reads, then
 * fills the header, title, excerpt and media views. loadMainImage loads the image URL with Glide
 * into the main image and, blurred, into a background image. Because rows are recycled, bind sets
 * every visibility it touches on each call instead of relying on layout defaults.
 */
package mom.social.socialmom.feature.Convention.RecyclerView

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.BlurTransformation

import mom.social.socialmom.Model.Convention.ConventionOrganization
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate

class ConvetionExhibitViewHolder(parent: ViewGroup, private val delegate: ConvetionExhibitViewHolderDelegate?): RecyclerView.ViewHolder(parent.inflate(R.layout.row_content_exhibit)){
  /**
   * Null until the first bind, so taps before that do nothing.
   */
  var exhibit: ConventionOrganization? = null

  init {
    itemView.setOnClickListener {
      exhibit?.let { exhibit ->
        delegate?.itemSelected(exhibit)
      }
    }
  }

  fun loadMainImage(content: ConventionOrganization) {
    val imageView = itemView.findViewById<ImageView>(R.id.contentMediaView)
    imageView?.let {
      // Clearing first cancels a load still pending from the item this recycled row showed before.
      // It runs before the URL check, so a row without a URL is left with no image.
      Glide.with(imageView.context).clear(imageView)
      val mediaUrl = content.imageUrl ?: return
      itemView.findViewById<FrameLayout>(R.id.contentMediaContainer)?.visibility = View.VISIBLE
      itemView.findViewById<ImageView>(R.id.contentMediaView)?.visibility = View.VISIBLE

      // thumbnail(0.3f) shows a copy at 30% of the size while the full image loads, then
      // cross-fades over 100 ms.
      Glide.with(imageView.context)
        .load(mediaUrl)
        .thumbnail(0.3f)
        .transition(DrawableTransitionOptions.withCrossFade(100))
        .into(imageView)

      itemView.findViewById<ImageView>(R.id.contentMediaView_background)?.let { backgroundImageView ->
        Glide.with(itemView.context)
          .load(mediaUrl)
          .thumbnail(0.3f)
          .apply(RequestOptions.bitmapTransform(BlurTransformation(25,5)))
          .transition(DrawableTransitionOptions.withCrossFade(100))
          .into(backgroundImageView)
      }
    }
  }



  fun bind(sharedContent: ConventionOrganization, showHeader: Boolean) {
    this.exhibit = sharedContent
    this.loadMainImage(sharedContent)
    val headerLabelText = sharedContent.categories?.firstOrNull()
    itemView.findViewById<TextView>(R.id.header_label).text = headerLabelText
    // The header shows only when the caller asks for it and the first category is non-empty. A
    // null categories list or an empty first entry hides it.
    itemView.findViewById<TextView>(R.id.header_label).visibility = if (showHeader && (headerLabelText?.isNotEmpty() == true)) View.VISIBLE else View.GONE
    itemView.findViewById<TextView>(R.id.publicationTitleTextView).text = sharedContent.title
    itemView.findViewById<TextView>(R.id.excerptTextView).text = sharedContent.description
    itemView.findViewById<FrameLayout>(R.id.contentMediaContainer).visibility = if (sharedContent.imageUrl == null) View.GONE else View.VISIBLE
    itemView.findViewById<TextView>(R.id.site_name).text = sharedContent.categories?.firstOrNull()
    itemView.findViewById<TextView>(R.id.site_name).visibility = View.GONE
    // Divider and excerpt are shown or hidden together, so a null or empty description leaves no
    // stray divider.
    if (sharedContent.description?.isNotEmpty() == true) {
      itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
      itemView.findViewById<TextView>(R.id.excerptTextView).visibility = View.VISIBLE
    }
    else {
      itemView.findViewById<View>(R.id.divider).visibility = View.GONE
      itemView.findViewById<TextView>(R.id.excerptTextView).visibility = View.GONE
    }
  }
}
