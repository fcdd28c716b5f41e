/*
 * Concrete data binding for a five-view header layout with no variables; the constructor sorts the
 * mapped views into the superclass fields and starts one bind pass, and that pass only clears the
 * dirty flag.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PkRegalsDialogHeaderBindingImpl extends PkRegalsDialogHeaderBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Nothing included and no id-only views, so mapBindings gets null for both.
        sViewsWithIds = null;
    }

    // umbrella field for all the change flags.
    public long mDirtyFlags = 0xffffffffffffffffL;

    public PkRegalsDialogHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Five slots: 0 firstIcon, 1 divider, 2 titleText, 3 secondIcon, 4 subtitleText.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }
    public PkRegalsDialogHeaderBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slots are not in argument order: titleText comes from slot 2 but is the fourth argument,
        // divider from slot 1 but the last; the icons share a type, as do the two texts, so a
        // swapped slot still compiles and runs, while a wrong view type throws ClassCastException.
        super(bindingComponent, roots[0], 0
            , (ImageView) bindings[0]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (View) bindings[1]
            );
        // Clears the tags on all five views once they are held in fields.
        this.divider.setTag(null);
        this.firstIcon.setTag(null);
        this.secondIcon.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(roots);
        // Marks bit 0 dirty and requests a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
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
        // Every variable id is accepted and ignored, since the layout declares none.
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
            // Clearing the flags is the whole bind; no view properties are set.
            mDirtyFlags = 0;
        }
    }
}
