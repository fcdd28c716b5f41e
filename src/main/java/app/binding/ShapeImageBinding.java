/*
 * Data-binding class for a layout given as an array of roots, with seven slots and no variables or
 * expressions. Slots 5 and 6 are placed by view id through sViewsWithIds, and slots 0 to 4 are
 * located without an id entry. The private constructor passes six of the slots to
 * ShapeImageBindingBase, keeps slot 4 as its own LinearLayout and then marks a rebind pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public class ShapeImageBinding extends ShapeImageBindingBase  {
    /**
     * Starts at -1, so a new binding reports pending work until executeBindings sets it to 0.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;

    public ShapeImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Seven slots; only slots 5 and 6 have entries in sViewsWithIds.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so executing only clears the pending state.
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
        // Returns true for any id and ignores the value.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // Local field count is 0, so every field change returns false.
        switch(localFieldId) {
            default:
                changed = false;
        }

        return changed;
    }

    private ShapeImageBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 0 is a ShapeableImageView passed to the base, not the root; roots[0] is the base
        // root, and slot 4 is not passed to the base.
        super(bindingComponent, roots[0], 0, (ImageView)bindings[1], (ShapeableImageView)bindings[0], (ImageView)bindings[5], (TextView)bindings[3], (TextView)bindings[6], (ImageView)bindings[2]);
        // Clears tags on four of the views held by the base.
        this.startImage.setTag((Object)null);
        this.shapeImage.setTag((Object)null);
        this.firstText.setTag((Object)null);
        this.endImage.setTag((Object)null);
        // The LinearLayout comes from slot 4, so it is assigned here after the super call rather
        // than being the base root.
        this.rootLayout = (LinearLayout)bindings[4];
        this.rootLayout.setTag((Object)null);
        // Tags each root in the array with this binding, then invalidateAll marks a rebind
        // pending.
        this.setRootTag(roots);
        this.invalidateAll();
    }

    static {
        // View ids mapped to their slots in the bindings array
        (sViewsWithIds = new SparseIntArray()).put(2131297730, 5);
        sViewsWithIds.put(2131297732, 6);
    }
}
