/*
 * Fills RoomPkFatalMomentLayoutBinding from an inflated room_pk_fatal_moment_layout and records
 * pending rebinds in mDirtyFlags. Both public constructors collect views with mapBindings into a
 * three-slot array (the root plus two ids). They then delegate to the private constructor, which
 * passes slots 1 and 2 to the parent and calls invalidateAll. With no variables to apply,
 * executeBindings only clears the flags.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;

/** Binds layout room_pk_fatal_moment_layout: no variables, the views by id. */
public class RoomPkFatalMomentLayoutBindingImpl extends RoomPkFatalMomentLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here are the indices the private constructor reads back, so they must stay
     * in step with its casts.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.main_background_v, 1);
        sViewsWithIds.put(R.id.threshold_iv, 2);
    }

    private long mDirtyFlags = -1;

    public RoomPkFatalMomentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public RoomPkFatalMomentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Handles a layout that yields several top-level views. The first of them serves as the
        // root.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    private RoomPkFatalMomentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (android.widget.ImageView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view, so DataBindingUtil can later find it from that
        // view.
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
            // Stays true from construction until the first executeBindings sets the flags to zero.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the same lock as invalidateAll keeps a concurrent invalidation from
            // being half-seen.
            mDirtyFlags = 0;
        }
    }
}
