/*
 * Builds SocialMomAuthenticator objects from user preferences and a Moshi instance, each held as a
 * provider. get() resolves them in parameter order and delegates to newInstance, and create builds
 * the factory from the same two providers.
 */
package mom.social.socialmom.core.Networking.interceptor;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;

public final class SocialMomAuthenticator_Factory implements Factory<SocialMomAuthenticator> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  public SocialMomAuthenticator_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<Moshi> moshiProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Preferences are resolved before Moshi on every call. Because no authenticator is stored in the
   * factory, each call gives a new one.
   */
  @Override
  public SocialMomAuthenticator get() {
    return newInstance(userPreferencesProvider.get(), moshiProvider.get());
  }

  public static SocialMomAuthenticator_Factory create(
      Provider<UserPreferences> userPreferencesProvider, Provider<Moshi> moshiProvider) {
    return new SocialMomAuthenticator_Factory(userPreferencesProvider, moshiProvider);
  }

  public static SocialMomAuthenticator newInstance(UserPreferences userPreferences, Moshi moshi) {
    return new SocialMomAuthenticator(userPreferences, moshi);
  }
}
