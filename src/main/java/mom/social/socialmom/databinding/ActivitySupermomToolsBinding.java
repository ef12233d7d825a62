/*
 * Exposes the toolbar, tab bar and pager of the activity_supermom_tools layout as typed fields. It
 * offers static ways to inflate that layout or bind to a view already inflated from it. The
 * inflate overloads route to ViewDataBinding.inflateInternal and the bind overloads to
 * ViewDataBinding.bind, with this layout id. The shorter overloads pass DataBindingUtil's default
 * component.
 */
package mom.social.socialmom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mom.social.socialmom.R;

public abstract class ActivitySupermomToolsBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager toolsPager;

  /**
   * Parameter order is tabBar, toolbar, toolsPager; the subclass must hand its slots over in this
   * order, and _localFieldCount goes to ViewDataBinding as the number of observed fields.
   */
  protected ActivitySupermomToolsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tabBar, Toolbar toolbar, ViewPager toolsPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabBar = tabBar;
    this.toolbar = toolbar;
    this.toolsPager = toolsPager;
  }

  @NonNull
  public static ActivitySupermomToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false supplies layout params without adding the view to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySupermomToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySupermomToolsBinding>inflateInternal(inflater, R.layout.activity_supermom_tools, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySupermomToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySupermomToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root view is neither attached nor given container layout params.
    return ViewDataBinding.<ActivitySupermomToolsBinding>inflateInternal(inflater, R.layout.activity_supermom_tools, null, false, component);
  }

  @NonNull
  public static ActivitySupermomToolsBinding bind(@NonNull View view) {
    // The view must be the root of the tools layout, since the layout id is fixed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySupermomToolsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding for this layout id being of this type.
    return (ActivitySupermomToolsBinding)bind(component, view, R.layout.activity_supermom_tools);
  }
}
