/*
 * Creates BuyingGuideViewModel instances for Dagger, each built from one convention repository
 * obtained from the stored provider.
 */
package mom.social.socialmom.feature.Convention;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.ConventionRepository;

public final class BuyingGuideViewModel_Factory implements Factory<BuyingGuideViewModel> {
  private final Provider<ConventionRepository> conventionRepositoryProvider;

  public BuyingGuideViewModel_Factory(
      Provider<ConventionRepository> conventionRepositoryProvider) {
    this.conventionRepositoryProvider = conventionRepositoryProvider;
  }

  @Override
  public BuyingGuideViewModel get() {
    return newInstance(conventionRepositoryProvider.get());
  }

  public static BuyingGuideViewModel_Factory create(
      Provider<ConventionRepository> conventionRepositoryProvider) {
    return new BuyingGuideViewModel_Factory(conventionRepositoryProvider);
  }

  /**
   * Builds the view model directly when a repository is already at hand.
   */
  public static BuyingGuideViewModel newInstance(ConventionRepository conventionRepository) {
    return new BuyingGuideViewModel(conventionRepository);
  }
}
