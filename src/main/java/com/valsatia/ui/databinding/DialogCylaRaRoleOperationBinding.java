/*
 * Inflates dialog_audio_room_role_operation and binds its ConstraintLayout root together with a
 * single RecyclerView. bind performs the one lookup and either returns the two-view binding or
 * throws a NullPointerException naming the missing ID.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;

public final class DialogCylaRaRoleOperationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  public DialogCylaRaRoleOperationBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogCylaRaRoleOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCylaRaRoleOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added manually, so the method hands the inflated root,
    // not the parent, to bind.
    View root = inflater.inflate(R.layout.dialog_audio_room_role_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCylaRaRoleOperationBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its ID and report it below.
    int id;
    missingId: {
      id = 2131299237;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogCylaRaRoleOperationBinding((ConstraintLayout) rootView, recyclerView);
    }
    // With one lookup, id can only be the RecyclerView's value here; getResourceName turns it into
    // a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
