/*
 * Concrete ListAnchorBinding for a layout given as an array of roots, with no variables or
 * expressions. mapBindings fills three slots and places the view with the single listed id in slot
 * 2. The private constructor passes slot 2 as the list, slot 0 as the refresh view and slot 1 as
 * the empty text. dirtyFlags only tracks a pending rebind, starting at -1 so the binding is
 * pending until executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.PullToRefreshAnchorView;

public class ListAnchorLayoutBinding extends ListAnchorBinding  {
    private long dirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    public ListAnchorLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Three slots; only slot 2 is placed by id, while slots 0 and 1 are located without an id
        // entry.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so executing the bindings only clears the pending state.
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
            // Nonzero means pending; requestRebind then schedules executeBindings.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Any variable id returns true and the value is not kept.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // The base gets a local field count of 0, so no field change is ever reported as a change.
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    private ListAnchorLayoutBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the base root; slot 2 is the view registered by id.
        super(bindingComponent, roots[0], 0, (ListView)bindings[2], (PullToRefreshAnchorView)bindings[0], (TextView)bindings[1]);
        // Clears tags only on the two views located without an id entry; the list view's tag is
        // left unchanged.
        this.refreshView.setTag((Object)null);
        this.emptyText.setTag((Object)null);
        // Tags each root in the array with this binding, then invalidateAll marks a rebind
        // pending.
        this.setRootTag(roots);
        this.invalidateAll();
    }

    static {
        // View id mapped to its slot in the bindings array
        (sViewsWithIds = new SparseIntArray()).put(2131298035, 2);
    }
}
