/*
 * Exposes the views of the row_profile_verification layout as typed public fields. These are the
 * labels and values for names, gesture and account age, the picture, a guideline, the info
 * container and the approve, reject and view-profile buttons. The static inflate overloads inflate
 * that layout, and the bind overloads wrap a view already inflated from it. All overloads end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The shorter
 * overloads pass DataBindingUtil's default component.
 */
package mom.social.socialmom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import mom.social.socialmom.R;

public abstract class RowProfileVerificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountAge;

  @NonNull
  public final TextView accountAgeLabel;

  @NonNull
  public final AppCompatButton approveButton;

  @NonNull
  public final TextView firstNameLabel;

  @NonNull
  public final TextView firstNameTextView;

  @NonNull
  public final TextView gestureLabel;

  @NonNull
  public final TextView gestureValue;

  /**
   * A Guideline only positions other views in its ConstraintLayout and draws nothing.
   */
  @NonNull
  public final Guideline guidelineProfilePicture;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView lastNameLabel;

  @NonNull
  public final TextView lastNameTextView;

  @NonNull
  public final ShapeableImageView pictureImageView;

  @NonNull
  public final AppCompatButton rejectButton;

  @NonNull
  public final AppCompatButton viewProfileButton;

  /**
   * Arguments are positional and many share a type: eight TextViews and three AppCompatButtons.
   * Passing any two of the same type in swapped order compiles but wires a field to the wrong
   * view, for example approveButton to the reject control. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields.
   */
  protected RowProfileVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView accountAge, TextView accountAgeLabel,
      AppCompatButton approveButton, TextView firstNameLabel, TextView firstNameTextView,
      TextView gestureLabel, TextView gestureValue, Guideline guidelineProfilePicture,
      LinearLayout infoContainer, TextView lastNameLabel, TextView lastNameTextView,
      ShapeableImageView pictureImageView, AppCompatButton rejectButton,
      AppCompatButton viewProfileButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountAge = accountAge;
    this.accountAgeLabel = accountAgeLabel;
    this.approveButton = approveButton;
    this.firstNameLabel = firstNameLabel;
    this.firstNameTextView = firstNameTextView;
    this.gestureLabel = gestureLabel;
    this.gestureValue = gestureValue;
    this.guidelineProfilePicture = guidelineProfilePicture;
    this.infoContainer = infoContainer;
    this.lastNameLabel = lastNameLabel;
    this.lastNameTextView = lastNameTextView;
    this.pictureImageView = pictureImageView;
    this.rejectButton = rejectButton;
    this.viewProfileButton = viewProfileButton;
  }

  @NonNull
  public static RowProfileVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a RecyclerView parent as root and attachToRoot false, the row takes the parent's layout
    // params without being attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowProfileVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chosen here fixes which view hierarchy and binding type are created.
    return ViewDataBinding.<RowProfileVerificationBinding>inflateInternal(inflater, R.layout.row_profile_verification, root, attachToRoot, component);
  }

  @NonNull
  public static RowProfileVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowProfileVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the row is neither attached nor given container layout params.
    return ViewDataBinding.<RowProfileVerificationBinding>inflateInternal(inflater, R.layout.row_profile_verification, null, false, component);
  }

  @NonNull
  public static RowProfileVerificationBinding bind(@NonNull View view) {
    // The view must be the root of row_profile_verification, since the layout id is fixed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowProfileVerificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The downcast relies on the binding made for this layout id being of this type.
    return (RowProfileVerificationBinding)bind(component, view, R.layout.row_profile_verification);
  }
}
