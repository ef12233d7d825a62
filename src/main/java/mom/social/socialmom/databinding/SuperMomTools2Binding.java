/*
 * Declares the typed view handles for the super_mom_tools_2 layout (a toolbar, a recycler view and
 * the root coordinator layout) along with static entry points for creating the binding. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and both bind
 * overloads end in the inherited bind lookup. The overloads that take no component pass
 * DataBindingUtil's default component.
 */
package mom.social.socialmom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import mom.social.socialmom.R;

public abstract class SuperMomTools2Binding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout rootContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only subclasses call this, passing views already located in the inflated tree.
   * _localFieldCount is handed straight to ViewDataBinding.
   */
  protected SuperMomTools2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, CoordinatorLayout rootContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.rootContainer = rootContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public static SuperMomTools2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so callers never have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SuperMomTools2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.super_mom_tools_2 into root, attaching only when attachToRoot is true.
    return ViewDataBinding.<SuperMomTools2Binding>inflateInternal(inflater, R.layout.super_mom_tools_2, root, attachToRoot, component);
  }

  @NonNull
  public static SuperMomTools2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and falls through to the overload that inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SuperMomTools2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false for attaching, so the caller must add the returned root view
    // to a hierarchy.
    return ViewDataBinding.<SuperMomTools2Binding>inflateInternal(inflater, R.layout.super_mom_tools_2, null, false, component);
  }

  public static SuperMomTools2Binding bind(@NonNull View view) {
    // Wraps an already inflated view; the view is expected to come from super_mom_tools_2.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SuperMomTools2Binding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, with R.layout.super_mom_tools_2 passed as the expected
    // layout.
    return (SuperMomTools2Binding)bind(component, view, R.layout.super_mom_tools_2);
  }
}
