/*
 * Binds a single-root layout with 36 views and passes them, cast to their types, to
 * GroupPkBaseBinding. mapBindings fills a 36-slot array from the root using the key table, which
 * covers slots 1 to 35; slot 0 holds the ConstraintLayout argument. After construction the root is
 * tagged and invalidateAll schedules a rebind. Because the layout declares no variables or
 * observed fields, executeBindings only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.view.GroupPkProgressBarView;

public class GroupPkBinding extends GroupPkBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps 35 keys to slots 1 through 35, each slot used once, so slot 0 is the only slot of the
     * 36 that this table does not cover.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        viewIdToIndex.put(2131298602, 1);
        viewIdToIndex.put(2131298052, 2);
        viewIdToIndex.put(2131298042, 3);
        viewIdToIndex.put(2131298766, 4);
        viewIdToIndex.put(2131298767, 5);
        viewIdToIndex.put(2131297208, 6);
        viewIdToIndex.put(2131299981, 7);
        viewIdToIndex.put(2131299986, 8);
        viewIdToIndex.put(2131298769, 9);
        viewIdToIndex.put(2131298770, 10);
        viewIdToIndex.put(2131297210, 11);
        viewIdToIndex.put(2131299982, 12);
        viewIdToIndex.put(2131299987, 13);
        viewIdToIndex.put(2131298768, 14);
        viewIdToIndex.put(2131299983, 15);
        viewIdToIndex.put(2131298044, 16);
        viewIdToIndex.put(2131298773, 17);
        viewIdToIndex.put(2131298774, 18);
        viewIdToIndex.put(2131297224, 19);
        viewIdToIndex.put(2131300002, 20);
        viewIdToIndex.put(2131299988, 21);
        viewIdToIndex.put(2131298772, 22);
        viewIdToIndex.put(2131300003, 23);
        viewIdToIndex.put(2131298776, 24);
        viewIdToIndex.put(2131298777, 25);
        viewIdToIndex.put(2131297225, 26);
        viewIdToIndex.put(2131300004, 27);
        viewIdToIndex.put(2131299989, 28);
        viewIdToIndex.put(2131298775, 29);
        viewIdToIndex.put(2131300005, 30);
        viewIdToIndex.put(2131298046, 31);
        viewIdToIndex.put(2131300592, 32);
        viewIdToIndex.put(2131300593, 33);
        viewIdToIndex.put(2131298909, 34);
        viewIdToIndex.put(2131297933, 35);
    }

    /**
     * Nonzero from the start, so hasPendingBindings is true until the first executeBindings.
     * Guarded by the instance lock.
     */
    private long dirtyFlags = -1;

    public GroupPkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 36, includedLayouts, viewIdToIndex));
    }

    private GroupPkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. The images come from
        // slots 6, 11, 19 and 26, the animation view from slot 35, and slot 0 is cast to
        // ConstraintLayout. A cast throws ClassCastException if a view's type in the layout
        // changes.
        super(bindingComponent, root, 0, (ImageView) bindings[6],
                (ImageView) bindings[11],
                (ImageView) bindings[19],
                (ImageView) bindings[26],
                (LottieAnimationView) bindings[35],
                (LinearLayout) bindings[2],
                (LinearLayout) bindings[3],
                (LinearLayout) bindings[16],
                (LinearLayout) bindings[31],
                (GroupPkProgressBarView) bindings[1],
                (ConstraintLayout) bindings[0],
                (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[5],
                (RelativeLayout) bindings[14],
                (RelativeLayout) bindings[9],
                (RelativeLayout) bindings[10],
                (RelativeLayout) bindings[34],
                (RelativeLayout) bindings[22],
                (RelativeLayout) bindings[17],
                (RelativeLayout) bindings[18],
                (RelativeLayout) bindings[29],
                (RelativeLayout) bindings[24],
                (RelativeLayout) bindings[25],
                (TextView) bindings[7],
                (TextView) bindings[12],
                (TextView) bindings[15],
                (TextView) bindings[8],
                (TextView) bindings[13],
                (TextView) bindings[21],
                (TextView) bindings[28],
                (TextView) bindings[32],
                (TextView) bindings[33],
                (TextView) bindings[20],
                (TextView) bindings[23],
                (TextView) bindings[27],
                (TextView) bindings[30]);
        // Clears the tag of the base class's rootLayout before setRootTag marks the root with this
        // binding. invalidateAll then forces the first executeBindings.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting bit 1 marks the whole layout dirty. requestRebind then schedules
        // executeBindings, which resets the flag to 0.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is set, that is, between construction or invalidateAll and the
        // next executeBindings.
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
        // Returning false tells ViewDataBinding that no observed field affects this layout, so a
        // field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
