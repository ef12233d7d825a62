/*
 * Fills three fields of a SocialMomFirebaseMessagingService: the user preferences, an
 * SMNotificationBuilder and the account repository. injectMembers resolves the providers in that
 * order and writes each result through a static inject method. Each method sets one field directly
 * from this package, so those fields cannot be private or final on the service.
 */
package mom.social.socialmom.core.platform;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.Model.notifications.SMNotificationBuilder;
import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.UserPreferences;

public final class SocialMomFirebaseMessagingService_MembersInjector implements MembersInjector<SocialMomFirebaseMessagingService> {
  /**
   * Each provider is resolved only when injectMembers runs, not when this injector is created.
   */
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<SMNotificationBuilder> builderProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  public SocialMomFirebaseMessagingService_MembersInjector(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SMNotificationBuilder> builderProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.builderProvider = builderProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  /**
   * Returns the interface type, so callers see only injectMembers; the arguments must be in the
   * same order as the constructor parameters.
   */
  public static MembersInjector<SocialMomFirebaseMessagingService> create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<SMNotificationBuilder> builderProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new SocialMomFirebaseMessagingService_MembersInjector(userPreferencesProvider, builderProvider, accountRepositoryProvider);
  }

  /**
   * If a provider throws, the fields assigned before it keep their values and the rest stay
   * unassigned.
   */
  @Override
  public void injectMembers(SocialMomFirebaseMessagingService instance) {
    injectUserPreferences(instance, userPreferencesProvider.get());
    injectBuilder(instance, builderProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
  }

  /**
   * Writes the field directly with no null check, so a null argument clears it.
   */
  public static void injectUserPreferences(SocialMomFirebaseMessagingService instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  /**
   * The notification builder is stored in the field named builder, the same object the provider
   * returned.
   */
  public static void injectBuilder(SocialMomFirebaseMessagingService instance,
      SMNotificationBuilder builder) {
    instance.builder = builder;
  }

  /**
   * Set last, after the preferences and builder, and overwrites any value already in the field.
   */
  public static void injectAccountRepository(SocialMomFirebaseMessagingService instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }
}
