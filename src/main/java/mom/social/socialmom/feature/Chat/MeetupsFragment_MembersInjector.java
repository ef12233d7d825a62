/*
 * Injects an existing MeetupsFragment, implementing Dagger's MembersInjector. It mirrors the
 * activity injectors, but with seven providers. Six values go through
 * BaseFragment_MembersInjector, which has no utility or convention repository setters here, and
 * the ChatInterface is set last by this class's own static setter. Providers are only stored at
 * construction and queried during injectMembers.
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

public final class MeetupsFragment_MembersInjector
    implements MembersInjector<MeetupsFragment> {
  /**
   * Six providers feed the inherited fragment fields. Their parameter order starts with the view
   * model factory, unlike the activity injectors.
   */
  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * Supplies the chat field declared by MeetupsFragment itself.
   */
  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Each Provider type argument is distinct, so a reordered list fails to compile rather than
   * miswiring dependencies.
   */
  public MeetupsFragment_MembersInjector(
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
   * Only wraps the constructor; a null provider fails later, inside injectMembers.
   */
  public static MembersInjector<MeetupsFragment> create(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new MeetupsFragment_MembersInjector(
        viewModelFactoryProvider,
        userPreferenceProvider,
        analyticsManagerProvider,
        relationshipRepositoryProvider,
        feedRepositoryProvider,
        accountRepositoryProvider,
        chatInterfaceProvider);
  }

  /**
   * Inherited fields first, then the chat field. Each call re-queries every provider and
   * overwrites the fields, and an exception leaves earlier fields set and later ones unchanged.
   */
  @Override
  public void injectMembers(MeetupsFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectRelationshipRepository(
        instance, relationshipRepositoryProvider.get());
    BaseFragment_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseFragment_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * Plain assignment: a null ChatInterface is stored, a null instance throws NullPointerException,
   * and the field must be non-private to compile.
   */
  public static void injectChatInterface(MeetupsFragment instance, ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
