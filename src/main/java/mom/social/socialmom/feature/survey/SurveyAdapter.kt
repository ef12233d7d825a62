/*
 * Splits a question list into screens of a header, up to pageSize questions and a footer.
 * currentPage selects the slice of questions shown. nextPage and previousPage move it without
 * bounds checks, leaving those to hasNextPage and hasPreviousPage. They also swap in the caller's
 * answer map, so bound questions show their stored answer.
 */
package mom.social.socialmom.feature.survey

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.Model.Survey.SurveyQuestion
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class SurveyAdapter(
    private val listener: View.OnClickListener,
    private val surveyListener: SurveyQuestionViewHolderInteraction): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var currentPage: Int = 0
    var answers: HashMap<String, String> = hashMapOf()
    var pageSize: Int = 5
    var list = ArrayList<SurveyQuestion>()

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> 0
        // Positions past the page's questions are the footer: with 2 questions, 0 is the header, 1
        // and 2 are questions and 3 is the footer. Question rows need viewTypeInt to differ from 0
        // and 1.
        position > getItemsOnPageCount() -> 1
        else -> SurveyQuestion.viewTypeInt
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> SurveyHeaderViewHolder(parent)
        1 -> SurveyFooterViewHolder(parent, listener)
        else -> SurveyQuestionViewHolder(parent, surveyListener)
    }


    private fun getItemsOnPageCount(): Int {
        val size = list.size
        val start = currentPage * pageSize
        // Clamped to 0..pageSize: 12 questions on page 2 gives min(max(12 - 10, 0), 5) = 2.
        return min(max(size - start, 0), pageSize)
    }

    override fun getItemCount(): Int {

        // 2 = header + footer
        return 2 + getItemsOnPageCount()
    }

    fun nextPage(answers: HashMap<String, String>) {
        this.answers = answers
        currentPage += 1
        notifyDataSetChanged()
    }

    fun previousPage(answers: HashMap<String, String>) {
        this.answers = answers
        currentPage -= 1
        notifyDataSetChanged()
    }

    fun hasPreviousPage(): Boolean = currentPage > 0
    /**
     * True only if more than a full page remains from the current start: with 10 questions, page 1
     * leaves 5, so it is the last page.
     */
    fun hasNextPage(): Boolean = max(list.size - currentPage * pageSize, 0) > pageSize

    fun getPageCount(): Int {
        return ceil(list.size.toFloat()/pageSize).toFloat().toInt()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SurveyQuestionViewHolder -> {
                // position - 1 skips the header; an index past the list leaves the row unbound.
                val question = list.getOrNull((currentPage * pageSize) + (position - 1)) ?: return
                val answer: String? = answers[question.questionId]
                holder.bindContent(question, answer ?: "")
            }
            is SurveyFooterViewHolder -> {
                holder.bindContent(hasNextPage(), currentPage, getPageCount())
            }
        }
    }

}
