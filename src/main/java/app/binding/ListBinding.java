/*
 * Binds a two-root layout of an empty-state view and a ListView to BaseListBinding, with roots[0]
 * as the base root. mapBindings fills slots 0 and 1 from the roots without an id table. Slot 1 is
 * cast to ListView and passed first, and slot 0 is passed second. The constructor clears both
 * tags, tags the roots and marks all bindings dirty.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListBinding extends BaseListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public ListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  private ListBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // A wrong widget type in slot 1 fails with ClassCastException at this cast.
    super(bindingComponent, roots[0], 0
        , (ListView) bindings[1]
        , (View) bindings[0]
        );
    this.listView.setTag(null);
    this.emptyView.setTag(null);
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
        // After this, hasPendingBindings returns false until the next invalidateAll.
        mDirtyFlags = 0;
    }
  }
}
