/*
 * Exposes the views of the activity_super_mom_verification layout as typed public fields and
 * offers static ways to build the binding. The inflate overloads inflate that layout, and the bind
 * overloads wrap a view already inflated from it. Every overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The shorter
 * overloads only add DataBindingUtil's default component.
 */
package mom.social.socialmom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import mom.social.socialmom.R;

public abstract class ActivitySuperMomVerificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView pendingVerificationEmptyMessage;

  @NonNull
  public final RecyclerView pendingVerificationRecyclerView;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Each view is assigned once to a final field; _localFieldCount goes to ViewDataBinding as the
   * number of observable fields the binding tracks.
   */
  protected ActivitySuperMomVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView pendingVerificationEmptyMessage,
      RecyclerView pendingVerificationRecyclerView, ConstraintLayout rootContainer,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pendingVerificationEmptyMessage = pendingVerificationEmptyMessage;
    this.pendingVerificationRecyclerView = pendingVerificationRecyclerView;
    this.rootContainer = rootContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivitySuperMomVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, the layout params resolve against root but the
    // view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySuperMomVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses an explicitly chosen binding component instead of the default one; the layout id fixes
    // which views are looked up.
    return ViewDataBinding.<ActivitySuperMomVerificationBinding>inflateInternal(inflater, R.layout.activity_super_mom_verification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySuperMomVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySuperMomVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view is not attached and gets no layout params from a
    // container.
    return ViewDataBinding.<ActivitySuperMomVerificationBinding>inflateInternal(inflater, R.layout.activity_super_mom_verification, null, false, component);
  }

  @NonNull
  public static ActivitySuperMomVerificationBinding bind(@NonNull View view) {
    // The view must be the root of this layout, since the layout id below is fixed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySuperMomVerificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The downcast relies on the binding made for this layout id being an instance of this type.
    return (ActivitySuperMomVerificationBinding)bind(component, view, R.layout.activity_super_mom_verification);
  }
}
