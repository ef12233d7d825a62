/*
 * Shows a pager of survey questions inside one recycler row, one page per question through
 * SurveyQuestionPageAdapter, which gets this holder as its interaction so page events pass through
 * here. Each answer or skip is forwarded to the outer interaction. Half a second later the pager
 * moves one page forward on the UI thread. Swiping is turned off, so pages change only through
 * these callbacks. Until bindContent is given a non-null list, the skip button reports an empty
 * question id.
 */
package mom.social.socialmom.feature.survey

import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.row_question_pager.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mom.social.socialmom.R
import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.View.RecyclerView.Recyclable
import mom.social.socialmom.View.RecyclerView.ViewType
import mom.social.socialmom.Utilities.Extensions.inflate

class SurveyQuestionPagerViewHolder(
    parent: ViewGroup,
    val interaction: SurveyQuestionViewHolderInteraction
) : RecyclerView.ViewHolder(parent.inflate(R.layout.row_question_pager)), Recyclable, SurveyQuestionViewHolderInteraction {
    /**
     * Last list passed to bindContent; stays null until a non-null list is bound.
     */
    private var questions: List<SurveyQuestion>? = null
    private var questionIndex: Int = 0

    init {
        itemView.moreContentActionsButton.setOnClickListener {
            // Reports the question on the visible page and advances the pager. The id is empty
            // when nothing is bound or the index is out of range.
            answerSkipped(questions?.getOrNull(itemView.view_pager.currentItem)?.questionId ?: "", it)
        }
    }

    /**
     * Forwards before paging, so the outer handler gets the current question id. The 500 ms wait
     * runs in a coroutine, and itemView.post brings the page change back to the UI thread, where
     * views must be changed.
     */
    override fun answerSkipped(questionId: String, menuView: View) {
        interaction.answerSkipped(questionId, menuView)
        GlobalScope.launch {
            delay(500)
            itemView.post {
                itemView.view_pager.currentItem = itemView.view_pager.currentItem + 1
            }
        }
    }

    /**
     * Forwards only and leaves the pager where it is.
     */
    override fun answersComplete() {
        interaction.answersComplete()
    }

    /**
     * Same forward-then-advance order as answerSkipped.
     */
    override fun answerSelected(answerId: String, questionId: String) {
        interaction.answerSelected(answerId, questionId)
        GlobalScope.launch {
            delay(500)
            itemView.post {
                itemView.view_pager.currentItem = itemView.view_pager.currentItem + 1
            }
        }
    }

    /**
     * Does nothing; this holder is bound through the list overload below.
     */
    override fun bindContent(content: ViewType) { }

    /**
     * A null list returns early and keeps the earlier pages. For example, a list of five with
     * index 2 shows the third question.
     */
    fun bindContent(questions: List<SurveyQuestion>?, questionIndex: Int) {
        if (questions == null) {
            return
        }
        this.questions = questions
        this.questionIndex = questionIndex
        // A fresh adapter on each bind replaces all pages at once.
        itemView.view_pager.adapter = SurveyQuestionPageAdapter(this, questions)
        itemView.view_pager.currentItem = questionIndex
        // With input off, only the delayed callbacks above move the pager.
        itemView.view_pager.isUserInputEnabled = false
        configureHeader()
    }

    /**
     * Fills the header with the fixed quiz title, subtitle and app icon, and hides the date, badge
     * and new-user views. Views reached with ?. are skipped when they resolve to null.
     */
    fun configureHeader() {
        val font = ResourcesCompat.getFont(itemView.context, R.font.roboto_bold)
        itemView.moreContentActionsButton.visibility = View.VISIBLE
        itemView.nameTextView?.typeface = font
        itemView.nameTextView?.text = itemView.resources.getString(R.string.mom_quiz_title)
        itemView.username?.text = itemView.resources.getString(R.string.mom_quiz_subtitle)
        itemView.newUserTag?.visibility = View.GONE
        itemView.profileImageView.setImageDrawable(itemView.resources.getDrawable(R.mipmap.ic_launcher))
        itemView.dateTextView?.visibility = View.GONE
        itemView.dateTextView_small?.visibility = View.GONE
        itemView.superMomBadge.visibility = View.GONE
    }

    override fun recycle() {
    }
}
