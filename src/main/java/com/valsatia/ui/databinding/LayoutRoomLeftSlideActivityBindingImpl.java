/*
 * Concrete binding for the room left-slide activity layout, which has no variables. The
 * constructor maps the view tree into a four-slot array, hands slots 1 to 3 to the parent fields,
 * and marks itself dirty so a rebind is requested. executeBindings only clears the dirty flag,
 * since there is no data to apply.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutRoomLeftSlideActivityBindingImpl extends LayoutRoomLeftSlideActivityBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // Child view IDs mapped to their slot in the bindings array
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indexes cast in the array constructor: 1 is title, 2 is
        // viewLine, 3 is activityToolbar, and 0 is kept for the root.
        sViewsWithIds.put(2131300957, 1);
        sViewsWithIds.put(2131301225, 2);
        sViewsWithIds.put(2131298170, 3);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutRoomLeftSlideActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 sizes the bindings array: the root plus the three IDs listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public LayoutRoomLeftSlideActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared once mapping is done, and setRootTag then links the root view back to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit. This replaces the all-ones initial value, because the
                // field initializer has already run when the constructor body calls this method.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
