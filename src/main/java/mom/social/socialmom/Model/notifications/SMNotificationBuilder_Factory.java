/*
 * Creates SMNotificationBuilder objects from six injected providers. get() asks every provider for
 * a value, in the order context, user preferences, analytics, account repository, chat interface,
 * Moshi, and hands them to newInstance, which calls the constructor. No instance is cached, so
 * each get() call builds a new SMNotificationBuilder. create is a static entry point that mirrors
 * the constructor, and newInstance lets callers pass ready values without providers.
 */
package mom.social.socialmom.Model.notifications;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.Service.Chat.ChatInterface;
import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SMNotificationBuilder_Factory implements Factory<SMNotificationBuilder> {
  // The providers are only stored here and are not read until get(), so building the factory
  // resolves no dependency.
  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ChatInterface> chatInterfaceProvider;

  private final Provider<Moshi> moshiProvider;

  public SMNotificationBuilder_Factory(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider, Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.chatInterfaceProvider = chatInterfaceProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public SMNotificationBuilder get() {
    // If any provider throws, get() throws before a builder is constructed, and providers later in
    // this argument list are not called.
    return newInstance(contextProvider.get(), userPreferencesProvider.get(), analyticsManagerProvider.get(), accountRepositoryProvider.get(), chatInterfaceProvider.get(), moshiProvider.get());
  }

  public static SMNotificationBuilder_Factory create(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider, Provider<Moshi> moshiProvider) {
    return new SMNotificationBuilder_Factory(contextProvider, userPreferencesProvider, analyticsManagerProvider, accountRepositoryProvider, chatInterfaceProvider, moshiProvider);
  }

  // Takes values that are already resolved, so no provider is consulted.
  public static SMNotificationBuilder newInstance(Context context,
      UserPreferences userPreferences, AnalyticsManager analyticsManager,
      AccountRepository accountRepository, ChatInterface chatInterface, Moshi moshi) {
    return new SMNotificationBuilder(context, userPreferences, analyticsManager, accountRepository, chatInterface, moshi);
  }
}
