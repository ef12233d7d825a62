/*
 * Supplies a MixpanelAPI to the dependency graph. It takes the Application from its provider,
 * passes it to ApplicationModule.provideMixpanel and rejects a null result.
 */
package mom.social.socialmom.core.di.module;

import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMixpanelFactory implements Factory<MixpanelAPI> {
  private final ApplicationModule module;

  private final Provider<Application> contextProvider;

  public ApplicationModule_ProvideMixpanelFactory(
      ApplicationModule module, Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MixpanelAPI get() {
    // This class caches nothing, so each get() resolves the Application again and calls the module
    // method once more.
    return provideMixpanel(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideMixpanelFactory create(
      ApplicationModule module, Provider<Application> contextProvider) {
    return new ApplicationModule_ProvideMixpanelFactory(module, contextProvider);
  }

  public static MixpanelAPI provideMixpanel(ApplicationModule instance, Application context) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // null client never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideMixpanel(context));
  }
}
