/*
 * Concrete binding that locates its views with ViewDataBinding.mapBindings and tracks rebind state
 * in dirtyFlags. The public constructor fills a seven-slot array from the root using viewIdIndex,
 * and the second constructor casts those slots into the parent's fields. No variables or
 * observable fields exist, so a rebind only clears dirtyFlags.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public class ComboHitViewBindingImpl extends ComboHitViewBinding   {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {

        // Each entry maps a view id to its slot in the bindings array; slots 1 to 6 are filled
        // here, and slot 0 is read as the root below.
        viewIdIndex.put(2131296739, 1);
        viewIdIndex.put(2131296738, 2);
        viewIdIndex.put(2131296736, 3);
        viewIdIndex.put(2131296734, 4);
        viewIdIndex.put(2131296735, 5);
        viewIdIndex.put(2131296737, 6);
    }
    @NonNull
    public final RelativeLayout rootRelativeLayout;

    public ComboHitViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 must be the highest index in viewIdIndex plus one: max index 6 gives size 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdIndex));
    }

    public ComboHitViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Slots map to fields out of order: 4 and 5 are the Lottie views, 3 relativeFirst, 2
        // relativeSecond, 1 linearContainer, 6 the plain View.
        super(bindingComponent, root, 0
                , (com.airbnb.lottie.LottieAnimationView) bindings[4], (com.airbnb.lottie.LottieAnimationView) bindings[5], (android.widget.RelativeLayout) bindings[3], (android.widget.RelativeLayout) bindings[2], (android.widget.LinearLayout) bindings[1]
                , (android.view.View) bindings[6]
        );
        // initialize components

        this.rootRelativeLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootRelativeLayout.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial all-ones value, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variableId is reported as handled without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change reports false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only clears the flags; no view is written here.
            dirtyFlags = 0;
        }
    }

    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
