/*
 * Builds a SuperMomUseCase around a SuperMomRepository obtained from a single provider, once per
 * get() call.
 */
package mom.social.socialmom.feature.supermom.domain.interactors;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.feature.supermom.data.SuperMomRepository;

public final class SuperMomUseCase_Factory implements Factory<SuperMomUseCase> {
  /**
   * Typed to SuperMomRepository rather than SuperMomRepositoryImpl, so whichever binding supplies
   * that type is used.
   */
  private final Provider<SuperMomRepository> repoProvider;

  public SuperMomUseCase_Factory(Provider<SuperMomRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SuperMomUseCase get() {
    // Fetches the repository on each call, so each use case receives the provider's current
    // result.
    return newInstance(repoProvider.get());
  }

  public static SuperMomUseCase_Factory create(Provider<SuperMomRepository> repoProvider) {
    return new SuperMomUseCase_Factory(repoProvider);
  }

  public static SuperMomUseCase newInstance(SuperMomRepository repo) {
    return new SuperMomUseCase(repo);
  }
}
