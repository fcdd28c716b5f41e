/*
 * Builds the binding for layout_room_left_slide_task. A static table maps its eleven view ids to
 * slots 1 to 11, and mapBindings fills a 12-slot array that the constructor casts slot by slot
 * into the base fields. The layout has no variables or observed fields. So the dirty-flag cycle
 * only marks the binding dirty on construction and on invalidateAll, and executeBindings clears
 * the flag without touching views.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binds layout layout_room_left_slide_task: no variables, the views by id. */
public class LayoutRoomLeftSlideTaskBindingImpl extends LayoutRoomLeftSlideTaskBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots follow the base constructor's parameter order. For example, reward_amount1 sits in
        // slot 3, which the constructor casts to TextView and passes as rewardAmount1. Slot 0 is
        // the root.
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.reward_amount1, 3);
        sViewsWithIds.put(R.id.reward_amount2, 4);
        sViewsWithIds.put(R.id.reward_icon1, 5);
        sViewsWithIds.put(R.id.reward_icon2, 6);
        sViewsWithIds.put(R.id.reward_layout, 7);
        sViewsWithIds.put(R.id.reward_name1, 8);
        sViewsWithIds.put(R.id.reward_name2, 9);
        sViewsWithIds.put(R.id.subtitle, 10);
        sViewsWithIds.put(R.id.title, 11);
    }

    /**
     * All bits set initially, so hasPendingBindings is true from construction onward until
     * executeBindings runs.
     */
    private long mDirtyFlags = -1;

    public LayoutRoomLeftSlideTaskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one root slot plus eleven id slots. Adding an id means raising this count, adding
        // a table entry and adding a cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private LayoutRoomLeftSlideTaskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the type its id carries in the layout. For example, a view in slot
        // 1 that is not a LinearLayout makes this constructor throw ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[5]
            , (View) bindings[6]
            , (View) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (View) bindings[10]
            , (TextView) bindings[11]);
        ((View) bindings[0]).setTag(null);
        // The root's tag was just cleared; tagging it with this binding lets DataBindingUtil.bind
        // return this instance for that root.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock shared with hasPendingBindings and executeBindings.
            mDirtyFlags = 1L;
        }
        // Queues a later executeBindings instead of binding now.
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
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
