/*
 * Runs a paged survey: SurveyAdapter shows the view model's questions a page at a time in one
 * RecyclerView, and chosen answers collect in the view model's answers map. The footer button
 * advances a page or, on the last page, submits. Back and the toolbar up arrow step back a page
 * before leaving the screen. After submission completes, a toast is shown and the activity
 * finishes.
 */
package mom.social.socialmom.feature.survey

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.extension.observe
import mom.social.socialmom.core.platform.BaseActivity

class SurveyActivity: BaseActivity(), View.OnClickListener, SurveyQuestionViewHolderInteraction {

    lateinit var viewModel: SurveyViewModel
    /**
     * Built with this activity as both the footer click listener and the question interaction, so
     * it exists before onCreate attaches it to the RecyclerView.
     */
    val adapter = SurveyAdapter(this, this)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through onBackPressed so it steps back a page instead of always
            // closing.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (adapter.hasPreviousPage()) {
            adapter.previousPage(viewModel.answers)
            // Scrolls to the header so the new page is shown from the top; the same is done after
            // nextPage.
            findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        } else {
            super.onBackPressed()
        }
    }

    override fun answerSelected(answerId: String, questionId: String) {
        // Keyed by question id, so choosing again for the same question replaces the earlier
        // answer.
        viewModel.answers.put(questionId, answerId)
    }

    override fun answerSkipped(questionId: String, menuView: View) {

    }

    override fun answersComplete() {

    }

    override fun onClick(view: View?) {
        if (adapter.hasNextPage()) {
            adapter.nextPage(viewModel.answers)
            findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        } else {
            viewModel.submitAnswers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_survey)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.white, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        viewModel = viewModelProvider.get(SurveyViewModel::class.java)

        // Setup observers
        observe(this, viewModel.questions) { it ->
            it ?: return@observe
            // A null list is ignored above; otherwise the adapter's list is replaced in place, and
            // currentPage is left unchanged.
            adapter.list.clear()
            adapter.list.addAll(it)
            adapter.notifyDataSetChanged()
        }

        observe(this, viewModel.submissionComplete) {
            Toast.makeText(applicationContext, getString(R.string.mom_quiz_submitted_title), Toast.LENGTH_LONG).show()
            finish()
        }

        initializeAdapter()


    }

    private fun initializeAdapter() {
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    }



}
