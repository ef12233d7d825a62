/*
 * Supplies ApiSupport instances through dagger's Factory interface by combining an OkHttpClient, a
 * Moshi instance and the user preferences, each drawn from its own provider. The static
 * newInstance holds the only constructor call, so get() and any direct caller share one
 * construction path.
 */
package mom.social.socialmom.core.Networking;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;

import okhttp3.OkHttpClient;

public final class ApiSupport_Factory implements Factory<ApiSupport> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public ApiSupport_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  /**
   * Every call pulls all three dependencies anew in argument order (client, then Moshi, then
   * preferences) and returns a fresh ApiSupport, since no instance is kept in the factory.
   */
  @Override
  public ApiSupport get() {
    return newInstance(okHttpClientProvider.get(), moshiProvider.get(), userPreferencesProvider.get());
  }

  public static ApiSupport_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider, Provider<UserPreferences> userPreferencesProvider) {
    return new ApiSupport_Factory(okHttpClientProvider, moshiProvider, userPreferencesProvider);
  }

  public static ApiSupport newInstance(OkHttpClient okHttpClient, Moshi moshi,
      UserPreferences userPreferences) {
    return new ApiSupport(okHttpClient, moshi, userPreferences);
  }
}
