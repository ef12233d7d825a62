/*
 * Gives the app's activities a shared base. It injects repositories, preferences and analytics
 * through the application component, tints the action bar up arrow, and offers helpers for
 * snackbars, alert dialogs, popup menus, full-screen images, verification gating and turning a
 * Places autocomplete result into a Location. Several helpers read the injected fields, which are
 * set only when onCreate runs, so subclasses must call super.onCreate first. A local broadcast
 * receiver is registered in onResume and removed in onPause, so the two calls stay paired.
 */
package mom.social.socialmom.core.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.snackbar.Snackbar
import com.stfalcon.imageviewer.StfalconImageViewer
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import mom.social.socialmom.Model.Common.Location
import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.setNetworkImage
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.ConventionRepository
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository
import mom.social.socialmom.core.Networking.Managers.UtilityRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory
import mom.social.socialmom.feature.momface.VerificationNeededFragment

abstract class BaseActivity : AppCompatActivity() {
    @Inject
    protected lateinit var viewModelFactory: InjectingViewModelFactory

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var conventionRepository: ConventionRepository

    @Inject
    lateinit var feedRepository: FeedRepository

    @Inject
    lateinit var relationshipRepository: RelationshipRepository

    @Inject
    lateinit var utilitiesApi: UtilityRepository

    @Inject
    lateinit var userPreference: UserPreferences

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Subclasses override this to name their screen. Leaving it NOT_SET skips screen tracking in
     * onResume, and the same value tags the verification-block event.
     */
    open val location: AnalyticsManager.Companion.LOCATION get() = AnalyticsManager.Companion.LOCATION.NOT_SET

