/*
 * Binds a four-view layout that has no variables. The public constructor has mapBindings walk the
 * root and fill an array by index, and the private one casts each entry into its field, tags the
 * root and requests a first rebind. mDirtyFlags is the only state: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it, each under the instance lock.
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

/**
 * The subscribed box notice of the room's left panel (RoomBoxNoticeView).
 */
public class ImageListBinding extends ViewDataBinding {
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView titleText;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 4; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.box_notice_subtitle, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.box_notice_row, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.box_notice_icon, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.box_notice_title, 4);
    }

    private long mDirtyFlags = -1L;

    public ImageListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 5 is the root at index 0 plus the four ids mapped in sViewsWithIds; a
        // null sIncludes means no included layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ImageListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.subtitleText = (TextView) bindings[1];
        this.linearLayout = (LinearLayout) bindings[2];
        this.imageView = (ImageView) bindings[3];
        this.titleText = (TextView) bindings[4];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs last so that every field is assigned before a rebind is scheduled.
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
        // Accepts any variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the dirty flag; no expression writes to the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
