/*
 * Builds EditProfileViewModel instances for Dagger's Factory interface. get() takes a
 * user-preferences object, an account repository and an analytics manager from the stored
 * providers and passes them, in that order, to newInstance, which calls the view model's
 * constructor.
 */
package mom.social.socialmom.feature.profile;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;

public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Keeps the providers unresolved; dependencies are fetched only when get() runs.
   */
  public EditProfileViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public EditProfileViewModel get() {
    // Every call fetches from all three providers and constructs a new view model, so two calls
    // return two distinct EditProfileViewModel objects.
    return newInstance(userPreferencesProvider.get(), accountRepositoryProvider.get(), analyticsManagerProvider.get());
  }

  public static EditProfileViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new EditProfileViewModel_Factory(userPreferencesProvider, accountRepositoryProvider, analyticsManagerProvider);
  }

  /**
   * Lets a caller that already holds the three dependencies build the view model without any
   * providers.
   */
  public static EditProfileViewModel newInstance(UserPreferences userPreferences,
      AccountRepository accountRepository, AnalyticsManager analyticsManager) {
    return new EditProfileViewModel(userPreferences, accountRepository, analyticsManager);
  }
}
