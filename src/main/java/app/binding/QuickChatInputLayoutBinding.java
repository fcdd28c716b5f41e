/*
 * Concrete QuickChatInputBinding for a layout given as an array of roots, with no variables or
 * expressions. mapBindings fills three slots with no id table. The constructor passes slot 0 as
 * the left image, slot 2 as the title text and slot 1 as the chat list. dirtyFlags only records a
 * pending rebind: invalidateAll sets it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.RoomInputQuickChatRecyclerView;

public class QuickChatInputLayoutBinding extends QuickChatInputBinding  {
    private long dirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public QuickChatInputLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // With sViewsWithIds null, none of the three views is placed through an id table.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so this only clears the pending state.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Nonzero marks pending; requestRebind schedules executeBindings.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Returns true for any id and keeps no value.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // A local field count of 0 means no field is observed, so the result is always false.
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    private QuickChatInputLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] is the base root; the slot order 0, 2, 1 follows the base's parameter order.
        super(bindingComponent, roots[0], 0, (ImageView)bindings[0], (TextView)bindings[2], (RoomInputQuickChatRecyclerView)bindings[1]);
        // Clears the tag on all three views before the roots are tagged with this binding.
        this.leftImage.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.quickChatList.setTag((Object)null);
        this.setRootTag(roots);
        // Leaves the binding pending with a rebind requested.
        this.invalidateAll();
    }
}
