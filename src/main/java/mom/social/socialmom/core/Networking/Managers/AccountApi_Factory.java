/*
 * Creates AccountApi objects from three dependencies: user preferences, a BaseApi and a
 * ChatInterface. Each dependency is reached through a provider stored at construction. get()
 * resolves the providers and delegates to newInstance, which holds the only constructor call, and
 * create is a static way to build the factory itself.
 */
package mom.social.socialmom.core.Networking.Managers;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.Service.Chat.ChatInterface;
import mom.social.socialmom.core.Networking.BaseApi;
import mom.social.socialmom.core.UserPreferences;

public final class AccountApi_Factory implements Factory<AccountApi> {
  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ChatInterface> chatInterfaceProvider;

  public AccountApi_Factory(Provider<UserPreferences> userPreferenceProvider,
      Provider<BaseApi> baseApiProvider, Provider<ChatInterface> chatInterfaceProvider) {
    this.userPreferenceProvider = userPreferenceProvider;
    this.baseApiProvider = baseApiProvider;
    this.chatInterfaceProvider = chatInterfaceProvider;
  }

  /**
   * Resolves preferences, then the BaseApi, then the ChatInterface, in that order on each call,
   * and returns a newly constructed AccountApi.
   */
  @Override
  public AccountApi get() {
    return newInstance(userPreferenceProvider.get(), baseApiProvider.get(), chatInterfaceProvider.get());
  }

  public static AccountApi_Factory create(Provider<UserPreferences> userPreferenceProvider,
      Provider<BaseApi> baseApiProvider, Provider<ChatInterface> chatInterfaceProvider) {
    return new AccountApi_Factory(userPreferenceProvider, baseApiProvider, chatInterfaceProvider);
  }

  /**
   * The parameters follow the AccountApi constructor's order, so a change to that constructor has
   * to be mirrored here and in get().
   */
  public static AccountApi newInstance(UserPreferences userPreference, BaseApi baseApi,
      ChatInterface chatInterface) {
    return new AccountApi(userPreference, baseApi, chatInterface);
  }
}
