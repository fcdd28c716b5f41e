/*
 * Concrete binding that pulls the slide tab and the pager out of the mapped views and runs a
 * variable-free bind cycle in which executeBindings only resets the dirty flag.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.view.QuickChatPagerSlideTab;

public class QuickChatMoreViewBindingImpl extends QuickChatMoreViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // umbrella field for all the change flags.
    public long mDirtyFlags = 0xffffffffffffffffL;

    public QuickChatMoreViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Two slots, 0 for the slide tab and 1 for the pager; no included layouts or id-only views
        // are passed.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    public QuickChatMoreViewBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] is the root; a slot holding a different view type throws ClassCastException on
        // the cast.
        super(bindingComponent, roots[0], 0
            , (QuickChatPagerSlideTab) bindings[0]
            , (ViewPager) bindings[1]
            );
        // Clears the view tags once both views are kept in fields.
        this.slideTab.setTag(null);
        this.viewPager.setTag(null);
        setRootTag(roots);
        // Schedules the first bind, so hasPendingBindings reports true until it runs.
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
            // No variables exist; every id is reported as set and nothing is stored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so a change never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
