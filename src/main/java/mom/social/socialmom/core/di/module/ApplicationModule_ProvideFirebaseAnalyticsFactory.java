package mom.social.socialmom.core.di.module;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the FirebaseAnalytics through the module's provideFirebaseAnalytics, asking the context
 * provider for an Application again on every get() call.
 */
public final class ApplicationModule_ProvideFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final ApplicationModule module;

  private final Provider<Application> contextProvider;

  public ApplicationModule_ProvideFirebaseAnalyticsFactory(
      ApplicationModule module, Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideFirebaseAnalyticsFactory create(
      ApplicationModule module, Provider<Application> contextProvider) {
    return new ApplicationModule_ProvideFirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(ApplicationModule instance,
      Application context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalytics(context));
  }
}
