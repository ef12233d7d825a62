/*
 * Adds an optional survey pager as an extra first row in front of the base content list. While
 * surveyQuestions holds at least one entry, the item count grows by one, position 0 maps to the
 * survey view type, and every other position is shifted down by one before it reaches the base
 * adapter; otherwise all calls pass straight through. nextQuestion advances the shared index that
 * the pager is bound with and drops the survey once that index runs past the end.
 */
package mom.social.socialmom.View.ArrayAdapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.feature.survey.SurveyQuestionPagerViewHolder
import mom.social.socialmom.feature.survey.SurveyQuestionViewHolderInteraction

open class SurveyEnabledContentViewArrayAdapter(
    contentArray: ArrayList<ViewType> = arrayListOf(),
    val surveyListener: SurveyQuestionViewHolderInteraction,
    showHeader: Boolean = true,
    hideContent: Boolean = false) : ContentViewArrayAdapter(contentArray, showHeader, hideContent)
{
    fun nextQuestion()
    {
        if(null == surveyQuestions || surveyQuestions!!.isEmpty()) return

        val surveyQuestionsSize = surveyQuestions!!.size

        // The index is pre-incremented: with three questions, calls move it 0→1→2→3 and keep the
        // survey, and the call that takes it to 4 clears surveyQuestions, removing the pager row.
        if(++surveyQuestionIndex > surveyQuestionsSize)
        {
            surveyQuestions = null
        }
    }

    override fun getItemCount(): Int
    {
        if(null == surveyQuestions || surveyQuestions!!.isEmpty())
        {
            return super.getItemCount()
        }

        return super.getItemCount() + 1
    }

    // When survey questions are present, position 0 holds the survey pager and content is shifted by one
    override fun getItemViewType(position: Int): Int
    {
        if(null == surveyQuestions || surveyQuestions!!.isEmpty())
        {
            return super.getItemViewType(position)
        }

        if(position == 0)
        {
            return SurveyQuestion.viewTypeInt
        }

        return super.getItemViewType(position - 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if(null == surveyQuestions || surveyQuestions!!.isEmpty())
        {
            super.onBindViewHolder(holder, position)
            return
        }

        if(position == 0)
        {
            // This is a safe cast: if the holder at position 0 is not a pager holder, nothing is
            // bound.
            val surveyPagerHolder: SurveyQuestionPagerViewHolder? = holder as? SurveyQuestionPagerViewHolder
            surveyPagerHolder?.bindContent(surveyQuestions, surveyQuestionIndex)
        }
        else
        {
            super.onBindViewHolder(holder, position - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return when(viewType)
        {
            SurveyQuestion.viewTypeInt -> SurveyQuestionPagerViewHolder(parent, surveyListener)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Null and empty both mean there is no survey row.
     */
    var surveyQuestions: ArrayList<SurveyQuestion>? = null
    var surveyQuestionIndex = 0
}
