/*
 * Exposes the Application under the Context type. get() takes the Application from its provider,
 * passes it through ApplicationModule.providesApplication and rejects a null result.
 */
package mom.social.socialmom.core.di.module;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesApplicationFactory implements Factory<Context> {
  private final ApplicationModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvidesApplicationFactory(
      ApplicationModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    // Nothing is stored, so every call resolves the Application and runs the module method again.
    return providesApplication(module, applicationProvider.get());
  }

  public static ApplicationModule_ProvidesApplicationFactory create(
      ApplicationModule module, Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvidesApplicationFactory(module, applicationProvider);
  }

  public static Context providesApplication(ApplicationModule instance, Application application) {
    // The return type widens Application to Context, so any consumer asking for a Context receives
    // whatever the module returns for this Application.
    return Preconditions.checkNotNullFromProvides(instance.providesApplication(application));
  }
}
