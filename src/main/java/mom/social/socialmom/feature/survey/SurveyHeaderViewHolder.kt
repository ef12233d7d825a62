/*
 * Header row placed at position 0 of each SurveyAdapter page; it is only inflated, and
 * SurveyAdapter never binds it, so both overrides are empty.
 */
package mom.social.socialmom.feature.survey

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.Utilities.Extensions.inflate

class SurveyHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_survey_header)),
    Recyclable {
    override fun bindContent(content: ViewType) {

    }

    override fun recycle() {
    }
}
