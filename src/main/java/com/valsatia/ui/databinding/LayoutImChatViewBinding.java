/*
 * Holds the views of the chat screen layout as fields so screen code can drive the title bar,
 * message list, text input and panels without lookups. Both inflate overloads create the tree and
 * pass it to bind. bind resolves twelve children in a fixed order, stops at the first absent one
 * and throws; otherwise it builds the binding through the private constructor. getRoot returns the
 * top LinearLayout that contains them all.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;
import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;
import com.alsania.ui.chat.view.NewEmojiView;

/**
 * Binds the one-to-one chat view: title bar, message list, input row, quick-chat and emoji panels.
 * All views are required, so none of these fields is ever null after bind.
 */
public final class LayoutImChatViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final ImageView secondButton;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final ImageView btnNavRightMore;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final QuickChatView quickChatView;
  @NonNull
  public final LinearLayout llInput;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final EditText messageInput;
  @NonNull
  public final TextView btnChatSend;
  @NonNull
  public final View emptySoftinput;
  @NonNull
  public final NewEmojiView sjEmojiView;
  @NonNull
  public final QuickChatMoreView quickChatMoreView;

  /**
   * Private, so bind is the only way to get an instance, and every view passed here has already
   * been checked non-null.
   */
  private LayoutImChatViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView secondButton,
      @NonNull TextView subtitleText, @NonNull ImageView btnNavRightMore,
      @NonNull RecyclerView recyclerView, @NonNull QuickChatView quickChatView,
      @NonNull LinearLayout llInput, @NonNull ImageView iconView, @NonNull EditText messageInput,
      @NonNull TextView btnChatSend, @NonNull View emptySoftinput, @NonNull NewEmojiView sjEmojiView,
      @NonNull QuickChatMoreView quickChatMoreView) {
    this.rootView = rootView;
    this.secondButton = secondButton;
    this.subtitleText = subtitleText;
    this.btnNavRightMore = btnNavRightMore;
    this.recyclerView = recyclerView;
    this.quickChatView = quickChatView;
    this.llInput = llInput;
    this.iconView = iconView;
    this.messageInput = messageInput;
    this.btnChatSend = btnChatSend;
    this.emptySoftinput = emptySoftinput;
    this.sjEmojiView = sjEmojiView;
    this.quickChatMoreView = quickChatMoreView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; without a parent, the root's
   * parent-dependent layout attributes are not turned into layout parameters.
   */
  @NonNull
  public static LayoutImChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand keeps root as the new view rather than parent, so
    // bind always receives the layout's own top view.
    View root = inflater.inflate(R.layout.layout_im_chat_view, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImChatViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Each step sets id before its lookup, so on a break id still names the absent view; e.g. if
    // recycler_view is absent, the first three lookups succeed, the fourth returns null, and id
    // stays at the recycler_view ID for the message.
    missingId: {
      id = R.id.second_button;
      ImageView secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) break missingId;
      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;
      id = R.id.btn_nav_right_more;
      ImageView btnNavRightMore = ViewBindings.findChildViewById(rootView, id);
      if (btnNavRightMore == null) break missingId;
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      id = R.id.quick_chat_view;
      QuickChatView quickChatView = ViewBindings.findChildViewById(rootView, id);
      if (quickChatView == null) break missingId;
      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) break missingId;
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) break missingId;
      id = R.id.message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) break missingId;
      id = R.id.btn_chat_send;
      TextView btnChatSend = ViewBindings.findChildViewById(rootView, id);
      if (btnChatSend == null) break missingId;
      id = R.id.empty_softinput;
      View emptySoftinput = ViewBindings.findChildViewById(rootView, id);
      if (emptySoftinput == null) break missingId;
      id = R.id.sj_emoji_view;
      NewEmojiView sjEmojiView = ViewBindings.findChildViewById(rootView, id);
      if (sjEmojiView == null) break missingId;
      id = R.id.quick_chat_more_view;
      QuickChatMoreView quickChatMoreView = ViewBindings.findChildViewById(rootView, id);
      if (quickChatMoreView == null) break missingId;
      // The cast assumes the layout's top view is a LinearLayout; another root type throws
      // ClassCastException.
      return new LayoutImChatViewBinding((LinearLayout) rootView, secondButton, subtitleText,
          btnNavRightMore, recyclerView, quickChatView, llInput, iconView, messageInput, btnChatSend,
          emptySoftinput, sjEmojiView, quickChatMoreView);
    }
    // getResourceName turns the number back into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required child fails on its first bind with this named exception,
    // not later with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
