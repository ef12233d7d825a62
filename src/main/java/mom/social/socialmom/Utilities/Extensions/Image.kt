/*
 * Loads a possibly null URL into an ImageView through Glide, always using the application context
 * instead of the view's own. The variants differ in cross-fade, how the image is scaled, circle
 * cropping and whether a fallback drawable stands in.
 */
package mom.social.socialmom.Utilities.Extensions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import mom.social.socialmom.SocialMomApplication

/**
 * Fills the view by center-cropping, and shows the given resource when the URL is null.
 */
fun ImageView.setNetworkImageOrDefault(urlString: String?, defaultImageResourceId: Int) {
    Glide.with(SocialMomApplication.appContext)
            .load(urlString)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .fallback(defaultImageResourceId)
            .into(this)
}
/**
 * When crop is true the image fills the view with centerCrop; otherwise centerInside keeps the
 * whole image visible inside it.
 */
fun ImageView.setNetworkImage(urlString: String?, crop: Boolean = false) {
    Glide.with(SocialMomApplication.appContext)
            .load(urlString)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply { if (crop) centerCrop() else centerInside() }
            .into(this)
}

/**
 * Uses the same scaling choice as setNetworkImage, but the image appears at once with no
 * cross-fade.
 */
fun ImageView.setNetworkImageNoTransition(urlString: String?, crop: Boolean = false) {
    Glide.with(SocialMomApplication.appContext)
            .load(urlString)
            .apply { if (crop) centerCrop() else centerInside() }
            .into(this)
}
/**
 * Scales the image inside the bounds and then clips it to a circle; a null URL gets the fallback
 * resource.
 */
fun ImageView.setNetworkCircleImageOrDefault(urlString: String?, defaultImageResourceId: Int) {
    Glide.with(SocialMomApplication.appContext)
            .load(urlString)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerInside()
            .circleCrop()
            .fallback(defaultImageResourceId)
            .into(this)
}
