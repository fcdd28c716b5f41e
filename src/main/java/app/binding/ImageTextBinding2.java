/*
 * Binds an icon, a label and a dot view, with no bound variables. The public constructor lets
 * mapBindings fill a four-entry array from the root, and the private one casts entries 1 to 3 into
 * the fields, tags the root and calls invalidateAll. mDirtyFlags, guarded by the instance lock, is
 * set by invalidateAll and cleared by executeBindings, and it is all that hasPendingBindings
 * checks.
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

/**
 * One cell of the room's game box (BoxItemView): icon, label and the new-chest dot.
 */
public class ImageTextBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final View separator;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 3; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.box_item_icon, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.box_item_label, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.box_item_dot, 3);
    }

    private long mDirtyFlags = -1L;

    public ImageTextBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 4 covers the root at index 0 and the three ids mapped above; each mapped view
        // lands at its own index, for example box_item_dot at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ImageTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (ImageView) bindings[1];
        this.textView = (TextView) bindings[2];
        // The dot is held as a plain View, so only View methods such as setting visibility apply
        // without a cast.
        this.separator = (View) bindings[3];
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, which matches the local field count of 0 given to the
        // superclass.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
