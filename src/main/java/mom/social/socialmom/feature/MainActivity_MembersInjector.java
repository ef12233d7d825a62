/*
 * Fills the injected fields of an existing MainActivity from nine Dagger providers. create stores
 * the providers, and injectMembers pulls one value from each provider per call. Eight of those
 * values are written through BaseActivity_MembersInjector's static setters, which cover fields the
 * activity inherits. The ninth is set by this class's own injectChatInterface. Because injection
 * targets an instance that already exists, these fields stay unset until injectMembers runs, so
 * any code that reads them must run after that call.
 */
package mom.social.socialmom.feature;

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

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UtilityRepository> utilitiesApiProvider;

  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Each provider is kept as given and is not queried until injectMembers is called.
   */
  public MainActivity_MembersInjector(Provider<UtilityRepository> utilitiesApiProvider,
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

  public static MembersInjector<MainActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new MainActivity_MembersInjector(utilitiesApiProvider, viewModelFactoryProvider, analyticsManagerProvider, userPreferenceProvider, feedRepositoryProvider, relationshipRepositoryProvider, accountRepositoryProvider, conventionRepositoryProvider, chatInterfaceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The inherited fields are written first, through the base class's injector, in the order the
    // providers were supplied.
    BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseActivity_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseActivity_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    BaseActivity_MembersInjector.injectConventionRepository(instance, conventionRepositoryProvider.get());
    // The activity's own field is set last, after all eight inherited fields.
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  public static void injectChatInterface(MainActivity instance, ChatInterface chatInterface) {
    // The field is written directly from this class, so chatInterface cannot be private in
    // MainActivity. Passing a null chatInterface would simply store null.
    instance.chatInterface = chatInterface;
  }
}
