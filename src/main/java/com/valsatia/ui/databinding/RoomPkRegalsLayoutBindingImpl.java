/*
 * Fills RoomPkRegalsLayoutBinding from an inflated room_pk_regals_layout. The public constructors
 * gather eight slots with mapBindings: the root at 0, lottie_regals at 1, the three my_regal ids
 * at 2 to 4 and the three rival_regal ids at 5 to 7. The private constructor hands slots 1 to 7 to
 * the parent, tags the root and calls invalidateAll. executeBindings then only clears the dirty
 * flags, as no variables exist.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.pk.view.ElneNixItemView;

/** Binds layout room_pk_regals_layout: no variables, the views by id. */
public class RoomPkRegalsLayoutBindingImpl extends RoomPkRegalsLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The order of slots sets the order of the constructor arguments. For example, rival_regal2 is
     * slot 6 and so fills rivalRegal2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lottie_regals, 1);
        sViewsWithIds.put(R.id.my_regal1, 2);
        sViewsWithIds.put(R.id.my_regal2, 3);
        sViewsWithIds.put(R.id.my_regal3, 4);
        sViewsWithIds.put(R.id.rival_regal1, 5);
        sViewsWithIds.put(R.id.rival_regal2, 6);
        sViewsWithIds.put(R.id.rival_regal3, 7);
    }

    /**
     * Starts at -1, all bits set, so hasPendingBindings is true before any bind pass.
     */
    private long mDirtyFlags = -1;

    public RoomPkRegalsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the seven ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public RoomPkRegalsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 8, sIncludes, sViewsWithIds));
    }

    private RoomPkRegalsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every slot from 2 to 7 must hold an ElneNixItemView, or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (LottieAnimationView) bindings[1]
            , (ElneNixItemView) bindings[2]
            , (ElneNixItemView) bindings[3]
            , (ElneNixItemView) bindings[4]
            , (ElneNixItemView) bindings[5]
            , (ElneNixItemView) bindings[6]
            , (ElneNixItemView) bindings[7]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs after the fields are assigned, so the scheduled pass sees a complete binding.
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
            // Returns false only after executeBindings has reset the flags to zero.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id, because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is pushed to the views; the lock keeps this reset ordered with
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
