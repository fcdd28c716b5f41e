/*
 * Concrete binding for room_newbie_chest_banner_view: it looks up six views by id into a
 * seven-slot array, slot 0 being the root, and passes them to the superclass in slot order. The
 * layout has no variables, so the dirty flag is the only state and a rebind only clears it.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.TextView;

/** Binds layout room_newbie_chest_banner_view: no variables, the views by id. */
public class RoomNewbieChestBannerViewBindingImpl extends RoomNewbieChestBannerViewBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 1 to 6 in the order of the superclass constructor's view parameters; for
     * example close_button goes to slot 2 and becomes the second view argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.banner_layout, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.countdown_text, 3);
        sViewsWithIds.put(R.id.progress_background, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.title_text, 6);
    }

    /**
     * All bits are set until the constructor's invalidateAll sets the value to 1; executeBindings
     * resets it to 0.
     */
    private long mDirtyFlags = -1;

    public RoomNewbieChestBannerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * For a layout with several root views; the first root is used as the binding's root, so the
     * array must hold at least one view.
     */
    public RoomNewbieChestBannerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }

    /**
     * The 0 is the number of observed local fields.
     */
    private RoomNewbieChestBannerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (TextView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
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

    /**
     * Always false: there are no variables to set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Binds nothing; clearing the flag is what makes hasPendingBindings return false.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
