/*
 * Binds a chat input layout with a RelativeLayout root through the LoginlistDialogLayoutBinding
 * constructor. The public constructor has ViewDataBinding.mapBindings fill a 21-slot array from
 * the inflated tree using the id table below. The private constructor casts slots 1 to 20 into the
 * base's parameter order and keeps slot 0 as the private root. With no variables and no observable
 * fields, binding work is only the dirty-flag cycle: invalidateAll marks it, requestRebind
 * schedules it, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutChatInputBinding extends com.valsatia.ui.databinding.LoginlistDialogLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // view ids mapped to their index in the bindings array
    sViewsWithIds.put(2131298866, 1);
    // Twenty ids fill slots 1 to 20; the mapped array needs 21 entries because slot 0 is the root.
    sViewsWithIds.put(2131301055, 2);
    sViewsWithIds.put(2131300088, 3);
    sViewsWithIds.put(2131301031, 4);
    sViewsWithIds.put(2131301030, 5);
    sViewsWithIds.put(2131296882, 6);
    sViewsWithIds.put(2131301062, 7);
    sViewsWithIds.put(2131296885, 8);
    sViewsWithIds.put(2131300317, 9);
    sViewsWithIds.put(2131301063, 10);
    sViewsWithIds.put(2131301065, 11);
    sViewsWithIds.put(2131300437, 12);
    sViewsWithIds.put(2131301058, 13);
    sViewsWithIds.put(2131301056, 14);
    sViewsWithIds.put(2131301057, 15);
    sViewsWithIds.put(2131298140, 16);
    sViewsWithIds.put(2131301054, 17);
    sViewsWithIds.put(2131300898, 18);
    sViewsWithIds.put(2131300603, 19);
    sViewsWithIds.put(2131300435, 20);
  }

  @NonNull
  private final RelativeLayout mRootView;

  private long mDirtyFlags = -1L;

  public LayoutChatInputBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The size 21 must be at least one more than the largest slot in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private LayoutChatInputBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed out of order to match the base constructor: the two EditText arguments come
    // from slots 6 and 8, and the first plain View argument comes from slot 5.
    super(bindingComponent, root, 0
        , (EditText) bindings[6]
        , (EditText) bindings[8]
        , (LinearLayout) bindings[16]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[9]
        , (TextView) bindings[20]
        , (TextView) bindings[12]
        , (TextView) bindings[19]
        , (TextView) bindings[18]
        , (View) bindings[5]
        , (View) bindings[4]
        , (View) bindings[17]
        , (View) bindings[2]
        , (View) bindings[14]
        , (View) bindings[15]
        , (View) bindings[13]
        , (View) bindings[7]
        , (View) bindings[10]
        , (View) bindings[11]
        );
    this.mRootView = (RelativeLayout) bindings[0];
    this.mRootView.setTag(null);
    setRootTag(root);
    // invalidateAll sets mDirtyFlags to 1 and requests a rebind, so hasPendingBindings reports
    // true until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
