/*
 * Shows every question in items followed by one final-page row; with 3 items the count is 4, and
 * position 3, having no item, gets view type 0 and a SurveyFinalPageViewHolder.
 */
package mom.social.socialmom.feature.survey

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Survey.SurveyQuestion

class SurveyQuestionPageAdapter(val interaction: SurveyQuestionViewHolderInteraction, var items: List<SurveyQuestion>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SurveyQuestion.viewTypeInt -> SurveyQuestionViewHolder(parent, interaction)
            else -> SurveyFinalPageViewHolder(parent, interaction)
        }
    }

    override fun getItemViewType(position: Int) = when {
        items.getOrNull(position) == null -> 0
        else -> SurveyQuestion.viewTypeInt
    }

    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The final-page position has no question, so it returns before binding; question rows are
        // bound with the literal answer "nothing".
        val question = items.getOrNull(position) ?: return

        when (holder) {
            is SurveyQuestionViewHolder -> {
                holder.bindContent(question, "nothing")
            }
        }
    }

}
