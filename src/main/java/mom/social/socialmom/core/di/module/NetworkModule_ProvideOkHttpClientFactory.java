/*
 * Builds the OkHttpClient through NetworkModule.provideOkHttpClient from four parts: a logging
 * interceptor, an auth-header interceptor, an authenticator and a network interceptor. get()
 * resolves the four providers and passes the results to the static provideOkHttpClient. That
 * method forwards them to the module and rejects a null client. This class only forwards the
 * parts; how they are attached to the client is decided by the module method.
 */
package mom.social.socialmom.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.interceptor.AuthHeaderInterceptor;
import mom.social.socialmom.core.Networking.interceptor.NetworkInterceptor;
import mom.social.socialmom.core.Networking.interceptor.SocialMomAuthenticator;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Each part is held as a provider, so it is created or looked up only when get() runs, not when
   * the factory is built.
   */
  private final Provider<HttpLoggingInterceptor> logInterceptorProvider;

  private final Provider<AuthHeaderInterceptor> authHeaderInterceptorProvider;

  private final Provider<SocialMomAuthenticator> socialMomAuthenticatorProvider;

  private final Provider<NetworkInterceptor> networkInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> logInterceptorProvider,
      Provider<AuthHeaderInterceptor> authHeaderInterceptorProvider,
      Provider<SocialMomAuthenticator> socialMomAuthenticatorProvider,
      Provider<NetworkInterceptor> networkInterceptorProvider) {
    this.module = module;
    this.logInterceptorProvider = logInterceptorProvider;
    this.authHeaderInterceptorProvider = authHeaderInterceptorProvider;
    this.socialMomAuthenticatorProvider = socialMomAuthenticatorProvider;
    this.networkInterceptorProvider = networkInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The arguments are resolved left to right: logging, auth header, authenticator, then network
    // interceptor. An exception from an earlier provider prevents the later ones from being asked.
    return provideOkHttpClient(
        module,
        logInterceptorProvider.get(),
        authHeaderInterceptorProvider.get(),
        socialMomAuthenticatorProvider.get(),
        networkInterceptorProvider.get());
  }

  /**
   * Only wraps the constructor; nothing is resolved and no client is built until get() is called.
   */
  public static NetworkModule_ProvideOkHttpClientFactory create(
      NetworkModule module,
      Provider<HttpLoggingInterceptor> logInterceptorProvider,
      Provider<AuthHeaderInterceptor> authHeaderInterceptorProvider,
      Provider<SocialMomAuthenticator> socialMomAuthenticatorProvider,
      Provider<NetworkInterceptor> networkInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(
        module,
        logInterceptorProvider,
        authHeaderInterceptorProvider,
        socialMomAuthenticatorProvider,
        networkInterceptorProvider);
  }

  /**
   * Lets a caller that already has all four parts build the client without providers, keeping the
   * same null check.
   */
  public static OkHttpClient provideOkHttpClient(
      NetworkModule instance,
      HttpLoggingInterceptor logInterceptor,
      AuthHeaderInterceptor authHeaderInterceptor,
      SocialMomAuthenticator socialMomAuthenticator,
      NetworkInterceptor networkInterceptor) {
    // A null client from the module causes a NullPointerException here, so callers of get() never
    // receive null.
    return Preconditions.checkNotNullFromProvides(
        instance.provideOkHttpClient(
            logInterceptor, authHeaderInterceptor, socialMomAuthenticator, networkInterceptor));
  }
}
