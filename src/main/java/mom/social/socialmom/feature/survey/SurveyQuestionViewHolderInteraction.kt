/*
 * Callbacks a question row uses to report answers, skips and completion.
 */
package mom.social.socialmom.feature.survey

import android.view.View

interface SurveyQuestionViewHolderInteraction {
    fun answerSkipped(questionId: String, menuView: View)
    fun answersComplete()
    fun answerSelected(answerId: String, questionId: String)
}
