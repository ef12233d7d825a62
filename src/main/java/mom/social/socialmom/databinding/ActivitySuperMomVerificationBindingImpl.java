/*
 * Concrete binding for the verification list screen. It finds the layout's views once and stores
 * them in the parent's fields. It uses one dirty-flag word to track whether a rebind is pending.
 * The layout has no binding variables or observed fields, so a rebind only clears the flag.
 */
package mom.social.socialmom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import mom.social.socialmom.R;

public class ActivitySuperMomVerificationBindingImpl extends ActivitySuperMomVerificationBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots in the array that mapBindings returns; slot 0 holds the layout root,
    // so ids start at 1 and the array size passed below is 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.pendingVerificationEmptyMessage, 2);
    sViewsWithIds.put(R.id.pendingVerificationRecyclerView, 3);
  }

  public ActivitySuperMomVerificationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivitySuperMomVerificationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are reordered to fit the parent constructor: slot 2 becomes
    // pendingVerificationEmptyMessage, slot 3 the list, slot 0 rootContainer and slot 1 the
    // toolbar.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (RecyclerView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (Toolbar) bindings[1]
        );
    // Clears the root's lookup tag before setRootTag records this binding on the root view.
    this.rootContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag; setting it and requesting a rebind schedules executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Read under the same lock that invalidateAll and executeBindings use, so a concurrent
        // reset is seen consistently.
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
    // The local field count is 0, so no observable is registered and every call reports no change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing to push to views; clearing the flag is the whole rebind.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
