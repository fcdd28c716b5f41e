/*
 * Binds a prop row of the older gift panel without data variables. The public constructor maps the
 * row's views by id into an array, and the private one copies six of them into typed fields. The
 * dirty-flag methods only track whether a rebind is pending. executeBindings sets no view values,
 * so the code holding the binding fills the views through the fields.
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
 * A prop of the older gift panel's prop page (adapter.GiftListAdapter): its frame, picture, corner
 * icon, name, expiry and count.
 */
public class GiftCompactViewHolder extends ViewDataBinding {
    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final ImageView cornerIcon;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView expireText;
    @NonNull
    public final TextView numText;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 6; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemLayout, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemImage, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemCornerIcon, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.tvGiftName, 4);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemExpire, 5);
        sViewsWithIds.put(com.valsatia.ui.R.id.rightValue, 6);
    }

    /**
     * Starts at -1, with every bit set, so the binding counts as pending from creation.
     * invalidateAll sets it to 1 and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public GiftCompactViewHolder(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the length of the array mapBindings returns: slot 0 for the root plus the six id
        // slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private GiftCompactViewHolder(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because this binding observes no fields, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.itemLayout = (LinearLayout) bindings[1];
        this.giftImage = (ImageView) bindings[2];
        this.cornerIcon = (ImageView) bindings[3];
        this.nameText = (TextView) bindings[4];
        this.expireText = (TextView) bindings[5];
        this.numText = (TextView) bindings[6];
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
        // Returns true for any id and stores nothing, since the class has no variable fields.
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
