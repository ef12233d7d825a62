/*
 * Builds MainActivityViewModel instances for Dagger from three dependency providers. create wraps
 * the providers in a factory, get pulls one value from each provider and passes them to
 * newInstance, and newInstance calls the view model constructor in the same parameter order.
 */
package mom.social.socialmom.feature;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<UtilityRepository> utilityRepositoryProvider;

  public MainActivityViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UtilityRepository> utilityRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.utilityRepositoryProvider = utilityRepositoryProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // Each call to get queries every provider again. Whether the view models share a
    // UserPreferences or repository depends on how those providers are scoped, not on this
    // factory.
    return newInstance(userPreferencesProvider.get(), feedRepositoryProvider.get(), utilityRepositoryProvider.get());
  }

  public static MainActivityViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UtilityRepository> utilityRepositoryProvider) {
    return new MainActivityViewModel_Factory(userPreferencesProvider, feedRepositoryProvider, utilityRepositoryProvider);
  }

  public static MainActivityViewModel newInstance(UserPreferences userPreferences,
      FeedRepository feedRepository, UtilityRepository utilityRepository) {
    // This path skips the providers, so callers can build a view model from dependencies they
    // already hold.
    return new MainActivityViewModel(userPreferences, feedRepository, utilityRepository);
  }
}
