/*
 * Concrete data binding for a two-view layout with no variables, so binding is only the dirty-flag
 * cycle: construction marks it dirty, executeBindings clears it and hasPendingBindings reports it.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PkRegalsDialogEmptyViewBindingImpl extends PkRegalsDialogEmptyViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only view table are handed to mapBindings.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.view.View mboundView0;

    // umbrella field for all the change flags.
    public long mDirtyFlags = 0xffffffffffffffffL;

    public PkRegalsDialogEmptyViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Two binding slots: index 0 is the root view and index 1 is emptyView.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    /**
     * bindings needs at least two entries: slot 1 goes to the superclass as emptyView and slot 0
     * becomes mboundView0, and an entry that is not a View throws ClassCastException.
     */
    public PkRegalsDialogEmptyViewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0, (android.view.View)bindings[1]
            );
        // Clears the tags left on the views now that they are held in fields.
        this.emptyView.setTag(null);
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the roots with this binding so it can later be found from them.
        setRootTag(roots);
        // Starts the first bind pass, replacing the initial all-ones flags with bit 0.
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
            // Read under the same lock as the writers; any nonzero flag means a bind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, yet every id is reported as set and the value is not stored.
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
            // No expressions to apply, so the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
