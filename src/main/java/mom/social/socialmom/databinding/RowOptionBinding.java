/*
 * Exposes the icon and text of the row_option layout as typed public fields and builds the binding
 * by inflating that layout or wrapping a view inflated from it. All overloads end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The overloads
 * without a component supply DataBindingUtil's default one.
 */
package mom.social.socialmom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import mom.social.socialmom.R;

public abstract class RowOptionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView textView;

  /**
   * Both views are fixed at construction; _localFieldCount is passed to ViewDataBinding as the
   * number of observed fields.
   */
  protected RowOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.textView = textView;
  }

  @NonNull
  public static RowOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows, passing the parent with attachToRoot false gives the row the parent's layout
    // params without attaching it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowOptionBinding>inflateInternal(inflater, R.layout.row_option, root, attachToRoot, component);
  }

  @NonNull
  public static RowOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row has no container layout params.
    return ViewDataBinding.<RowOptionBinding>inflateInternal(inflater, R.layout.row_option, null, false, component);
  }

  @NonNull
  public static RowOptionBinding bind(@NonNull View view) {
    // The view must be the root of row_option, because the layout id is fixed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The downcast depends on the binding for this layout id being this type.
    return (RowOptionBinding)bind(component, view, R.layout.row_option);
  }
}
