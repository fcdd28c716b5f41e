/*
 * Data binding for the PK progress grid. The library maps seven slots, the root plus six ids, and
 * the private constructor casts them into three texts and three plain views. There are no
 * variables or observed fields, so callers drive every change through the fields, while the
 * binding only tracks whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The older PK progress bar (com.alsania.show.utils.pk.view.PkProgressBarView, layout
 * pk_progress_text_grid): the two scores, the name, the other room's bar, this room's bar and the
 * name's frame.
 */
public class TextGridBinding extends ViewDataBinding {
    @NonNull
    public final TextView textOne;
    @NonNull
    public final TextView textTwo;
    @NonNull
    public final TextView textThree;
    /**
     * Kept as plain View, so any view type under these ids fits without a cast failure.
     */
    @NonNull
    public final View viewOne;
    @NonNull
    public final View viewTwo;
    @NonNull
    public final View viewThree;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 6; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.pkTextOne, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.pkTextTwo, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.pkTextThree, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.pkViewOne, 4);
        sViewsWithIds.put(com.valsatia.ui.R.id.pkViewTwo, 5);
        sViewsWithIds.put(com.valsatia.ui.R.id.pkViewThree, 6);
    }

    private long mDirtyFlags = -1L;

    public TextGridBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, and pkTextOne through pkViewThree at 1 to 6, in the order of
        // the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private TextGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // These casts need the text ids to be TextViews in the layout; another view type fails
        // here with ClassCastException.
        this.textOne = (TextView) bindings[1];
        this.textTwo = (TextView) bindings[2];
        this.textThree = (TextView) bindings[3];
        this.viewOne = (View) bindings[4];
        this.viewTwo = (View) bindings[5];
        this.viewThree = (View) bindings[6];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // invalidateAll sets the flag to 1 and schedules a rebind; executeBindings later only
        // resets it to 0.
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
        // Ignores both the id and the value, and always reports success.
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
