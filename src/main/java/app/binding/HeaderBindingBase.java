/*
 * Keeps final references to the nine views of a header layout. Its one constructor hands the
 * binding component, root and local field count to ViewDataBinding and stores each view in its
 * matching field. Being abstract, it is only created through a subclass that supplies the views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The header layout's bound views: a back view, two icons, a title and three texts, and two dividers.
 */
public abstract class HeaderBindingBase extends ViewDataBinding {
  @NonNull
  public final View backView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  /**
   * Arguments are positional and several share a type, so passing them out of order binds a text
   * or a divider to the wrong field without any compile error.
   */
  protected HeaderBindingBase(Object bindingComponent, View root, int localFieldCount,
      View backView,
      ImageView firstIcon,
      ImageView secondIcon,
      TextView titleText,
      TextView firstText,
      TextView secondText,
      TextView thirdText,
      View firstDivider,
      View secondDivider) {
    super(bindingComponent, root, localFieldCount);
    this.backView = backView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.titleText = titleText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
  }
}
