package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The shaped-image item's bound views: its icons, the shaped image and two texts.
 */
public abstract class ShapeImageBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ShapeableImageView shapeImage;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView thirdIcon;

  protected ShapeImageBindingBase(Object bindingComponent, View root, int localFieldCount,
      ImageView firstIcon,
      ShapeableImageView shapeImage,
      ImageView secondIcon,
      TextView firstText,
      TextView secondText,
      ImageView thirdIcon) {
    super(bindingComponent, root, localFieldCount);
    this.firstIcon = firstIcon;
    this.shapeImage = shapeImage;
    this.secondIcon = secondIcon;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdIcon = thirdIcon;
  }
}
