/*
 * Binds the fragment_im_chat_menu layout to typed fields. A caller either calls inflate to build a
 * new view tree or calls bind on a root it already has. Both paths end in bind, which finds the
 * chat_menu and status_bar children under the LinearLayout root and stores all three in final
 * fields. If either child is absent, bind throws instead of returning a partial binding.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;
import com.alsania.im.ui.IMChatMenuView;
import com.alsania.view.ImmersiveStatusBar;

public final class FragmentImChatMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IMChatMenuView chatMenu;

  @NonNull
  public final ImmersiveStatusBar statusBar;

  public FragmentImChatMenuBinding(@NonNull LinearLayout rootView,
      @NonNull IMChatMenuView chatMenu, @NonNull ImmersiveStatusBar statusBar) {
    this.rootView = rootView;
    this.chatMenu = chatMenu;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImChatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImChatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false, so the parent still supplies layout params,
    // and it is added only on request; this means parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_im_chat_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImChatMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.chat_menu;
      IMChatMenuView chatMenu = ViewBindings.findChildViewById(rootView, id);
      if (chatMenu == null) {
        break missingId;
      }

      id = R.id.status_bar;
      ImmersiveStatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      // This cast assumes the root is a LinearLayout; any other root type fails with
      // ClassCastException rather than with the missing-id error.
      return new FragmentImChatMenuBinding((LinearLayout) rootView, chatMenu, statusBar);
    }
    // id still holds the last ID tried, so the message names the child that was not found; for
    // example, if chat_menu was present but status_bar was not, it names status_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
