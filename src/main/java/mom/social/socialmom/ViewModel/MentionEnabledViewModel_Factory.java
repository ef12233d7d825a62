/*
 * Supplies MentionEnabledViewModel instances through dagger's Factory interface from user
 * preferences and a feed repository, each held as a provider. The static create builds the
 * factory, and the static newInstance builds the view model directly from ready values without any
 * provider.
 */
package mom.social.socialmom.ViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.UserPreferences;

public final class MentionEnabledViewModel_Factory implements Factory<MentionEnabledViewModel> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  public MentionEnabledViewModel_Factory(Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  /**
   * Each call resolves preferences and then the repository, and returns a new view model. A null
   * provider passed to the constructor fails here with a NullPointerException.
   */
  @Override
  public MentionEnabledViewModel get() {
    return newInstance(userPreferencesProvider.get(), feedRepositoryProvider.get());
  }

  public static MentionEnabledViewModel_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    return new MentionEnabledViewModel_Factory(userPreferencesProvider, feedRepositoryProvider);
  }

  public static MentionEnabledViewModel newInstance(UserPreferences userPreferences,
      FeedRepository feedRepository) {
    return new MentionEnabledViewModel(userPreferences, feedRepository);
  }
}
