/*
 * Supplies the Moshi instance from NetworkModule.providesMoshi, which takes no inputs, and rejects
 * a null result.
 */
package mom.social.socialmom.core.di.module;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesMoshiFactory implements Factory<Moshi> {
  private final NetworkModule module;

  public NetworkModule_ProvidesMoshiFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    // No cache is kept, so whether separate calls return the same Moshi depends only on the module
    // method.
    return providesMoshi(module);
  }

  public static NetworkModule_ProvidesMoshiFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesMoshiFactory(module);
  }

  public static Moshi providesMoshi(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesMoshi());
  }
}
