/*
 * Footer row for SurveyAdapter: its button forwards clicks to the listener, which in
 * SurveyActivity advances a page or submits.
 */
package mom.social.socialmom.feature.survey

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.relex.circleindicator.CircleIndicator3
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.Utilities.Extensions.inflate

class SurveyFooterViewHolder (parent: ViewGroup, private val listener: View.OnClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_survey_footer)), Recyclable {
    /**
     * Unused by SurveyAdapter, which calls the three-argument overload below.
     */
    override fun bindContent(content: ViewType) {

    }

    init {
        itemView.findViewById<LinearLayout>(R.id.cta_button).setOnClickListener { view -> listener.onClick(view) }
    }

    fun bindContent(hasNextPage: Boolean, currentPage: Int, pageCount: Int) {
        // Labels the button next while more pages follow, otherwise with the submit text.
        if (hasNextPage) {
            itemView.findViewById<TextView>(R.id.cta_button_text).text = itemView.context.getString(R.string.next)
        } else {
            itemView.findViewById<TextView>(R.id.cta_button_text).text = itemView.context.getString(R.string.review_submit_cta)
        }

        // Draws one dot per page with currentPage marked, e.g. 3 dots with the first marked on
        // page 0.
        itemView.findViewById<CircleIndicator3>(R.id.indicator).createIndicators(pageCount, currentPage)
    }

    override fun recycle() {
    }
}
