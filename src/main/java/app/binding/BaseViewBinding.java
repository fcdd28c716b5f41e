/*
 * Holds one line view for a subclass binding, stored once after ViewDataBinding is initialised
 * with the root and local field count.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseViewBinding extends ViewDataBinding {
  @NonNull
  public final View lineView;

  protected BaseViewBinding(Object bindingComponent, @NonNull View root, int localFieldCount,
      View lineView) {
    super(bindingComponent, root, localFieldCount);
    this.lineView = lineView;
  }
}
