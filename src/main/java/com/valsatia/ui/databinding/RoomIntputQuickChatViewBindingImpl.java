/*
 * Builds the binding for room_intput_quick_chat_view by mapping its three id'd views into a
 * four-slot array, with slot 0 being the root. Both public constructors lead to the private one,
 * which fills the base fields, tags the root and requests a first rebind. With no variables, that
 * rebind only resets the dirty flags.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** Binds layout room_intput_quick_chat_view: no variables, the views by id. */
public class RoomIntputQuickChatViewBindingImpl extends RoomIntputQuickChatViewBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.more_button, 2);
        sViewsWithIds.put(R.id.quick_chat_recycler, 3);
    }

    private long mDirtyFlags = -1;

    public RoomIntputQuickChatViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * For a layout with several top-level views, only the first is treated as the root. An empty
     * array throws ArrayIndexOutOfBoundsException before mapping starts.
     */
    public RoomIntputQuickChatViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }

    private RoomIntputQuickChatViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[3]);
        ((View) bindings[0]).setTag(null);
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
