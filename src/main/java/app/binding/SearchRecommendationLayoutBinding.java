/*
 * Concrete SearchRecommendationBinding for a ConstraintLayout root with no variables or
 * expressions. mapBindings fills three slots: slot 0 is the root, and the two search views are
 * placed by id into slots 1 and 2. The private constructor passes slot 1 as the first view and
 * slot 2 as the second. dirtyFlags only marks a pending rebind, starting at -1 so a new binding is
 * pending until executeBindings runs.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.SearchRecommendationView;

public class SearchRecommendationLayoutBinding extends SearchRecommendationBinding  {
    /**
     * Any nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;

    public SearchRecommendationLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root in slot 0 and the two id-mapped views in slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so executing only resets the pending state.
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
            // Sets the pending state, then requestRebind schedules executeBindings.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Every variable id is accepted without storing the value.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // No field is observed (local field count 0), so no change is reported.
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    private SearchRecommendationLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes the first search view and slot 2 the second, matching the order of ids in
        // the static block.
        super(bindingComponent, root, 0, (SearchRecommendationView)bindings[1], (SearchRecommendationView)bindings[2]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        // Only the root's tag is cleared; the two id-placed views keep theirs.
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Marks the binding pending and requests the first rebind.
        this.invalidateAll();
    }

    static {
        // View ids mapped to their slots in the bindings array
        (sViewsWithIds = new SparseIntArray()).put(2131298703, 1);
        sViewsWithIds.put(2131298704, 2);
    }
}
