/*
 * Stores final references to an avatar image, a rank text and two plain views. The constructor
 * sets them once, after ViewDataBinding is built from the binding component, root and local field
 * count. Being abstract, the class is only created through a subclass.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The bound views of the rank item: avatar, rank text, its frame and ring.
 */
public abstract class ImageTextBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final View frame;

  @NonNull
  public final View ringView;

  protected ImageTextBindingBase(Object bindingComponent, View root, int localFieldCount,
      ImageView avatarImage,
      TextView rankText,
      View frame,
      View ringView) {
    super(bindingComponent, root, localFieldCount);
    this.avatarImage = avatarImage;
    this.rankText = rankText;
    this.frame = frame;
    this.ringView = ringView;
  }
}
