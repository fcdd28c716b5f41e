/*
 * Data binding implementation for an avatar frame layout: the static table assigns eight child
 * view ids to slots 1 to 8, mapBindings fills a nine-slot array from the inflated root with slot 0
 * holding the root LinearLayout, and the second constructor hands the typed views to the
 * FragmentAvatarFrameBinding superclass. No variables or observable fields are bound, so the
 * dirty-flag cycle only sets and clears one bit: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FragmentAvatarFrameBindingImpl extends FragmentAvatarFrameBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a view id from the layout with its index in the bindings array; index 0
        // is not listed because it holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297343, 1);
        sViewsWithIds.put(2131297962, 2);
        sViewsWithIds.put(2131300192, 3);
        sViewsWithIds.put(2131300191, 4);
        sViewsWithIds.put(2131300193, 5);
        sViewsWithIds.put(2131301078, 6);
        sViewsWithIds.put(2131297192, 7);
        sViewsWithIds.put(2131299240, 8);
    }
    @NonNull
    public final LinearLayout mboundView0;

    public FragmentAvatarFrameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 is the array size, one slot for the root plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public FragmentAvatarFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MagicIndicator) bindings[7]
            , (ImageView) bindings[1]
            , (LottieAnimationView) bindings[2]
            , (RecyclerView) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tag removes the layout marker from the root view, and setRootTag then
        // associates the root with this binding instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value but stores nothing, so every call returns true.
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
            dirtyFlags = 0L;
        }
    }
    /**
     * Starts with all bits set; the constructor's call to invalidateAll narrows it to 0x1 before
     * the first bind.
     */
    public long dirtyFlags = 0xffffffffffffffffL;
}
