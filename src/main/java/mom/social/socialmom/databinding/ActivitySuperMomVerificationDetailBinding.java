/*
 * Exposes the views of the activity_super_mom_verification_detail layout as typed public fields
 * and offers static ways to build the binding. The inflate overloads inflate that layout, and the
 * bind overloads wrap a view already inflated from it. All of them end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The overloads
 * without a component supply DataBindingUtil's default one.
 */
package mom.social.socialmom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import mom.social.socialmom.R;

public abstract class ActivitySuperMomVerificationDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton approveButton;

  @NonNull
  public final AppCompatButton rejectButton;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final ImageView verificationDetailPhoto;

  /**
   * Two parameters share the AppCompatButton type, so the compiler cannot catch approveButton and
   * rejectButton passed in swapped order; the fields would then point at the wrong buttons.
   */
  protected ActivitySuperMomVerificationDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton approveButton, AppCompatButton rejectButton,
      ConstraintLayout rootContainer, ImageView verificationDetailPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.approveButton = approveButton;
    this.rejectButton = rejectButton;
    this.rootContainer = rootContainer;
    this.verificationDetailPhoto = verificationDetailPhoto;
  }

  @NonNull
  public static ActivitySuperMomVerificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false gives the view layout params from root without
    // adding it as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySuperMomVerificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which view hierarchy and binding type are produced.
    return ViewDataBinding.<ActivitySuperMomVerificationDetailBinding>inflateInternal(inflater, R.layout.activity_super_mom_verification_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySuperMomVerificationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySuperMomVerificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is not attached and has no container layout params.
    return ViewDataBinding.<ActivitySuperMomVerificationDetailBinding>inflateInternal(inflater, R.layout.activity_super_mom_verification_detail, null, false, component);
  }

  @NonNull
  public static ActivitySuperMomVerificationDetailBinding bind(@NonNull View view) {
    // The view must be the root of the detail layout, because the layout id used below is fixed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySuperMomVerificationDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The downcast holds only because the binding made for this layout id is an instance of this
    // type.
    return (ActivitySuperMomVerificationDetailBinding)bind(component, view, R.layout.activity_super_mom_verification_detail);
  }
}
