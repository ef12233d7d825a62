package mom.social.socialmom.Utilities

import android.widget.ImageView
import mom.social.socialmom.Model.Content.Attachment

interface CoverClickedHandler {
    /**
     * The url parameter is an Attachment, not a string.
     */
    fun coverClicked(url: Attachment?, index: Int, imageView: ImageView)
    fun coverLongClicked(url: Attachment?, index: Int)
    fun deleteClicked(url: Attachment?, index: Int)
}
