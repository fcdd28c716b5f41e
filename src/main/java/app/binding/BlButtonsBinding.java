/*
 * View binding for the cyla_ra_pk_end_dialog layout. The inflate calls inflate the layout without
 * attaching it, add it to the parent only when asked, and then call bind. bind looks up the two
 * TextViews by id, in a fixed order, and wraps them together with the root. The root must be a
 * LinearLayout.
 */
package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Two buttons: the primary one closes, the secondary one confirms.
 */
public final class BlButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView primaryButton;

  @NonNull
  public final TextView secondaryButton;

  private BlButtonsBinding(@NonNull LinearLayout rootView, @NonNull TextView primaryButton, @NonNull TextView secondaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view. Adding is done below, only when asked.
    View root = inflater.inflate(R.layout.cyla_ra_pk_end_dialog, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException. The
    // one-argument inflate always passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlButtonsBinding bind(@NonNull View rootView) {
    // The first view not found ends the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cyla_ra_pk_end_primary;
      TextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.cyla_ra_pk_end_secondary;
      TextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a LinearLayout.
      return new BlButtonsBinding((LinearLayout) rootView, primaryButton, secondaryButton);
    }
    // id still holds the id that failed. For example, if the primary button is found but the
    // secondary is not, the message names cyla_ra_pk_end_secondary as a full package:type/name
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null. A missing view is reported as this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
