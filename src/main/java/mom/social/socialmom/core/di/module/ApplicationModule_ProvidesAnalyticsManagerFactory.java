/*
 * Supplies an AnalyticsManager built by ApplicationModule.providesAnalyticsManager from the
 * Application, a MixpanelAPI, a FirebaseAnalytics and the UserPreferences. get() resolves each
 * input from its provider and hands all four to the static providesAnalyticsManager. That method
 * delegates to the module and rejects a null result. The factory holds only the module and the
 * four providers, so create() can build it once and get() can be called many times, each call
 * making a fresh module call.
 */
package mom.social.socialmom.core.di.module;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;

public final class ApplicationModule_ProvidesAnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final ApplicationModule module;

  /**
   * Providers are held instead of instances, so no input is resolved until get() runs.
   */
  private final Provider<Application> contextProvider;

  private final Provider<MixpanelAPI> mixpanelAPIProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public ApplicationModule_ProvidesAnalyticsManagerFactory(
      ApplicationModule module,
      Provider<Application> contextProvider,
      Provider<MixpanelAPI> mixpanelAPIProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mixpanelAPIProvider = mixpanelAPIProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Java evaluates arguments left to right, so the Application is resolved first, then Mixpanel,
    // Firebase and the preferences. If one provider throws, the later ones are never asked.
    return providesAnalyticsManager(
        module,
        contextProvider.get(),
        mixpanelAPIProvider.get(),
        firebaseAnalyticsProvider.get(),
        userPreferencesProvider.get());
  }

  /**
   * Only wraps the constructor and performs no resolution, so building the factory has no side
   * effects on the providers.
   */
  public static ApplicationModule_ProvidesAnalyticsManagerFactory create(
      ApplicationModule module,
      Provider<Application> contextProvider,
      Provider<MixpanelAPI> mixpanelAPIProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new ApplicationModule_ProvidesAnalyticsManagerFactory(
        module,
        contextProvider,
        mixpanelAPIProvider,
        firebaseAnalyticsProvider,
        userPreferencesProvider);
  }

  public static AnalyticsManager providesAnalyticsManager(
      ApplicationModule instance,
      Application context,
      MixpanelAPI mixpanelAPI,
      FirebaseAnalytics firebaseAnalytics,
      UserPreferences userPreferences) {
    // Callers that already hold all four objects can use this directly, without providers. A null
    // return from the module raises a NullPointerException instead of being passed on.
    return Preconditions.checkNotNullFromProvides(
        instance.providesAnalyticsManager(
            context, mixpanelAPI, firebaseAnalytics, userPreferences));
  }
}
