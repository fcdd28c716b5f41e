/*
 * Binds a layout whose RelativeLayout root holds a title TextView and a divider view, and passes
 * both to TitleDividerBinding. mapBindings fills a three-slot array: slot 0 is the root, and slots
 * 1 and 2 come from the two ids in the key table. There are no variables, so executeBindings only
 * clears the dirty flag set by invalidateAll.
 */
package app.binding;

import com.valsatia.ui.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HeaderBarBinding extends TitleDividerBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        viewIdToIndex.put(R.id.tv_title, 1);
        viewIdToIndex.put(R.id.view_divider, 2);
    }

    private long dirtyFlags = -1;

    @NonNull
    private final RelativeLayout rootLayout;

    public HeaderBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 3, includedLayouts, viewIdToIndex));
    }

    private HeaderBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to TextView and slot 2 to View. If the layout changes the title's type,
        // this cast throws ClassCastException during construction.
        super(bindingComponent, root, 0, (TextView) bindings[1],
                (View) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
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

    /**
     * There is nothing to evaluate here. Clearing the flag is what makes hasPendingBindings return
     * false after the scheduled rebind.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
