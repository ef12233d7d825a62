package mom.social.socialmom.core.di.viewModel

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import mom.social.socialmom.ViewModel.ContentDetailsViewModel
import mom.social.socialmom.feature.Content.filter.ContentFilterViewModel
import mom.social.socialmom.feature.ContentCreation.CreateContentViewModel
import mom.social.socialmom.feature.Convention.BuyingGuideViewModel
import mom.social.socialmom.feature.Convention.ConventionViewModel
import mom.social.socialmom.feature.Friends.FriendsViewModel
import mom.social.socialmom.feature.Friends.PendingFriendsViewModel
import mom.social.socialmom.feature.MainActivityViewModel
import mom.social.socialmom.feature.momface.MomfaceViewModel
import mom.social.socialmom.feature.onboarding.OnboardingViewModel
import mom.social.socialmom.feature.profile.EditProfileViewModel
import mom.social.socialmom.feature.profile.ProfileViewModel
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationDetailViewModel
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationViewModel
import mom.social.socialmom.feature.survey.SurveyViewModel
import mom.social.socialmom.feature.terms.TermsViewModel

/**
 * Every view model that screens obtain through InjectingViewModelFactory is bound here, keyed by
 * its class.
 */
@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(FriendsViewModel::class)
    abstract fun bindFriendsViewModel(viewModel: FriendsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PendingFriendsViewModel::class)
    abstract fun bindPendingFriendsViewModel(viewModel: PendingFriendsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(EditProfileViewModel::class)
    abstract fun bindEditProfileViewModel(viewModel: EditProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BuyingGuideViewModel::class)
    abstract fun bindBuyingGuideViewModel(viewModel: BuyingGuideViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ContentFilterViewModel::class)
    abstract fun bindContentFilterViewModel(viewModel: ContentFilterViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SuperMomProfileVerificationViewModel::class)
    abstract fun bindSuperMomProfileVerificationViewModel(viewModel: SuperMomProfileVerificationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SuperMomProfileVerificationDetailViewModel::class)
    abstract fun bindSuperMomProfileVerificationDetailViewModel(viewModel: SuperMomProfileVerificationDetailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OnboardingViewModel::class)
    abstract fun bindOnboardingViewModel(viewModel: OnboardingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TermsViewModel::class)
    abstract fun bindTermsViewModel(viewModel: TermsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MainActivityViewModel::class)
    abstract fun bindMainActivityViewModel(viewModel: MainActivityViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MomfaceViewModel::class)
    abstract fun bindMomfaceViewModel(viewModel: MomfaceViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ConventionViewModel::class)
    abstract fun bindConventionViewModel(viewModel: ConventionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ContentDetailsViewModel::class)
    abstract fun bindContentDetailsViewModel(viewModel: ContentDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CreateContentViewModel::class)
    abstract fun bindCreateContentViewModel(viewModel: CreateContentViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SurveyViewModel::class)
    abstract fun bindSurveyViewModel(viewModel: SurveyViewModel): ViewModel
}
