/*
 * Binds a card layout rooted in a ConstraintLayout to eleven child views: three ImageViews, a
 * LinearLayout, six TextViews and a plain View. mapBindings fills a 12-slot array, with slot 0 the
 * root and slots 1 to 11 taken from the key table. The private constructor casts the slots for
 * ItemCardBaseBinding, clears the root tag and schedules the first rebind through invalidateAll.
 */
package app.binding;

import com.valsatia.ui.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemCardBinding extends ItemCardBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Key order here is not argument order. R.id.textSubtitle maps to slot 11, which becomes the
     * fifth argument, while R.id.textTitle maps to slot 3, which is passed tenth.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        viewIdToIndex.put(R.id.v_divider, 1);
        viewIdToIndex.put(R.id.imageLeft, 2);
        viewIdToIndex.put(R.id.textTitle, 3);
        viewIdToIndex.put(R.id.llTitle, 4);
        viewIdToIndex.put(R.id.imageRightFirst, 5);
        viewIdToIndex.put(R.id.tvRightFirst, 6);
        viewIdToIndex.put(R.id.tvInfoFirst, 7);
        viewIdToIndex.put(R.id.imageRightSecond, 8);
        viewIdToIndex.put(R.id.tvRightSecond, 9);
        viewIdToIndex.put(R.id.tvInfoSecond, 10);
        viewIdToIndex.put(R.id.textSubtitle, 11);
    }

    /**
     * Starts nonzero and is reset to 0 only by executeBindings. Every access holds the instance
     * lock.
     */
    private long dirtyFlags = -1;

    @NonNull
    private final ConstraintLayout rootLayout;

    public ItemCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 12, includedLayouts, viewIdToIndex));
    }

    private ItemCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2],
                (ImageView) bindings[5],
                (ImageView) bindings[8],
                (LinearLayout) bindings[4],
                (TextView) bindings[11],
                (TextView) bindings[7],
                (TextView) bindings[10],
                (TextView) bindings[6],
                (TextView) bindings[9],
                (TextView) bindings[3],
                (View) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root.
        // invalidateAll runs last, after every field is assigned, so any scheduled rebind finds
        // them set.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
