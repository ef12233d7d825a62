/*
 * Fills the injectable fields of an AddParticipantsActivity that already exists, as a Dagger
 * MembersInjector. The nine providers are stored when the injector is built and are not asked for
 * anything until injectMembers runs. Each injectMembers call takes one value from every provider.
 * Eight of those values go through the static setters of BaseActivity_MembersInjector, and the
 * ChatInterface is written last by this class's own static setter, which other code can also call
 * to set only that field.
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

public final class AddParticipantsActivity_MembersInjector
    implements MembersInjector<AddParticipantsActivity> {
  /**
   * Providers for the eight values handed to BaseActivity_MembersInjector. Keeping providers
   * instead of values means nothing is resolved until injectMembers runs.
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
   * Source of the only field this class assigns itself rather than through the base injector.
   */
  private final Provider<ChatInterface> chatInterfaceProvider;

  /**
   * Each parameter has a distinct Provider type argument, so a reordered argument list fails to
   * compile instead of wiring the wrong dependency.
   */
  public AddParticipantsActivity_MembersInjector(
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
   * Only forwards to the constructor with no checks, so a null provider is accepted here and fails
   * with NullPointerException when injectMembers calls get() on it.
   */
  public static MembersInjector<AddParticipantsActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<ChatInterface> chatInterfaceProvider) {
    return new AddParticipantsActivity_MembersInjector(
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
   * Base-class fields are set before the subclass field. Calling this twice on one instance asks
   * every provider again and overwrites the earlier values. If a get() or setter throws, the
   * fields already set keep their new values and the rest are left unchanged.
   */
  @Override
  public void injectMembers(AddParticipantsActivity instance) {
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
    // Done through the public static setter, so direct callers and this method assign the field
    // the same way.
    injectChatInterface(instance, chatInterfaceProvider.get());
  }

  /**
   * Stores the value with no null check, so a null ChatInterface is kept as is, while a null
   * instance throws NullPointerException. The direct write compiles only because chatInterface is
   * not private to AddParticipantsActivity.
   */
  public static void injectChatInterface(
      AddParticipantsActivity instance, ChatInterface chatInterface) {
    instance.chatInterface = chatInterface;
  }
}
