/*
 * Wraps the single BaseApi dependency in a new UtilitiesApi. get() reads the provider each time,
 * and newInstance constructs the object from a ready BaseApi.
 */
package mom.social.socialmom.core.Networking.Managers;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.BaseApi;

public final class UtilitiesApi_Factory implements Factory<UtilitiesApi> {
  private final Provider<BaseApi> baseApiProvider;

  public UtilitiesApi_Factory(Provider<BaseApi> baseApiProvider) {
    this.baseApiProvider = baseApiProvider;
  }

  /**
   * Returns a distinct UtilitiesApi on every call.
   */
  @Override
  public UtilitiesApi get() {
    return newInstance(baseApiProvider.get());
  }

  public static UtilitiesApi_Factory create(Provider<BaseApi> baseApiProvider) {
    return new UtilitiesApi_Factory(baseApiProvider);
  }

  public static UtilitiesApi newInstance(BaseApi baseApi) {
    return new UtilitiesApi(baseApi);
  }
}
