/*
 * Lists reported content with reporter-info rows and forwards every reporter-info tap, content
 * taps included, to one optional outer listener; while no listener is set, taps are dropped. Only
 * the reported-content view type gets a holder built here, with the adapter itself as its
 * listener, and every other type is left to the base adapter.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Content.ContentBase
import mom.social.socialmom.Model.Content.ReportedContent
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.Content.ReporterInfoViewHolder

class ReportedContentArrayAdapter(contentArray: ArrayList<ViewType>) : ContentViewArrayAdapter(contentArray), ReporterInfoViewHolder.InteractionListener
{
    var reporterInfoListener: ReporterInfoViewHolder.InteractionListener? = null

    override fun onUserClick(viewHolder: ReporterInfoViewHolder)
    {
        this.reporterInfoListener?.onUserClick(viewHolder)
    }

    override fun onMoreActionsClick(viewHolder: ReporterInfoViewHolder)
    {
        this.reporterInfoListener?.onMoreActionsClick(viewHolder)
    }

    override fun onViewParentContent(viewHolder: ReporterInfoViewHolder)
    {
        this.reporterInfoListener?.onViewParentContent(viewHolder)
    }

    override fun onContentClick(content: ContentBase, imageView: ImageView?, index: Int)
    {
        // Unlike the reported-comments adapter, content taps are passed on here, with the tapped
        // image view and index.
        this.reporterInfoListener?.onContentClick(content, imageView, index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return when(viewType)
        {
            ReportedContent.viewTypeInt -> ReporterInfoViewHolder(parent, this)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
