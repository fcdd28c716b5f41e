/*
 * Binds the PK bounty layout by view id only. mapBindings walks the root's tree once and fills a
 * 7-slot array. The private constructor copies slots 1 to 6 into the public text fields. It then
 * clears the root's own tag and calls setRootTag, so the binding can be found again from its root.
 * invalidateAll starts the first pass. This binding has no variables or observed fields, so
 * executeBindings only clears the dirty flag and writes nothing to the views.
 */
package app.binding;

import com.valsatia.ui.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds the PK bounty bar: each side's money, its money while in danger and its last change. It
 * declares no variables.
 */
public class ActivityShowPkBountyLayoutBinding extends ViewDataBinding {
    /**
     * null because the layout includes no other layouts to bind.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slot 0, the root, is found by its tag; the six texts fill slots 1 to 6.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        viewIdToIndex.put(R.id.self_money_text, 1);
        viewIdToIndex.put(R.id.self_danger_money_text, 2);
        viewIdToIndex.put(R.id.self_add_value_text, 3);
        viewIdToIndex.put(R.id.opp_money_text, 4);
        viewIdToIndex.put(R.id.opp_danger_money_text, 5);
        viewIdToIndex.put(R.id.opp_add_value_text, 6);
    }

    @NonNull
    public final TextView tvSelfMoney;
    @NonNull
    public final TextView tvSelfDangerMoney;
    @NonNull
    public final TextView tvSelfAddValue;
    @NonNull
    public final TextView tvOppMoney;
    @NonNull
    public final TextView tvOppDangerMoney;
    @NonNull
    public final TextView tvOppAddValue;

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll. After that only bit 0 is ever used.
     */
    private long dirtyFlags = -1;

    public ActivityShowPkBountyLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count, 7, is the root plus the six ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 7, includedLayouts, viewIdToIndex));
    }

    private ActivityShowPkBountyLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvSelfMoney = (TextView) bindings[1];
        this.tvSelfDangerMoney = (TextView) bindings[2];
        this.tvSelfAddValue = (TextView) bindings[3];
        this.tvOppMoney = (TextView) bindings[4];
        this.tvOppDangerMoney = (TextView) bindings[5];
        this.tvOppAddValue = (TextView) bindings[6];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Called outside the lock, so the rebind request never holds this binding's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing, since the layout declares no variables, and still reports success for
        // any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag makes hasPendingBindings false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
