package mom.social.socialmom.survey

import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import mom.social.socialmom.R
import mom.social.socialmom.TestBackend
import mom.social.socialmom.TestBackend.await
import mom.social.socialmom.TestBackend.idleUntil
import mom.social.socialmom.feature.survey.SurveyActivity
import mom.social.socialmom.feature.survey.SurveyViewModel
import mom.social.socialmom.supermom.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    @Test
    fun answersOneQuestionAndSkipsTheRest() {
        val id = Session.newUser("quiz")
        val repo = TestBackend.app.feedRepository
        assertEquals(3, await(repo.getSurveyQuestions()).size)
        val activity = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Adapter position 1 holds the first question's answers and position 4 holds the submit
        // button; the wait lasts until position 4 is laid out.
        idleUntil { TestBackend.layout(list); list.findViewHolderForAdapterPosition(4) != null }
        // Checking radio id 1 is stored as answer q-kids-2, as the assert below shows.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RadioGroup>(R.id.answer_list).check(1)
        list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<android.view.View>(R.id.cta_button).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.mom_quiz_submitted_title), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("q-kids-2"), answers()[id])
        // All three questions are marked done although only one was answered, so the next fetch
        // returns an empty list.
        assertEquals(setOf("q-kids", "q-topics", "q-work"), Session.state<Map<String, Set<String>>>("surveyDone")[id])
        assertTrue(await(repo.getSurveyQuestions()).isEmpty())
    }

    @Test
    fun viewModelSendsTheLastAnswerPerQuestionAndCompletesEvenOnAnError() {
        val id = Session.newUser("quizvm")
        TestBackend.app.feedRepository.setSurveyQuestions(null)
        val vm = SurveyViewModel(TestBackend.app.feedRepository)
        idleUntil { vm.questions.value != null }
        var completions = 0
        vm.submissionComplete.observeForever { completions++ }
        vm.answers["q-kids"] = "q-kids-1"
        // answers is a map keyed by question, so the second put replaces q-kids-1 and only
        // q-kids-3 is sent.
        vm.answers["q-kids"] = "q-kids-3"
        vm.answers["q-work"] = "no-such-answer"
        // An answer id that does not exist makes this submit store nothing, yet submissionComplete
        // still fires once.
        vm.submitAnswers()
        idleUntil { completions == 1 }
        assertEquals(null, answers()[id])
        // Once the bad answer is replaced, the second submit stores both answers and marks the
        // unanswered q-topics as done too.
        vm.answers["q-work"] = "q-work-no"
        vm.submitAnswers()
        idleUntil { completions == 2 }
        assertEquals(setOf("q-kids-3", "q-work-no"), answers()[id]!!.toSet())
        assertTrue("q-topics" in Session.state<Map<String, Set<String>>>("surveyDone")[id]!!)
    }

    private fun answers() = Session.state<Map<String, List<String>>>("surveyAnswers")
}
