/*
 * Binds a layout passed in as an array of roots to three views: an icon, a container and a
 * quick-chat list. It tracks a single dirty flag. The constructors map the views, clear their tags
 * and mark the binding dirty. executeBindings has no expressions to evaluate, so it only clears
 * the flag that hasPendingBindings reads.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class QuickChatViewBindingImpl extends QuickChatViewBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // Non-zero while a rebind is pending.
    public long mDirtyFlags = -1L;

    public QuickChatViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings fills a three-slot array from the roots; the cast order below shows slot 0
        // is the icon, slot 1 the list and slot 2 the container.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    public QuickChatViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (com.alsania.show.view.RoomInputQuickChatRecyclerView) bindings[1]
            );
        this.icon.setTag(null);
        this.container.setTag(null);
        this.quickChatList.setTag(null);
        setRootTag(roots);
        // Marks the new binding dirty and requests a rebind right after construction, so
        // hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
    }
}
