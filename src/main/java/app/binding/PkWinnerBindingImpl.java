/*
 * Concrete binding for the four-animation layout of AbstractPkWinnerBinding, built from an array
 * of root views. mapBindings fills four slots without an id table, and the constructor reorders
 * them for the base class, clears each view's tag and tags the roots. There are no variables, so a
 * rebind only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.view.PkWinnerMvpLottieView;

public class PkWinnerBindingImpl extends AbstractPkWinnerBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Null, so mapBindings gets no id table for this layout.
     */
    private static final SparseIntArray viewIdToIndex = null;

    private long dirtyFlags = -1;


    public PkWinnerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(
                bindingComponent, roots, 4, includedLayouts, viewIdToIndex));
    }

    private PkWinnerBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 0 becomes winnerLottie and slot 2 becomes centerLottie; for example, bindings[3]
        // ends up as rightLottie. roots[0] is passed as the binding root, while setRootTag tags
        // every root.
        super(bindingComponent, roots[0], 0,
                (LottieAnimationView) bindings[1],
                (LottieAnimationView) bindings[3],
                (LottieAnimationView) bindings[2],
                (PkWinnerMvpLottieView) bindings[0]);
        this.leftLottie.setTag(null);
        this.rightLottie.setTag(null);
        this.centerLottie.setTag(null);
        this.winnerLottie.setTag(null);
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
