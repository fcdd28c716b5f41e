/*
 * Data-binding implementation that collects a LinearLayout root and fifteen child views into an
 * array, then passes them, cast to widget types, to the base class. Each child's slot comes from
 * viewIdMap, while slot 0 is always the root. Dirty flags track whether a rebind is due, but no
 * variables or observables are bound, so a binding pass only clears them.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityFirstLoginEditProfileBindingImpl extends ActivityFirstLoginEditProfileBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Bit set of pending changes, read and written only inside synchronized blocks on this;
     * non-zero means a rebind is due.
     */
    public long mDirtyFlags;
    @NonNull
    public final LinearLayout mboundView0;

    // view id -> index in the bindings array
    static {
        viewIdMap.put(2131296638, 1);
        viewIdMap.put(2131296598, 2);
        viewIdMap.put(2131300609, 3);
        viewIdMap.put(2131300586, 4);
        viewIdMap.put(2131296601, 5);
        viewIdMap.put(2131296602, 6);
        viewIdMap.put(2131300585, 7);
        viewIdMap.put(2131297631, 8);
        viewIdMap.put(2131297005, 9);
        viewIdMap.put(2131297343, 10);
        viewIdMap.put(2131296885, 11);
        viewIdMap.put(2131297123, 12);
        viewIdMap.put(2131297122, 13);
        viewIdMap.put(2131296879, 14);
        viewIdMap.put(2131300285, 15);
    }

    public ActivityFirstLoginEditProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of 16 covers the root at index 0 plus the fifteen mapped slots 1 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewIdMap));
    }

    public ActivityFirstLoginEditProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 2 becomes the first
        // Button and slot 1 the RelativeLayout. The 0 is the count of observed local fields.
        super(bindingComponent, root, 0, (Button) bindings[2], (Button) bindings[5], (Button) bindings[6], (RelativeLayout) bindings[1], (EditText) bindings[14], (EditText) bindings[11], (FrameLayout) bindings[9], (ImageButton) bindings[13], (ImageButton) bindings[12], (ImageView) bindings[10], (ImageView) bindings[8], (TextView) bindings[15], (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[3]);
        // Starts with every bit set, so the binding counts as dirty until invalidateAll narrows
        // the flags to 1.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so it can later be found from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any variable id while discarding the value.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // No view is written; clearing the flags is the whole binding pass, after which
            // hasPendingBindings returns false.
            this.mDirtyFlags = 0L;
        }
    }
}
