/*
 * Renders one hashtag suggestion in a RecyclerView row. bindContent accepts any ViewType but keeps
 * only a HashTag, then fills the label and count and sends row taps to the optional handler. The
 * handler also decides whether the count is shown. With no handler, the count stays visible and
 * taps do nothing.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Profile.HashTag
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.TagViewHolderClickHandler
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType

class HashTagViewHolder(parent: ViewGroup, val clickHandler: TagViewHolderClickHandler?) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.view_tag_item)), Recyclable {

    private var hashTag: HashTag? = null

    override fun bindContent(content: ViewType) {
        // Content of any other type is ignored, so the previous hashTag and view state stay in
        // place.
        val tag = content as? HashTag ?: return
        this.hashTag = tag
        bindView(tag)
    }

    private fun bindView(tag: HashTag) {
        itemView.findViewById<TextView>(R.id.tagLabel).text = tag.text
        if (tag.freq == null) {
            // A null freq clears the text so a reused row does not keep an older count.
            itemView.findViewById<TextView>(R.id.tagCount).text = null
        } else {
            itemView.findViewById<TextView>(R.id.tagCount).text = tag.freq.toString()
        }
        itemView.setOnClickListener {
            clickHandler?.tagSuggestionClicked(tag)
        }
        // Visibility is set on every bind because a recycled row may carry the previous tag's
        // setting.
        val hide = clickHandler?.hideTagCount() ?: false
        itemView.findViewById<TextView>(R.id.tagCount).visibility = if (hide) View.GONE else View.VISIBLE
    }

    override fun recycle() {
    }
}
