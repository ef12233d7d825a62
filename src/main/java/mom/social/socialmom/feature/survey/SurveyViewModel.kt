/*
 * Loads survey questions when created and submits collected answers. getSurveyQuestions_2 is used
 * if it returns non-null; otherwise the promise from getSurveyQuestions fills questions. Callers
 * store answers by question id. submitAnswers then sends the answer values and marks every loaded
 * question without an entry as skipped.
 */
package mom.social.socialmom.feature.survey

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import mom.social.socialmom.Model.Survey.SurveyQuestion
import mom.social.socialmom.Utilities.ActionLiveData
import mom.social.socialmom.core.Networking.Managers.FeedRepository

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class SurveyViewModel @Inject constructor(private val feedRepository: FeedRepository) : ViewModel() {
    var questions : MutableLiveData<List<SurveyQuestion>> = MutableLiveData()
    /**
     * Keys are question ids and values are answer ids; a second answer replaces the first.
     */
    var answers : HashMap<String, String> = HashMap()
    var submissionComplete : ActionLiveData<Unit> = ActionLiveData()

    init {
        getQuestions()
    }

    private fun getQuestions() {
        feedRepository.getSurveyQuestions_2()?.let { newQuestions ->
            questions.postValue(newQuestions)
        } ?: run {
            feedRepository.getSurveyQuestions()?.success {
                val newQuestions = arrayListOf<SurveyQuestion>()
                newQuestions.addAll(it)
                questions.postValue(newQuestions)
            }?.fail {  }
        }
    }

    /**
     * Does nothing if no question list has loaded. Example: for q1, q2, q3 with answers {q1:a,
     * q3:c}, it sends [a, c] in HashMap order and skips [q2].
     */
    fun submitAnswers() {
        val answers = this.answers.values.toList()
        val answeredQuestions = this.answers.keys.toList()

        questions.value?.let {
            // Questions with a null id are dropped and never counted as skipped.
            val flatMapQuestionIds = it.mapNotNull { question ->
                return@mapNotNull question.questionId
            }

            // get questions that user did not answer
            val skippedQuestions = flatMapQuestionIds.filter { !answeredQuestions.contains(it) }
            // Both outcomes post submissionComplete, so an observer proceeds whether or not the
            // submission succeeded.
            feedRepository.submitSurveyAnswers(answers, skippedQuestions)?.successUi({
                submissionComplete.postValue(Unit)
            })?.failUi({
                submissionComplete.postValue(Unit)
            })
        }
    }
}
