/*
 * Wires the app's object graph by hand-building providers and then filling fields of Android
 * components with the objects those providers return. A caller gets a builder, supplies the
 * Application, and calls build; the component then creates every provider once, in dependency
 * order, inside initialize. No dependency object is made until some provider's get() is first
 * called. After that, shared instances come from caching wrappers, while view models and a few
 * interceptors are made new on each request. Each inject method hands out the same cached objects
 * to whichever activity, fragment, service or application instance it receives.
 */
package mom.social.socialmom.core.di.component;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import mom.social.socialmom.Model.notifications.SMNotificationBuilder;
import mom.social.socialmom.Model.notifications.SMNotificationBuilder_Factory;
import mom.social.socialmom.Service.Chat.ChatSystem;
import mom.social.socialmom.Service.Chat.ChatSystem_Factory;
import mom.social.socialmom.SocialMomApplication;
import mom.social.socialmom.SocialMomApplication_MembersInjector;
import mom.social.socialmom.Utilities.SocialMomDialogFragment;
import mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector;
import mom.social.socialmom.Utilities.UploadContentService;
import mom.social.socialmom.Utilities.UploadContentService_MembersInjector;
import mom.social.socialmom.ViewModel.ContentDetailsViewModel;
import mom.social.socialmom.ViewModel.ContentDetailsViewModel_Factory;
import mom.social.socialmom.core.Networking.ApiSupport;
import mom.social.socialmom.core.Networking.ApiSupport_Factory;
import mom.social.socialmom.core.Networking.BaseApi;
import mom.social.socialmom.core.Networking.BaseApi_Factory;
import mom.social.socialmom.core.Networking.Managers.AccountApi;
import mom.social.socialmom.core.Networking.Managers.AccountApi_Factory;
import mom.social.socialmom.core.Networking.Managers.ConventionApi;
import mom.social.socialmom.core.Networking.Managers.ConventionApi_Factory;
import mom.social.socialmom.core.Networking.Managers.FeedApi;
import mom.social.socialmom.core.Networking.Managers.FeedApi_Factory;
import mom.social.socialmom.core.Networking.Managers.RelationshipApi;
import mom.social.socialmom.core.Networking.Managers.RelationshipApi_Factory;
import mom.social.socialmom.core.Networking.Managers.UtilitiesApi;
import mom.social.socialmom.core.Networking.Managers.UtilitiesApi_Factory;
import mom.social.socialmom.core.Networking.interceptor.AuthHeaderInterceptor;
import mom.social.socialmom.core.Networking.interceptor.AuthHeaderInterceptor_Factory;
import mom.social.socialmom.core.Networking.interceptor.NetworkInterceptor;
import mom.social.socialmom.core.Networking.interceptor.NetworkInterceptor_Factory;
import mom.social.socialmom.core.Networking.interceptor.SocialMomAuthenticator;
import mom.social.socialmom.core.Networking.interceptor.SocialMomAuthenticator_Factory;
import mom.social.socialmom.core.UserPreferencesImpl;
import mom.social.socialmom.core.UserPreferencesImpl_Factory;
import mom.social.socialmom.core.di.module.ApplicationModule;
import mom.social.socialmom.core.di.module.ApplicationModule_ProvideFirebaseAnalyticsFactory;
import mom.social.socialmom.core.di.module.ApplicationModule_ProvideMixpanelFactory;
import mom.social.socialmom.core.di.module.ApplicationModule_ProvidesAnalyticsManagerFactory;
import mom.social.socialmom.core.di.module.ApplicationModule_ProvidesApplicationFactory;
import mom.social.socialmom.core.di.module.NetworkModule;
import mom.social.socialmom.core.di.module.NetworkModule_ProvideLoggingInterceptorFactory;
import mom.social.socialmom.core.di.module.NetworkModule_ProvideOkHttpClientFactory;
import mom.social.socialmom.core.di.module.NetworkModule_ProvidesMoshiFactory;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.BaseActivity;
import mom.social.socialmom.core.platform.BaseActivity_MembersInjector;
import mom.social.socialmom.core.platform.BaseFragment;
import mom.social.socialmom.core.platform.BaseFragment_MembersInjector;
import mom.social.socialmom.core.platform.SocialMomFirebaseMessagingService;
import mom.social.socialmom.core.platform.SocialMomFirebaseMessagingService_MembersInjector;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;
import mom.social.socialmom.core.platform.utility.NetworkHandler;
import mom.social.socialmom.core.platform.utility.NetworkHandler_Factory;
import mom.social.socialmom.feature.Chat.AddParticipantsActivity;
import mom.social.socialmom.feature.Chat.AddParticipantsActivity_MembersInjector;
import mom.social.socialmom.feature.Chat.ChatMainActivity;
import mom.social.socialmom.feature.Chat.ConfigureConversationActivity;
import mom.social.socialmom.feature.Chat.ConfigureConversationActivity_MembersInjector;
import mom.social.socialmom.feature.Chat.ConversationActivity;
import mom.social.socialmom.feature.Chat.ConversationActivity_MembersInjector;
import mom.social.socialmom.feature.Chat.CreateMeetupActivity;
import mom.social.socialmom.feature.Chat.CreateMeetupActivity_MembersInjector;
import mom.social.socialmom.feature.Chat.MeetupsFragment;
import mom.social.socialmom.feature.Chat.MeetupsFragment_MembersInjector;
import mom.social.socialmom.feature.Chat.PrivateConversationsFragment;
import mom.social.socialmom.feature.Chat.PrivateConversationsFragment_MembersInjector;
import mom.social.socialmom.feature.Content.ContentDetailsActivity;
import mom.social.socialmom.feature.Content.ViewLikesActivity;
import mom.social.socialmom.feature.Content.filter.ContentFilterViewModel;
import mom.social.socialmom.feature.Content.filter.ContentFilterViewModel_Factory;
import mom.social.socialmom.feature.ContentCreation.CreateContentActivity;
import mom.social.socialmom.feature.ContentCreation.CreateContentViewModel;
import mom.social.socialmom.feature.ContentCreation.CreateContentViewModel_Factory;
import mom.social.socialmom.feature.Convention.BuyingGuideViewModel;
import mom.social.socialmom.feature.Convention.BuyingGuideViewModel_Factory;
import mom.social.socialmom.feature.Convention.ConventionViewModel;
import mom.social.socialmom.feature.Convention.ConventionViewModel_Factory;
import mom.social.socialmom.feature.Convention.VideoFeedActivity;
import mom.social.socialmom.feature.Dialogs.EventRequirementDialogFragment;
import mom.social.socialmom.feature.Events.Participants.EventParticipantsActivity;
import mom.social.socialmom.feature.Friends.BaseFriendsFragment;
import mom.social.socialmom.feature.Friends.BaseFriendsFragment_MembersInjector;
import mom.social.socialmom.feature.Friends.FriendsViewModel;
import mom.social.socialmom.feature.Friends.FriendsViewModel_Factory;
import mom.social.socialmom.feature.Friends.ManageBlockedUsersActivity;
import mom.social.socialmom.feature.Friends.PendingFriendsViewModel;
import mom.social.socialmom.feature.Friends.PendingFriendsViewModel_Factory;
import mom.social.socialmom.feature.FullScreenVideoActivity;
import mom.social.socialmom.feature.MainActivity;
import mom.social.socialmom.feature.MainActivityViewModel;
import mom.social.socialmom.feature.MainActivityViewModel_Factory;
import mom.social.socialmom.feature.MainActivity_MembersInjector;
import mom.social.socialmom.feature.NotificationCenterActivity;
import mom.social.socialmom.feature.SplashActivity;
import mom.social.socialmom.feature.momface.MomfaceActivity;
import mom.social.socialmom.feature.momface.MomfaceActivity_MembersInjector;
import mom.social.socialmom.feature.momface.MomfaceViewModel;
import mom.social.socialmom.feature.momface.MomfaceViewModel_Factory;
import mom.social.socialmom.feature.momface.VerificationNeededFragment;
import mom.social.socialmom.feature.onboarding.OnboardingActivity;
import mom.social.socialmom.feature.onboarding.OnboardingActivity_MembersInjector;
import mom.social.socialmom.feature.onboarding.OnboardingViewModel;
import mom.social.socialmom.feature.onboarding.OnboardingViewModel_Factory;
import mom.social.socialmom.feature.profile.AccountSettingsActivity;
import mom.social.socialmom.feature.profile.DeleteAccountActivity;
import mom.social.socialmom.feature.profile.DeleteAccountActivity_MembersInjector;
import mom.social.socialmom.feature.profile.EditPreferencesActivity;
import mom.social.socialmom.feature.profile.EditProfileActivity;
import mom.social.socialmom.feature.profile.EditProfileViewModel;
import mom.social.socialmom.feature.profile.EditProfileViewModel_Factory;
import mom.social.socialmom.feature.profile.ProfileViewModel;
import mom.social.socialmom.feature.profile.ProfileViewModel_Factory;
import mom.social.socialmom.feature.supermom.data.SuperMomRepositoryImpl;
import mom.social.socialmom.feature.supermom.data.SuperMomRepositoryImpl_Factory;
import mom.social.socialmom.feature.supermom.domain.interactors.SuperMomUseCase;
import mom.social.socialmom.feature.supermom.domain.interactors.SuperMomUseCase_Factory;
import mom.social.socialmom.feature.supermom.ui.SuperMomProfileVerificationActivity;
import mom.social.socialmom.feature.supermom.ui.SuperMomProfileVerificationActivity_MembersInjector;
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationDetailViewModel;
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationDetailViewModel_Factory;
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationViewModel;
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationViewModel_Factory;
import mom.social.socialmom.feature.survey.SurveyViewModel;
import mom.social.socialmom.feature.survey.SurveyViewModel_Factory;
import mom.social.socialmom.feature.terms.TermsActivity;
import mom.social.socialmom.feature.terms.TermsActivity_MembersInjector;
import mom.social.socialmom.feature.terms.TermsViewModel;
import mom.social.socialmom.feature.terms.TermsViewModel_Factory;
import mom.social.socialmom.feature.terms.WebviewPageFragment;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Entry point to the graph. It cannot be instantiated, so builder() is the only way in.
 */
