/*
 * Binds a popup layout that has two root views, an empty-state view and a list, instead of a
 * single root. The constructor maps both roots, stores them, clears their lookup tags and marks
 * the binding dirty. The layout has no binding variables, so a rebind only resets the dirty flag.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutGiftPopupWindowBindingImpl extends LayoutGiftPopupWindowBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id table, mapBindings fills the two slots from tagged views only. Slot 0 is the
        // empty view and slot 1 the list.
        sViewsWithIds = null;
    }

    public LayoutGiftPopupWindowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    public LayoutGiftPopupWindowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root serves as the binding's main root. The other root is still tracked
        // through setRootTag(roots).
        super(bindingComponent, roots[0], 0
            , (android.widget.ListView) bindings[1]
            , (android.view.View) bindings[0]
            );
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.giftList.setTag(null);
        this.emptyView.setTag(null);
        setRootTag(roots);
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
        // There are no variables, so every id is reported as set without being stored.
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
