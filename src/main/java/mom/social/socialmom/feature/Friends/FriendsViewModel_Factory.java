/*
 * Produces FriendsViewModel instances for Dagger, each built from an Android Context, user
 * preferences and the relationship API, all fetched from providers when get is called.
 */
package mom.social.socialmom.feature.Friends;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.RelationshipApi;
import mom.social.socialmom.core.UserPreferences;

public final class FriendsViewModel_Factory implements Factory<FriendsViewModel> {
  /**
   * Which Context this yields is decided by its binding; the factory passes along whatever the
   * provider returns.
   */
  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<RelationshipApi> relationshipApiProvider;

  public FriendsViewModel_Factory(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RelationshipApi> relationshipApiProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.relationshipApiProvider = relationshipApiProvider;
  }

  @Override
  public FriendsViewModel get() {
    return newInstance(contextProvider.get(), userPreferencesProvider.get(), relationshipApiProvider.get());
  }

  public static FriendsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<RelationshipApi> relationshipApiProvider) {
    return new FriendsViewModel_Factory(contextProvider, userPreferencesProvider, relationshipApiProvider);
  }

  /**
   * Builds the view model from values already resolved, bypassing the providers.
   */
  public static FriendsViewModel newInstance(Context context, UserPreferences userPreferences,
      RelationshipApi relationshipApi) {
    return new FriendsViewModel(context, userPreferences, relationshipApi);
  }
}