@SuppressWarnings("unused")
public final class DaggerAppComponent {
  /**
   * Private, so no instance of the outer class can exist; it only hosts the static builder() and
   * the nested types.
   */
  private DaggerAppComponent() {
  }

  /**
   * Returns a new Builder on every call, so two callers never share the Application set on the
   * other's builder.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required input and turns it into a component. Call application(...) first,
   * then build(), or build() fails.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until application(...) is called; build() checks this field rather than accepting
     * a null graph root.
     */
    private Application application;

    @Override
    public Builder application(Application application) {
      // Rejects null at once with a NullPointerException. A bad argument therefore fails at this
      // call, not later inside build().
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming Application when application(...) was never called.
      // Without this check, a null Application would surface only on the first get() that needs a
      // Context.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build() creates fresh module objects and a fresh component. Cached singletons
      // therefore belong to one component: two components built from the same Application hold two
      // separate OkHttpClient, UserPreferencesImpl and AccountApi instances.
      return new AppComponentImpl(new ApplicationModule(), new NetworkModule(), application);
    }
  }

  /**
   * Owns every provider and answers every inject call. Its fields are written only by initialize,
   * and are read by the inject and factory helpers below.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Wraps the exact Application passed to the builder and returns that same object on every
     * get(); it is the root that the Context, Mixpanel, Firebase and analytics providers start
     * from.
     */
    private Provider<Application> applicationProvider;

    /**
     * Caches the Context made by ApplicationModule behind DoubleCheck, which locks on first use so
     * concurrent callers still receive one shared instance.
     */
    private Provider<Context> providesApplicationProvider;

    /**
     * One cached Moshi, shared by user preferences, the authenticator, ApiSupport and the
     * notification builder, so they all use the same JSON configuration object.
     */
    private Provider<Moshi> providesMoshiProvider;

    /**
     * The most widely shared dependency: one cached UserPreferencesImpl reaches the network layer,
     * the API managers, every view model provider and every inject method.
     */
    private Provider<UserPreferencesImpl> userPreferencesImplProvider;

    private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

    /**
     * Not wrapped in a cache, so each get() yields a new interceptor. Its only consumer in this
     * file is the OkHttpClient provider, which caches the client it builds.
     */
    private Provider<AuthHeaderInterceptor> authHeaderInterceptorProvider;

    /**
     * Also uncached; like the auth header interceptor, it is only handed to the OkHttpClient
     * provider.
     */
    private Provider<SocialMomAuthenticator> socialMomAuthenticatorProvider;

    /**
     * Cached behind DoubleCheck and built from the shared Context. It is reached only through the
     * uncached NetworkInterceptor provider.
     */
    private Provider<NetworkHandler> networkHandlerProvider;

    private Provider<NetworkInterceptor> networkInterceptorProvider;

    /**
     * One cached OkHttpClient that combines the logging, auth header, authenticator and network
     * interceptor providers. ApiSupport is the only consumer here.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Cached ApiSupport that joins the client, Moshi and preferences. Both BaseApi and the
     * SuperMom repository are built on it.
     */
    private Provider<ApiSupport> apiSupportProvider;

    /**
     * SingleCheck caches without locking. If two threads race on the first get(), the factory can
     * run more than once, but afterwards one instance is returned.
     */
    private Provider<BaseApi> baseApiProvider;

    /**
     * Cached chat system built from preferences. It is injected into the application, the
     * notification builder, AccountApi and several chat screens.
     */
    private Provider<ChatSystem> chatSystemProvider;

    private Provider<AccountApi> accountApiProvider;

    private Provider<FeedApi> feedApiProvider;

    /**
     * The same cached Mixpanel instance is returned by getMixPanel() and fed into the analytics
     * manager.
     */
    private Provider<MixpanelAPI> provideMixpanelProvider;

    private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

    /**
     * Cached analytics manager built from the Application, Mixpanel, Firebase Analytics and
     * preferences. Most inject methods set it.
     */
    private Provider<AnalyticsManager> providesAnalyticsManagerProvider;

    /**
     * Cached notification builder. In this file, its only consumer is the Firebase messaging
     * service injection.
     */
    private Provider<SMNotificationBuilder> sMNotificationBuilderProvider;

    private Provider<RelationshipApi> relationshipApiProvider;

    /**
     * This and the other ViewModel providers are left uncached, so each get() builds a new view
     * model while reusing the cached repositories inside it.
     */
    private Provider<FriendsViewModel> friendsViewModelProvider;

    private Provider<PendingFriendsViewModel> pendingFriendsViewModelProvider;

    private Provider<EditProfileViewModel> editProfileViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    /**
     * Cached convention API. It feeds two view model providers and is set as the convention
     * repository on every activity injected below.
     */
    private Provider<ConventionApi> conventionApiProvider;

    private Provider<BuyingGuideViewModel> buyingGuideViewModelProvider;

    private Provider<ContentFilterViewModel> contentFilterViewModelProvider;

    /**
     * Cached behind DoubleCheck and built on ApiSupport rather than BaseApi, unlike the other API
     * managers.
     */
    private Provider<SuperMomRepositoryImpl> superMomRepositoryImplProvider;

    /**
     * Cached use case over the SuperMom repository. It is shared by the two SuperMom verification
     * view model providers and by superMomProfileVerificationViewModel().
     */
    private Provider<SuperMomUseCase> superMomUseCaseProvider;

    private Provider<SuperMomProfileVerificationViewModel> superMomProfileVerificationViewModelProvider;

    private Provider<SuperMomProfileVerificationDetailViewModel> superMomProfileVerificationDetailViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<UtilitiesApi> utilitiesApiProvider;

    private Provider<MainActivityViewModel> mainActivityViewModelProvider;

    private Provider<MomfaceViewModel> momfaceViewModelProvider;

    private Provider<ConventionViewModel> conventionViewModelProvider;

    private Provider<ContentDetailsViewModel> contentDetailsViewModelProvider;

    private Provider<CreateContentViewModel> createContentViewModelProvider;

    private Provider<SurveyViewModel> surveyViewModelProvider;

    /**
     * Only Builder.build() calls this. It only assigns provider fields through initialize; no
     * dependency object is created until a provider's get() runs.
     */
    private AppComponentImpl(ApplicationModule applicationModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {

      initialize(applicationModuleParam, networkModuleParam, applicationParam);
    }

    /**
     * Builds a new immutable map on each call, keyed by exact view model class, with 16 entries to
     * match the expected size. Guava's builder throws IllegalArgumentException on a duplicate key,
     * so adding a class twice fails when this method runs. The raw casts drop each provider's type
     * argument so that providers of concrete view model types fit the declared value type.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      // For example, the entry for FriendsViewModel.class maps to friendsViewModelProvider, which
      // builds a new FriendsViewModel from the cached Context, preferences and RelationshipApi on
      // each get(). The TermsViewModel entry takes its factory straight from
      // TermsViewModel_Factory.create(), because no field holds it.
      return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>builderWithExpectedSize(16).put(FriendsViewModel.class, (Provider) friendsViewModelProvider).put(PendingFriendsViewModel.class, (Provider) pendingFriendsViewModelProvider).put(EditProfileViewModel.class, (Provider) editProfileViewModelProvider).put(ProfileViewModel.class, (Provider) profileViewModelProvider).put(BuyingGuideViewModel.class, (Provider) buyingGuideViewModelProvider).put(ContentFilterViewModel.class, (Provider) contentFilterViewModelProvider).put(SuperMomProfileVerificationViewModel.class, (Provider) superMomProfileVerificationViewModelProvider).put(SuperMomProfileVerificationDetailViewModel.class, (Provider) superMomProfileVerificationDetailViewModelProvider).put(OnboardingViewModel.class, (Provider) onboardingViewModelProvider).put(TermsViewModel.class, (Provider) TermsViewModel_Factory.create()).put(MainActivityViewModel.class, (Provider) mainActivityViewModelProvider).put(MomfaceViewModel.class, (Provider) momfaceViewModelProvider).put(ConventionViewModel.class, (Provider) conventionViewModelProvider).put(ContentDetailsViewModel.class, (Provider) contentDetailsViewModelProvider).put(CreateContentViewModel.class, (Provider) createContentViewModelProvider).put(SurveyViewModel.class, (Provider) surveyViewModelProvider).build();
    }

    /**
     * Each call wraps a freshly built map, so every injected component receives its own factory
     * object, while the providers inside it are the shared fields.
     */
    private InjectingViewModelFactory injectingViewModelFactory() {
      return new InjectingViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Builds a new MomfaceViewModel on each call straight from the cached preferences and
     * AccountApi, bypassing momfaceViewModelProvider. The object it returns is therefore separate
     * from any instance that provider builds.
     */
    private MomfaceViewModel momfaceViewModel() {
      return new MomfaceViewModel(userPreferencesImplProvider.get(), accountApiProvider.get());
    }

    /**
     * Same pattern as momfaceViewModel(): a new instance per call, from cached preferences,
     * AccountApi and analytics manager, independent of onboardingViewModelProvider.
     */
    private OnboardingViewModel onboardingViewModel() {
      return new OnboardingViewModel(userPreferencesImplProvider.get(), accountApiProvider.get(), providesAnalyticsManagerProvider.get());
    }

    /**
     * A new instance per call from the cached use case, preferences and Context. It does not go
     * through superMomProfileVerificationViewModelProvider.
     */
    private SuperMomProfileVerificationViewModel superMomProfileVerificationViewModel(
        ) {
      return new SuperMomProfileVerificationViewModel(superMomUseCaseProvider.get(), userPreferencesImplProvider.get(), providesApplicationProvider.get());
    }

    /**
     * Assigns providers in dependency order. A factory captures the provider it is handed, and a
     * field not yet assigned is still null, so moving a line above the one that sets its input
     * would pass null into that factory. The unchecked warning being suppressed comes from the raw
     * Provider casts.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
        final NetworkModule networkModuleParam, final Application applicationParam) {
      // Must come first: every Context- and analytics-related provider below depends on this
      // wrapper around the builder's Application.
      this.applicationProvider = InstanceFactory.create(applicationParam);
      this.providesApplicationProvider = DoubleCheck.provider(ApplicationModule_ProvidesApplicationFactory.create(applicationModuleParam, applicationProvider));
      this.providesMoshiProvider = DoubleCheck.provider(NetworkModule_ProvidesMoshiFactory.create(networkModuleParam));
      // Preferences need both the Context and Moshi, so both are assigned in the lines above.
      this.userPreferencesImplProvider = DoubleCheck.provider(UserPreferencesImpl_Factory.create(providesApplicationProvider, providesMoshiProvider));
      this.provideLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));
      // The raw casts here and below let the preferences provider be passed where a factory
      // declares a different type argument. Its value must still be assignable at runtime.
      this.authHeaderInterceptorProvider = AuthHeaderInterceptor_Factory.create((Provider) userPreferencesImplProvider);
      this.socialMomAuthenticatorProvider = SocialMomAuthenticator_Factory.create((Provider) userPreferencesImplProvider, providesMoshiProvider);
      this.networkHandlerProvider = DoubleCheck.provider(NetworkHandler_Factory.create(providesApplicationProvider));
      this.networkInterceptorProvider = NetworkInterceptor_Factory.create(networkHandlerProvider);
      // The client is assembled from the four interceptor and authenticator providers set just
      // above. Wrapping it in DoubleCheck means the uncached interceptor providers are asked for
      // values only while this single client is built.
      this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, provideLoggingInterceptorProvider, authHeaderInterceptorProvider, socialMomAuthenticatorProvider, networkInterceptorProvider));
      this.apiSupportProvider = DoubleCheck.provider(ApiSupport_Factory.create(provideOkHttpClientProvider, providesMoshiProvider, (Provider) userPreferencesImplProvider));
      this.baseApiProvider = SingleCheck.provider(BaseApi_Factory.create(apiSupportProvider));
      this.chatSystemProvider = SingleCheck.provider(ChatSystem_Factory.create((Provider) userPreferencesImplProvider));
      // AccountApi needs preferences, BaseApi and the chat system, which is why chatSystemProvider
      // is assigned on the line before.
      this.accountApiProvider = SingleCheck.provider(AccountApi_Factory.create((Provider) userPreferencesImplProvider, baseApiProvider, (Provider) chatSystemProvider));
      this.feedApiProvider = SingleCheck.provider(FeedApi_Factory.create(baseApiProvider, (Provider) userPreferencesImplProvider));
      this.provideMixpanelProvider = SingleCheck.provider(ApplicationModule_ProvideMixpanelFactory.create(applicationModuleParam, applicationProvider));
      this.provideFirebaseAnalyticsProvider = SingleCheck.provider(ApplicationModule_ProvideFirebaseAnalyticsFactory.create(applicationModuleParam, applicationProvider));
      // The analytics manager comes after the Mixpanel and Firebase providers because it takes
      // both of them plus the Application and preferences.
      this.providesAnalyticsManagerProvider = SingleCheck.provider(ApplicationModule_ProvidesAnalyticsManagerFactory.create(applicationModuleParam, applicationProvider, provideMixpanelProvider, provideFirebaseAnalyticsProvider, (Provider) userPreferencesImplProvider));
      // The notification builder is placed late because it needs six earlier providers, including
      // AccountApi, ChatSystem and the analytics manager.
      this.sMNotificationBuilderProvider = SingleCheck.provider(SMNotificationBuilder_Factory.create(providesApplicationProvider, (Provider) userPreferencesImplProvider, providesAnalyticsManagerProvider, (Provider) accountApiProvider, (Provider) chatSystemProvider, providesMoshiProvider));
      this.relationshipApiProvider = SingleCheck.provider(RelationshipApi_Factory.create((Provider) userPreferencesImplProvider, baseApiProvider));
      // The view model providers from here to the end are uncached factories. Each one only stores
      // the providers it was handed and builds nothing yet.
      this.friendsViewModelProvider = FriendsViewModel_Factory.create(providesApplicationProvider, (Provider) userPreferencesImplProvider, relationshipApiProvider);
      this.pendingFriendsViewModelProvider = PendingFriendsViewModel_Factory.create(providesApplicationProvider, (Provider) userPreferencesImplProvider, relationshipApiProvider);
      this.editProfileViewModelProvider = EditProfileViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) accountApiProvider, providesAnalyticsManagerProvider);
      this.profileViewModelProvider = ProfileViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) accountApiProvider, (Provider) relationshipApiProvider);
      this.conventionApiProvider = SingleCheck.provider(ConventionApi_Factory.create((Provider) userPreferencesImplProvider, baseApiProvider));
      this.buyingGuideViewModelProvider = BuyingGuideViewModel_Factory.create((Provider) conventionApiProvider);
      this.contentFilterViewModelProvider = ContentFilterViewModel_Factory.create((Provider) accountApiProvider, (Provider) userPreferencesImplProvider);
      // The SuperMom repository must be set before the use case on the next line, and the use case
      // before the two verification view model factories after it.
      this.superMomRepositoryImplProvider = DoubleCheck.provider(SuperMomRepositoryImpl_Factory.create((Provider) userPreferencesImplProvider, apiSupportProvider));
      this.superMomUseCaseProvider = SingleCheck.provider(SuperMomUseCase_Factory.create((Provider) superMomRepositoryImplProvider));
      this.superMomProfileVerificationViewModelProvider = SuperMomProfileVerificationViewModel_Factory.create(superMomUseCaseProvider, (Provider) userPreferencesImplProvider, providesApplicationProvider);
      this.superMomProfileVerificationDetailViewModelProvider = SuperMomProfileVerificationDetailViewModel_Factory.create(superMomUseCaseProvider, providesApplicationProvider);
      this.onboardingViewModelProvider = OnboardingViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) accountApiProvider, providesAnalyticsManagerProvider);
      // UtilitiesApi is assigned here, after BaseApi, because the MainActivity and CreateContent
      // view model providers below need it.
      this.utilitiesApiProvider = SingleCheck.provider(UtilitiesApi_Factory.create(baseApiProvider));
      this.mainActivityViewModelProvider = MainActivityViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) feedApiProvider, (Provider) utilitiesApiProvider);
      this.momfaceViewModelProvider = MomfaceViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) accountApiProvider);
      this.conventionViewModelProvider = ConventionViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) conventionApiProvider, (Provider) accountApiProvider);
      this.contentDetailsViewModelProvider = ContentDetailsViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) feedApiProvider);
      this.createContentViewModelProvider = CreateContentViewModel_Factory.create((Provider) userPreferencesImplProvider, (Provider) feedApiProvider, (Provider) utilitiesApiProvider);
      // Last assignment: after this, every field the view model map and the inject methods read is
      // non-null.
      this.surveyViewModelProvider = SurveyViewModel_Factory.create((Provider) feedApiProvider);
    }

    /**
     * The inject overloads only forward to private helpers. Java chooses the overload from the
     * argument's static type, so a subclass passed through a variable typed as a base class gets
     * only the base class's fields.
     */
    @Override
    public void inject(SocialMomApplication socialMomApplication) {
      injectSocialMomApplication(socialMomApplication);
    }

    @Override
    public void inject(SocialMomFirebaseMessagingService socialMomFirebaseMessagingService) {
      injectSocialMomFirebaseMessagingService(socialMomFirebaseMessagingService);
    }

    /**
     * Sets only BaseFragment fields. A subclass that needs more, such as a chat interface, must be
     * passed through its own overload.
     */
    @Override
    public void inject(BaseFragment baseFragment) {
      injectBaseFragment(baseFragment);
    }

    @Override
    public void inject(VerificationNeededFragment verificationNeededFragment) {
      injectVerificationNeededFragment(verificationNeededFragment);
    }

    @Override
    public void inject(EventRequirementDialogFragment eventRequirementDialogFragment) {
      injectEventRequirementDialogFragment(eventRequirementDialogFragment);
    }

    @Override
    public void inject(SocialMomDialogFragment socialMomDialogFragment) {
      injectSocialMomDialogFragment(socialMomDialogFragment);
    }

    @Override
    public void inject(BaseFriendsFragment baseFriendsFragment) {
      injectBaseFriendsFragment(baseFriendsFragment);
    }

    @Override
    public void inject(MomfaceActivity momfaceActivity) {
      injectMomfaceActivity(momfaceActivity);
    }

    @Override
    public void inject(PrivateConversationsFragment privateConversationsFragment) {
      injectPrivateConversationsFragment(privateConversationsFragment);
    }

    @Override
    public void inject(MeetupsFragment meetupsFragment) {
      injectMeetupsFragment(meetupsFragment);
    }

    @Override
    public void inject(TermsActivity termsActivity) {
      injectTermsActivity(termsActivity);
    }

    @Override
    public void inject(WebviewPageFragment webviewPageFragment) {
      injectWebviewPageFragment(webviewPageFragment);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
      injectSplashActivity(splashActivity);
    }

    @Override
    public void inject(OnboardingActivity onboardingActivity) {
      injectOnboardingActivity(onboardingActivity);
    }

    @Override
    public void inject(NotificationCenterActivity notificationCenterActivity) {
      injectNotificationCenterActivity(notificationCenterActivity);
    }

    @Override
    public void inject(AccountSettingsActivity accountSettingsActivity) {
      injectAccountSettingsActivity(accountSettingsActivity);
    }

    @Override
    public void inject(DeleteAccountActivity deleteAccountActivity) {
      injectDeleteAccountActivity(deleteAccountActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    /**
     * Reached only when the argument's static type is BaseActivity. It then fills the eight base
     * fields and none of the extras that, for example, injectMainActivity adds.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
      injectBaseActivity(baseActivity);
    }

    @Override
    public void inject(ContentDetailsActivity contentDetailsActivity) {
      injectContentDetailsActivity(contentDetailsActivity);
    }

    @Override
    public void inject(VideoFeedActivity videoFeedActivity) {
      injectVideoFeedActivity(videoFeedActivity);
    }

    @Override
    public void inject(FullScreenVideoActivity fullScreenVideoActivity) {
      injectFullScreenVideoActivity(fullScreenVideoActivity);
    }

    @Override
    public void inject(ViewLikesActivity viewLikesActivity) {
      injectViewLikesActivity(viewLikesActivity);
    }

    @Override
    public void inject(CreateContentActivity createContentActivity) {
      injectCreateContentActivity(createContentActivity);
    }

    @Override
    public void inject(EditPreferencesActivity editPreferencesActivity) {
      injectEditPreferencesActivity(editPreferencesActivity);
    }

    @Override
    public void inject(ManageBlockedUsersActivity manageBlockedUsersActivity) {
      injectManageBlockedUsersActivity(manageBlockedUsersActivity);
    }

    @Override
    public void inject(EventParticipantsActivity eventParticipantsActivity) {
      injectEventParticipantsActivity(eventParticipantsActivity);
    }

    @Override
    public void inject(EditProfileActivity editProfileActivity) {
      injectEditProfileActivity(editProfileActivity);
    }

    @Override
    public void inject(SuperMomProfileVerificationActivity superMomProfileVerificationActivity) {
      injectSuperMomProfileVerificationActivity(superMomProfileVerificationActivity);
    }

    @Override
    public void inject(ConfigureConversationActivity configureConversationActivity) {
      injectConfigureConversationActivity(configureConversationActivity);
    }

    @Override
    public void inject(ConversationActivity conversationActivity) {
      injectConversationActivity(conversationActivity);
    }

    @Override
    public void inject(CreateMeetupActivity createMeetupActivity) {
      injectCreateMeetupActivity(createMeetupActivity);
    }

    @Override
    public void inject(ChatMainActivity chatMainActivity) {
      injectChatMainActivity(chatMainActivity);
    }

    @Override
    public void inject(AddParticipantsActivity addParticipantsActivity) {
      injectAddParticipantsActivity(addParticipantsActivity);
    }

    @Override
    public void inject(UploadContentService uploadContentService) {
      injectUploadContentService(uploadContentService);
    }

    /**
     * Returns the cached Mixpanel instance, the same one that feeds the analytics manager, so
     * callers share one tracking object with it.
     */
    @Override
    public MixpanelAPI getMixPanel() {
      return provideMixpanelProvider.get();
    }

    /**
     * Sets five fields from cached providers. A first get() can reach other providers: AccountApi,
     * for instance, is wired to preferences (via Context and Moshi), to BaseApi (via ApiSupport
     * and OkHttpClient) and to ChatSystem. Because those wrappers cache, later injections reuse
     * the same objects.
     */
    private SocialMomApplication injectSocialMomApplication(SocialMomApplication instance) {
      SocialMomApplication_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      SocialMomApplication_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      SocialMomApplication_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      SocialMomApplication_MembersInjector.injectUserPreferences(instance, userPreferencesImplProvider.get());
      SocialMomApplication_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * Gives the messaging service the shared preferences, the cached notification builder and
     * AccountApi. No view model factory is set here.
     */
    private SocialMomFirebaseMessagingService injectSocialMomFirebaseMessagingService(
        SocialMomFirebaseMessagingService instance) {
      SocialMomFirebaseMessagingService_MembersInjector.injectUserPreferences(instance, userPreferencesImplProvider.get());
      SocialMomFirebaseMessagingService_MembersInjector.injectBuilder(instance, sMNotificationBuilderProvider.get());
      SocialMomFirebaseMessagingService_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      return instance;
    }

    /**
     * Fills the six base-fragment fields. Only the view model factory is new per call; the other
     * five come from cached providers.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      return instance;
    }

    /**
     * This fragment has no injector of its own. Its fields are set through the
     * SocialMomDialogFragment injector, with the same seven fields as
     * injectSocialMomDialogFragment.
     */
    private VerificationNeededFragment injectVerificationNeededFragment(
        VerificationNeededFragment instance) {
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      // Passes AccountApi again, this time as the profile repository. With the cached provider,
      // both fields refer to the same AccountApi object.
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectProfileRepository(instance, accountApiProvider.get());
      return instance;
    }

    /**
     * Same seven dialog-fragment fields as the helper above, in the same order, including
     * AccountApi set as both account and profile repository.
     */
    private EventRequirementDialogFragment injectEventRequirementDialogFragment(
        EventRequirementDialogFragment instance) {
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      mom.social.socialmom.Utilities.SocialMomDialogFragment_MembersInjector.injectProfileRepository(instance, accountApiProvider.get());
      return instance;
    }

    /**
     * Fills the dialog base fields directly; the two dialog helpers above repeat this sequence.
     */
    private SocialMomDialogFragment injectSocialMomDialogFragment(SocialMomDialogFragment instance) {
      SocialMomDialogFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      SocialMomDialogFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      SocialMomDialogFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      SocialMomDialogFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      SocialMomDialogFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      SocialMomDialogFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      SocialMomDialogFragment_MembersInjector.injectProfileRepository(instance, accountApiProvider.get());
      return instance;
    }

    /**
     * Sets the six base-fragment fields first, then BaseFriendsFragment's own preferences field.
     * Both preference fields receive the same cached UserPreferencesImpl.
     */
    private BaseFriendsFragment injectBaseFriendsFragment(BaseFriendsFragment instance) {
      mom.social.socialmom.core.platform.BaseFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      mom.social.socialmom.core.platform.BaseFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      mom.social.socialmom.core.platform.BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      mom.social.socialmom.core.platform.BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      mom.social.socialmom.core.platform.BaseFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      mom.social.socialmom.core.platform.BaseFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseFriendsFragment_MembersInjector.injectUserPreferences(instance, userPreferencesImplProvider.get());
      return instance;
    }

    /**
     * Fills the eight base-activity fields, then sets a view model built directly rather than one
     * taken from the factory map.
     */
    private MomfaceActivity injectMomfaceActivity(MomfaceActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      // momfaceViewModel() makes a new instance on each injection, so a recreated activity that is
      // injected again receives a different view model object.
      MomfaceActivity_MembersInjector.injectViewModel(instance, momfaceViewModel());
      return instance;
    }

    /**
     * The base-fragment fields plus the shared chat system, the same ChatSystem instance that the
     * application and chat activities receive.
     */
    private PrivateConversationsFragment injectPrivateConversationsFragment(
        PrivateConversationsFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      PrivateConversationsFragment_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Same as the private conversations fragment: the six base fields followed by the cached chat
     * system.
     */
    private MeetupsFragment injectMeetupsFragment(MeetupsFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      MeetupsFragment_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Eight base-activity fields, then a view model made with its no-argument constructor.
     */
    private TermsActivity injectTermsActivity(TermsActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      // Created with new directly, not through TermsViewModel_Factory or the map, so this instance
      // is independent of one obtained from the injected factory.
      TermsActivity_MembersInjector.injectViewModel(instance, new TermsViewModel());
      return instance;
    }

    /**
     * Only the base-fragment fields; this fragment has nothing extra to inject.
     */
    private WebviewPageFragment injectWebviewPageFragment(WebviewPageFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseFragment_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseFragment_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseFragment_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseFragment_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      return instance;
    }

    /**
     * Only the eight base-activity fields are set; no screen-specific dependency is added.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields plus an onboarding view model made new on each call from cached
     * preferences, AccountApi and analytics.
     */
    private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      OnboardingActivity_MembersInjector.injectViewModel(instance, onboardingViewModel());
      return instance;
    }

    /**
     * Only the base-activity fields; no notification-specific dependency is injected.
     */
    private NotificationCenterActivity injectNotificationCenterActivity(
        NotificationCenterActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields only, the same set and order as in injectBaseActivity.
     */
    private AccountSettingsActivity injectAccountSettingsActivity(AccountSettingsActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields plus the shared chat system.
     */
    private DeleteAccountActivity injectDeleteAccountActivity(DeleteAccountActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      DeleteAccountActivity_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Base-activity fields, then the shared chat system through MainActivity's own injector.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      MainActivity_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * The eight base-activity fields: utilities API, a fresh view model factory, analytics,
     * preferences, and the feed, relationship, account and convention repositories.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      mom.social.socialmom.core.platform.BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base fields only. Its view model is not set directly and can be reached only through the
     * injected factory's map entry for ContentDetailsViewModel.
     */
    private ContentDetailsActivity injectContentDetailsActivity(ContentDetailsActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields only.
     */
    private VideoFeedActivity injectVideoFeedActivity(VideoFeedActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields only; no player or feed-specific object is added.
     */
    private FullScreenVideoActivity injectFullScreenVideoActivity(
        FullScreenVideoActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields only.
     */
    private ViewLikesActivity injectViewLikesActivity(ViewLikesActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base fields only. CreateContentViewModel is available through the factory map, whose
     * provider builds it from preferences, FeedApi and UtilitiesApi.
     */
    private CreateContentActivity injectCreateContentActivity(CreateContentActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields only.
     */
    private EditPreferencesActivity injectEditPreferencesActivity(EditPreferencesActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base fields only. Relationship data comes through the shared RelationshipApi set as the
     * relationship repository.
     */
    private ManageBlockedUsersActivity injectManageBlockedUsersActivity(
        ManageBlockedUsersActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields only.
     */
    private EventParticipantsActivity injectEventParticipantsActivity(
        EventParticipantsActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base fields only; EditProfileViewModel is reached through the factory map rather than
     * injected directly.
     */
    private EditProfileActivity injectEditProfileActivity(EditProfileActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields plus a verification view model built directly from the cached use case,
     * preferences and Context.
     */
    private SuperMomProfileVerificationActivity injectSuperMomProfileVerificationActivity(
        SuperMomProfileVerificationActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      SuperMomProfileVerificationActivity_MembersInjector.injectViewModel(instance, superMomProfileVerificationViewModel());
      return instance;
    }

    /**
     * Base-activity fields plus the shared chat system.
     */
    private ConfigureConversationActivity injectConfigureConversationActivity(
        ConfigureConversationActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      ConfigureConversationActivity_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Base-activity fields plus the shared chat system, the same instance the conversation list
     * fragment receives.
     */
    private ConversationActivity injectConversationActivity(ConversationActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      ConversationActivity_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Base-activity fields plus the shared chat system.
     */
    private CreateMeetupActivity injectCreateMeetupActivity(CreateMeetupActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      CreateMeetupActivity_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Only the eight base fields. Unlike the other chat screens above, it has no chat interface
     * injected here.
     */
    private ChatMainActivity injectChatMainActivity(ChatMainActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      return instance;
    }

    /**
     * Base-activity fields plus the shared chat system.
     */
    private AddParticipantsActivity injectAddParticipantsActivity(AddParticipantsActivity instance) {
      BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      BaseActivity_MembersInjector.injectViewModelFactory(instance, injectingViewModelFactory());
      BaseActivity_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      BaseActivity_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      BaseActivity_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipApiProvider.get());
      BaseActivity_MembersInjector.injectAccountRepository(instance, accountApiProvider.get());
      BaseActivity_MembersInjector.injectConventionRepository(instance, conventionApiProvider.get());
      AddParticipantsActivity_MembersInjector.injectChatInterface(instance, chatSystemProvider.get());
      return instance;
    }

    /**
     * Sets four fields: preferences, FeedApi, UtilitiesApi and analytics. It gets no view model
     * factory and no relationship, account or convention repository.
     */
    private UploadContentService injectUploadContentService(UploadContentService instance) {
      UploadContentService_MembersInjector.injectUserPreference(instance, userPreferencesImplProvider.get());
      UploadContentService_MembersInjector.injectFeedRepository(instance, feedApiProvider.get());
      UploadContentService_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
      UploadContentService_MembersInjector.injectAnalyticsManager(instance, providesAnalyticsManagerProvider.get());
      return instance;
    }
  }
}
