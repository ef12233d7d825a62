/*
 * Injects dependencies into an already created ConfigureConversationActivity through Dagger's
 * MembersInjector contract. The constructor and create only capture nine providers, and no
 * provider is consulted until injectMembers. Each injectMembers call pulls one value per provider,
 * passes eight of them to BaseActivity_MembersInjector's static setters for the inherited fields,
 * and finally assigns the ChatInterface via injectChatInterface. That static setter is public, so
 * it can also be used alone to set just the chat field.
 */
package mom.social.socialmom.feature.Chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.Service.Chat.ChatInterface;
import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.ConventionRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.BaseActivity_MembersInjector;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

public final class ConfigureConversationActivity_MembersInjector
    implements MembersInjector<ConfigureConversationActivity> {
  /**
   * These eight providers feed the base-activity fields. Holding them as providers defers every
   * lookup to injection time.
   */
  private final Provider<UtilityRepository> utilitiesApiProvider;

  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  /**
   * Supplies the one field owned by ConfigureConversationActivity itself.
   */
  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Parameter order must match create; because each Provider has a different type argument, a
   * mismatch is a compile error rather than a silent miswiring.
   */
  public ConfigureConversationActivity_MembersInjector(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    this.utilitiesApiProvider = utilitiesApiProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.conventionRepositoryProvider = conventionRepositoryProvider;
    this.chatInterfaceProvider = chatInterfaceProvider;
  }

  /**
   * Plain factory around the constructor; it adds no validation, so a null provider only surfaces
   * as a NullPointerException inside injectMembers.
   */
  public static MembersInjector<ConfigureConversationActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new ConfigureConversationActivity_MembersInjector(
        utilitiesApiProvider,
        viewModelFactoryProvider,
        analyticsManagerProvider,
        userPreferenceProvider,
        feedRepositoryProvider,
        relationshipRepositoryProvider,
        accountRepositoryProvider,
        conventionRepositoryProvider,
        chatInterfaceProvider);
  }

  /**
   * Order is fixed: the eight inherited fields first, the chat field last. Every call fetches
   * fresh results from the providers and overwrites whatever the fields held. An exception partway
   * leaves earlier fields updated and later ones untouched.
   */
  @Override
  public void injectMembers(ConfigureConversationActivity instance) {
    BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseActivity_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseActivity_MembersInjector.injectRelationshipRepository(
        instance, relationshipRepositoryProvider.get());
    BaseActivity_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    BaseActivity_MembersInjector.injectConventionRepository(
        instance, conventionRepositoryProvider.get());
    // Routed through the same public static setter that outside callers use.
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * Plain field assignment without a null check: a null ChatInterface is stored, and a null
   * instance causes NullPointerException. The field must be visible within this package for the
   * assignment to compile.
   */
  public static void injectChatInterface(
      ConfigureConversationActivity instance, ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
