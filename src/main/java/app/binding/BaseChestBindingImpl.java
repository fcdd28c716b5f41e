/*
 * Maps the chest layout's views into the fields of BaseChestBinding. The static block numbers
 * sixteen ids from 1 to 16 in array order. mapBindings fills a 17-slot array from the root view.
 * The private constructor casts each slot in the order that BaseChestBinding's constructor takes
 * them. This binding has no variables, so executeBindings only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.alsania.show.view.RoomNewbieDialogChestItem;

/**
 * The older newbie chest view's binding (NewbieChestView2, layout room_newbie_chest_layout): no
 * variables, the views by id.
 */
public class BaseChestBindingImpl extends BaseChestBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 16; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        int[] ids = {com.valsatia.ui.R.id.top_spacer, com.valsatia.ui.R.id.bottom_spacer,
                com.valsatia.ui.R.id.chest_container, com.valsatia.ui.R.id.chest_item1,
                com.valsatia.ui.R.id.chest_item2, com.valsatia.ui.R.id.chest_item3,
                com.valsatia.ui.R.id.chest_item4, com.valsatia.ui.R.id.chest_item5,
                com.valsatia.ui.R.id.reward_icon1, com.valsatia.ui.R.id.reward_icon2,
                com.valsatia.ui.R.id.reward_icon3, com.valsatia.ui.R.id.reward_container,
                com.valsatia.ui.R.id.glow_left, com.valsatia.ui.R.id.glow_right,
                com.valsatia.ui.R.id.shadow, com.valsatia.ui.R.id.background};
        // Each id gets its array position plus one, because slot 0 is the root. For example,
        // top_spacer gets 1, chest_item1 gets 5-1=4 and background gets 16. Reordering the array
        // shifts every slot and breaks the casts in the constructor.
        for (int i = 0; i < ids.length; i++) {
            sViewsWithIds.put(ids[i], i + 1);
        }
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public BaseChestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the root plus the sixteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private BaseChestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        // Slots 4 to 8, the chest items, must be RoomNewbieDialogChestItem, and slots 3 and 12,
        // the containers, must be ConstraintLayout. If the layout's view types change, these casts
        // throw ClassCastException.
        super(bindingComponent, root, 0, (View) b[1], (View) b[2], (ConstraintLayout) b[3],
                (RoomNewbieDialogChestItem) b[4], (RoomNewbieDialogChestItem) b[5],
                (RoomNewbieDialogChestItem) b[6], (RoomNewbieDialogChestItem) b[7],
                (RoomNewbieDialogChestItem) b[8], (View) b[9], (View) b[10], (View) b[11],
                (ConstraintLayout) b[12], (View) b[13], (View) b[14], (View) b[15], (View) b[16]);
        ((View) b[0]).setTag(null);
        // Tags the root with this binding so it can be found again from its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0 is used, and setting it marks a rebind as needed.
            mDirtyFlags = 1;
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
        // Stores nothing and reports success for any variable id, since the layout declares none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag makes hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
