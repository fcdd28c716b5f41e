/*
 * Holds six dividers and two labels of a divider layout as public final fields. A subclass fills
 * them through the protected constructor after ViewDataBinding records the root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The bound dividers and labels of the divider layout.
 */
public abstract class DividerBindingBase extends ViewDataBinding {
  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final View thirdDivider;

  @NonNull
  public final View fourthDivider;

  @NonNull
  public final View sixthDivider;

  @NonNull
  public final View fifthDivider;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * The parameter order puts sixthDivider before fifthDivider. A subclass that passes views by
   * position must follow that order, or the fifth and sixth fields swap.
   */
  protected DividerBindingBase(Object bindingComponent, View root, int localFieldCount,
      View firstDivider,
      View secondDivider,
      View thirdDivider,
      View fourthDivider,
      View sixthDivider,
      View fifthDivider,
      TextView firstLabel,
      TextView secondLabel) {
    super(bindingComponent, root, localFieldCount);
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.sixthDivider = sixthDivider;
    this.fifthDivider = fifthDivider;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
  }
}
