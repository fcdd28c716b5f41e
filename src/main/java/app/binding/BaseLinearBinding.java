/*
 * Keeps a LinearLayout container, a title TextView and a divider for a concrete binding subclass;
 * the constructor initialises ViewDataBinding first and then assigns the three final fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseLinearBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final View dividerView;

  /**
   * Each view argument is stored as given, with no check for null.
   */
  protected BaseLinearBinding(Object bindingComponent, @NonNull View root, int localFieldCount,
      LinearLayout containerLayout, TextView titleTextView, View dividerView) {
    super(bindingComponent, root, localFieldCount);
    this.containerLayout = containerLayout;
    this.titleTextView = titleTextView;
    this.dividerView = dividerView;
  }
}
