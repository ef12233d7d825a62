/*
 * Hands out ConventionApi objects built from user preferences and a BaseApi. Both are held as
 * providers and read only when get() runs, not when the factory is made, so a provider can still
 * be wired after create is called.
 */
package mom.social.socialmom.core.Networking.Managers;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.BaseApi;
import mom.social.socialmom.core.UserPreferences;

public final class ConventionApi_Factory implements Factory<ConventionApi> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<BaseApi> baseApiProvider;

  public ConventionApi_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<BaseApi> baseApiProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.baseApiProvider = baseApiProvider;
  }

  /**
   * Preferences are fetched before the BaseApi, and each call yields a separate ConventionApi.
   */
  @Override
  public ConventionApi get() {
    return newInstance(userPreferencesProvider.get(), baseApiProvider.get());
  }

  public static ConventionApi_Factory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<BaseApi> baseApiProvider) {
    return new ConventionApi_Factory(userPreferencesProvider, baseApiProvider);
  }

  public static ConventionApi newInstance(UserPreferences userPreferences, BaseApi baseApi) {
    return new ConventionApi(userPreferences, baseApi);
  }
}
