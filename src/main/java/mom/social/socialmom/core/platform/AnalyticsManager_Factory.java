/*
 * Creates an AnalyticsManager by calling its constructor directly, with no module in between. The
 * inputs are a Context, a MixpanelAPI, a FirebaseAnalytics and the UserPreferences. get() resolves
 * the four providers and passes the results to newInstance, which invokes the constructor. Unlike
 * the module-based factory, the context here is typed Context rather than Application.
 */
package mom.social.socialmom.core.platform;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;

public final class AnalyticsManager_Factory implements Factory<AnalyticsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MixpanelAPI> mixpanelProvider;

  private final Provider<FirebaseAnalytics> firebaseProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public AnalyticsManager_Factory(
      Provider<Context> contextProvider,
      Provider<MixpanelAPI> mixpanelProvider,
      Provider<FirebaseAnalytics> firebaseProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.mixpanelProvider = mixpanelProvider;
    this.firebaseProvider = firebaseProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Providers are resolved left to right in constructor order: context, Mixpanel, Firebase,
    // preferences. A throwing provider stops the later ones from being resolved.
    return newInstance(
        contextProvider.get(),
        mixpanelProvider.get(),
        firebaseProvider.get(),
        userPreferencesProvider.get());
  }

  public static AnalyticsManager_Factory create(
      Provider<Context> contextProvider,
      Provider<MixpanelAPI> mixpanelProvider,
      Provider<FirebaseAnalytics> firebaseProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new AnalyticsManager_Factory(
        contextProvider, mixpanelProvider, firebaseProvider, userPreferencesProvider);
  }

  /**
   * Each call builds a new AnalyticsManager; nothing is shared between calls by this method.
   * Callers already holding the four objects can use it without providers.
   */
  public static AnalyticsManager newInstance(
      Context context,
      MixpanelAPI mixpanelAPI,
      FirebaseAnalytics firebase,
      UserPreferences userPreferences) {
    return new AnalyticsManager(context, mixpanelAPI, firebase, userPreferences);
  }
}
