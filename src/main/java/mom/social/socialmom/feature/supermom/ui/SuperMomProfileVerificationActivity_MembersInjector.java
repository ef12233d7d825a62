/*
 * Fills the injectable fields of a SuperMomProfileVerificationActivity through Dagger's
 * MembersInjector contract. Nine providers are stored at construction. Each injectMembers call
 * passes eight of their values to the shared BaseActivity_MembersInjector setters. The ninth, a
 * ready-made SuperMomProfileVerificationViewModel, goes straight into the activity's own field. As
 * a result, the activity receives both an InjectingViewModelFactory through its base fields and a
 * view model supplied directly by a provider.
 */
package mom.social.socialmom.feature.supermom.ui;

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
import mom.social.socialmom.feature.supermom.ui.viewModel.SuperMomProfileVerificationViewModel;

public final class SuperMomProfileVerificationActivity_MembersInjector implements MembersInjector<SuperMomProfileVerificationActivity> {
  /**
   * The first eight providers line up one-to-one with the base-class setters used in
   * injectMembers. Only viewModelProvider serves a field that this injector assigns itself.
   */
  private final Provider<UtilityRepository> utilitiesApiProvider;

  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  /**
   * Supplies the view model itself rather than a factory for it. Whether each activity gets a new
   * instance depends on how this provider is bound.
   */
  private final Provider<SuperMomProfileVerificationViewModel> viewModelProvider;

  /**
   * Only stores the providers. Every get() is deferred to injectMembers, so constructing the
   * injector creates nothing.
   */
  public SuperMomProfileVerificationActivity_MembersInjector(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<SuperMomProfileVerificationViewModel> viewModelProvider) {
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
   * Takes the providers in constructor order. Every parameter type differs, so arguments in the
   * wrong order are rejected at compile time.
   */
  public static MembersInjector<SuperMomProfileVerificationActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<SuperMomProfileVerificationViewModel> viewModelProvider) {
    return new SuperMomProfileVerificationActivity_MembersInjector(utilitiesApiProvider, viewModelFactoryProvider, analyticsManagerProvider, userPreferenceProvider, feedRepositoryProvider, relationshipRepositoryProvider, accountRepositoryProvider, conventionRepositoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(SuperMomProfileVerificationActivity instance) {
    // Base-class fields are set first, in a fixed order. Each get() happens now, so repeated
    // injection fetches fresh values from every provider and overwrites the fields.
    BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseActivity_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseActivity_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    BaseActivity_MembersInjector.injectConventionRepository(instance, conventionRepositoryProvider.get());
    // Runs last, after all base-class fields, including the view-model factory, have been
    // assigned.
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Static, so it can be used without an injector instance. It writes the field directly, which
   * needs viewModel to be visible from this package. A null argument is stored unchecked.
   */
  public static void injectViewModel(SuperMomProfileVerificationActivity instance,
      SuperMomProfileVerificationViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
