/*
 * Adds an optional survey to a content feed. When a subclass enables it, createAdapter installs a
 * survey adapter seeded with the repository's questions, and this fragment, as that adapter's
 * survey listener, handles its callbacks. Answers and skips go to the server through
 * feedRepository, then the adapter moves on with nextQuestion. Finishing clears the questions in
 * both the repository and the adapter.
 */
package mom.social.socialmom.feature.Content

import android.view.View
import androidx.appcompat.widget.PopupMenu
import mom.social.socialmom.R
import mom.social.socialmom.View.ArrayAdapters.SurveyEnabledContentViewArrayAdapter
import mom.social.socialmom.feature.survey.SurveyQuestionViewHolderInteraction

abstract class SurveyEnabledFeedFragment: BaseContentFeedFragment(), SurveyQuestionViewHolderInteraction {

    private fun skipQuestion(questionId: String) {
        // The server call takes separate answer and skip lists, so a skip sends only this id with
        // an empty answer list.
        val skipList = listOf(questionId)

        // send to server
        feedRepository.submitSurveyAnswers(answerList = ArrayList(), skipList = skipList)

        // If the adapter is not the survey adapter, the server call has already been made but
        // nothing advances locally.
        var surveyAdapter = getAdapter() as? SurveyEnabledContentViewArrayAdapter ?: return

        surveyAdapter.nextQuestion()

        // Position 0 is refreshed to show the next question; answersComplete removes the same
        // position.
        surveyAdapter.notifyItemChanged(0)
    }

    override fun answerSkipped(questionId: String, menuView: View) {

        val popup = PopupMenu(menuView.context, menuView)
        popup.menuInflater.inflate(R.menu.survey_menu, popup.menu)

        // The popup is inflated before this cast, so with any other adapter it is simply never
        // shown.
        val surveyAdapter = getAdapter() as? SurveyEnabledContentViewArrayAdapter ?: return

        // the last question offers "done" instead of "skip"
        val isDone = (surveyAdapter.surveyQuestions?.size ?: 0) <= surveyAdapter.surveyQuestionIndex

        // isDone holds once the index reaches the list size, e.g. 3 questions with index 3. A null
        // list counts as size 0, so it is then done for any non-negative index. Exactly one of the
        // two options is visible.
        popup.menu.findItem(R.id.skipOption).isVisible = !isDone
        popup.menu.findItem(R.id.doneOption).isVisible = isDone

        launchPopup(popup) { item ->
            when (item.itemId) {
                // Returning true marks the item as handled; any other item falls through to false.
                R.id.doneOption -> {
                    answersComplete()
                    true
                }
                R.id.skipOption -> {
                    skipQuestion(questionId)
                    true
                }
                else -> false
            }
        }
    }

    override fun answersComplete() {
        // The repository is cleared before the adapter check, so this happens even when the cast
        // below fails.
        feedRepository.setSurveyQuestions(null)

        var surveyAdapter = getAdapter() as? SurveyEnabledContentViewArrayAdapter ?: return

        surveyAdapter.surveyQuestions = null

        // This is reported as a removal, not a change, because the questions are now gone.
        surveyAdapter.notifyItemRemoved(0)
    }

    override fun answerSelected(answerId: String, questionId: String) {

        // A selection submits one answer id with an empty skip list; questionId itself is not
        // sent.
        val answerList = listOf(answerId)

        // send to server
        feedRepository.submitSurveyAnswers(answerList = answerList, skipList = ArrayList())

        var surveyAdapter = getAdapter() as? SurveyEnabledContentViewArrayAdapter ?: return

        surveyAdapter.nextQuestion()
    }

    override fun createAdapter() {

        if (isSurveyEnabled()) {
            // Passing this fragment as surveyListener is how the callbacks above are reached.
            var surveyAdapter = SurveyEnabledContentViewArrayAdapter(contentList, surveyListener = this)

            // The adapter gets a copy of the repository list. If none is returned, the adapter
            // keeps its own default.
            feedRepository.getSurveyQuestions_2()?.let { questionList ->
                surveyAdapter.surveyQuestions = ArrayList(questionList)
            }

            // Assigning _adapter directly takes the place of the base class's adapter creation.
            _adapter = surveyAdapter
        } else {
            super.createAdapter()
        }
    }

    /**
     * This is read only in createAdapter, so it decides the adapter type when the adapter is
     * built.
     */
    abstract fun isSurveyEnabled(): Boolean
}
