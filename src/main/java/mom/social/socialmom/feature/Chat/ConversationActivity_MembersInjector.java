/*
 * Sets the injectable fields of an existing ConversationActivity, implementing Dagger's
 * MembersInjector. Nine providers are captured at construction, and none is queried before
 * injectMembers. Within injectMembers each provider is asked once. The eight inherited
 * dependencies are passed to BaseActivity_MembersInjector's static setters, and the ChatInterface
 * is assigned last through this class's public static injectChatInterface, which can also set that
 * field by itself.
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

public final class ConversationActivity_MembersInjector
    implements MembersInjector<ConversationActivity> {
  /**
   * Providers for the eight inherited fields, resolved only when injectMembers runs rather than
   * when this injector is built.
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
   * Provides the chat field that ConversationActivity declares itself, the only one this class
   * writes directly.
   */
  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Every Provider parameter has its own type argument, so swapping two arguments is caught at
   * compile time.
   */
  public ConversationActivity_MembersInjector(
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
   * Forwards straight to the constructor. A null provider is not rejected here; it throws
   * NullPointerException later when injectMembers calls get().
   */
  public static MembersInjector<ConversationActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new ConversationActivity_MembersInjector(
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
   * Inherited fields are filled before the subclass field. Re-injecting the same instance queries
   * each provider again and replaces the previous values. A failure in any step stops the
   * sequence, leaving earlier fields changed and later ones as they were.
   */
  @Override
  public void injectMembers(ConversationActivity instance) {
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
    // Uses the shared public setter so injection and direct callers follow one assignment path.
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * Writes the field unconditionally: a null ChatInterface is kept, and a null instance raises
   * NullPointerException. The field cannot be private in ConversationActivity, or this write would
   * not compile.
   */
  public static void injectChatInterface(
      ConversationActivity instance, ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
