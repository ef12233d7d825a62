/*
 * Final row for SurveyQuestionPageAdapter, shown after the last question; tapping its cta_button
 * calls answersComplete on the interaction, while binding and recycling do nothing.
 */
package mom.social.socialmom.feature.survey

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.Utilities.Extensions.inflate

class SurveyFinalPageViewHolder (parent: ViewGroup, interaction: SurveyQuestionViewHolderInteraction) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_question_final_page)),
    Recyclable {

    init {
        itemView.findViewById<FrameLayout>(R.id.cta_button).setOnClickListener { interaction.answersComplete() }
    }

    override fun bindContent(content: ViewType) {

    }

    override fun recycle() {

    }
}
