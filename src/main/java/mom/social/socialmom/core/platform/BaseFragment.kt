/*
 * Abstract base for the app's fragments that injects repositories, analytics, preferences and a
 * view model factory from the application's component, then inflates the layout the subclass
 * names. It also gives subclasses helpers for snackbar messages, full-screen image viewing, popup
 * menus and a profile verification gate. Injection runs in onCreate, so injected fields can be
 * read only from then on, and only while the fragment is attached to an activity whose application
 * is SocialMomApplication.
 */
package mom.social.socialmom.core.platform

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.stfalcon.imageviewer.StfalconImageViewer
import javax.inject.Inject
import mom.social.socialmom.R
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.Extensions.setNetworkImage
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.di.component.AppComponent
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory
import mom.social.socialmom.feature.momface.VerificationNeededFragment

abstract class BaseFragment : Fragment() {

    /**
     * Every injected field is lateinit, so reading one before onCreate has run appComponent.inject
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var feedRepository: FeedRepository
    @Inject lateinit var relationshipRepository: RelationshipRepository
    @Inject lateinit var userPreference: UserPreferences

    /**
     * Layout resource that onCreateView inflates each time the view is created.
     */
    abstract fun getLayoutRes(): Int

    @Inject protected lateinit var viewModelFactory: InjectingViewModelFactory
    /**
     * Unsynchronized lazy, fine for main-thread use; the first access needs an attached activity,
     * because a null application cannot be cast to SocialMomApplication.
     */
    val appComponent: AppComponent by lazy(LazyThreadSafetyMode.NONE) {
        (this.activity?.application as SocialMomApplication).appComponent
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.v("DEV_LIFE", "onDestroy: " + this.javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        Log.v("DEV_LIFE", "onStop: " + this.javaClass.simpleName)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.v("DEV_LIFE", "onViewCreated: " + this.javaClass.simpleName)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens inside super.onCreate, so a subclass that calls super first can use
        // the injected fields in its own onCreate.
        appComponent.inject(this)
    }

    /**
     * With a parent container the project's inflate extension builds the view; with a null
     * container the elvis falls back to LayoutInflater without attaching to a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = container?.inflate(getLayoutRes()) ?: inflater.inflate(getLayoutRes(), container, false)

    fun getViewContainer() : View{
        // Requires the host to be a BaseActivity whose layout has a fragmentContainer FrameLayout,
        // otherwise a cast fails; snackbars anchor to this container rather than to the fragment's
        // own view.
        return (activity as BaseActivity).findViewById(R.id.fragmentContainer) as FrameLayout
    }

    internal fun notify(message: String) = Snackbar.make(getViewContainer(), message, Snackbar.LENGTH_LONG).show()

    /**
     * An empty list shows nothing; each page loads its url through setNetworkImage, and when an
     * ImageView is given the viewer opens with a transition from it.
     */
    fun showFullScreenImages(urls : List<String>, imageView: ImageView?){
        if(urls.isNotEmpty()){
            val viewerBuilder = StfalconImageViewer.Builder(context, urls) { view, url ->
                view.setNetworkImage(url, false)
            }
            imageView?.let {
                viewerBuilder.withTransitionFrom(it)
            }
            viewerBuilder.show()
        }
    }

    /**
     * A null url is ignored; otherwise it becomes a one-item list for showFullScreenImages.
     */
    fun showFullScreenImage(url: String?, imageView: ImageView?){
        if(url == null) return
        showFullScreenImages(listOf(url), imageView)
    }

    /**
     * Errors that are null or have no message are dropped without any feedback; the rest are shown
     * as a long snackbar.
     */
    internal fun handleError(error: Throwable?) {
        error?.message?.let {
            notify(it)
        }
    }

    /**
     * Returns without showing anything while the fragment has no context; checkedId, when given,
     * marks that menu item as checked before the popup opens.
     */
    fun launchPopup(anchor: View, menu: Int, checkedId: Int?, listener: PopupMenu.OnMenuItemClickListener) {
        context ?: return
        val popup = PopupMenu(context!!, anchor)
        popup.menuInflater.inflate(menu, popup.menu)
        checkedId?.let { popup.menu.findItem(it).isChecked = true }
        launchPopup(popup, listener)
    }

    fun launchPopup(popup: PopupMenu, listener: PopupMenu.OnMenuItemClickListener) {
        // Each click dismisses the popup before forwarding it, and true is returned whatever the
        // listener returns, so the click always counts as handled.
        popup.setOnMenuItemClickListener { item ->
            popup.dismiss()
            listener.onMenuItemClick(item)
            true
        }
        popup.show()
    }

    /**
     * Any status other than valid or pendingGrandfathered blocks: an analytics event is tracked,
     * the dialog is shown as a child fragment, and true tells the caller to stop its action.
     */
    fun shouldBlockForVerification(): Boolean {
        if (userPreference.profileVerification != ProfileVerificationStatus.valid &&
                userPreference.profileVerification != ProfileVerificationStatus.pendingGrandfathered ) {
            analyticsManager.trackCustomEvent("VERIFY_BLOCK_DIALOG", analyticsManager.currentLocation)
            VerificationNeededFragment().show(childFragmentManager, "dialog")
            return true
        }
        return false
    }

}
