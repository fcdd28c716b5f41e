/*
 * Exposes two ImageViews, two TextViews and a divider as final fields, filled once by a subclass
 * constructor after ViewDataBinding is initialised with the root and local field count.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView primaryTextView;

  @NonNull
  public final TextView secondaryTextView;

  @NonNull
  public final View dividerView;

  /**
   * Arguments are stored in the order given, so a subclass that swaps two same-typed views here
   * also swaps the fields that hold them.
   */
  protected BaseImageBinding(Object bindingComponent, @NonNull View root, int localFieldCount,
      ImageView leftIcon, ImageView rightIcon, TextView primaryTextView, TextView secondaryTextView,
      View dividerView) {
    super(bindingComponent, root, localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.primaryTextView = primaryTextView;
    this.secondaryTextView = secondaryTextView;
    this.dividerView = dividerView;
  }
}
