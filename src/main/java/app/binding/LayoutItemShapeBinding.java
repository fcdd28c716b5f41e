/*
 * Binds an item layout with a ConstraintLayout root, two ImageViews, two TextViews and a
 * ShapeableImageView through the AbstractAvatarBinding constructor. mapBindings resolves five ids
 * into slots 1 to 5 of a 6-slot array. The private constructor casts them in the base's order and
 * keeps slot 0 as mRootView. No data is bound, so the binding cycle only clears mDirtyFlags.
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

import com.google.android.material.imageview.ShapeableImageView;

public class LayoutItemShapeBinding extends AbstractAvatarBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // view ids mapped to their index in the bindings array
    sViewsWithIds.put(2131300239, 1);
    sViewsWithIds.put(2131297329, 2);
    sViewsWithIds.put(2131301129, 3);
    sViewsWithIds.put(2131297503, 4);
    sViewsWithIds.put(2131300858, 5);
  }

  @NonNull
  private final ConstraintLayout mRootView;

  private long mDirtyFlags = -1L;

  public LayoutItemShapeBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private LayoutItemShapeBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The ShapeableImageView in slot 3 is the last argument; it follows the ImageViews from slots
    // 2 and 4 and the TextViews from slots 1 and 5.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (ImageView) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[5]
        , (ShapeableImageView) bindings[3]
        );
    this.mRootView = (ConstraintLayout) bindings[0];
    this.mRootView.setTag(null);
    setRootTag(root);
    // Calling invalidateAll last means every field is set before a rebind is requested.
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
    // Returning false means no observed change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
