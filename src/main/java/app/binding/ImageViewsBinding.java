/*
 * Binds a two-view layout without variables. mapBindings fills a three-entry array from the root,
 * the private constructor casts entries 1 and 2 into firstView and imageView, and invalidateAll
 * then schedules a rebind. The dirty flag is the only state and is read and written under the
 * instance lock; executeBindings just resets it to 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The PK fatal-moment banner (PkFatalMomentView): its flashing backdrop and its picture.
 */
public class ImageViewsBinding extends ViewDataBinding {
    /**
     * Held as a plain View rather than an ImageView, so image calls on it need a cast.
     */
    @NonNull
    public final View firstView;
    @NonNull
    public final ImageView imageView;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 2; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.pk_fatal_moment_bg, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.pk_fatal_moment_image, 2);
    }

    private long mDirtyFlags = -1L;

    public ImageViewsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root at index 0 plus the two ids mapped in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageViewsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.firstView = (View) bindings[1];
        this.imageView = (ImageView) bindings[2];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag before requestRebind makes hasPendingBindings report true until the
            // scheduled executeBindings clears it.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
