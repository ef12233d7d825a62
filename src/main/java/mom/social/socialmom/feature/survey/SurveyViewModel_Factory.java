/*
 * Creates a SurveyViewModel on each get call by taking a FeedRepository from the stored provider
 * and passing it to the view model's constructor; create and newInstance offer the same steps
 * without or with a ready repository.
 */
package mom.social.socialmom.feature.survey;

import dagger.internal.Factory;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.FeedRepository;

public final class SurveyViewModel_Factory implements Factory<SurveyViewModel> {
  private final Provider<FeedRepository> feedRepositoryProvider;

  public SurveyViewModel_Factory(Provider<FeedRepository> feedRepositoryProvider) {
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public SurveyViewModel get() {
    return newInstance(feedRepositoryProvider.get());
  }

  public static SurveyViewModel_Factory create(
      Provider<FeedRepository> feedRepositoryProvider) {
    return new SurveyViewModel_Factory(feedRepositoryProvider);
  }

  public static SurveyViewModel newInstance(FeedRepository feed) {
    return new SurveyViewModel(feed);
  }
}
