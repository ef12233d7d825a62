/*
 * Creates OnboardingViewModel instances for Dagger from three providers: UserPreferences,
 * AccountRepository and AnalyticsManager. get pulls one value from each provider and forwards them
 * to newInstance, which invokes the constructor with the same three arguments. create and the
 * constructor only store the providers, so no dependency is resolved until get is called.
 */
package mom.social.socialmom.feature.onboarding;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public OnboardingViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Each call resolves all three providers anew and returns a newly constructed view model; no
    // instance is kept.
    return newInstance(userPreferencesProvider.get(), accountRepositoryProvider.get(), analyticsManagerProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new OnboardingViewModel_Factory(userPreferencesProvider, accountRepositoryProvider, analyticsManagerProvider);
  }

  /**
   * Builds the view model directly from already-resolved dependencies, with the arguments in the
   * constructor's order: preferences, account repository, analytics.
   */
  public static OnboardingViewModel newInstance(UserPreferences userPreferences,
      AccountRepository accountRepository, AnalyticsManager analyticsManager) {
    return new OnboardingViewModel(userPreferences, accountRepository, analyticsManager);
  }
}
