/*
 * Concrete binding for the tools screen. It finds the toolbar, tab bar and pager once, and keeps
 * the LinearLayout root privately. A single dirty-flag word tracks whether a rebind is pending.
 * With no variables or observed fields, executeBindings just clears that flag.
 */
package mom.social.socialmom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mom.social.socialmom.R;

public class ActivitySupermomToolsBindingImpl extends ActivitySupermomToolsBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ids fill slots 1 to 3 and the root takes slot 0, which is why mapBindings is asked for 4
    // slots.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.tabBar, 2);
    sViewsWithIds.put(R.id.toolsPager, 3);
  }
  /**
   * The root has no public field in the parent, so it is only reachable through slot 0 and kept
   * here.
   */
  @NonNull
  private final LinearLayout mboundView0;

  public ActivitySupermomToolsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivitySupermomToolsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The parent wants tabBar first, so slot 2 is passed before the toolbar's slot 1.
    super(bindingComponent, root, 0
        , (TabLayout) bindings[2]
        , (Toolbar) bindings[1]
        , (ViewPager) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's lookup tag before setRootTag links this binding to the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag; a rebind is then requested.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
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
    // With zero local fields nothing is observed, so no change is ever reported.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No values are bound to views, so a rebind just resets the flag.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
