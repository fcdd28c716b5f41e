/*
 * Wraps a layout whose root is a FrameLayout holding one required ImageView. Both inflate
 * overloads create the view tree and pass its root to bind, which finds the image by id and either
 * returns a binding or throws with the missing id's name.
 */
package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  private FrameImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so parent only supplies layout parameters; attaching,
    // when asked for, is done separately by addView.
    View root = inflater.inflate(2131493121, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameImageBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the child that was not found.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FrameImageBinding((FrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
