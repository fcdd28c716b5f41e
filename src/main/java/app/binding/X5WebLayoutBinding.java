/*
 * Concrete X5WebBinding for a ConstraintLayout root with no variables or expressions. mapBindings
 * fills three slots: slot 0 is the root, and the web view and content view are placed by id into
 * slots 1 and 2. The private constructor passes slot 2 as the content view and slot 1 as the web
 * view, the reverse of their slot order. dirtyFlags only tracks a pending rebind: invalidateAll
 * sets it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.X5WebView;

public class X5WebLayoutBinding extends X5WebBinding  {
    /**
     * Starts at -1 so the binding is pending until the first executeBindings.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;

    public X5WebLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root in slot 0 and the two id-mapped views in slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to evaluate, so this only clears the pending state.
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
            // Nonzero means pending; requestRebind schedules executeBindings.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Every id is accepted and the value is discarded.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // No field is observed (local field count 0), so the result is always false.
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    private X5WebLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the base takes the content view before the web view; swapping
        // them fails the X5WebView cast.
        super(bindingComponent, root, 0, (View)bindings[2], (X5WebView)bindings[1]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Only the root's tag is cleared; the two id-placed views keep theirs.
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Marks the binding pending and requests the first rebind.
        this.invalidateAll();
    }

    static {
        // View ids mapped to their slots in the bindings array
        (sViewsWithIds = new SparseIntArray()).put(2131301210, 1);
        sViewsWithIds.put(2131301043, 2);
    }
}
