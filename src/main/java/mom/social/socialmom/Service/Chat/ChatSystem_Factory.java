/*
 * Creates ChatSystem instances for Dagger from a provider of user preferences. get asks the
 * provider anew on every call and builds a fresh ChatSystem, so nothing is cached here.
 */
package mom.social.socialmom.Service.Chat;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;

/**
 * Supplies ChatSystem, which is given user preferences.
 */
public final class ChatSystem_Factory implements Factory<ChatSystem> {
  private final Provider<UserPreferences> userPreferenceProvider;

  public ChatSystem_Factory(Provider<UserPreferences> userPreferenceProvider) {
    this.userPreferenceProvider = userPreferenceProvider;
  }

  @Override
  public ChatSystem get() {
    return newInstance(userPreferenceProvider.get());
  }

  public static ChatSystem_Factory create(Provider<UserPreferences> userPreferenceProvider) {
    return new ChatSystem_Factory(userPreferenceProvider);
  }

  /**
   * Builds directly from preferences already in hand, with no provider involved.
   */
  public static ChatSystem newInstance(UserPreferences userPreference) {
    return new ChatSystem(userPreference);
  }
}
