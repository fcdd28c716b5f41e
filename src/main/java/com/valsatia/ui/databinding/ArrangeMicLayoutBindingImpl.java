/*
 * Implements the arrange-mic binding with no variables and no observed fields. The constructor
 * maps the two tagged views and marks everything dirty. mDirtyFlags tracks pending work:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, each under the
 * object's lock.
 */
package com.valsatia.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ArrangeMicLayoutBindingImpl extends ArrangeMicLayoutBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts at -1 and is set to 1 by invalidateAll in the constructor; any nonzero value means a
   * rebind is pending.
   */
  public long mDirtyFlags = -1L;

  public ArrangeMicLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] root) {
    // The 2 sizes the array that mapBindings fills from the layout's tagged views; the next
    // constructor reads indexes 0 and 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ArrangeMicLayoutBindingImpl(DataBindingComponent bindingComponent, View[] root,
      Object[] bindings) {
    // The order is crossed: bindings[1] becomes primaryText and bindings[0] becomes
    // secondaryText.
    super(bindingComponent, root[0], 0, (TextView) bindings[1], (TextView) bindings[0]
        );
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    setRootTag(root);
    // Runs last so that the first rebind is requested only after the fields and the root tag are
    // in place.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
