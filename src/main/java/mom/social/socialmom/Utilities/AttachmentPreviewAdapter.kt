/*
 * Feeds a list of attachments into carousel image cells, each inflated from view_carousel_image
 * and bound to its attachment and index, with taps routed to the shared click handler.
 */
package mom.social.socialmom.Utilities

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.R

open class AttachmentPreviewAdapter(
        val  clickHandler: CoverClickedHandler,
        var items: ArrayList<Attachment> = ArrayList()
) : RecyclerView.Adapter<ImageGalleryAdapter.CoverViewHolder>() {

    /**
     * Replaces the list and redraws everything only when some incoming item is absent from the
     * current list, judged by equals; an incoming list that only drops or reorders existing items,
     * or an empty list, leaves the old items shown.
     */
    fun updateIfNeeded(newItems: ArrayList<Attachment>) {
        Log.v("Dev_Log", "updateIfNeeded")
        var hasAnyChanged = false
        for (item in newItems) {
            if (!items.contains(item)) {
                hasAnyChanged = true
                break
            }
        }
        if (hasAnyChanged) {
            items = newItems
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ImageGalleryAdapter.CoverViewHolder {
        val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_carousel_image, parent, false)
        return ImageGalleryAdapter.CoverViewHolder(clickHandler, v, true)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ImageGalleryAdapter.CoverViewHolder, position: Int) {
        val pos = position % items.size
        val item = items.getOrNull(pos)
        item?: return
        holder.bind(item, pos)
    }
}
