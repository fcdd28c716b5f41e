/*
 * Builds the binding for layout_room_left_slide_task_item. A static table assigns its thirteen
 * view ids to slots 1 to 13, mapBindings fills a 14-slot array, and the private constructor casts
 * each slot to its field type for the base constructor. There are no variables or observed fields.
 * So the dirty-flag cycle only marks the binding dirty on construction and on invalidateAll, and
 * executeBindings clears the flag without touching any view.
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

/** Binds layout layout_room_left_slide_task_item: no variables, the views by id. */
public class LayoutRoomLeftSlideTaskItemBindingImpl extends LayoutRoomLeftSlideTaskItemBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids are numbered in the base constructor's parameter order. For example, action_button
        // in slot 1 becomes actionButton and title in slot 13 becomes title. Slot 0 stays reserved
        // for the root.
        sViewsWithIds.put(R.id.action_button, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.countdown, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.reward_amount1, 5);
        sViewsWithIds.put(R.id.reward_amount2, 6);
        sViewsWithIds.put(R.id.reward_icon1, 7);
        sViewsWithIds.put(R.id.reward_icon2, 8);
        sViewsWithIds.put(R.id.reward_layout, 9);
        sViewsWithIds.put(R.id.reward_name1, 10);
        sViewsWithIds.put(R.id.reward_name2, 11);
        sViewsWithIds.put(R.id.subtitle, 12);
        sViewsWithIds.put(R.id.title, 13);
    }

    /**
     * Starts with all bits set, so the binding reports pending work from construction until
     * executeBindings.
     */
    private long mDirtyFlags = -1;

    public LayoutRoomLeftSlideTaskItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the root slot plus thirteen id slots. A new id needs a larger count, a table entry
        // and a cast in the same position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LayoutRoomLeftSlideTaskItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 7 and 8 are cast to ImageView, so the layout must declare ImageView-compatible
        // views under reward_icon1 and reward_icon2, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (View) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (View) bindings[12]
            , (TextView) bindings[13]);
        ((View) bindings[0]).setTag(null);
        // After the root's tag is cleared, it is tagged with this binding so DataBindingUtil.bind
        // finds this instance again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the same lock as hasPendingBindings and executeBindings.
            mDirtyFlags = 1L;
        }
        // Defers the binding pass; repeated calls before it runs lead to one pass.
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
        // This layout has no variables, so false is returned for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to write to views; the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
