/*
 * Hosts the video feed screen. It sets up a toolbar with a tinted back arrow, adds a
 * ViewVideosFragment that receives the activity's intent extras, and offers a language filter
 * menu. The nested ViewModel holds the selected content language and a refresh flag as LiveData,
 * so anything observing that ViewModel sees changes made from the filter popup.
 */
package mom.social.socialmom.feature.Convention

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.addFragment

class VideoFeedActivity : BaseActivity() {
    override val location = AnalyticsManager.Companion.LOCATION.VIDEO_FEED_SCREEN
    class VideoFeedActivityViewModel : ViewModel() {
        /**
         * Starts false and is set to true each time a language is picked in the filter popup.
         */
        val refreshFeed = MutableLiveData<Boolean>()
        /**
         * The ViewModel leaves this null, and onCreate seeds it.
         */
        val language = MutableLiveData<String>()
        init {
            refreshFeed.value = false
        }
    }
    private lateinit var model: VideoFeedActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_content)

        model = ViewModelProvider(this).get(VideoFeedActivityViewModel::class.java)
        // The language is seeded only when empty. ViewModelProvider returns the same instance for
        // this activity across recreation such as rotation, so a language already chosen survives.
        if (model.language.value == null) {
            // Falls back to "en" when the user has no content languages.
            model.language.value = userPreference.userSettings.contentLanguages?.firstOrNull() ?: "en"
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val drawable = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        drawable.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(drawable)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Social.Mom"

        val fragment = ViewVideosFragment()
        // Intent extras are forwarded unchanged as the fragment's arguments.
        fragment.arguments = intent.extras
        addFragment(fragment, R.id.fragment_container)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The filter menu appears only when the user has more than one content language. With zero
        // or one, no items are added, but true is still returned.
        if ((userPreference.userSettings.contentLanguages?.size ?: 0) > 1) {
            menuInflater.inflate(R.menu.video_feed_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.filter_feed -> {
                // The view found by the menu item's id serves as the popup anchor.
                launchFilterPopup(findViewById(item.itemId))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun launchFilterPopup(anchor: View) {
        val popupMenu = PopupMenu(this, anchor)
        popupMenu.menuInflater.inflate(R.menu.options_filter_language, popupMenu.menu)

        val activity = this
        // Each choice sets the language before raising refreshFeed, so an observer reacting to
        // refreshFeed already reads the new language. Other items are consumed without any change.
        launchPopup(popupMenu) {
            when (it.itemId) {
                R.id.englsih -> {
                    activity.model.language.value = "en"
                    activity.model.refreshFeed.value = true
                }
                R.id.french -> {
                    activity.model.language.value = "fr"
                    activity.model.refreshFeed.value = true
                }
            }
            return@launchPopup true
        }
    }
}
