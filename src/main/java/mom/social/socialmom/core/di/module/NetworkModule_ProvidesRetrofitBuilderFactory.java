/*
 * Supplies a Retrofit.Builder made by NetworkModule.providesRetrofitBuilder from the Moshi
 * binding. It resolves moshiProvider on each get() and rejects a null result.
 */
package mom.social.socialmom.core.di.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvidesRetrofitBuilderFactory(
      NetworkModule module, Provider<Moshi> moshiProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Each call asks moshiProvider again and calls the module anew. This class never stores a
    // builder between calls.
    return providesRetrofitBuilder(module, moshiProvider.get());
  }

  public static NetworkModule_ProvidesRetrofitBuilderFactory create(
      NetworkModule module, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvidesRetrofitBuilderFactory(module, moshiProvider);
  }

  public static Retrofit.Builder providesRetrofitBuilder(NetworkModule instance, Moshi moshi) {
    // A null builder from the module raises a NullPointerException here instead of reaching the
    // code that would build Retrofit from it.
    return Preconditions.checkNotNullFromProvides(instance.providesRetrofitBuilder(moshi));
  }
}
