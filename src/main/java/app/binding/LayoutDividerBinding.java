/*
 * Binds a layout with several top-level roots, so both constructors take a View[] and pass
 * roots[0] to the base. With no id table, mapBindings fills nine slots from the roots' binding
 * tags; eight go to DividerBindingBase and slot 7 stays here as mSeparator. The constructor then
 * clears each view's tag and calls setRootTag(roots) before the first invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutDividerBinding extends DividerBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final View mSeparator;

  private long mDirtyFlags = -1L;

  public LayoutDividerBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 9, sIncludes, sViewsWithIds));
  }

  private LayoutDividerBinding(DataBindingComponent bindingComponent, View[] roots,
      Object[] bindings) {
    // Slot order differs from argument order: slot 4 precedes slot 6, then slot 5 follows, and
    // slot 3 is read as a TextView.
    super(bindingComponent, roots[0], 0
        , (View) bindings[0]
        , (View) bindings[1]
        , (View) bindings[2]
        , (View) bindings[4]
        , (View) bindings[6]
        , (View) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[8]
        );
    // Tags are cleared only after the super call has stored the views, because these fields are
    // read through the base.
    this.firstDivider.setTag(null);
    this.secondDivider.setTag(null);
    this.thirdDivider.setTag(null);
    this.mSeparator = (View) bindings[7];
    this.mSeparator.setTag(null);
    this.fourthDivider.setTag(null);
    this.fifthDivider.setTag(null);
    this.sixthDivider.setTag(null);
    this.firstLabel.setTag(null);
    this.secondLabel.setTag(null);
    setRootTag(roots);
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