    override fun onResume() {
        super.onResume()
        // The receiver is registered on every resume and unregistered in onPause, so it only gets
        // NEW_SESSION_ERROR broadcasts while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(onNewSessionError, IntentFilter(NEW_SESSION_ERROR))
        if (location != AnalyticsManager.Companion.LOCATION.NOT_SET) {
            analyticsManager.trackScreen(this, location)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens at the end of this method, so subclasses must call it before touching
        // any injected field.
        super.onCreate(savedInstanceState)
        // The back arrow is tinted with the primary color before it becomes the up indicator.
        // supportActionBar is null when the theme has no action bar, and then both calls are
        // skipped.
        val upArrow = resources.getDrawable(R.drawable.ic_arrow_back_black_24dp, theme)
        upArrow.setColorFilter(
            resources.getSafeColor(R.color.colorPrimary, theme),
            PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        (application as SocialMomApplication).appComponent.inject(this)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNewSessionError)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button behaves like the back button, and other items fall through to the
        // framework.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private val onNewSessionError = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * The message is shown against the first child of the content frame, which is the activity's
     * root layout. If that frame has no child yet, nothing is shown.
     */
    internal fun notify(message: String) {
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.let { v ->
            Snackbar.make(v, message, Snackbar.LENGTH_LONG).show()
        }
    }

    internal fun handleError(error: Throwable?) {
        notify(error?.message ?: "")
    }

    companion object {
        const val NEW_SESSION_ERROR = "NewSessionError"
    }

    fun showMessage(title: String?,
                    description: String?,
                    confirmText: String?,
                    cancelText: String? = null,
                    positive: DialogInterface.OnClickListener? = null,
                    negative: DialogInterface.OnClickListener? = null,
                    cancel: DialogInterface.OnClickListener? = null) {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(description)

        // Each button is added only when its label is non-null, and its click is forwarded to the
        // matching listener if one was given.
        confirmText?.let { builder.setPositiveButton(confirmText) { dialog, which ->
            positive?.onClick(dialog, which)
        } }
        cancelText?.let { builder.setNegativeButton(cancelText) { dialog, which ->
            negative?.onClick(dialog, which)
        } }
        // Cancelling carries no button index, so the cancel listener receives 0 as which.
        cancel?.let { builder.setOnCancelListener { dialog -> it.onClick(dialog, 0) } }

        builder.show()
    }

    /**
     * Builds a three-way dialog: option1 goes on the negative button, option2 on the positive
     * button when its label is set, and cancelText on the neutral button.
     */
    fun showMultiMessage(title: String?,
                         description: String,
                         option1Text: String,
                         option2Text: String? = null,
                         cancelText: String?,
                         option1Action: DialogInterface.OnClickListener? = null,
                         option2Action: DialogInterface.OnClickListener? = null,
                         negative: DialogInterface.OnClickListener? = null) {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(description)

        cancelText?.let { builder.setNeutralButton(cancelText) { dialog, which ->
            negative?.onClick(dialog, which)
        } }
        option2Text?.let { builder.setPositiveButton(option2Text) { dialog, which ->
            option2Action?.onClick(dialog, which)
        } }
        builder.setNegativeButton(option1Text) { dialog, which ->
            option1Action?.onClick(dialog, which)
        }

        builder.show()
    }

    /**
     * Inflates the menu resource into a popup at the anchor, pre-checks checkedId when one is
     * given, then hands off to the overload below.
     */
    fun launchPopup(anchor: View,
                    menu: Int,
                    checkedId: Int?,
                    listener: PopupMenu.OnMenuItemClickListener) {
        val popup = PopupMenu(this, anchor)
        popup.menuInflater.inflate(menu, popup.menu)
        checkedId?.let { popup.menu.findItem(it).isChecked = true }
        launchPopup(popup, listener)
    }

    fun launchPopup(popup: PopupMenu, listener: PopupMenu.OnMenuItemClickListener) {
        // The popup is dismissed before the listener runs, and the click is always reported as
        // handled, whatever the listener returns.
        popup.setOnMenuItemClickListener {
            popup.dismiss()
            listener.onMenuItemClick(it)
            true
        }
        popup.show()
    }

    fun showFullScreenImage(attachments: List<Attachment>, imageView: ImageView?) {
        if (attachments.isNotEmpty()) {
            // Attachments without a URL are dropped. If none has one, the empty list makes
            // showFullScreenImages do nothing.
            val images = attachments.mapNotNull { x -> x.url}
            showFullScreenImages(images, imageView)
        }
    }

    fun showFullScreenImage(url: String?, imageView: ImageView?) {
        if (url == null) { return }
        val images = arrayListOf(url)
        showFullScreenImages(images, imageView)
    }

    fun showFullScreenImages(urls: List<String>, imageView: ImageView?) {
        if (urls.isNotEmpty()) {
            // Each page loads its URL through setNetworkImage. When a source ImageView is given,
            // the viewer animates from it.
            StfalconImageViewer.Builder<String>(this, urls) {  view, image ->
                view.setNetworkImage(image, false)
            }.apply { imageView?.let { withTransitionFrom(it) } }.show()
        }
    }

    /**
     * Returns true, logs the block with the screen location and shows the verification dialog
     * unless the profile status is valid or pendingGrandfathered. Callers should stop the gated
     * action when it returns true.
     */
    fun shouldBlockForVerification(): Boolean {
        if (userPreference.profileVerification != ProfileVerificationStatus.valid &&
            userPreference.profileVerification != ProfileVerificationStatus.pendingGrandfathered) {
            analyticsManager.trackCustomEvent("VERIFY_BLOCK_DIALOG", location)
            VerificationNeededFragment().show(supportFragmentManager, "dialog")
            return true
        } else {
            return false
        }
    }

    /**
     * Reads the Place from an autocomplete result Intent, reverse-geocodes its coordinates to the
     * first matching address, and passes the Location plus a state label to result. A null Intent
     * means result is never called. The label joins admin area and country code, so California and
     * US give "California, US". It stays null when the place has no coordinates, no address is
     * found or geocoding throws IOException, and in those cases the Location keeps the place's own
     * values.
     */
    fun processAutolocationData(data: Intent?, result: (Location, String?) -> Unit) {
        data?.let {
            Autocomplete.getPlaceFromIntent(it).let { place ->
                val geocoder = Geocoder(this, Locale.getDefault())
                val location = Location(place)
                var state: String? = null
                try {
                    val lat = place.latLng?.latitude
                    val lng = place.latLng?.longitude
                    if (lat != null && lng != null) {
                        val addresses: List<Address> =
                            geocoder.getFromLocation(lat, lng, 1) ?: listOf()
                        val city: String? = addresses.firstOrNull()?.locality
                        state = addresses.firstOrNull()?.let { a -> a.adminArea + ", " + a.countryCode }
                        location.cityName = city
                        // The display name is replaced by the geocoded city when one is found.
                        location.displayName = city ?: location.displayName
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                result(location, state)
            }
        }
    }
}
