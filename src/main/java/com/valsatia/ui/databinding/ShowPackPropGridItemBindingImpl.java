/*
 * Binds a layout whose root is a ConstraintLayout holding seven child views found by id: an inner
 * ConstraintLayout, three TextViews, two ImageViews and a plain View. It declares no variables or
 * observable fields, so executeBindings only clears the dirty flag. The constructor tags the root,
 * marks the binding dirty and requests a rebind.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ShowPackPropGridItemBindingImpl extends ShowPackPropGridItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // mapBindings looks up each key as a view id, and each value is a slot from 1 to 7; slot 0
        // holds the root, which is why 8 is passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297201, 1);
        sViewsWithIds.put(2131297828, 2);
        sViewsWithIds.put(2131296720, 3);
        sViewsWithIds.put(2131296928, 4);
        sViewsWithIds.put(2131300577, 5);
        sViewsWithIds.put(2131297472, 6);
        sViewsWithIds.put(2131300400, 7);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ShowPackPropGridItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ShowPackPropGridItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the order of the superclass constructor, not slot order: slot 3 is
        // first and slot 5 is last. Moving a view therefore means changing both the map above and
        // this list.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag to 0 is all the binding does. After this, hasPendingBindings
            // returns false until invalidateAll sets the flag to 1 again.
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
