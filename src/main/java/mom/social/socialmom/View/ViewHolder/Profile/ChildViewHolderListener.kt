/*
 * Callbacks a child row raises: row taps pass the child and its image, close-button taps pass the
 * child.
 */
package mom.social.socialmom.View.ViewHolder.Profile

import android.widget.ImageView

import mom.social.socialmom.Model.Profile.ChildProfile

interface ChildViewHolderListener {
    fun addPicture(child: ChildProfile, imageView: ImageView)
    fun removeChild(child: ChildProfile)
}
