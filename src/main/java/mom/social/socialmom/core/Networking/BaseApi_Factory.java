/*
 * Produces a new BaseApi around whatever ApiSupport the single provider yields, either through
 * get() or, without the provider, through newInstance.
 */
package mom.social.socialmom.core.Networking;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseApi_Factory implements Factory<BaseApi> {
  private final Provider<ApiSupport> apiSupportProvider;

  public BaseApi_Factory(Provider<ApiSupport> apiSupportProvider) {
    this.apiSupportProvider = apiSupportProvider;
  }

  /**
   * No caching: every call constructs another BaseApi.
   */
  @Override
  public BaseApi get() {
    return newInstance(apiSupportProvider.get());
  }

  public static BaseApi_Factory create(Provider<ApiSupport> apiSupportProvider) {
    return new BaseApi_Factory(apiSupportProvider);
  }

  public static BaseApi newInstance(ApiSupport apiSupport) {
    return new BaseApi(apiSupport);
  }
}
