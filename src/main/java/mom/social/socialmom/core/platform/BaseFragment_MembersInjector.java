/*
 * Fills the injectable fields of an already created BaseFragment from six providers. The fields
 * are the view-model factory, preferences, analytics manager and the relationship, feed and
 * account repositories. injectMembers resolves each provider in that order and writes the result
 * through a matching static inject method. Unlike the activity injector, no utility or convention
 * repository is set. Because the fields are written directly from this package, they cannot be
 * private or final on BaseFragment.
 */
package mom.social.socialmom.core.platform;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  /**
   * The provider fields are held rather than resolved instances, so every injectMembers call gets
   * values from the providers at that moment.
   */
  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * The constructor parameter order must match the order used in create(), since both take six
   * providers without names to tell them apart beyond their types.
   */
  public BaseFragment_MembersInjector(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers see only injectMembers and not the
   * static helpers.
   */
  public static MembersInjector<BaseFragment> create(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new BaseFragment_MembersInjector(
        viewModelFactoryProvider,
        userPreferenceProvider,
        analyticsManagerProvider,
        relationshipRepositoryProvider,
        feedRepositoryProvider,
        accountRepositoryProvider);
  }

  /**
   * Resolution and assignment are interleaved: each provider is asked just before its field is
   * written. A failure midway leaves the earlier fields set and the later ones untouched.
   */
  @Override
  public void injectMembers(BaseFragment instance) {
    // The view-model factory is set first, ahead of the preferences and analytics that follow.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectUserPreference(instance, userPreferenceProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    injectFeedRepository(instance, feedRepositoryProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
  }

  /**
   * A plain field write with no null check; passing null clears the field and a second call
   * replaces the earlier factory.
   */
  public static void injectViewModelFactory(BaseFragment instance,
      InjectingViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Writes to the field named userPreference, singular, which does not match the type name
   * UserPreferences.
   */
  public static void injectUserPreference(BaseFragment instance, UserPreferences userPreference) {
    instance.userPreference = userPreference;
  }

  public static void injectAnalyticsManager(BaseFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * The relationship repository is set before the feed repository here, the reverse of the order
   * in the activity injector.
   */
  public static void injectRelationshipRepository(BaseFragment instance,
      RelationshipRepository relationshipRepository) {
    instance.relationshipRepository = relationshipRepository;
  }

  public static void injectFeedRepository(BaseFragment instance, FeedRepository feedRepository) {
    instance.feedRepository = feedRepository;
  }

  /**
   * The account repository is set last, so it is the only field still unset if any earlier
   * provider throws.
   */
  public static void injectAccountRepository(BaseFragment instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }
}
