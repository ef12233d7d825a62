/*
 * Produces PendingFriendsViewModel instances for Dagger with the same three inputs as the friends
 * view model factory: a Context, user preferences and the relationship API. Each is taken from its
 * provider on every get.
 */
package mom.social.socialmom.feature.Friends;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.RelationshipApi;
import mom.social.socialmom.core.UserPreferences;

public final class PendingFriendsViewModel_Factory implements Factory<PendingFriendsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RelationshipApi> relationshipApiProvider;

  /**
   * Stores the providers as given; nothing is resolved or checked at construction.
   */
  public PendingFriendsViewModel_Factory(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RelationshipApi> relationshipApiProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.relationshipApiProvider = relationshipApiProvider;
  }

  @Override
  public PendingFriendsViewModel get() {
    return newInstance(contextProvider.get(), userPreferencesProvider.get(), relationshipApiProvider.get());
  }

  public static PendingFriendsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RelationshipApi> relationshipApiProvider) {
    return new PendingFriendsViewModel_Factory(contextProvider, userPreferencesProvider, relationshipApiProvider);
  }

  /**
   * Builds the view model from dependencies already in hand, without touching the providers.
   */
  public static PendingFriendsViewModel newInstance(Context context,
      UserPreferences userPreferences, RelationshipApi relationshipApi) {
    return new PendingFriendsViewModel(context, userPreferences, relationshipApi);
  }
}
