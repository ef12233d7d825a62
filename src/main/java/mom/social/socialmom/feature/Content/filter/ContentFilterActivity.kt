/*
 * Shows the user's blacklisted words in a list and lets the user add or remove them. The activity
 * takes the word list from ContentFilterViewModel and hands that same ArrayList to
 * ContentFilterAdapter, so edits made through adapter.list change viewModel.items directly. Words
 * are added through a dialog opened from the options menu and removed through each row's button,
 * which calls onMentionClick. Both paths change the list, refresh the adapter, then call
 * saveWords.
 */
package mom.social.socialmom.feature.Content.filter

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.View.ViewHolder.Content.FeedBaseViewHolder
import mom.social.socialmom.core.platform.BaseActivity

class ContentFilterActivity: BaseActivity(), FeedBaseViewHolder.InteractionListener {

    private lateinit var viewModel: ContentFilterViewModel
    var adapter: ContentFilterAdapter? = null

    override fun getBlackListedWords(): List<String>? {
        return userPreference.userSettings.blacklistedWords
    }

    override fun getLoggedInUser(): UserProfile? {
        return null
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline. For example, 16 dp at 480 dpi gives 16 ×
     * 3 = 48 px.
     */
    fun convertDpToPixel(dp: Float): Float {
        val density = applicationContext.resources.displayMetrics.densityDpi
        return dp * (density / 160f)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.content_filter_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.add_content_filter -> {
                // Builds the input dialog from an EditText inside a TextInputLayout, padded 16 dp
                // on the left and right.
                val dialogContext = this
                val container = TextInputLayout(dialogContext).apply {
                    setPadding(
                        dialogContext.convertDpToPixel(16.toFloat()).toInt(),
                        0,
                        dialogContext.convertDpToPixel(16.toFloat()).toInt(),
                        0
                    )
                }
                val input = EditText(dialogContext).apply {
                    container.hint = null
                    container.addView(this)
                }
                val dialog = AlertDialog.Builder(dialogContext)
                    .setView(container)
                    .setMessage(getString(R.string.contentFilterHind))
                    .setPositiveButton(
                        getString(R.string.save),
                        { dialogInterface, i ->
                            adapter?.list?.add(input.text.toString())
                            adapter?.notifyDataSetChanged()

                            // saveWords reads viewModel.items, the same list just changed through
                            // the adapter, so it must run after the add. The typed text is stored
                            // as is, without trimming or checks, so an empty entry is saved as an
                            // empty row.
                            viewModel.saveWords()

                            dialogInterface.cancel()
                        })
                    .setNegativeButton(
                        getString(R.string.cancel)
                    ) { dialogInterface, i -> dialogInterface.cancel() }
                    .create()

                dialog.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_filter)

        /** Set the activity toolbar */
        setSupportActionBar(findViewById(R.id.toolbar))
        // Tints the back arrow with colorPrimary. SRC_ATOP keeps the icon's shape and replaces its
        // color.
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(
            resources.getSafeColor(R.color.colorPrimary, theme),
            PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.contentFilterTitle)
        /** End set the activity toolbar */

        //Get reference to ViewModel object
        val factory = viewModelFactory
        // The ViewModel must exist before the adapter is built, because the adapter is given
        // viewModel.items itself and not a copy.
        viewModel = ViewModelProvider(this, factory).get(ContentFilterViewModel::class.java)

        val items = viewModel.items

        //Set up the recycler view
        adapter = ContentFilterAdapter(items, this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Used as the remove callback, where ContentFilterViewHolder passes in the row's word.
     * ArrayList.remove drops only the first equal entry, so with duplicate words one copy goes per
     * tap. The list is then redrawn and saved.
     */
    override fun onMentionClick(userId: String) {
        adapter?.list?.remove(userId)
        adapter?.notifyDataSetChanged()

        viewModel.saveWords()
    }


}
