/*
 * Binds the six id views of room_pk_regal_dialog_item to the fields of
 * RoomElneNixDialogItemBinding; the layout has no variables and no observed fields. The public
 * constructor runs mapBindings into a seven-slot array. The private one casts slots 1 to 6 to
 * their view types, clears the root's tag, tags the root with this binding and requests a rebind
 * that only resets the dirty flag.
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

/** Binds layout room_pk_regal_dialog_item: no variables, the views by id. */
public class RoomElneNixDialogItemBindingImpl extends RoomElneNixDialogItemBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.iv_level, 2);
        // Slot 3 is cast to LottieAnimationView, so the view with this id must be of that type or
        // construction throws ClassCastException.
        sViewsWithIds.put(R.id.lav_avatar_frame, 3);
        sViewsWithIds.put(R.id.tv_contribute, 4);
        sViewsWithIds.put(R.id.tv_nickname, 5);
        sViewsWithIds.put(R.id.tv_rank, 6);
    }

    private long mDirtyFlags = -1;

    public RoomElneNixDialogItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the six ids above plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RoomElneNixDialogItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so hasPendingBindings reports true until executeBindings has
        // run once.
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
