/*
 * View binding for the room background dialog: inflate builds the layout, and bind finds the save
 * text and then the list and wraps both with the root. The root must be a ConstraintLayout,
 * because bind casts it without a check.
 */
package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The room background list and the title text that saves the choice.
 */
public final class TitledListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RecyclerView list;

  private TitledListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitledListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only supplies layout params; addView then attaches it
    // only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.room_bg_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledListBinding bind(@NonNull View rootView) {
    // The first view not found ends the block and is reported by its resource name.
    int id;
    // The save text is checked before the list, so a layout missing both reports the save id.
    missingId: {
      id = R.id.room_bg_save;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.room_bg_list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new TitledListBinding((ConstraintLayout) rootView, titleView, list);
    }
    // id still holds the lookup that failed, so the message names that resource as
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
