/*
 * Binds a nine-view layout: a ConstraintLayout root, two RelativeLayouts and six TextViews. It
 * keeps a single dirty flag. Views are located through an id table. Construction clears the root's
 * tag and marks the binding dirty. executeBindings only clears the flag, since no expressions are
 * bound.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoomBountyPkLayoutBindingImpl extends RoomBountyPkLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps eight view ids to slots 1 through 8 of the bindings array; slot 0 is left for the
        // root, which the constructor casts to ConstraintLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131299098, 1);
        sViewsWithIds.put(2131300811, 2);
        sViewsWithIds.put(2131300810, 3);
        sViewsWithIds.put(2131300812, 4);
        sViewsWithIds.put(2131299013, 5);
        sViewsWithIds.put(2131300626, 6);
        sViewsWithIds.put(2131300625, 7);
        sViewsWithIds.put(2131300627, 8);
    }

    // Non-zero while a rebind is pending.
    public long mDirtyFlags = -1L;

    public RoomBountyPkLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the root plus the eight ids in the table; mapBindings places each found
        // view at the slot its id maps to.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public RoomBountyPkLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Only the root has its tag cleared here; the views reached through the id table are left
        // as they are.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a rebind is requested as soon as it is built, and
        // hasPendingBindings stays true until executeBindings clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
}
