/*
 * Creates ConventionViewModel instances for Dagger from three providers. User preferences, the
 * convention repository and the account repository are resolved in that order on each get call and
 * passed to the constructor.
 */
package mom.social.socialmom.feature.Convention;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.ConventionRepository;
import mom.social.socialmom.core.UserPreferences;

public final class ConventionViewModel_Factory implements Factory<ConventionViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * Stores providers only; a null one goes unnoticed until get dereferences it.
   */
  public ConventionViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.conventionRepositoryProvider = conventionRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public ConventionViewModel get() {
    return newInstance(userPreferencesProvider.get(), conventionRepositoryProvider.get(), accountRepositoryProvider.get());
  }

  public static ConventionViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new ConventionViewModel_Factory(userPreferencesProvider, conventionRepositoryProvider, accountRepositoryProvider);
  }

  /**
   * Static constructor path that skips the providers; the parameter order matches the view model
   * constructor.
   */
  public static ConventionViewModel newInstance(UserPreferences userPreferences,
      ConventionRepository conventionRepository, AccountRepository accountRepository) {
    return new ConventionViewModel(userPreferences, conventionRepository, accountRepository);
  }
}
