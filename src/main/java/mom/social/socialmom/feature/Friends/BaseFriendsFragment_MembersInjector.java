/*
 * Supplies a BaseFriendsFragment with its dependencies for Dagger. Six values go into fields
 * inherited from the base fragment through BaseFragment_MembersInjector, and a seventh fills the
 * fragment's own userPreferences field. Two separate UserPreferences providers are held: one for
 * the inherited field reached through injectUserPreference, and one for the subclass field. The
 * fragment therefore holds two references that are the same object only if the bindings make them
 * so. Providers are resolved only inside injectMembers.
 */
package mom.social.socialmom.feature.Friends;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.BaseFragment_MembersInjector;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

public final class BaseFriendsFragment_MembersInjector implements MembersInjector<BaseFriendsFragment> {
  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * Distinct from userPreferenceProvider despite the near-identical name: this one feeds the
   * fragment's own userPreferences field, not the inherited one.
   */
  private final Provider<UserPreferences> userPreferencesProvider;

  /**
   * Parameter order matters here: the second and seventh arguments have the same type, so swapping
   * them compiles but routes each provider to the other field.
   */
  public BaseFriendsFragment_MembersInjector(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  /**
   * Passes its arguments unchanged to the constructor, so the same positional rule holds for the
   * two UserPreferences providers.
   */
  public static MembersInjector<BaseFriendsFragment> create(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new BaseFriendsFragment_MembersInjector(viewModelFactoryProvider, userPreferenceProvider, analyticsManagerProvider, relationshipRepositoryProvider, feedRepositoryProvider, accountRepositoryProvider, userPreferencesProvider);
  }

  @Override
  public void injectMembers(BaseFriendsFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseFragment_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseFragment_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  /**
   * Writes the field directly, so userPreferences must be visible from this package.
   */
  public static void injectUserPreferences(BaseFriendsFragment instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
