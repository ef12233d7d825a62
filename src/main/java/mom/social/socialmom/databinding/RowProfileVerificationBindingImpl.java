/*
 * Connects a profile-verification row layout to typed view fields, with no variables or observable
 * data to bind. The static id table assigns each view a slot, mapBindings fills a 15-slot array
 * from the root view, and the private constructor casts each slot to its view type and hands them
 * to the parent. Rebinding is tracked by the single dirty flag: invalidateAll sets it,
 * hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package mom.social.socialmom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mom.social.socialmom.R;

public class RowProfileVerificationBindingImpl extends RowProfileVerificationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its slot in the bindings array; slots 1 to 14 are used here, and
        // slot 0 is kept for the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineProfilePicture, 1);
        sViewsWithIds.put(R.id.pictureImageView, 2);
        sViewsWithIds.put(R.id.viewProfileButton, 3);
        sViewsWithIds.put(R.id.info_container, 4);
        sViewsWithIds.put(R.id.account_age_label, 5);
        sViewsWithIds.put(R.id.account_age, 6);
        sViewsWithIds.put(R.id.firstNameLabel, 7);
        sViewsWithIds.put(R.id.firstNameTextView, 8);
        sViewsWithIds.put(R.id.lastNameLabel, 9);
        sViewsWithIds.put(R.id.lastNameTextView, 10);
        sViewsWithIds.put(R.id.gestureLabel, 11);
        sViewsWithIds.put(R.id.gestureValue, 12);
        sViewsWithIds.put(R.id.approveButton, 13);
        sViewsWithIds.put(R.id.rejectButton, 14);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public RowProfileVerificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 15 is the 14 mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RowProfileVerificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's parameter order rather than slot order.
        // For example, the first view passed is slot 6 (account_age) and the second is slot 5
        // (account_age_label). The leading 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // This clears the tag that mapBindings reads on the root. setRootTag then stores this
        // binding on the view, so later bind calls on the same view can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists, so 0x1L marks the whole layout dirty.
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
        // Any variable id is accepted and reported as set, and the value is not stored anywhere.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so a pass only resets the flags, which makes
            // hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
