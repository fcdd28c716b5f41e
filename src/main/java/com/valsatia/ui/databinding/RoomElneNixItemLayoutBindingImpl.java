/*
 * Wires the four id views of room_pk_regal_item_layout into RoomElneNixItemLayoutBinding, with no
 * variables and no observed fields. A constructor taking one root or an array of roots runs
 * mapBindings into a five-slot array. The private constructor passes slots 1 to 4 to the
 * superclass, clears the root tag, stores this binding on the root and requests a rebind, which
 * only clears the dirty flag.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Binds layout room_pk_regal_item_layout: no variables, the views by id. */
public class RoomElneNixItemLayoutBindingImpl extends RoomElneNixItemLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_rank, 2);
        sViewsWithIds.put(R.id.v_background, 3);
        sViewsWithIds.put(R.id.v_border, 4);
    }

    private long mDirtyFlags = -1;

    public RoomElneNixItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public RoomElneNixItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // For several top-level views, mapBindings searches every root, while only roots[0] is
        // passed on and tagged.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds));
    }

    private RoomElneNixItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (View) bindings[3]
            , (View) bindings[4]);
        ((View) bindings[0]).setTag(null);
        // The tag cleared just above was only needed by mapBindings; the root now stores this
        // binding, so a later bind or getBinding on it returns this object.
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
            mDirtyFlags = 0;
        }
    }
}
