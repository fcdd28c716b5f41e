/*
 * Wraps an inflated task-row layout as a data binding. The public constructor has the library walk
 * the view tree once and put each view whose id is in sViewsWithIds at that index, and the private
 * constructor casts those slots into the typed fields. The binding declares no variables and no
 * observed fields, so a rebind only manages a dirty flag and never writes to a view. Callers fill
 * the views through the public fields themselves.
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
 * One task row of the room's left panel (RoomTaskView): title, countdown, up to two rewards and its action.
 */
public class ProfileCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView countdownText;
    @NonNull
    public final LinearLayout rewardsContainer;
    @NonNull
    public final ImageView rewardIcon1;
    @NonNull
    public final TextView rewardName1;
    @NonNull
    public final TextView rewardAmount1;
    @NonNull
    public final ImageView rewardIcon2;
    @NonNull
    public final TextView rewardName2;
    @NonNull
    public final TextView rewardAmount2;
    @NonNull
    public final TextView actionButton;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 10; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_title, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_countdown, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_rewards, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_reward_icon1, 4);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_reward_name1, 5);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_reward_amount1, 6);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_reward_icon2, 7);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_reward_name2, 8);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_reward_amount2, 9);
        sViewsWithIds.put(com.valsatia.ui.R.id.room_task_action, 10);
    }

    /**
     * Starts with all bits set so a binding is pending from creation; invalidateAll narrows it to
     * the single bit 1, and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public ProfileCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 slots hold the root at 0 and the ten ids at 1 to 10; an id not found in the
        // layout leaves its slot null, and its @NonNull field then holds null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ProfileCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange always reports
        // no change.
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.countdownText = (TextView) bindings[2];
        this.rewardsContainer = (LinearLayout) bindings[3];
        this.rewardIcon1 = (ImageView) bindings[4];
        this.rewardName1 = (TextView) bindings[5];
        this.rewardAmount1 = (TextView) bindings[6];
        this.rewardIcon2 = (ImageView) bindings[7];
        this.rewardName2 = (TextView) bindings[8];
        this.rewardAmount2 = (TextView) bindings[9];
        this.actionButton = (TextView) bindings[10];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which here only clears the flag.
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
            // True from construction until executeBindings has run after the latest invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and ignores the value; returning true tells the caller the id
        // was handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so binding only resets the flag, and view contents
        // come solely from code that uses the fields.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
