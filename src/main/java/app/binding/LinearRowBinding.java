/*
 * Binds a layout of four views with no variables. mapBindings fills a five-entry array from the
 * root, and the private constructor casts entries 1 to 4 into the fields, resets the root tag and
 * calls invalidateAll. The dirty flag, guarded by the instance lock, is the only state:
 * invalidateAll raises it and requests a rebind, and executeBindings lowers it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The task block of the room's left panel (RoomTaskView): its heading, more-link and task rows.
 */
public class LinearRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView valueView;
    /**
     * By index in sViewsWithIds, valueView holds room_task_heading, labelView holds
     * room_task_more, divider holds room_task_more_arrow and actionRow holds room_task_rows.
     * labelView and divider are plain Views, so view-specific calls on them need a cast.
     */
    @NonNull
    public final View labelView;
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout actionRow;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 4; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_heading, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_more, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_more_arrow, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_rows, 4);
    }

    /**
     * Starts at -1, with all bits set, so bindings read as pending even before the constructor's
     * invalidateAll sets the flag to 1.
     */
    private long mDirtyFlags = -1L;

    public LinearRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LinearRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.valueView = (TextView) bindings[1];
        this.labelView = (View) bindings[2];
        this.divider = (View) bindings[3];
        this.actionRow = (LinearLayout) bindings[4];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because there are no observed fields; the superclass was given a local
        // field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
