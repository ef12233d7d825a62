/*
 * Fills the injectable fields of a TermsActivity: injectMembers draws one value from each of nine
 * providers held since construction, hands the first eight to BaseActivity_MembersInjector setters
 * for the fields the activity inherits, and then sets the activity's own viewModel field. Base
 * fields are written before the subclass field, and every value is fetched afresh on each
 * injection, so any sharing across activities follows the providers' scoping.
 */
package mom.social.socialmom.feature.terms;

import dagger.MembersInjector;

import javax.inject.Provider;

import mom.social.socialmom.core.Networking.Managers.AccountRepository;
import mom.social.socialmom.core.Networking.Managers.ConventionRepository;
import mom.social.socialmom.core.Networking.Managers.FeedRepository;
import mom.social.socialmom.core.Networking.Managers.RelationshipRepository;
import mom.social.socialmom.core.Networking.Managers.UtilityRepository;
import mom.social.socialmom.core.UserPreferences;
import mom.social.socialmom.core.platform.AnalyticsManager;
import mom.social.socialmom.core.platform.BaseActivity_MembersInjector;
import mom.social.socialmom.core.platform.lifecycle.InjectingViewModelFactory;

public final class TermsActivity_MembersInjector implements MembersInjector<TermsActivity> {
  private final Provider<UtilityRepository> utilitiesApiProvider;

  private final Provider<InjectingViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserPreferences> userPreferenceProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  private final Provider<RelationshipRepository> relationshipRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConventionRepository> conventionRepositoryProvider;

  /**
   * Holds the TermsViewModel provider used only for the activity's own field, separate from the
   * view model factory provider used for the inherited field.
   */
  private final Provider<TermsViewModel> viewModelProvider;

  public TermsActivity_MembersInjector(Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<TermsViewModel> viewModelProvider) {
    this.utilitiesApiProvider = utilitiesApiProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.userPreferenceProvider = userPreferenceProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
    this.relationshipRepositoryProvider = relationshipRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.conventionRepositoryProvider = conventionRepositoryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on injectMembers; the
   * parameters keep the constructor's order.
   */
  public static MembersInjector<TermsActivity> create(
      Provider<UtilityRepository> utilitiesApiProvider,
      Provider<InjectingViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserPreferences> userPreferenceProvider,
      Provider<FeedRepository> feedRepositoryProvider,
      Provider<RelationshipRepository> relationshipRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConventionRepository> conventionRepositoryProvider,
      Provider<TermsViewModel> viewModelProvider) {
    return new TermsActivity_MembersInjector(utilitiesApiProvider, viewModelFactoryProvider, analyticsManagerProvider, userPreferenceProvider, feedRepositoryProvider, relationshipRepositoryProvider, accountRepositoryProvider, conventionRepositoryProvider, viewModelProvider);
  }

  /**
   * Expects a non-null activity; each provider's get is called once per injection, in the order
   * below, before its value is stored.
   */
  @Override
  public void injectMembers(TermsActivity instance) {
    // The eight inherited fields are written through BaseActivity_MembersInjector's static setters
    // rather than directly here.
    BaseActivity_MembersInjector.injectUtilitiesApi(instance, utilitiesApiProvider.get());
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectUserPreference(instance, userPreferenceProvider.get());
    BaseActivity_MembersInjector.injectFeedRepository(instance, feedRepositoryProvider.get());
    BaseActivity_MembersInjector.injectRelationshipRepository(instance, relationshipRepositoryProvider.get());
    BaseActivity_MembersInjector.injectAccountRepository(instance, accountRepositoryProvider.get());
    BaseActivity_MembersInjector.injectConventionRepository(instance, conventionRepositoryProvider.get());
    // The subclass field is set last, after all base fields, with a TermsViewModel taken straight
    // from its provider rather than through the injected view model factory.
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Static, so the field can be set on an existing activity without the providers; it writes the
   * field directly, so viewModel must stay visible to this package.
   */
  public static void injectViewModel(TermsActivity instance, TermsViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
