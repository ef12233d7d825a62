/*
 * Shows a selectable option as a row with an icon, a title, an optional description and a
 * checkbox. Tapping anywhere on the row toggles the checkbox and reports the new state to the
 * listener. The holder never writes back to SelectableOption.selected. bind sets the checkbox from
 * that field, so the listener must update it, or rebinding the row brings back the old state.
 */
package mom.social.socialmom.View.ViewHolder

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.nonBlankOrNull
import mom.social.socialmom.View.RecyclerView.ViewType

class SelectableOptionViewHolder(parent: ViewGroup, val listener: SelectableOptionViewHolder.InteractionListener ): RecyclerView.ViewHolder(parent.inflate(R.layout.row_selectable_option)) {
    /**
     * selected is a var so it can be changed after a tap. tint is an optional color resource that
     * is applied to the icon.
     */
    data class SelectableOption(@DrawableRes val icon: Int, val title: String, val description: String?, var selected: Boolean = false, @ColorRes val tint: Int? = null) : ViewType{
        companion object {
            val viewTypeInt = "selectableOption".hashCode()
        }
        /**
         * The parameter order here is tint before selected, while the primary constructor takes
         * selected before tint. The delegation below swaps them back. A null descriptionId gives a
         * null description.
         */
        constructor(@DrawableRes 	icon: Int,
                    @StringRes 		titleId: Int,
                    @StringRes 		descriptionId: Int?,
                    @ColorRes       tint: Int? = null,
                    selected: Boolean = false)
                : this(icon, SocialMomApplication.appContext.getString(titleId), descriptionId?.let { SocialMomApplication.appContext.getString(it).nonBlankOrNull() }, selected, tint)

        override val viewType: Int
            get() = viewTypeInt
    }

    interface InteractionListener {
        fun onClick(viewHolder: SelectableOptionViewHolder, isChecked: Boolean)
    }

    val icon                by lazy { itemView.findViewById<ImageView>(R.id.icon) }
    val titleTextView       by lazy { itemView.findViewById<TextView>(R.id.titleTextView) }
    val descriptionTextView by lazy { itemView.findViewById<TextView>(R.id.descriptionTextView) }
    val checkbox            by lazy { itemView.findViewById<CheckBox>(R.id.checkbox) }

    init {
        // The toggle runs before the callback, so isChecked is already the new state: tapping an
        // unchecked row passes true.
        itemView.setOnClickListener { checkbox.toggle(); listener.onClick(this, checkbox.isChecked) }
    }

    fun bind(option: SelectableOption) {
        icon.setImageResource(option.icon)
        // With no tint, the filter is cleared, so a reused row does not keep a color from a
        // previously bound option.
        option.tint?.let { icon.setColorFilter(SocialMomApplication.appContext.resources.getColor(it)) } ?: icon.clearColorFilter()
        titleTextView.text = option.title
        checkbox.isChecked = option.selected
        // A null description leaves the text view empty.
        descriptionTextView.text = option.description
    }
}
