/*
 * Stores eleven view references in final fields, set once by the only constructor after
 * ViewDataBinding is built from the binding component, root and local field count. Being abstract,
 * the class is created only through a subclass that passes every view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The item card's bound views: the left image, title row, two right entries (image, text, info) and a divider.
 */
public abstract class ItemCardBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRightFirst;

  @NonNull
  public final ImageView imageRightSecond;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView textSubtitle;

  /**
   * The First and Second suffixes pair each info text with the right image and right text of the
   * same suffix by name only; nothing here ties them together.
   */
  @NonNull
  public final TextView tvInfoFirst;

  @NonNull
  public final TextView tvInfoSecond;

  @NonNull
  public final TextView tvRightFirst;

  @NonNull
  public final TextView tvRightSecond;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View vDivider;

  /**
   * Same-typed positional arguments, such as the six texts, can be swapped without a compile
   * error, which would bind a text to the wrong field.
   */
  protected ItemCardBaseBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView imageLeft,
      ImageView imageRightFirst,
      ImageView imageRightSecond,
      LinearLayout llTitle,
      TextView textSubtitle,
      TextView tvInfoFirst,
      TextView tvInfoSecond,
      TextView tvRightFirst,
      TextView tvRightSecond,
      TextView textTitle,
      View vDivider) {
    super(bindingComponent, root, localFieldCount);
    this.imageLeft = imageLeft;
    this.imageRightFirst = imageRightFirst;
    this.imageRightSecond = imageRightSecond;
    this.llTitle = llTitle;
    this.textSubtitle = textSubtitle;
    this.tvInfoFirst = tvInfoFirst;
    this.tvInfoSecond = tvInfoSecond;
    this.tvRightFirst = tvRightFirst;
    this.tvRightSecond = tvRightSecond;
    this.textTitle = textTitle;
    this.vDivider = vDivider;
  }
}
