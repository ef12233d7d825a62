/*
 * Hands out FeedApi objects built from a BaseApi and user preferences, each held as a provider.
 * Unlike the other API factories here, the BaseApi comes first in every parameter list.
 */
package mom.social.socialmom.core.Networking.Managers;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.BaseApi;
import mom.social.socialmom.core.UserPreferences;

public final class FeedApi_Factory implements Factory<FeedApi> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public FeedApi_Factory(Provider<BaseApi> baseApiProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.baseApiProvider = baseApiProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  /**
   * Asks the BaseApi provider first and then the preferences provider on every call, and returns a
   * new FeedApi each time.
   */
  @Override
  public FeedApi get() {
    return newInstance(baseApiProvider.get(), userPreferencesProvider.get());
  }

  public static FeedApi_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new FeedApi_Factory(baseApiProvider, userPreferencesProvider);
  }

  public static FeedApi newInstance(BaseApi baseApi, UserPreferences userPreferences) {
    return new FeedApi(baseApi, userPreferences);
  }
}
