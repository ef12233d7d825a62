/*
 * Lets the user view and edit feed preferences: content languages, distance unit, default feed
 * radius, global or local feed mode, plus two feed toggles kept in userPreference. onCreate builds
 * the toolbar and listeners, then loadSettings fetches UserSettings, fills the widgets and only
 * then attaches the radius and unit listeners. The radius comes from a seek bar whose index points
 * into one of two parallel preset arrays, one per unit. Listeners keep the chosen values and dirty
 * flags in fields, and the save menu item writes them into the loaded settings object and sends it
 * when something differs.
 */
package mom.social.socialmom.feature.profile

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.SeekBar

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_preferences.*

import mom.social.socialmom.R
import mom.social.socialmom.Model.Profile.Settings.FeedModes
import mom.social.socialmom.Model.Profile.Settings.UnitEnum
import mom.social.socialmom.Model.Profile.Settings.UserSettings
import mom.social.socialmom.Utilities.Extensions.finishWithResult
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.core.Networking.Errors.NetworkErrors
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.utility.ConversionUtil
import mom.social.socialmom.feature.Content.filter.ContentFilterActivity

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class EditPreferencesActivity : BaseActivity() {
    var settings: UserSettings? = null
    var supportEnglishFeed = false
    var supportFrenchFeed = false
    /**
     * Starts at 25000, the metric preset at index 5, until loadSettings replaces it.
     */
    var feedRadius = 25000
    /**
     * Metric presets are in meters, matching the m/km text in setRadiusTextView. Both arrays hold
     * eight entries, so one seek bar index works for either unit: index 5 is 25000 m or 30 mi.
     */
    val feedRadiusPresets: Array<Int> = arrayOf(500, 1000, 2000, 5000, 10000, 25000, 50000, 100000)
    val feedRadiusMileagePresets: Array<Int> = arrayOf(1, 3, 5, 10, 20, 30, 50, 75)
    var selectedUnit: UnitEnum = UnitEnum.metric
    var selectedFeedModes = FeedModes.global

    private var colorsState: Array<Int>? = null
    /**
     * Dirty flags record edits that dataHasChanged cannot detect by comparing with the loaded
     * settings.
     */
    private var feedLanguageDirty = false
    var feedRadiusDirty = false

    override val location: AnalyticsManager.Companion.LOCATION
        get() = AnalyticsManager.Companion.LOCATION.SETTINGS_PREFERENCES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
        setSupportActionBar(findViewById(R.id.toolbar))
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(resources.getSafeColor(R.color.colorPrimary, theme), PorterDuff.Mode.SRC_ATOP)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.editPreferencesActivityTitle)
        colorsState = arrayOf(android.R.color.black, R.color.secondaryTextColor)

        // These listeners are attached before loadSettings, so they also fire when it checks the
        // boxes from the server values.
        this.feedLanguageEnglish.setOnCheckedChangeListener { _, isChecked ->
            feedLanguageDirty = true
            supportEnglishFeed = isChecked
        }

        this.feedLanguageFrench.setOnCheckedChangeListener { _, isChecked ->
            feedLanguageDirty = true
            supportFrenchFeed = isChecked
        }

        content_filter_title.setOnClickListener {
            startActivity(Intent(this, ContentFilterActivity::class.java))
        }

        content_filter_description.setOnClickListener {
            startActivity(Intent(this, ContentFilterActivity::class.java))
        }
        // Gives the seek bar steps 0 to 7, each a valid index into both preset arrays.
        this.feedRadiusSeekBar.max = feedRadiusPresets.size - 1
        loadSettings()

        // Attached after loadSettings starts, so the checks made in its success callback also run
        // through this listener and set the same mode again.
        feedRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
            if (radioGroup.checkedRadioButtonId == globalFeedRadioButton.id) {
                selectedFeedModes = FeedModes.global
            } else {
                selectedFeedModes = FeedModes.local
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.save_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.saveMenuOption -> {
                savePreferences()
                return true
            }

        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Both back and the up arrow end here, while a successful save closes with a plain finish().
     */
    override fun onBackPressed() {
        finishWithResult(false)
    }

    private fun loadSettings() {
        // Cancelling the loading dialog closes the screen, because the form is useless without
        // loaded settings.
        val dialog = indeterminateProgressDialog(getString(R.string.loading)) {
            setCanceledOnTouchOutside(false)
            setOnCancelListener { this@EditPreferencesActivity.finish() }
        }

        accountRepository.loadUserSettings() successUi {
            dialog.dismiss()
            settings = it
            // These two toggles are stored inverted, as override flags, so checked means the
            // override is off.
            enable_smart_feed.isChecked = !userPreference.override_smart_feed_disabled
            enable_feed_tabs.isChecked = !userPreference.override_shouldUseSingleFeed
            supportEnglishFeed = it.contentLanguages?.contains("en") ?: false
            feedLanguageEnglish.isChecked = supportEnglishFeed
            supportFrenchFeed = it.contentLanguages?.contains("fr") ?: false
            feedLanguageFrench.isChecked = supportFrenchFeed
            // The checks above must not count as a user edit.
            feedLanguageDirty = false
            // A missing unit falls back to imperial, and the radius branch below follows that
            // choice.
            selectedUnit = it.distanceUnit ?: UnitEnum.imperial

            val presetIndex: Int
            val radioGroupChecked: Int

            if (selectedUnit == UnitEnum.imperial) {
                radioGroupChecked = R.id.imperialRadioButton
                // The stored radius is converted into the mileage presets' scale before the
                // lookup. A missing radius is treated as 100.
                feedRadius = ConversionUtil.convertToMileage(it.defaultFeedRadius?.toDouble() ?: 100.0).roundToInt()
                presetIndex = feedRadiusMileagePresets.indexOf(feedRadius)
            } else {
                feedRadius = it.defaultFeedRadius ?: 100
                radioGroupChecked = R.id.metricRadioButton
                presetIndex = feedRadiusPresets.indexOf(feedRadius)
            }
            // A radius that matches no preset puts the seek bar on index 5 while feedRadius keeps
            // the loaded value. A metric 3000 shows "3 km" with the bar at the 25000 step.
            val selectedPreset = if (presetIndex == -1) 5 else presetIndex
            this.feedRadiusSeekBar.progress = selectedPreset
            feedRadiusDirty = false
            setRadiusTextView(feedRadius)
            distanceRadioGroup.check(radioGroupChecked)

            selectedFeedModes = it.defaultFeedMode ?: FeedModes.global
            if (selectedFeedModes === FeedModes.global) {
                feedRadioGroup.check(R.id.globalFeedRadioButton)
            } else {
                feedRadioGroup.check(R.id.localFeedRadioButton)
            }
            // Attached last, so setting the progress and checking the unit above does not mark the
            // radius as edited.
            setdistanceRadiusListener()
        } failUi {
            // Any exception while dismissing the dialog or showing the alert is swallowed.
            // Pressing OK closes the screen.
            try {
                dialog.dismiss()
                alert(it.message ?: NetworkErrors.unknownException.message ?: "") {
                    positiveButton(android.R.string.ok) { this@EditPreferencesActivity.finish() }
                }.show()
            } catch (err: Exception) {

            }
        }
    }

    fun setRadiusTextView(feedRadius: Int) {
        if (selectedUnit == UnitEnum.imperial) {
            // Imperial values are whole miles taken straight from the mileage presets or the
            // rounded conversion.
            this.feedRadiusTextView.text = getString(R.string.preferenceDistanceFormat, feedRadius.toString(), "mi")
        } else {
            if (feedRadius < 1000) {
                this.feedRadiusTextView.text = getString(R.string.preferenceDistanceFormat, feedRadius.toString(), "m")
            } else {
                // Integer division drops the remainder: 1500 shows "1 km", and values under 1000
                // keep meters, e.g. "500 m".
                this.feedRadiusTextView.text = getString(R.string.preferenceDistanceFormat, (feedRadius / 1000).toString(), "km")
            }
        }
    }

    private fun savePreferences() {
        // At least one content language is required. Otherwise the user is warned and nothing is
        // saved.
        if (!supportEnglishFeed && !supportFrenchFeed) {
            alert(getString(R.string.contentLanguageRequired), "") {
                positiveButton(android.R.string.ok) { }
            }.show()
            return
        }

        // The local toggles are written even when dataHasChanged is false. In that case no request
        // is sent and the screen stays open.
        userPreference.override_smart_feed_disabled = !enable_smart_feed.isChecked
        userPreference.override_shouldUseSingleFeed = !enable_feed_tabs.isChecked

        // dataHasChanged returns false while settings is null, which makes the settings!! uses
        // below safe from a null.
        if (dataHasChanged()) {
            // Languages are always listed with "en" before "fr".
            val newSettings = ArrayList<String>()
            if (supportEnglishFeed) {
                newSettings.add("en")
            }
            if (supportFrenchFeed) {
                newSettings.add("fr")
            }
            settings!!.contentLanguages = newSettings
            settings!!.distanceUnit = selectedUnit
            // The server value is kept in meters, so a mileage radius is converted back: 30 mi
            // goes through convertToMeter.
            if (settings!!.distanceUnit === UnitEnum.imperial) {
                settings!!.defaultFeedRadius = ConversionUtil.convertToMeter(feedRadius.toDouble())
            } else {
                settings!!.defaultFeedRadius = feedRadius
            }
            settings!!.defaultFeedMode = selectedFeedModes

            // Cancelling this dialog closes the screen without waiting for the save result.
            val dialog = indeterminateProgressDialog(getString(R.string.loading)) {
                setCanceledOnTouchOutside(false)
                setOnCancelListener { this@EditPreferencesActivity.finish() }
            }

            accountRepository.configureSettings(settings!!) successUi {
                dialog.dismiss()
                finish()
            } failUi {
                dialog.dismiss()
                alert(it.message ?: NetworkErrors.unknownException.message ?: "", "") {
                    positiveButton(android.R.string.ok) { }
                }.show()
            }
        }
    }

    private fun dataHasChanged(): Boolean {
        // With no loaded settings there is nothing to compare with, so nothing counts as changed.
        val settings = this.settings ?: return false
        // Mode and unit are compared with the loaded values, so switching back to the original
        // makes them equal again. Language and radius use the sticky dirty flags instead.
        return (selectedFeedModes != settings.defaultFeedMode
                || selectedUnit != settings.distanceUnit
                || feedLanguageDirty
                || feedRadiusDirty)
    }

    /**
     * Maps the seek bar's discrete steps to the radius presets of the selected unit.
     */
    fun setdistanceRadiusListener() {
        this.feedRadiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                // Any progress change counts as an edit, whether or not fromUser is set.
                feedRadiusDirty = true
                // The unit is read from the radio group on every move, so the index goes into the
                // array of the unit shown.
                if (distanceRadioGroup.checkedRadioButtonId == imperialRadioButton.id) {
                    selectedUnit = UnitEnum.imperial
                    feedRadius = feedRadiusMileagePresets[progress]
                } else {
                    selectedUnit = UnitEnum.metric
                    feedRadius = feedRadiusPresets[progress]
                }
                setRadiusTextView(feedRadius)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}

        })

        // Switching units keeps the seek bar index and does not convert the distance. At index 5,
        // 25000 m becomes 30 mi.
        distanceRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
            feedRadiusDirty = true
            val progress = feedRadiusSeekBar.progress
            if (radioGroup.checkedRadioButtonId == imperialRadioButton.id) {
                feedRadius = feedRadiusMileagePresets[progress]
                selectedUnit = UnitEnum.imperial
            } else {
                feedRadius = feedRadiusPresets[progress]
                selectedUnit = UnitEnum.metric
            }
            setRadiusTextView(feedRadius)
        }
    }
}
