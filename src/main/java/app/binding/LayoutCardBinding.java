/*
 * Binds a single-root card layout whose root is a ConstraintLayout. The public constructor has
 * ViewDataBinding.mapBindings walk the inflated tree into a 12-slot array, and the private
 * constructor passes slots 1 to 11 to the CardBindingBase constructor while keeping slot 0 as the
 * root. No variables or observable fields are bound, so mDirtyFlags only moves from -1 at
 * construction, to 1 in invalidateAll, and back to 0 in executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sobot.chat.R;

public class LayoutCardBinding extends CardBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // view ids mapped to their index in the bindings array
    sViewsWithIds.put(2131301037, 1);
    // Slot 0 is reserved for the root, which is why the array size is 12 for eleven mapped ids.
    sViewsWithIds.put(2131301066, 2);
    sViewsWithIds.put(2131301094, 3);
    sViewsWithIds.put(2131297921, 4);
    sViewsWithIds.put(2131301093, 5);
    sViewsWithIds.put(2131301092, 6);
    sViewsWithIds.put(2131297419, 7);
    sViewsWithIds.put(2131297421, 8);
    sViewsWithIds.put(2131297420, 9);
    sViewsWithIds.put(R.id.btn_cancel, 10);
    sViewsWithIds.put(2131296571, 11);
  }

  @NonNull
  private final ConstraintLayout mRootView;

  private long mDirtyFlags = -1L;

  public LayoutCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private LayoutCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base takes the views in its own parameter order, not slot order: slot 10, registered for
    // R.id.btn_cancel, is its first view argument, and slot 11 is its second.
    super(bindingComponent, root, 0
        , (View) bindings[10]
        , (View) bindings[11]
        , (ImageView) bindings[7]
        , (ImageView) bindings[9]
        , (ImageView) bindings[8]
        , (ImageView) bindings[4]
        , (View) bindings[1]
        , (View) bindings[2]
        , (View) bindings[6]
        , (View) bindings[5]
        , (View) bindings[3]
        );
    this.mRootView = (ConstraintLayout) bindings[0];
    // The root's tag is cleared after mapping; setRootTag then ties the root to this binding.
    this.mRootView.setTag(null);
    setRootTag(root);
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
      // Returns true for any id without storing the value.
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
