/*
 * Binds a dialog layout with a LinearLayout root through the ActivityFirstLoginEditProfileBinding
 * constructor. mapBindings resolves fifteen ids into slots 1 to 15 of a 16-slot array, slot 0
 * being the root. The private constructor casts each slot to its widget type and passes it in the
 * base's parameter order. No data is bound, so the only state is mDirtyFlags, raised by
 * invalidateAll and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutDialogBinding extends com.valsatia.ui.databinding.ActivityFirstLoginEditProfileBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // view ids mapped to their index in the bindings array
    sViewsWithIds.put(2131296638, 1);
    // Each id maps to one slot; putting the same id key again would overwrite its earlier slot in
    // the SparseIntArray.
    sViewsWithIds.put(2131296597, 2);
    sViewsWithIds.put(2131300531, 3);
    sViewsWithIds.put(2131300508, 4);
    sViewsWithIds.put(2131296600, 5);
    sViewsWithIds.put(2131296601, 6);
    sViewsWithIds.put(2131300507, 7);
    sViewsWithIds.put(2131297608, 8);
    sViewsWithIds.put(2131296999, 9);
    sViewsWithIds.put(2131297329, 10);
    sViewsWithIds.put(2131296881, 11);
    sViewsWithIds.put(2131297111, 12);
    sViewsWithIds.put(2131297110, 13);
    sViewsWithIds.put(2131296875, 14);
    sViewsWithIds.put(2131300214, 15);
  }

  @NonNull
  private final LinearLayout mRootView;

  private long mDirtyFlags = -1L;

  public LayoutDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private LayoutDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts must match the widget types in the layout: slot 2 is read as a Button and becomes the
    // first argument, slot 1 is the RelativeLayout argument, and slot 14 is the first EditText. A
    // mismatched type fails here with ClassCastException.
    super(bindingComponent, root, 0
        , (Button) bindings[2]
        , (Button) bindings[5]
        , (Button) bindings[6]
        , (RelativeLayout) bindings[1]
        , (EditText) bindings[14]
        , (EditText) bindings[11]
        , (FrameLayout) bindings[9]
        , (ImageButton) bindings[13]
        , (ImageButton) bindings[12]
        , (ImageView) bindings[10]
        , (ImageView) bindings[8]
        , (TextView) bindings[15]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    this.mRootView = (LinearLayout) bindings[0];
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
      // Returns true whatever the id, and the value is dropped.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clears the flag without touching any view, since no expressions are bound here.
        mDirtyFlags = 0;
    }
  }
}
