/*
 * Supplies SuperMomRepositoryImpl objects as a Dagger Factory. Each get() call combines a
 * UserPreferences and an ApiSupport taken from its two providers.
 */
package mom.social.socialmom.feature.supermom.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.ApiSupport;
import mom.social.socialmom.core.UserPreferences;

public final class SuperMomRepositoryImpl_Factory implements Factory<SuperMomRepositoryImpl> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<ApiSupport> apiSupportProvider;

  public SuperMomRepositoryImpl_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<ApiSupport> apiSupportProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.apiSupportProvider = apiSupportProvider;
  }

  @Override
  public SuperMomRepositoryImpl get() {
    // A new repository is constructed on each call. Whether the two dependencies are shared
    // depends on their own providers.
    return newInstance(userPreferencesProvider.get(), apiSupportProvider.get());
  }

  public static SuperMomRepositoryImpl_Factory create(
      Provider<UserPreferences> userPreferencesProvider, Provider<ApiSupport> apiSupportProvider) {
    return new SuperMomRepositoryImpl_Factory(userPreferencesProvider, apiSupportProvider);
  }

  /**
   * Builds the repository directly from already-resolved arguments, in constructor order.
   */
  public static SuperMomRepositoryImpl newInstance(UserPreferences userPreferences,
      ApiSupport apiSupport) {
    return new SuperMomRepositoryImpl(userPreferences, apiSupport);
  }
}
