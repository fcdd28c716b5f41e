/*
 * Holds the six views of the group PK progress bar layout as public final fields. A subclass fills
 * them once through the protected constructor, after ViewDataBinding has recorded the root and the
 * binding component.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The group PK progress bar's bound views: each side's count and bar, and two more views.
 */
public abstract class ConstraintTextBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView leftCount;

  @NonNull
  public final TextView rightCount;

  @NonNull
  public final View leftBar;

  @NonNull
  public final View rightBar;

  @NonNull
  public final View viewOne;

  @NonNull
  public final View viewTwo;

  /**
   * Only subclasses call this, passing the views they found under root. Each argument is stored as
   * given, so a subclass must pass them in this parameter order.
   */
  protected ConstraintTextBindingBase(Object bindingComponent, View root, int localFieldCount,
      TextView leftCount,
      TextView rightCount,
      View leftBar,
      View rightBar,
      View viewOne,
      View viewTwo) {
    super(bindingComponent, root, localFieldCount);
    this.leftCount = leftCount;
    this.rightCount = rightCount;
    this.leftBar = leftBar;
    this.rightBar = rightBar;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
  }
}
