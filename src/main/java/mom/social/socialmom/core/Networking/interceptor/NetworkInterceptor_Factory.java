/*
 * Constructs NetworkInterceptor objects around a NetworkHandler taken from one provider. get()
 * resolves that provider and delegates to newInstance, the only place the interceptor constructor
 * is called.
 */
package mom.social.socialmom.core.Networking.interceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.platform.utility.NetworkHandler;

public final class NetworkInterceptor_Factory implements Factory<NetworkInterceptor> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  public NetworkInterceptor_Factory(Provider<NetworkHandler> networkHandlerProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
  }

  /**
   * Reads the handler provider each time and returns a separate interceptor per call.
   */
  @Override
  public NetworkInterceptor get() {
    return newInstance(networkHandlerProvider.get());
  }

  public static NetworkInterceptor_Factory create(
      Provider<NetworkHandler> networkHandlerProvider) {
    return new NetworkInterceptor_Factory(networkHandlerProvider);
  }

  public static NetworkInterceptor newInstance(NetworkHandler networkHandler) {
    return new NetworkInterceptor(networkHandler);
  }
}
