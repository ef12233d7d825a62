/*
 * Completes a CreateMeetupActivity that already exists by assigning its injectable fields, per
 * Dagger's MembersInjector. Building the injector only stores nine providers; values are drawn
 * from them only inside injectMembers. Each injectMembers call obtains one value from each
 * provider and hands eight to BaseActivity_MembersInjector's static setters. It then sets the
 * ChatInterface through its own public static injectChatInterface, which also works as a
 * standalone setter for that field.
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

public final class CreateMeetupActivity_MembersInjector
    implements MembersInjector<CreateMeetupActivity> {
  /**
   * Eight providers backing the inherited fields. No value is produced from them until injection
   * time.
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
   * Backs the single field declared on CreateMeetupActivity and set by this class rather than the
   * base injector.
   */
  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Distinct Provider type arguments mean a wrongly ordered argument list will not compile, so the
   * order here and in create stays aligned.
   */
  public CreateMeetupActivity_MembersInjector(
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
   * Adds nothing beyond calling the constructor; null providers pass through and fail only when
   * injectMembers calls get() on them.
   */
  public static MembersInjector<CreateMeetupActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new CreateMeetupActivity_MembersInjector(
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
   * Inherited fields come first, the chat field last. Each call takes new results from every
   * provider and overwrites the fields. If a step throws, fields assigned before it stay updated
   * and the remaining ones keep their old values.
   */
  @Override
  public void injectMembers(CreateMeetupActivity instance) {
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
    // Goes through the public static setter that direct callers use as well.
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * No null check: a null ChatInterface is stored as given, and a null instance throws
   * NullPointerException. The assignment compiles only because chatInterface is accessible within
   * this package.
   */
  public static void injectChatInterface(
      CreateMeetupActivity instance, ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
