/*
 * Binds a layout with one or more root views to its child views and hands them to
 * ElneNixBaseBinding. The public constructor asks ViewDataBinding.mapBindings to fill a 15-slot
 * array using the key table below. The private constructor casts each slot to its view type,
 * clears two view tags and tags the roots. The layout has no variables or observed fields, so
 * invalidateAll is the only thing that sets the dirty flag and executeBindings is the only thing
 * that clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.view.ElneNixItemView;

public class ElneNixItemBinding extends ElneNixBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Pairs each key with its slot in the bindings array for mapBindings. Slots 0 and 1 are
     * absent, and they hold the two views whose tags the private constructor clears.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        viewIdToIndex.put(2131298568, 2);
        viewIdToIndex.put(2131298743, 3);
        viewIdToIndex.put(2131298567, 4);
        viewIdToIndex.put(2131298742, 5);
        viewIdToIndex.put(2131298566, 6);
        viewIdToIndex.put(2131298741, 7);
        viewIdToIndex.put(2131298572, 8);
        viewIdToIndex.put(2131298744, 9);
        viewIdToIndex.put(2131298569, 10);
        viewIdToIndex.put(2131298745, 11);
        viewIdToIndex.put(2131298570, 12);
        viewIdToIndex.put(2131298746, 13);
        viewIdToIndex.put(2131298571, 14);
    }

    /**
     * Starts at -1, which is nonzero, so hasPendingBindings reports true even before the
     * constructor's invalidateAll. Every read and write holds the instance lock.
     */
    private long dirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    public ElneNixItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(
                bindingComponent, roots, 15, includedLayouts, viewIdToIndex));
    }

    private ElneNixItemBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot order differs from argument order: slot 6 is the first View argument and slot 7 the
        // first ElneNixItemView. Changing the key table means updating these casts to match.
        super(bindingComponent, roots[0], 0,
                (LottieAnimationView) bindings[0],
                (View) bindings[6],
                (View) bindings[4],
                (View) bindings[2],
                (View) bindings[10],
                (View) bindings[12],
                (View) bindings[14],
                (View) bindings[8],
                (ElneNixItemView) bindings[7],
                (ElneNixItemView) bindings[5],
                (ElneNixItemView) bindings[3],
                (ElneNixItemView) bindings[9],
                (ElneNixItemView) bindings[11],
                (ElneNixItemView) bindings[13]);
        this.animationView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
