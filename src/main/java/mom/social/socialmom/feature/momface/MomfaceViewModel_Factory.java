/*
 * Builds MomfaceViewModel instances for Dagger from a UserPreferences provider and an
 * AccountRepository provider. get resolves both providers and hands the values to newInstance,
 * which calls the view model's constructor.
 */
package mom.social.socialmom.feature.momface;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.UserPreferences;

public final class MomfaceViewModel_Factory implements Factory<MomfaceViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  public MomfaceViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public MomfaceViewModel get() {
    // Every call resolves both providers again and constructs a new view model; this class caches
    // nothing.
    return newInstance(userPreferencesProvider.get(), accountRepositoryProvider.get());
  }

  public static MomfaceViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new MomfaceViewModel_Factory(userPreferencesProvider, accountRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view model without any providers.
   */
  public static MomfaceViewModel newInstance(UserPreferences userPreferences,
      AccountRepository accountRepository) {
    return new MomfaceViewModel(userPreferences, accountRepository);
  }
}
