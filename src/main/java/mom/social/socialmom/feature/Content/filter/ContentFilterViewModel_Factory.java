/*
 * Builds ContentFilterViewModel instances for Dagger from an account repository provider and a
 * user preferences provider, resolving both each time get is called.
 */
package mom.social.socialmom.feature.Content.filter;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.UserPreferences;

public final class ContentFilterViewModel_Factory implements Factory<ContentFilterViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public ContentFilterViewModel_Factory(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public ContentFilterViewModel get() {
    return newInstance(accountRepositoryProvider.get(), userPreferencesProvider.get());
  }

  public static ContentFilterViewModel_Factory create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new ContentFilterViewModel_Factory(accountRepositoryProvider, userPreferencesProvider);
  }

  /**
   * Static path that builds the view model from dependencies already resolved, bypassing the
   * providers.
   */
  public static ContentFilterViewModel newInstance(AccountRepository accountRepository,
      UserPreferences userPreferences) {
    return new ContentFilterViewModel(accountRepository, userPreferences);
  }
}
