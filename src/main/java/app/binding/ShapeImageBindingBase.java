/*
 * Base of a data binding for the shaped-image item: a subclass finds the six views and passes them
 * in, and this class only stores them in public final fields for callers to fill. It has no
 * binding logic of its own.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The shaped-image item's bound views: its start and end images, the shaped image, another image and two texts.
 */
public abstract class ShapeImageBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView startImage;

  @NonNull
  public final ShapeableImageView shapeImage;

  @NonNull
  public final ImageView middleImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView endImage;

  /**
   * localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * subclass tracks; the views are stored as given, without null checks.
   */
  protected ShapeImageBindingBase(Object bindingComponent, View root, int localFieldCount,
      ImageView startImage,
      ShapeableImageView shapeImage,
      ImageView middleImage,
      TextView firstText,
      TextView secondText,
      ImageView endImage) {
    super(bindingComponent, root, localFieldCount);
    this.startImage = startImage;
    this.shapeImage = shapeImage;
    this.middleImage = middleImage;
    this.firstText = firstText;
    this.secondText = secondText;
    this.endImage = endImage;
  }
}
