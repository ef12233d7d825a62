/*
 * Renders one survey question as a title, an optional message and a radio group built from its
 * answer options. Each radio button's id is its index in answerOptions. This lets the
 * checked-change listener map the checked id back to an answer and report it, with the question
 * id, to the interaction. bindContent rebuilds the buttons on every call and re-checks the one
 * matching the given answer id.
 */
package mom.social.socialmom.feature.survey

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.row_question.view.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.Utilities.Extensions.inflate

class SurveyQuestionViewHolder(parent: ViewGroup,
                               interaction: SurveyQuestionViewHolderInteraction
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_question)), Recyclable {
    /**
     * Set by bindContent; while null, the listener ignores check changes.
     */
    private var question: SurveyQuestion? = null

    init {
        // RadioGroup.check and clearCheck also fire this listener. A selection restored in
        // bindContent is therefore reported to the interaction again.
        itemView.answer_list.setOnCheckedChangeListener { _, checkedId ->
            val questionId : String = question?.questionId ?: return@setOnCheckedChangeListener
            val answers = question?.answerOptions ?: return@setOnCheckedChangeListener
            // After clearCheck the id is -1, so getOrNull returns null and nothing is reported.
            val answerOption = answers.getOrNull(checkedId) ?: return@setOnCheckedChangeListener
            val answerId = answerOption.answerId ?: return@setOnCheckedChangeListener

            interaction.answerSelected(answerId, questionId)
        }
    }

    fun bindContent(content: ViewType, selectedAnswerId: String) {
        // Content that is not a SurveyQuestion leaves the row unchanged.
        val surveyQuestion = content as? SurveyQuestion ?: return
        question = surveyQuestion

        itemView.question_title.text = question?.title
        itemView.question_message.text = question?.message
        // Hidden when the message is null or empty.
        itemView.question_message.visibility = if (itemView.question_message.text?.isNotEmpty() == true) View.VISIBLE else View.GONE

        question?.answerOptions?.let { answers ->
            itemView.answer_list.removeAllViews()
            itemView.answer_list.clearCheck()

            var selectedIndex : Int? = null

            for (index in answers.indices) {
                val radioButton = RadioButton(itemView.context)

                // layout params
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // setMargins takes pixels.
                params.setMargins(0, 4, 0, 4)
                radioButton.layoutParams = params

                radioButton.text = answers.getOrNull(index)?.message
                // Ids 0, 1, 2… match list indices, which the listener relies on.
                radioButton.id = index

                // Example: with answer ids a, b, c and selectedAnswerId "b", selectedIndex becomes
                // 1. With duplicate ids the last match wins, and with no match nothing is checked.
                if (selectedAnswerId == answers.getOrNull(index)?.answerId) {
                    selectedIndex = index
                }
                itemView.answer_list.addView(radioButton)
            }

            if (selectedIndex != null) {
                itemView.answer_list.check(selectedIndex)
            }
        }
    }

    /**
     * Does nothing; binding needs the selected answer id overload.
     */
    override fun bindContent(content: ViewType) { }

    override fun recycle() {
    }
}
