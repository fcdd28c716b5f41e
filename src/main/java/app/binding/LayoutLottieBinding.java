/*
 * Binds a multi-root layout of a Lottie animation view and a text label to BaseLottieBinding.
 * mapBindings reads two slots from the roots without an id table: slot 0 becomes the animation
 * view and slot 1 the label. The constructor clears both tags, registers all roots with setRootTag
 * and marks the binding dirty.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public class LayoutLottieBinding extends BaseLottieBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  public LayoutLottieBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
  }

  private LayoutLottieBinding(DataBindingComponent bindingComponent, View[] roots,
      Object[] bindings) {
    // Only roots[0] is given to the base as its root; the full array is still tagged by setRootTag
    // below.
    super(bindingComponent, roots[0], 0
        , (LottieAnimationView) bindings[0]
        , (TextView) bindings[1]
        );
    this.animationView.setTag(null);
    this.labelView.setTag(null);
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
        // Resetting to 0 is the whole binding step, because no variables feed these views.
        mDirtyFlags = 0;
    }
  }
}
