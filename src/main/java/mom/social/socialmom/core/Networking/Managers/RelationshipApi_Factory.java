/*
 * Builds RelationshipApi objects for dagger's Factory interface from user preferences and a
 * BaseApi. The providers are stored once, and the static newInstance performs the construction for
 * both get() and direct callers.
 */
package mom.social.socialmom.core.Networking.Managers;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.BaseApi;
import mom.social.socialmom.core.UserPreferences;

public final class RelationshipApi_Factory implements Factory<RelationshipApi> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<BaseApi> baseApiProvider;

  public RelationshipApi_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<BaseApi> baseApiProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.baseApiProvider = baseApiProvider;
  }

  /**
   * Each call resolves preferences before the BaseApi and constructs a new RelationshipApi. No
   * instance is reused between calls.
   */
  @Override
  public RelationshipApi get() {
    return newInstance(userPreferencesProvider.get(), baseApiProvider.get());
  }

  public static RelationshipApi_Factory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<BaseApi> baseApiProvider) {
    return new RelationshipApi_Factory(userPreferencesProvider, baseApiProvider);
  }

  public static RelationshipApi newInstance(UserPreferences userPreferences, BaseApi baseApi) {
    return new RelationshipApi(userPreferences, baseApi);
  }
}
