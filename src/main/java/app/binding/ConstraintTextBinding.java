/*
 * Data-binding class for a ConstraintLayout root with six child views and no variables or
 * expressions, so binding never changes what the views show. The public constructor lets
 * mapBindings collect views into seven slots, with sViewsWithIds placing the views with ids in
 * slots 1 to 6. The private constructor then passes those slots to the base class. dirtyFlags only
 * tracks whether a rebind is pending: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ConstraintTextBinding extends ConstraintTextBindingBase  {
    /**
     * Starts at -1, all bits set, so the binding reports pending work until the first
     * executeBindings; any nonzero value means pending.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;

    public ConstraintTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: slot 0 is the root layout and slots 1 to 6 are filled by view id through
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so running the bindings only clears the
            // pending state.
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
            // Any nonzero value counts as pending; requestRebind then schedules executeBindings.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // No variable is stored; any id returns true and the value is ignored.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // The base receives a local field count of 0, so no field is observed and every change
        // report returns false.
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    private ConstraintTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes slots 5, 3, 4, 2, 1 and 6 in that order; the base's parameter order decides which
        // field each becomes.
        super(bindingComponent, root, 0, (TextView)bindings[5], (TextView)bindings[3], (View)bindings[4], (View)bindings[2], (View)bindings[1], (View)bindings[6]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Clears the root layout's tag before setRootTag tags the root with this binding.
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Marks the binding pending and requests the first rebind.
        this.invalidateAll();
    }

    static {
        // View ids mapped to their slots in the bindings array
        (sViewsWithIds = new SparseIntArray()).put(2131301074, 1);
        sViewsWithIds.put(2131301068, 2);
        sViewsWithIds.put(2131300551, 3);
        sViewsWithIds.put(2131301067, 4);
        sViewsWithIds.put(2131300550, 5);
        sViewsWithIds.put(2131301103, 6);
    }
}
