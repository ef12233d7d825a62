/*
 * Creates UserPreferencesImpl objects from an Android Context and a Moshi instance, each taken
 * from its own provider. Callers that already hold both values can use newInstance and skip the
 * providers.
 */
package mom.social.socialmom.core;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPreferencesImpl_Factory implements Factory<UserPreferencesImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Moshi> moshiProvider;

  public UserPreferencesImpl_Factory(Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Fetches the context first and then Moshi, and returns a newly constructed UserPreferencesImpl
   * on each call.
   */
  @Override
  public UserPreferencesImpl get() {
    return newInstance(contextProvider.get(), moshiProvider.get());
  }

  public static UserPreferencesImpl_Factory create(Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    return new UserPreferencesImpl_Factory(contextProvider, moshiProvider);
  }

  public static UserPreferencesImpl newInstance(Context context, Moshi moshi) {
    return new UserPreferencesImpl(context, moshi);
  }
}
