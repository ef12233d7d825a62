/*
 * Supplies a PrivateConversationsFragment with its dependencies for Dagger. The seven providers
 * captured at construction are each asked once per injectMembers call. Six of the results go into
 * fields declared in the base fragment, through the static setters of
 * BaseFragment_MembersInjector, and the chat interface goes straight into the fragment's own
 * field. The create method and the constructor only store providers, so nothing is resolved until
 * injectMembers runs.
 */
package mom.social.socialmom.feature.Chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.Service.Chat.ChatInterface;
import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.BaseFragment_MembersInjector;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

/**
 * Holds no state beyond the providers, so one injector instance can inject any number of
 * fragments.
 */
public final class PrivateConversationsFragment_MembersInjector implements MembersInjector<PrivateConversationsFragment> {
  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Stores each provider as given with no null check; a null provider only shows up as a
   * NullPointerException when injectMembers calls get on it.
   */
  public PrivateConversationsFragment_MembersInjector(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.chatInterfaceProvider = chatInterfaceProvider;
  }

  /**
   * Static entry point that builds the same injector the constructor would, passing the parameters
   * through in the same order.
   */
  public static MembersInjector<PrivateConversationsFragment> create(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new PrivateConversationsFragment_MembersInjector(viewModelFactoryProvider, userPreferenceProvider, analyticsManagerProvider, relationshipRepositoryProvider, feedRepositoryProvider, accountRepositoryProvider, chatInterfaceProvider);
  }

  @Override
  public void injectMembers(PrivateConversationsFragment instance) {
    // Base-class fields are filled first through BaseFragment_MembersInjector, whose static
    // setters reach fields declared in another package.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseFragment_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseFragment_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    // The fragment's own field is set last, after every inherited field is in place.
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * Assigns the field directly, so chatInterface on PrivateConversationsFragment must be visible
   * from this package; calling it on its own sets only that one field.
   */
  public static void injectChatInterface(PrivateConversationsFragment instance,
      ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
