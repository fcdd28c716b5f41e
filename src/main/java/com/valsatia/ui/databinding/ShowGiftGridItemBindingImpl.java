/*
 * Binds a ConstraintLayout root and eight child views: mapBindings fills a 9-slot array, slot 0
 * with the root and slots 1 to 8 through sViewsWithIds, and the array constructor casts them into
 * the fields of ShowGiftGridItemBinding. Dirty tracking uses the same single-bit scheme as
 * ShowGiftDialogBindingImpl: invalidateAll marks, executeBindings clears, and no view values are
 * set here.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ShowGiftGridItemBindingImpl extends ShowGiftGridItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Keys map to slots 1 to 8 with no gaps, so the size 9 passed to mapBindings leaves slot 0
        // for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297201, 1);
        sViewsWithIds.put(2131297828, 2);
        sViewsWithIds.put(2131296720, 3);
        sViewsWithIds.put(2131301152, 4);
        sViewsWithIds.put(2131300679, 5);
        sViewsWithIds.put(2131300577, 6);
        sViewsWithIds.put(2131297472, 7);
        sViewsWithIds.put(2131300400, 8);
    }

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ShowGiftGridItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ShowGiftGridItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed; slot 3 becomes the first argument, a
        // ConstraintLayout, and slot 4 the last, a View.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag on the root once mapping has read it; setRootTag then stores this
        // binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with the single dirty bit and schedules the first
        // rebind.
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
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
