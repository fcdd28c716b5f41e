/*
 * Binds a header layout with a ConstraintLayout root through the HeaderBindingBase constructor.
 * The public constructor maps nine ids into slots 1 to 9 of a 10-slot array. The private
 * constructor casts each slot to the type the base expects and keeps slot 0 as mRootView. The
 * binding holds no variables; invalidateAll and executeBindings only set and clear mDirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutHeaderBinding extends HeaderBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // view ids mapped to their index in the bindings array
    sViewsWithIds.put(2131297189, 1);
    // Slot 0 never appears in this table because mapBindings keeps it for the root.
    sViewsWithIds.put(2131297380, 2);
    sViewsWithIds.put(2131297452, 3);
    sViewsWithIds.put(2131300601, 4);
    sViewsWithIds.put(2131300602, 5);
    sViewsWithIds.put(2131301074, 6);
    sViewsWithIds.put(2131301075, 7);
    sViewsWithIds.put(2131300873, 8);
    sViewsWithIds.put(2131300334, 9);
  }

  @NonNull
  private final ConstraintLayout mRootView;

  private long mDirtyFlags = -1L;

  public LayoutHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private LayoutHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 9 is passed before slots 4, 5 and 8 as the first TextView argument, so reordering the
    // id table changes which base parameter each view reaches.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (ImageView) bindings[2]
        , (ImageView) bindings[3]
        , (TextView) bindings[9]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        , (View) bindings[6]
        , (View) bindings[7]
        );
    this.mRootView = (ConstraintLayout) bindings[0];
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
            // Any nonzero flag counts as pending, including the initial -1 before the
            // constructor's invalidateAll.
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
