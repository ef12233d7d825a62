/*
 * Declares the app-wide Dagger object graph, assembled from the application, network, repository
 * and view-model modules. A caller creates it through the nested Builder and passes in the
 * Application, which the module providers can then take as a parameter. The graph fills the
 * @Inject fields of the application and of the listed activities, fragments, services and dialogs
 * through the inject overloads. Bindings marked @Singleton live as long as this component
 * instance, so they are shared only while one component is kept for the process. The Mixpanel
 * client is also exposed directly, for code that reads it from the component instead of being
 * injected.
 */
package mom.social.socialmom.core.di.component

import android.app.Application

import com.mixpanel.android.mpmetrics.MixpanelAPI

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.Utilities.SocialMomDialogFragment
import mom.social.socialmom.Utilities.UploadContentService
import mom.social.socialmom.core.di.module.ApplicationModule
import mom.social.socialmom.core.di.module.NetworkModule
import mom.social.socialmom.core.di.module.RepositoryModule
import mom.social.socialmom.core.di.viewModel.ViewModelModule
import mom.social.socialmom.core.platform.BaseActivity
import mom.social.socialmom.core.platform.BaseFragment
import mom.social.socialmom.core.platform.SocialMomFirebaseMessagingService
import mom.social.socialmom.feature.Chat.AddParticipantsActivity
import mom.social.socialmom.feature.Chat.ChatMainActivity
import mom.social.socialmom.feature.Chat.ConfigureConversationActivity
import mom.social.socialmom.feature.Chat.ConversationActivity
import mom.social.socialmom.feature.Chat.CreateMeetupActivity
import mom.social.socialmom.feature.Chat.MeetupsFragment
import mom.social.socialmom.feature.Chat.PrivateConversationsFragment
import mom.social.socialmom.feature.Content.ContentDetailsActivity
import mom.social.socialmom.feature.Content.ViewLikesActivity
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity
import mom.social.socialmom.feature.Convention.VideoFeedActivity
import mom.social.socialmom.feature.Dialogs.EventRequirementDialogFragment
import mom.social.socialmom.feature.Events.Participants.EventParticipantsActivity
import mom.social.socialmom.feature.Friends.BaseFriendsFragment
import mom.social.socialmom.feature.Friends.ManageBlockedUsersActivity
import mom.social.socialmom.feature.FullScreenVideoActivity
import mom.social.socialmom.feature.MainActivity
import mom.social.socialmom.feature.NotificationCenterActivity
import mom.social.socialmom.feature.SplashActivity
import mom.social.socialmom.feature.momface.MomfaceActivity
import mom.social.socialmom.feature.momface.VerificationNeededFragment
import mom.social.socialmom.feature.onboarding.OnboardingActivity
import mom.social.socialmom.feature.profile.AccountSettingsActivity
import mom.social.socialmom.feature.profile.DeleteAccountActivity
import mom.social.socialmom.feature.profile.EditPreferencesActivity
import mom.social.socialmom.feature.profile.EditProfileActivity
import mom.social.socialmom.feature.supermom.ui.SuperMomProfileVerificationActivity
import mom.social.socialmom.feature.terms.TermsActivity
import mom.social.socialmom.feature.terms.WebviewPageFragment

@Singleton
@Component(
    modules = [ApplicationModule::class, NetworkModule::class, RepositoryModule::class, ViewModelModule::class]
)
interface AppComponent {

   val mixPanel: MixpanelAPI

    fun inject(application: SocialMomApplication)

    fun inject(fragment: SocialMomDialogFragment)

    fun inject(service: UploadContentService)

    /**
     * This method fills only the fields declared in BaseActivity. The overload is picked by the
     * static type at the call site, so an activity listed below must be passed as its own type to
     * get its own fields injected as well.
     */
    fun inject(activity: BaseActivity)

    fun inject(fragment: BaseFragment)

    fun inject(target: SocialMomFirebaseMessagingService)

    fun inject(activity: AddParticipantsActivity)

    fun inject(activity: ChatMainActivity)

    fun inject(activity: ConfigureConversationActivity)

    fun inject(activity: ConversationActivity)

    fun inject(activity: CreateMeetupActivity)

    fun inject(fragment: MeetupsFragment)

    fun inject(fragment: PrivateConversationsFragment)

    fun inject(detailsActivity: ContentDetailsActivity)

    fun inject(activity: ViewLikesActivity)

    fun inject(activity: CreateContentActivity)

    fun inject(activity: VideoFeedActivity)

    fun inject(fragment: EventRequirementDialogFragment)

    fun inject(activity: EventParticipantsActivity)

    fun inject(fragment: BaseFriendsFragment)

    fun inject(activity: ManageBlockedUsersActivity)

    fun inject(activity: FullScreenVideoActivity)

    fun inject(activity: MainActivity)

    fun inject(activity: NotificationCenterActivity)

    fun inject(activity: SplashActivity)

    fun inject(fragment: MomfaceActivity)

    fun inject(fragment: VerificationNeededFragment)

    fun inject(activity: OnboardingActivity)

    fun inject(activity: AccountSettingsActivity)

    fun inject(activity: DeleteAccountActivity)

    fun inject(activity: EditPreferencesActivity)

    fun inject(activity: EditProfileActivity)

    fun inject(activity: SuperMomProfileVerificationActivity)

    fun inject(activity: TermsActivity)

    fun inject(fragment: WebviewPageFragment)

    /**
     * The Builder is the only way to create this component. application must be called before
     * build; otherwise Dagger's build throws, because the required bound instance is missing.
     */
    @Component.Builder
    interface Builder {

        // Binds the given Application into the graph. This is how ApplicationModule's providers
        // receive it and how the Context provider gets the object it returns.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
