/*
 * Binding for room_first_recharge_layout with no id views, no variables and no observed fields.
 * Construction maps only the root, tags it with this binding and requests a rebind that does
 * nothing but reset the dirty flag.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

/** Binds layout room_first_recharge_layout: no variables, the views by id. */
public class RoomFirstRechargeLayoutBindingImpl extends RoomFirstRechargeLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Stays empty because the static block below registers no ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
    }

    private long mDirtyFlags = -1;

    public RoomFirstRechargeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 1 leaves room only for the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private RoomFirstRechargeLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound; clearing the flag is what makes hasPendingBindings turn false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
