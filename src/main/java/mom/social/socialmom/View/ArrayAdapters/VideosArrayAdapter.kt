/*
 * Feeds a sticky-header decoration for a video list. Each adapter position looks up its header
 * text at the same index in itemsHeaderText, so that list needs an entry for every item.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.View.ViewHolder.VideoHeaderHolder

class VideosArrayAdapter(contentArray: ArrayList<ViewType>, val itemsHeaderText: List<String>):
    ContentViewArrayAdapter(contentArray), StickyHeaderAdapter<VideoHeaderHolder> {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return super.onCreateViewHolder(parent, viewType)

    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): VideoHeaderHolder {

        return VideoHeaderHolder(parent)

    }

    override fun onBindHeaderViewHolder(viewHolder: VideoHeaderHolder, position: Int) {

        viewHolder.bind(itemsHeaderText[position])

    }

    override fun getHeaderId(position: Int): Long {

        // Blank text gives NO_ID, so the item has no header. Equal texts hash to the same id, so a
        // run like "Week 1", "Week 1" shares one header.
        return if (itemsHeaderText[position].isBlank())
            RecyclerView.NO_ID
        else itemsHeaderText[position].hashCode().toLong()

    }
}
