/*
 * Supplies CreateContentViewModel instances for Dagger. It pulls user preferences, the feed
 * repository and the utility repository from stored providers and passes them to the view model's
 * constructor.
 */
package mom.social.socialmom.feature.ContentCreation;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;

public final class CreateContentViewModel_Factory implements Factory<CreateContentViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<UtilityRepository> utilityRepositoryProvider;

  /**
   * Only stores the three providers; no dependency is resolved until get runs.
   */
  public CreateContentViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UtilityRepository> utilityRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.utilityRepositoryProvider = utilityRepositoryProvider;
  }

  @Override
  public CreateContentViewModel get() {
    return newInstance(userPreferencesProvider.get(), feedRepositoryProvider.get(), utilityRepositoryProvider.get());
  }

  public static CreateContentViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<UtilityRepository> utilityRepositoryProvider) {
    return new CreateContentViewModel_Factory(userPreferencesProvider, feedRepositoryProvider, utilityRepositoryProvider);
  }

  /**
   * Argument order here must follow the view model constructor's; all three types are distinct, so
   * a reorder would fail to compile rather than misroute a dependency.
   */
  public static CreateContentViewModel newInstance(UserPreferences userPreferences,
      FeedRepository feedRepository, UtilityRepository utilityRepository) {
    return new CreateContentViewModel(userPreferences, feedRepository, utilityRepository);
  }
}
