/*
 * Bridges a Glide image load into a Kovenant promise: a loaded bitmap resolves the deferred, a
 * failed load rejects it with a generic exception, and clearing the target does nothing.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import nl.komponents.kovenant.Deferred

class BitmapTarget(private val deferred: Deferred<Bitmap, Exception>) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        deferred.resolve(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        deferred.reject(Exception("Bitmap load failed"))
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
