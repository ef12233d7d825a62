/*
 * Supplies SuperMomProfileVerificationViewModel instances: get takes a SuperMomUseCase,
 * UserPreferences and Context from the three providers held since construction and hands them, in
 * that order, to newInstance, which calls the view model constructor.
 */
package mom.social.socialmom.feature.supermom.ui.viewModel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.feature.supermom.domain.interactors.SuperMomUseCase;

public final class SuperMomProfileVerificationViewModel_Factory implements Factory<SuperMomProfileVerificationViewModel> {
  private final Provider<SuperMomUseCase> useCaseProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<Context> contextProvider;

  public SuperMomProfileVerificationViewModel_Factory(Provider<SuperMomUseCase> useCaseProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<Context> contextProvider) {
    this.useCaseProvider = useCaseProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SuperMomProfileVerificationViewModel get() {
    // A new view model is built on every call, and nothing is cached in this factory.
    return newInstance(useCaseProvider.get(), userPreferencesProvider.get(), contextProvider.get());
  }

  public static SuperMomProfileVerificationViewModel_Factory create(
      Provider<SuperMomUseCase> useCaseProvider,
      Provider<UserPreferences> userPreferencesProvider, Provider<Context> contextProvider) {
    return new SuperMomProfileVerificationViewModel_Factory(useCaseProvider, userPreferencesProvider, contextProvider);
  }

  /**
   * Static, so a caller that already holds the three dependencies can build the view model without
   * a factory; the argument order matches the view model constructor, and get relies on it.
   */
  public static SuperMomProfileVerificationViewModel newInstance(SuperMomUseCase smuc,
      UserPreferences userPreferences, Context context) {
    return new SuperMomProfileVerificationViewModel(smuc, userPreferences, context);
  }
}
