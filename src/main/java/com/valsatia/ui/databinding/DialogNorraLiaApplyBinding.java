/*
 * Inflates dialog_audio_room_mic_apply and binds its ConstraintLayout root with a RecyclerView and
 * two TextViews. It has the same shape as DialogCylaRaSetBgBinding but uses its own layout and its
 * own first two IDs. bind looks the three views up in order and either constructs the binding or
 * throws a NullPointerException naming the first missing ID.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;

public final class DialogNorraLiaApplyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView titleText;

  public DialogNorraLiaApplyBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView headerText,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.headerText = headerText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogNorraLiaApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNorraLiaApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the return value stays the new root; the manual
    // addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_audio_room_mic_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNorraLiaApplyBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID and report it below.
    int id;
    missingId: {
      id = 2131298443;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131300063;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // Because this ID comes from com.sobot.chat.R, the name reported on failure comes from that
      // ID's resource entry.
      id = com.sobot.chat.R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All three lookups returned non-null by this point; casting rootView assumes the layout's
      // root is a ConstraintLayout.
      return new DialogNorraLiaApplyBinding((ConstraintLayout) rootView, recyclerView,
          headerText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
