/*
 * Fills the injectable fields of a DeleteAccountActivity through Dagger's MembersInjector
 * contract. The nine providers are stored when the injector is built. Each injectMembers call asks
 * every provider for a value. The first eight values go to the shared BaseActivity_MembersInjector
 * setters, and the ninth, the chat interface, is written straight into the activity. Nothing is
 * resolved before injectMembers runs, so each provider's own binding decides whether an activity
 * gets a shared object or a new one.
 */
package mom.social.socialmom.feature.profile;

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

public final class DeleteAccountActivity_MembersInjector implements MembersInjector<DeleteAccountActivity> {
  /**
   * The first eight providers map one-to-one onto the BaseActivity_MembersInjector setters called
   * in injectMembers. Only chatInterfaceProvider feeds a field that this injector sets itself.
   */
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
   * Only stores the providers and calls no get(), so building the injector creates no dependency.
   */
  public DeleteAccountActivity_MembersInjector(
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
   * Takes the providers in the same order as the constructor. All nine parameter types differ, so
   * passing arguments in the wrong order fails at compile time rather than injecting the wrong
   * object.
   */
  public static MembersInjector<DeleteAccountActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new DeleteAccountActivity_MembersInjector(utilitiesApiProvider, viewModelFactoryProvider, analyticsManagerProvider, userPreferenceProvider, feedRepositoryProvider, relationshipRepositoryProvider, accountRepositoryProvider, conventionRepositoryProvider, chatInterfaceProvider);
  }

  @Override
  public void injectMembers(DeleteAccountActivity instance) {
    // Base-class fields are set first, in this fixed order, and the activity's own field last.
    // Each get() runs at this point, so calling injectMembers twice asks every provider twice and
    // overwrites the earlier values.
    BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseActivity_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseActivity_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    BaseActivity_MembersInjector.injectConventionRepository(instance, conventionRepositoryProvider.get());
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * Static, so it can be called without an injector instance. It assigns the field directly, which
   * needs chatInterface to be visible from this package. A null argument is stored as is, with no
   * check.
   */
  public static void injectChatInterface(DeleteAccountActivity instance,
      ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
