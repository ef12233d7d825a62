/*
 * Fills five dependency fields of an existing SocialMomApplication. injectMembers draws one value
 * from each provider and passes it to the matching static inject method, in the fixed order
 * account repository, chat interface, feed repository, user preferences, analytics manager. Each
 * static method assigns exactly one field directly, so those fields of the application must be
 * visible within this package. create is a static equivalent of the constructor that returns the
 * object typed as MembersInjector.
 */
package mom.social.socialmom;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.Service.Chat.ChatInterface;
import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SocialMomApplication_MembersInjector implements MembersInjector<SocialMomApplication> {
  // Each provider is read only when injectMembers runs, once per call.
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ChatInterface> chatInterfaceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public SocialMomApplication_MembersInjector(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.chatInterfaceProvider = chatInterfaceProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<SocialMomApplication> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new SocialMomApplication_MembersInjector(accountRepositoryProvider, chatInterfaceProvider, feedRepositoryProvider, userPreferencesProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(SocialMomApplication instance) {
    // If a provider throws, the fields later in this order are left unassigned, while the earlier
    // ones keep their new values.
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectChatInterface(instance, chatInterfaceProvider.get());
    injectFeedRepository(instance, feedRepositoryProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  // Writes the field with no null check, so a null argument replaces any earlier value with null.
  public static void injectAccountRepository(SocialMomApplication instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectChatInterface(SocialMomApplication instance,
      ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }

  public static void injectFeedRepository(SocialMomApplication instance,
      FeedRepository feedRepository) {
    instance.feedRepository = feedRepository;
  }

  public static void injectUserPreferences(SocialMomApplication instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectAnalyticsManager(SocialMomApplication instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
