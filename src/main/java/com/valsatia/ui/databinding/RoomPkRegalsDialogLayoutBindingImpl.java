/*
 * Fills RoomPkRegalsDialogLayoutBinding from an inflated room_pk_regals_dialog_layout. Both public
 * constructors run mapBindings into a four-slot array: the root at 0, then list_view, refresh_view
 * and tv_title. The private constructor casts slots 1 to 3 into the parent, then clears and sets
 * the root tags and calls invalidateAll. Because the layout has no variables, executeBindings only
 * resets mDirtyFlags.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.ListView;
import com.alsania.view.PullToRefreshAnchorView;
import android.widget.TextView;

/** Binds layout room_pk_regals_dialog_layout: no variables, the views by id. */
public class RoomPkRegalsDialogLayoutBindingImpl extends RoomPkRegalsDialogLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The three ids take slots 1 to 3. Slot 0 is kept for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.list_view, 1);
        sViewsWithIds.put(R.id.refresh_view, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
    }

    private long mDirtyFlags = -1;

    public RoomPkRegalsDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the three ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public RoomPkRegalsDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Used when inflation yields several top-level views; roots[0] becomes the root the
        // binding is tagged on.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }

    private RoomPkRegalsDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If the view with refresh_view is not a PullToRefreshAnchorView, this cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ListView) bindings[1]
            , (PullToRefreshAnchorView) bindings[2]
            , (TextView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules executeBindings instead of calling it directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from the initial -1 and after each invalidateAll, until executeBindings
            // sets zero.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, since nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
