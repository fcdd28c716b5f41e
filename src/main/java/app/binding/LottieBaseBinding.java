/*
 * Binds a single Lottie view with no variables. mapBindings fills a two-entry array from the root,
 * and the private constructor casts entry 1 into animation, resets the root tag and calls
 * invalidateAll. The instance-locked dirty flag is the only state; invalidateAll sets it and
 * executeBindings clears it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

/**
 * The newbie chest's animation (NewbieChestView).
 */
public class LottieBaseBinding extends ViewDataBinding {
    @NonNull
    public final LottieAnimationView animation;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 1; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.newbie_chest_animation, 1);
    }

    private long mDirtyFlags = -1L;

    public LottieBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the root at index 0 plus the one mapped id at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LottieBaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The cast throws a ClassCastException if the view mapped to newbie_chest_animation is not
        // a LottieAnimationView.
        this.animation = (LottieAnimationView) bindings[1];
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
        // Returns true for any id and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reached through the rebind that invalidateAll requests; resetting the flag to 0 turns
        // hasPendingBindings false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
