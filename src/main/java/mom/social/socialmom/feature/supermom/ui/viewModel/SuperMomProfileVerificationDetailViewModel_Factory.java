/*
 * Builds SuperMomProfileVerificationDetailViewModel instances for Dagger by taking a
 * SuperMomUseCase and a Context from the two stored providers on each get call and passing them to
 * the view model constructor.
 */
package mom.social.socialmom.feature.supermom.ui.viewModel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.feature.supermom.domain.interactors.SuperMomUseCase;

public final class SuperMomProfileVerificationDetailViewModel_Factory implements Factory<SuperMomProfileVerificationDetailViewModel> {
  private final Provider<SuperMomUseCase> useCaseProvider;

  private final Provider<Context> contextProvider;

  public SuperMomProfileVerificationDetailViewModel_Factory(Provider<SuperMomUseCase> useCaseProvider,
      Provider<Context> contextProvider) {
    this.useCaseProvider = useCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SuperMomProfileVerificationDetailViewModel get() {
    // Both providers are asked again on every call, use case first and then context, so whether
    // view models share these objects depends on how the providers are scoped.
    return newInstance(useCaseProvider.get(), contextProvider.get());
  }

  public static SuperMomProfileVerificationDetailViewModel_Factory create(
      Provider<SuperMomUseCase> useCaseProvider, Provider<Context> contextProvider) {
    return new SuperMomProfileVerificationDetailViewModel_Factory(useCaseProvider, contextProvider);
  }

  public static SuperMomProfileVerificationDetailViewModel newInstance(SuperMomUseCase smuc,
      Context context) {
    return new SuperMomProfileVerificationDetailViewModel(smuc, context);
  }
}
