/*
 * Concrete binding for room_newbie_dialog_layout. A static table gives each of twelve ids a slot
 * from 1 to 12. mapBindings fills a thirteen-slot array from the inflated tree with the root in
 * slot 0, and the private constructor casts the slots, five of them to RoomNewbieDialogChestItem,
 * and passes them on in order. The layout has no variables, so the only state is a dirty flag.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valsatia.ui.R;

import android.view.View;
import com.alsania.show.view.RoomNewbieDialogChestItem;

/** Binds layout room_newbie_dialog_layout: no variables, the views by id. */
public class RoomNewbieDialogLayoutBindingImpl extends RoomNewbieDialogLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Shared by every instance and filled once when the class loads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.back_button, 1);
        // Slots 2 to 6 hold the five chest items, matching chestItem1 to chestItem5 in the
        // superclass.
        sViewsWithIds.put(R.id.chest_item1, 2);
        sViewsWithIds.put(R.id.chest_item2, 3);
        sViewsWithIds.put(R.id.chest_item3, 4);
        sViewsWithIds.put(R.id.chest_item4, 5);
        sViewsWithIds.put(R.id.chest_item5, 6);
        sViewsWithIds.put(R.id.chest_panel, 7);
        sViewsWithIds.put(R.id.first_hint, 8);
        sViewsWithIds.put(R.id.info_button, 9);
        sViewsWithIds.put(R.id.info_panel, 10);
        sViewsWithIds.put(R.id.open_button, 11);
        sViewsWithIds.put(R.id.third_hint, 12);
    }

    /**
     * Starts with every bit set; invalidateAll in the constructor changes the value to 1, and
     * executeBindings changes it to 0.
     */
    private long mDirtyFlags = -1;

    /**
     * 13 covers the root in slot 0 and the twelve ids, so slots 1 to 12 all exist.
     */
    public RoomNewbieDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    /**
     * The 0 tells ViewDataBinding that no local fields are observed.
     */
    private RoomNewbieDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (RoomNewbieDialogChestItem) bindings[2]
            , (RoomNewbieDialogChestItem) bindings[3]
            , (RoomNewbieDialogChestItem) bindings[4]
            , (RoomNewbieDialogChestItem) bindings[5]
            , (RoomNewbieDialogChestItem) bindings[6]
            , (View) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (View) bindings[12]);
        ((View) bindings[0]).setTag(null);
        // Makes the root carry this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Schedules an initial rebind that only clears the flag.
        invalidateAll();
    }

    /**
     * Setting the flag comes before requesting a rebind so the scheduled pass sees the dirty
     * state.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock the writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * False for every id, because the layout has no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is written to views; clearing the flag ends the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
