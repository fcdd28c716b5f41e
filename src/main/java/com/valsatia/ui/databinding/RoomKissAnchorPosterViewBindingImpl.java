/*
 * Binds room_kiss_anchor_poster_view by mapping two id'd views into a three-slot array and passing
 * slots 1 and 2 to the base class as closeButton and webView. Only a single-root constructor
 * exists. The layout declares no variables, so a rebind just clears the dirty flags.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import com.tencent.smtt.sdk.WebView;

/** Binds layout room_kiss_anchor_poster_view: no variables, the views by id. */
public class RoomKissAnchorPosterViewBindingImpl extends RoomKissAnchorPosterViewBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot 0 of the mapped array is the root. close_button takes slot 1 and web_view slot 2,
     * matching the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.web_view, 2);
    }

    private long mDirtyFlags = -1;

    public RoomKissAnchorPosterViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RoomKissAnchorPosterViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (WebView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // the first executeBindings.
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
