/*
 * Fills RoomPkProgressLayoutBinding from an inflated room_pk_progress_layout. The constructor
 * gathers seven slots with mapBindings, the root at 0 and the six ids at 1 to 6. It casts slots 1
 * to 6 into the parent's fields, then tags the root and requests a rebind. The layout has no
 * variables, so the dirty flags are the only state and executeBindings just zeroes them.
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

/** Binds layout room_pk_progress_layout: no variables, the views by id. */
public class RoomPkProgressLayoutBindingImpl extends RoomPkProgressLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Key is the view id and value is its slot. For example, other_room_process_bg_v lands in
     * bindings[4] and becomes otherRoomProcessBgV.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.left_text, 1);
        sViewsWithIds.put(R.id.name_bg, 2);
        sViewsWithIds.put(R.id.name_tv, 3);
        sViewsWithIds.put(R.id.other_room_process_bg_v, 4);
        sViewsWithIds.put(R.id.right_text, 5);
        sViewsWithIds.put(R.id.this_room_process_v, 6);
    }

    /**
     * -1 sets every bit, so the binding counts as pending from the moment it exists.
     */
    private long mDirtyFlags = -1;

    public RoomPkProgressLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the six ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RoomPkProgressLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 3 and 5 must be TextViews and slots 2, 4 and 6 plain Views, or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[4]
            , (TextView) bindings[5]
            , (View) bindings[6]);
        ((View) bindings[0]).setTag(null);
        // Lets DataBindingUtil return this same binding when the root view is passed to bind
        // later.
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
            // Read under the lock so it sees the value written by invalidateAll or executeBindings
            // on another thread.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since there is no variable to accept.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view is updated; the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
