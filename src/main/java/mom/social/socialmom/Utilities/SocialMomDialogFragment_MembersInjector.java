/*
 * Fills the seven @Inject fields of a SocialMomDialogFragment for Dagger. The constructor keeps
 * one provider per field. injectMembers then asks each provider once per call and passes each
 * value to a static setter that assigns the field directly. Java can assign these Kotlin
 * properties because a lateinit property exposes its backing field with the property's visibility.
 */
package mom.social.socialmom.Utilities;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

/**
 * Injects a SocialMomDialogFragment: the six fields it shares with BaseFragment, then its
 * profileRepository.
 */
public final class SocialMomDialogFragment_MembersInjector implements MembersInjector<SocialMomDialogFragment> {
  /**
   * Providers are held rather than values, so each injectMembers call gets whatever each provider
   * supplies at that moment.
   */
  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  /**
   * Same type as accountRepositoryProvider but kept separately; it feeds profileRepository only.
   */
  private final Provider<AccountRepository> profileRepositoryProvider;

  /**
   * Both AccountRepository providers have the same type, so swapping those two arguments still
   * compiles and fills each field from the other's provider.
   */
  public SocialMomDialogFragment_MembersInjector(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> profileRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  /**
   * Same as the constructor, but typed as the MembersInjector interface.
   */
  public static MembersInjector<SocialMomDialogFragment> create(
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<AccountRepository> profileRepositoryProvider) {
    return new SocialMomDialogFragment_MembersInjector(viewModelFactoryProvider, userPreferenceProvider, accountRepositoryProvider, analyticsManagerProvider, relationshipRepositoryProvider, feedRepositoryProvider, profileRepositoryProvider);
  }

  @Override
  public void injectMembers(SocialMomDialogFragment instance) {
    // Fields are set in declaration order. If a provider's get throws, the fields before it are
    // already assigned and the ones after it stay uninitialized, so reading them from Kotlin
    // throws.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectUserPreference(instance, userPreferenceProvider.get());
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    injectFeedRepository(instance, feedRepositoryProvider.get());
    injectProfileRepository(instance, profileRepositoryProvider.get());
  }

  /**
   * Static so one field can be set without an injector; a null passes unchecked, and the lateinit
   * getter then throws on read as if never set.
   */
  public static void injectViewModelFactory(SocialMomDialogFragment instance,
      InjectingViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectUserPreference(SocialMomDialogFragment instance,
      UserPreferences userPreference) {
    instance.userPreference = userPreference;
  }

  public static void injectAccountRepository(SocialMomDialogFragment instance,
      AccountRepository accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectAnalyticsManager(SocialMomDialogFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectRelationshipRepository(SocialMomDialogFragment instance,
      RelationshipRepository relationshipRepository) {
    instance.relationshipRepository = relationshipRepository;
  }

  public static void injectFeedRepository(SocialMomDialogFragment instance,
      FeedRepository feedRepository) {
    instance.feedRepository = feedRepository;
  }

  /**
   * Fed by profileRepositoryProvider in injectMembers, not by accountRepositoryProvider.
   */
  public static void injectProfileRepository(SocialMomDialogFragment instance,
      AccountRepository profileRepository) {
    instance.profileRepository = profileRepository;
  }
}
