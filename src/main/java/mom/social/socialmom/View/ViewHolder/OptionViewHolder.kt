/*
 * Displays one option row with an icon, an optional tint and a label, and reports taps through
 * InteractionListener. The click listener is set once in init and passes the holder itself, so the
 * receiver can tell which row was tapped. bind reads an Option and turns its tint resource into a
 * color only when a tint is present.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.View.RecyclerView.ViewType

class OptionViewHolder(parent: ViewGroup, val listener: InteractionListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_option)) {

    init {
        itemView.setOnClickListener {
            listener.onClick(this)
        }
    }

    val icon: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.icon)
    }
    val textView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.textView)
    }

    fun bind(option: Option) {
        icon.setImageResource(option.icon)
        option.tint?.let {
            // A null tint clears the color filter, so a reused row does not keep an earlier
            // option's tint.
            icon.setColorFilter(SocialMomApplication.appContext.resources.getColor(it))
        } ?: icon.clearColorFilter()
        textView.text = option.string
    }
    data class Option(val icon: Int, val string: String, val tint: Int? = null) : ViewType {
        /**
         * The label resource is resolved through the application context when the item is created.
         * The tint stays a resource ID until bind.
         */
        constructor(icon: Int, string: Int, tint: Int? = null) : this(icon, SocialMomApplication.appContext.getString(string), tint)

        override val viewType: Int = viewTypeInt
        companion object {
            val viewTypeInt = -1010136971
        }
    }

    interface InteractionListener {
        fun onClick(viewHolder: OptionViewHolder)
    }
}
