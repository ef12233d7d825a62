/*
 * Glide target that receives a decoded bitmap and sets it as the icon of the given menu item,
 * wrapped in a BitmapDrawable built from the activity's resources.
 */
package mom.social.socialmom.feature

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * This target sets the appropriate bitmap on our conventionMenuItem.
 *
 */
class MenuIconTarget(private val conventionMenuItem: MenuItem,
                     private val activity: MainActivity) : CustomTarget<Bitmap>() {
    /**
     * Clearing the load leaves the icon already set on the menu item in place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Bitmap,
                                 transition: Transition<in Bitmap>?) {
        conventionMenuItem.icon = BitmapDrawable(activity.resources, resource)
    }

    /**
     * On failure the menu item keeps whatever icon it already had.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}
}
