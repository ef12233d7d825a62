/*
 * Fills the injectable fields of an already created BaseActivity. injectMembers resolves eight
 * providers and assigns each result to one field of the instance through a static inject method.
 * The order is fixed: utilities repository, view-model factory, analytics manager and preferences,
 * then the feed, relationship, account and convention repositories. Each static method can also be
 * called alone to set a single field. Because these methods write the fields directly from this
 * package, the fields cannot be private or final.
 */
package mom.social.socialmom.core.platform;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.ConventionRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Supplies the UtilityRepository that is written to the activity field named utilitiesApi.
   */
  private final Provider<UtilityRepository> utilitiesApiProvider;

  /**
   * The other seven provider fields follow the same pattern: each maps to one field of the same
   * name, without the Provider suffix, on BaseActivity.
   */
  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  public BaseActivity_MembersInjector(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider) {
    this.utilitiesApiProvider = utilitiesApiProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.conventionRepositoryProvider = conventionRepositoryProvider;
  }

  /**
   * Returns the MembersInjector interface type rather than the concrete class, so callers depend
   * only on injectMembers.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider) {
    return new BaseActivity_MembersInjector(
        utilitiesApiProvider,
        viewModelFactoryProvider,
        analyticsManagerProvider,
        userPreferenceProvider,
        feedRepositoryProvider,
        relationshipRepositoryProvider,
        accountRepositoryProvider,
        conventionRepositoryProvider);
  }

  /**
   * Each provider is resolved right before its field is set. If a provider throws part way, the
   * fields set earlier keep their values and the later ones stay unassigned.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    // The utilities repository is set first, so it is in place before any other dependency is
    // resolved.
    injectUtilitiesApi(instance, utilitiesApiProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectUserPreference(instance, userPreferenceProvider.get());
    injectFeedRepository(instance, feedRepositoryProvider.get());
    injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectConventionRepository(instance, conventionRepositoryProvider.get());
  }

  /**
   * Assigns the field directly and overwrites any earlier value; calling it twice leaves the
   * second repository in place.
   */
  public static void injectUtilitiesApi(BaseActivity instance, UtilityRepository utilitiesApi) {
    instance.utilitiesApi = utilitiesApi;
  }

  /**
   * Works like the other inject methods: a single field write with no null check, so passing null
   * clears the field.
   */
  public static void injectViewModelFactory(BaseActivity instance,
      InjectingViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAnalyticsManager(BaseActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * The preferences object is written to the field named userPreference, singular, which differs
   * from the type name.
   */
  public static void injectUserPreference(BaseActivity instance, UserPreferences userPreference) {
    instance.userPreference = userPreference;
  }

  public static void injectFeedRepository(BaseActivity instance, FeedRepository feedRepository) {
    instance.feedRepository = feedRepository;
  }

  public static void injectRelationshipRepository(BaseActivity instance,
      RelationshipRepository relationshipRepository) {
    instance.relationshipRepository = relationshipRepository;
  }

  public static void injectAccountRepository(BaseActivity instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  /**
   * The convention repository is set last, so it is the only field still unset if any earlier
   * provider fails.
   */
  public static void injectConventionRepository(BaseActivity instance,
      ConventionRepository conventionRepository) {
    instance.conventionRepository = conventionRepository;
  }
}
