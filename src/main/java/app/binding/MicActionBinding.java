/*
 * View binding for a LinearLayout menu of five action texts and four divider views. bind looks up
 * the nine child views in field order and builds the binding only if all of them are found; the
 * first missing id stops the search and becomes a NullPointerException. Both inflate overloads end
 * in bind, and getRoot returns the root that was passed to bind.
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
 * A seat's action menu; every action and divider starts gone and the dialog shows those that apply.
 */
public final class MicActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The host action is the only action text without a matching divider field.
   */
  @NonNull
  public final TextView hostSeatAction;

  @NonNull
  public final TextView audienceSeatAction;

  @NonNull
  public final View audienceSeatDivider;

  @NonNull
  public final TextView adminSeatAction;

  @NonNull
  public final View adminSeatDivider;

  @NonNull
  public final TextView occupiedFirstAction;

  @NonNull
  public final View occupiedFirstDivider;

  @NonNull
  public final TextView occupiedSecondAction;

  @NonNull
  public final View occupiedSecondDivider;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private MicActionBinding(@NonNull LinearLayout rootView, @NonNull TextView hostSeatAction, @NonNull TextView audienceSeatAction, @NonNull View audienceSeatDivider, @NonNull TextView adminSeatAction, @NonNull View adminSeatDivider, @NonNull TextView occupiedFirstAction, @NonNull View occupiedFirstDivider, @NonNull TextView occupiedSecondAction, @NonNull View occupiedSecondDivider) {
    this.rootView = rootView;
    this.hostSeatAction = hostSeatAction;
    this.audienceSeatAction = audienceSeatAction;
    this.audienceSeatDivider = audienceSeatDivider;
    this.adminSeatAction = adminSeatAction;
    this.adminSeatDivider = adminSeatDivider;
    this.occupiedFirstAction = occupiedFirstAction;
    this.occupiedFirstDivider = occupiedFirstDivider;
    this.occupiedSecondAction = occupiedSecondAction;
    this.occupiedSecondDivider = occupiedSecondDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static MicActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MicActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here even when attachToParent is true, so the parent only supplies layout
    // params; adding the view happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.norra_lia_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MicActionBinding bind(@NonNull View rootView) {
    // The first view not found ends the block and is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing only the first one, starting
      // with i6, is reported.
      id = R.id.i6;
      TextView hostSeatAction = ViewBindings.findChildViewById(rootView, id);
      if (hostSeatAction == null) {
        break missingId;
      }

      id = R.id.h9;
      TextView audienceSeatAction = ViewBindings.findChildViewById(rootView, id);
      if (audienceSeatAction == null) {
        break missingId;
      }

      id = R.id.norra_lia_action_audience_divider;
      View audienceSeatDivider = ViewBindings.findChildViewById(rootView, id);
      if (audienceSeatDivider == null) {
        break missingId;
      }

      id = R.id.h_;
      TextView adminSeatAction = ViewBindings.findChildViewById(rootView, id);
      if (adminSeatAction == null) {
        break missingId;
      }

      id = R.id.norra_lia_action_admin_divider;
      View adminSeatDivider = ViewBindings.findChildViewById(rootView, id);
      if (adminSeatDivider == null) {
        break missingId;
      }

      id = R.id.h3;
      TextView occupiedFirstAction = ViewBindings.findChildViewById(rootView, id);
      if (occupiedFirstAction == null) {
        break missingId;
      }

      id = R.id.norra_lia_action_first_divider;
      View occupiedFirstDivider = ViewBindings.findChildViewById(rootView, id);
      if (occupiedFirstDivider == null) {
        break missingId;
      }

      id = R.id.h8;
      TextView occupiedSecondAction = ViewBindings.findChildViewById(rootView, id);
      if (occupiedSecondAction == null) {
        break missingId;
      }

      id = R.id.norra_lia_action_second_divider;
      View occupiedSecondDivider = ViewBindings.findChildViewById(rootView, id);
      if (occupiedSecondDivider == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, and the root cast requires the inflated root to
      // be a LinearLayout.
      return new MicActionBinding((LinearLayout) rootView, hostSeatAction, audienceSeatAction, audienceSeatDivider, adminSeatAction, adminSeatDivider, occupiedFirstAction, occupiedFirstDivider, occupiedSecondAction, occupiedSecondDivider);
    }
    // id still holds the last id tried, which is the one whose lookup returned null, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
