/*
 * Constructs AuthHeaderInterceptor objects from the user preferences supplied by one provider. The
 * static create and newInstance give ways to obtain the factory or an interceptor without calling
 * the constructor.
 */
package mom.social.socialmom.core.Networking.interceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;

public final class AuthHeaderInterceptor_Factory implements Factory<AuthHeaderInterceptor> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public AuthHeaderInterceptor_Factory(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  /**
   * The provider is read at each call, not at construction, and each call returns a new
   * interceptor.
   */
  @Override
  public AuthHeaderInterceptor get() {
    return newInstance(userPreferencesProvider.get());
  }

  public static AuthHeaderInterceptor_Factory create(
      Provider<UserPreferences> userPreferencesProvider) {
    return new AuthHeaderInterceptor_Factory(userPreferencesProvider);
  }

  public static AuthHeaderInterceptor newInstance(UserPreferences userPreferences) {
    return new AuthHeaderInterceptor(userPreferences);
  }
}
