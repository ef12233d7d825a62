/*
 * Gives dialog fragments injected repositories, preferences, analytics and a view model factory,
 * and a subclass only names its layout. Nothing injected may be read before onAttach has run.
 */
package mom.social.socialmom.Utilities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.core.Networking.Managers.AccountRepository
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.AnalyticsManager
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory

/**
 * Base of the app's dialogs: injects itself when attached, so the fields below are ready in
 * onCreate, and inflates the subclass's layoutId in onCreateView.
 */
abstract class SocialMomDialogFragment : DialogFragment() {

    /**
     * These are lateinit, so reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var viewModelFactory: InjectingViewModelFactory
    @Inject lateinit var userPreference: UserPreferences
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var relationshipRepository: RelationshipRepository
    @Inject lateinit var feedRepository: FeedRepository
    @Inject lateinit var profileRepository: AccountRepository

    /**
     * A layout resource id, read on each onCreateView.
     */
    abstract val layoutId: Int

    override fun onAttach(context: Context) {
        // super.onAttach runs first so requireActivity finds the host; the application must be a
        // SocialMomApplication or the cast throws ClassCastException.
        super.onAttach(context)
        (requireActivity().application as SocialMomApplication).appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(layoutId, container, false)
    }
}
