/*
 * Fills the four dependency fields of an UploadContentService that already exists. The constructor
 * and create only keep one Provider per field, so nothing is fetched until injectMembers runs.
 * That method then asks each provider for a value and passes it to the matching static inject
 * method, which writes the field.
 */
package mom.social.socialmom.Utilities;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;

/**
 * Injects the four fields of UploadContentService.
 */
public final class UploadContentService_MembersInjector implements MembersInjector<UploadContentService> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks them again; whether
   * that yields new or shared objects depends on what backs each provider.
   */
  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<UtilityRepository> utilitiesApiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  public UploadContentService_MembersInjector(
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.utilitiesApiProvider = utilitiesApiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.userPreferenceProvider = userPreferenceProvider;
  }

  public static MembersInjector<UploadContentService> create(
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider) {
    return new UploadContentService_MembersInjector(feedRepositoryProvider, utilitiesApiProvider, analyticsManagerProvider, userPreferenceProvider);
  }

  @Override
  public void injectMembers(UploadContentService instance) {
    // There is one get() per field, in this fixed order; if a provider throws, the fields after it
    // stay unset.
    injectFeedRepository(instance, feedRepositoryProvider.get());
    injectUtilitiesApi(instance, utilitiesApiProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectUserPreference(instance, userPreferenceProvider.get());
  }

  public static void injectFeedRepository(UploadContentService instance,
      FeedRepository feedRepository) {
    // This is a direct write, so the field must be reachable from this package. Callers can also
    // use this static method to set one field without any provider.
    instance.feedRepository = feedRepository;
  }

  public static void injectUtilitiesApi(UploadContentService instance,
      UtilityRepository utilitiesApi) {
    instance.utilitiesApi = utilitiesApi;
  }

  public static void injectAnalyticsManager(UploadContentService instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectUserPreference(UploadContentService instance,
      UserPreferences userPreference) {
    instance.userPreference = userPreference;
  }
}
