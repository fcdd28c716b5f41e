/*
 * Finds the views of room_newbie_dialog_chest_item by id and passes them to
 * RoomNewbieDialogChestItemBinding. mapBindings fills a ten-slot array, with slot 0 the root and
 * slots 1 to 9 from the id table, and the private constructor casts each slot in turn. With no
 * variables, the dirty flag is the only state: it is set on invalidation and cleared by
 * executeBindings.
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

/** Binds layout room_newbie_dialog_chest_item: no variables, the views by id. */
public class RoomNewbieDialogChestItemBindingImpl extends RoomNewbieDialogChestItemBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table whose slot numbers follow the superclass parameter order; for example
     * price_text is slot 7 and arrives as the seventh view argument, a TextView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.chest_icon, 1);
        sViewsWithIds.put(R.id.chest_layout, 2);
        sViewsWithIds.put(R.id.coin_icon, 3);
        sViewsWithIds.put(R.id.countdown_text, 4);
        sViewsWithIds.put(R.id.desc_text, 5);
        sViewsWithIds.put(R.id.gift_icon, 6);
        sViewsWithIds.put(R.id.price_text, 7);
        sViewsWithIds.put(R.id.progress_background, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
    }

    /**
     * The value -1 sets every bit, so work is reported pending before the constructor resets the
     * flag to 1.
     */
    private long mDirtyFlags = -1;

    /**
     * 10 is one root slot plus the nine ids in the table.
     */
    public RoomNewbieDialogChestItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private RoomNewbieDialogChestItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (View) bindings[2]
            , (View) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (TextView) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]);
        ((View) bindings[0]).setTag(null);
        // Links the root view to this binding so the binding can be recovered from that view.
        setRootTag(root);
        // Queues the first rebind, which here only clears the flag.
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

    /**
     * No variables exist, so every id is refused with false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so no field change triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The only effect is resetting the flag under the lock.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
