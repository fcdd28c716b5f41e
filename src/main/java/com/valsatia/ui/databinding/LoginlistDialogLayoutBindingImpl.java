/*
 * Binds a dialog layout with a RelativeLayout root to twenty typed views held by the superclass,
 * and has no data variables. The constructor has the library's mapBindings walk the view tree into
 * a 21-slot array. It passes slots 1 to 20 to the superclass as two EditTexts, a LinearLayout, a
 * ConstraintLayout, six TextViews and ten plain Views, and keeps slot 0 as the root. A dirty-flag
 * word tracks pending rebinds: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it, each under the instance lock.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoginlistDialogLayoutBindingImpl extends LoginlistDialogLayoutBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    // view ids mapped to their index in the bindings array
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is a view id and each value is its slot in the bindings array. Slot 0 is
        // reserved for the root, so the twenty mapped slots run from 1 to 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131298916, 1);
        sViewsWithIds.put(2131301135, 2);
        sViewsWithIds.put(2131300158, 3);
        sViewsWithIds.put(2131301111, 4);
        sViewsWithIds.put(2131301110, 5);
        sViewsWithIds.put(2131296886, 6);
        sViewsWithIds.put(2131301142, 7);
        sViewsWithIds.put(2131296889, 8);
        sViewsWithIds.put(2131300391, 9);
        sViewsWithIds.put(2131301143, 10);
        sViewsWithIds.put(2131301145, 11);
        sViewsWithIds.put(2131300513, 12);
        sViewsWithIds.put(2131301138, 13);
        sViewsWithIds.put(2131301136, 14);
        sViewsWithIds.put(2131301137, 15);
        sViewsWithIds.put(2131298177, 16);
        sViewsWithIds.put(2131301134, 17);
        sViewsWithIds.put(2131300978, 18);
        sViewsWithIds.put(2131300681, 19);
        sViewsWithIds.put(2131300511, 20);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public LoginlistDialogLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 21 is the 20 mapped slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    public LoginlistDialogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, the view
        // mapped to slot 6 comes first as an EditText, and the view mapped to slot 1 comes fourth
        // as the ConstraintLayout.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Slot 0 is the root itself and is never passed to the superclass.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root's tag is cleared first, then this binding is registered on the root view so it
        // can later be looked up from that view.
        setRootTag(root);
        // By the time this runs, the field initializer has set all 64 dirty bits; invalidateAll
        // lowers them to 1 and requests a rebind.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no variables there is nothing to write to views, so clearing the flags is the
            // whole bind. hasPendingBindings stays false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
