/*
 * View binding for the dialog_boolean_choice layout, a LinearLayout root that holds the yes, no
 * and confirm TextViews. inflate inflates the layout detached, adds it to the parent only when
 * asked, and then calls bind. bind looks up the views in the order btn_yes, btn_no, btn_confirm
 * and stops at the first one missing.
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

public final class BooleanChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final TextView btnNo;

  @NonNull
  public final TextView btnConfirm;

  private BooleanChoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnYes,
      @NonNull TextView btnNo, @NonNull TextView btnConfirm) {
    this.rootView = rootView;
    this.btnYes = btnYes;
    this.btnNo = btnNo;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooleanChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooleanChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_boolean_choice, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException. The
    // one-argument inflate always passes false, so it never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooleanChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id that failed. The
    // code after the block reports that id.
    missingId: {
      id = R.id.btn_yes;
      TextView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.btn_no;
      TextView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      // btn_confirm is checked last, so its absence is reported only when btn_yes and btn_no are
      // both present.
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new BooleanChoiceBinding((LinearLayout) rootView, btnYes, btnNo, btnConfirm);
    }
    // getResourceName turns the failing id into its full package:type/name form for the message.
    // If btn_no is missing, for example, the message names btn_no.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
