/*
 * Concrete data binding for the gift tab item. A static table maps each view ID to an array slot,
 * mapBindings fills that array, and the constructor spreads the array into fields. This binding
 * has no variables or observable fields, so setVariable, onFieldChange and executeBindings do no
 * view work. mDirtyFlags only records whether a rebind is pending.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

public class FragmentRoomInputItemGiftTabBindingImpl extends FragmentRoomInputItemGiftTabBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is reserved for the root, so titleView and dividerView take slots 1 and 2, and
        // mapBindings is asked for 3 slots to hold all of them.
        sViewsWithIds.put(R.id.titleView, 1);
        sViewsWithIds.put(R.id.dividerView, 2);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;

    public FragmentRoomInputItemGiftTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FragmentRoomInputItemGiftTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The dirty bit is set and a rebind is scheduled, so hasPendingBindings reports true until
        // executeBindings resets the flags to 0.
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
        // Every variableId is reported as set, and nothing is stored or invalidated.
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
