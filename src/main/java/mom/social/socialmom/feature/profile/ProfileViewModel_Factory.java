/*
 * Supplies ProfileViewModel instances for Dagger's Factory interface. get() fetches user
 * preferences, an account repository and a relationship repository from the stored providers and
 * passes them, in that order, to newInstance, which calls the view model's constructor.
 */
package mom.social.socialmom.feature.profile;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.UserPreferences;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  public ProfileViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call fetches from all three providers and builds a new ProfileViewModel, so no view
    // model is cached here.
    return newInstance(userPreferencesProvider.get(), accountRepositoryProvider.get(), relationshipRepositoryProvider.get());
  }

  /**
   * Static shortcut for the constructor, taking the providers in the same order.
   */
  public static ProfileViewModel_Factory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider) {
    return new ProfileViewModel_Factory(userPreferencesProvider, accountRepositoryProvider, relationshipRepositoryProvider);
  }

  /**
   * Builds the view model directly from dependencies that are already resolved, without going
   * through providers.
   */
  public static ProfileViewModel newInstance(UserPreferences userPreferences,
      AccountRepository accountRepository, RelationshipRepository relationshipRepository) {
    return new ProfileViewModel(userPreferences, accountRepository, relationshipRepository);
  }
}
