/*
 * Injects the dependencies of an OnboardingActivity for Dagger. Nine Providers are captured up
 * front, either through the constructor or through create, and are only resolved when
 * injectMembers runs. The eight base-activity dependencies go through
 * BaseActivity_MembersInjector's static setters. The OnboardingViewModel is then written by this
 * class's own injectViewModel. The base-activity sequence matches the one used for the Momface
 * screen; only the view model type differs.
 */
package mom.social.socialmom.feature.onboarding;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.ConventionRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.BaseActivity_MembersInjector;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

/**
 * Keeps no reference to any activity, so a single injector can serve many OnboardingActivity
 * instances, each getting freshly requested values from the providers.
 */
public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<UtilityRepository> utilitiesApiProvider;

  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  private final Provider<OnboardingViewModel> viewModelProvider;

  /**
   * Nothing is validated here; a null provider fails later, with a NullPointerException when
   * injectMembers calls get on it.
   */
  public OnboardingActivity_MembersInjector(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<OnboardingViewModel> viewModelProvider) {
    this.utilitiesApiProvider = utilitiesApiProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.conventionRepositoryProvider = conventionRepositoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  /**
   * Static factory with the constructor's parameter order, typed as MembersInjector so callers see
   * only the injection contract.
   */
  public static MembersInjector<OnboardingActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<OnboardingViewModel> viewModelProvider) {
    return new OnboardingActivity_MembersInjector(utilitiesApiProvider, viewModelFactoryProvider, analyticsManagerProvider, userPreferenceProvider, feedRepositoryProvider, relationshipRepositoryProvider, accountRepositoryProvider, conventionRepositoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    // Shared base-class fields are filled first, one provider call each, before the
    // screen-specific view model is set below.
    BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseActivity_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseActivity_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    BaseActivity_MembersInjector.injectConventionRepository(instance, conventionRepositoryProvider.get());
    // The OnboardingViewModel is requested from its own provider, not built through the
    // InjectingViewModelFactory injected a few lines above.
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes OnboardingActivity.viewModel directly, which requires that field to remain accessible
   * from this package. Being static and public, it can also be called on its own, for example to
   * place a chosen view model on an activity.
   */
  public static void injectViewModel(OnboardingActivity instance, OnboardingViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
