/*
 * Binds a gift cell of the older gift panel's grid without data variables. The public constructor
 * has mapBindings collect the cell's views by id, and the private constructor casts seven of them
 * into typed fields. The remaining methods only keep a dirty flag. executeBindings sets no view
 * values, so the code holding the binding fills the views through the fields.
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
 * A gift of the older gift panel's grid page (adapter.GiftGridAdapter): its frame, picture, corner
 * icon, name, price and bag count.
 */
public class GiftViewHolder extends ViewDataBinding {
    @NonNull
    public final LinearLayout itemLayout;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final ImageView cornerIcon;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final LinearLayout priceLayout;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView numText;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 7; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Shares the giftItem ids, tvGiftName and rightValue with GiftCompactViewHolder. Here,
        // though, rightValue lands in slot 7, after the two price slots, not in slot 6.
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemLayout, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemImage, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemCornerIcon, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.tvGiftName, 4);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemPriceLayout, 5);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftItemPrice, 6);
        sViewsWithIds.put(com.valsatia.ui.R.id.rightValue, 7);
    }

    /**
     * Starts at -1 so the binding reads as pending from creation. invalidateAll sets it to 1 and
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public GiftViewHolder(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is slot 0 for the root plus the seven id slots 1 to 7. The count must exceed the
        // highest slot in sViewsWithIds, which here is 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private GiftViewHolder(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, because this binding watches nothing observable and onFieldChange
        // returns false.
        super(bindingComponent, root, 0);
        this.itemLayout = (LinearLayout) bindings[1];
        this.giftImage = (ImageView) bindings[2];
        this.cornerIcon = (ImageView) bindings[3];
        this.nameText = (TextView) bindings[4];
        this.priceLayout = (LinearLayout) bindings[5];
        this.priceText = (TextView) bindings[6];
        this.numText = (TextView) bindings[7];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and requests a rebind, so executeBindings runs once and
        // clears the flag.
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
        // Returns true for any id without storing anything, since the class holds no variable
        // fields.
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
