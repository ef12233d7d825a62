/*
 * Builds ContentDetailsViewModel objects through dagger's Factory interface. The factory keeps a
 * provider for user preferences and one for the feed repository. Each get() takes one value from
 * each provider and passes both to newInstance, which holds the only constructor call.
 */
package mom.social.socialmom.ViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.UserPreferences;

public final class ContentDetailsViewModel_Factory implements Factory<ContentDetailsViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  public ContentDetailsViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  /**
   * Both providers are asked again on every call, preferences first, because Java evaluates
   * arguments left to right. Nothing is cached here, so each call returns a newly constructed view
   * model.
   */
  @Override
  public ContentDetailsViewModel get() {
    return newInstance(userPreferencesProvider.get(), feedRepositoryProvider.get());
  }

  public static ContentDetailsViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    return new ContentDetailsViewModel_Factory(userPreferencesProvider, feedRepositoryProvider);
  }

  public static ContentDetailsViewModel newInstance(UserPreferences userPreferences,
      FeedRepository feedRepository) {
    return new ContentDetailsViewModel(userPreferences, feedRepository);
  }
}
