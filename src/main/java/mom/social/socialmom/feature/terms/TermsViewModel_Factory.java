/*
 * Makes TermsViewModel instances that need no dependencies; create hands back one shared factory
 * held lazily in InstanceHolder, while each get still builds a new view model.
 */
package mom.social.socialmom.feature.terms;

import dagger.internal.Factory;

public final class TermsViewModel_Factory implements Factory<TermsViewModel> {
  @Override
  public TermsViewModel get() {
    return newInstance();
  }

  public static TermsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TermsViewModel newInstance() {
    return new TermsViewModel();
  }

  private static final class InstanceHolder {
    private static final TermsViewModel_Factory INSTANCE = new TermsViewModel_Factory();
  }
}
