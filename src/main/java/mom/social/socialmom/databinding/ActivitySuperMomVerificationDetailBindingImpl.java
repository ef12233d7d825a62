/*
 * Concrete binding for the verification detail screen. It locates the photo and the two action
 * buttons once through mapBindings and keeps them in the parent's fields. A single dirty-flag word
 * tracks whether a rebind is pending. With no variables or observed fields, a rebind only clears
 * that flag.
 */
package mom.social.socialmom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import mom.social.socialmom.R;

public class ActivitySuperMomVerificationDetailBindingImpl extends ActivitySuperMomVerificationDetailBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root ConstraintLayout, and the three ids fill slots 1 to 3, giving the array
    // size 4 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.verificationDetailPhoto, 1);
    sViewsWithIds.put(R.id.approveButton, 2);
    sViewsWithIds.put(R.id.rejectButton, 3);
  }

  public ActivitySuperMomVerificationDetailBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivitySuperMomVerificationDetailBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot 2 must go to approveButton and slot 3 to rejectButton, matching the id map above; both
    // are AppCompatButton, so a mix-up would compile and swap the buttons' roles.
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[2]
        , (AppCompatButton) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[1]
        );
    // Clears the root's lookup tag, then stores this binding on the root view.
    this.rootContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks the single bound state dirty and asks for executeBindings to run.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means executeBindings has not run since the last invalidation.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist (local count 0), so this always reports no change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing the flag is the whole rebind, since no view receives bound values.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
