package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Binds the main chat input layout, including the quick-chat and emoji custom views. All nineteen
 * views are required, so none of these fields is ever null after bind.
 */
public final class LayoutImChatViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnControl;

  @NonNull
  public final Button btnFirst;

  @NonNull
  public final Button btnFourth;

  @NonNull
  public final Button btnSecond;

  @NonNull
  public final Button btnThird;

  @NonNull
  public final RelativeLayout bubbleBottom;

  @NonNull
  public final View bubbleLine;

  @NonNull
  public final EditText editTextView;

  @NonNull
  public final ImageView ivSendMsg;

  @NonNull
  public final LinearLayout llFeature;

  @NonNull
  public final QuickChatMoreView new_quickView1;

  @NonNull
  public final QuickChatView new_quickView2;

  @NonNull
  public final RecyclerView recyclerQuickChat;

  @NonNull
  public final NewEmojiView relMag;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvTitleTop;

  @NonNull
  public final TextView tvUnRead;

  @NonNull
  public final View viewLine;

  public LayoutImChatViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnControl,
      @NonNull Button btnFirst, @NonNull Button btnFourth, @NonNull Button btnSecond,
      @NonNull Button btnThird, @NonNull RelativeLayout bubbleBottom, @NonNull View bubbleLine,
      @NonNull EditText editTextView, @NonNull ImageView ivSendMsg, @NonNull LinearLayout llFeature,
      @NonNull QuickChatMoreView new_quickView1, @NonNull QuickChatView new_quickView2,
      @NonNull RecyclerView recyclerQuickChat, @NonNull NewEmojiView relMag, @NonNull TextView title,
      @NonNull TextView tvTitleTop, @NonNull TextView tvUnRead, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnControl = btnControl;
    this.btnFirst = btnFirst;
    this.btnFourth = btnFourth;
    this.btnSecond = btnSecond;
    this.btnThird = btnThird;
    this.bubbleBottom = bubbleBottom;
    this.bubbleLine = bubbleLine;
    this.editTextView = editTextView;
    this.ivSendMsg = ivSendMsg;
    this.llFeature = llFeature;
    this.new_quickView1 = new_quickView1;
    this.new_quickView2 = new_quickView2;
    this.recyclerQuickChat = recyclerQuickChat;
    this.relMag = relMag;
    this.title = title;
    this.tvTitleTop = tvTitleTop;
    this.tvUnRead = tvUnRead;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent. With it false, the caller decides where the
   * returned root goes.
   */
  @NonNull
  public static LayoutImChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root rather than parent, so bind searches the right
    // tree. Parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_im_chat_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImChatViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in this fixed order, and id is set first each time. The first missing child is
    // the one reported, and later ones are not looked up.
    missingId: {
      id = R.id.btnControl;
      ImageView btnControl = ViewBindings.findChildViewById(rootView, id);
      if (btnControl == null) {
        break missingId;
      }

      id = R.id.btnFirst;
      Button btnFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnFirst == null) {
        break missingId;
      }

      id = R.id.btnFourth;
      Button btnFourth = ViewBindings.findChildViewById(rootView, id);
      if (btnFourth == null) {
        break missingId;
      }

      id = R.id.btnSecond;
      Button btnSecond = ViewBindings.findChildViewById(rootView, id);
      if (btnSecond == null) {
        break missingId;
      }

      id = R.id.btnThird;
      Button btnThird = ViewBindings.findChildViewById(rootView, id);
      if (btnThird == null) {
        break missingId;
      }

      id = R.id.bubbleBottom;
      RelativeLayout bubbleBottom = ViewBindings.findChildViewById(rootView, id);
      if (bubbleBottom == null) {
        break missingId;
      }

      id = R.id.bubble_line;
      View bubbleLine = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLine == null) {
        break missingId;
      }

      id = R.id.editTextView;
      EditText editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.ivSendMsg;
      ImageView ivSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMsg == null) {
        break missingId;
      }

      id = R.id.ll_feature;
      LinearLayout llFeature = ViewBindings.findChildViewById(rootView, id);
      if (llFeature == null) {
        break missingId;
      }

      id = R.id.new_quickView1;
      QuickChatMoreView newQuickView1 = ViewBindings.findChildViewById(rootView, id);
      if (newQuickView1 == null) {
        break missingId;
      }

      id = R.id.new_quickView2;
      QuickChatView newQuickView2 = ViewBindings.findChildViewById(rootView, id);
      if (newQuickView2 == null) {
        break missingId;
      }

      id = R.id.recyclerQuickChat;
      RecyclerView recyclerQuickChat = ViewBindings.findChildViewById(rootView, id);
      if (recyclerQuickChat == null) {
        break missingId;
      }

      id = R.id.rel_mag;
      NewEmojiView relMag = ViewBindings.findChildViewById(rootView, id);
      if (relMag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvTitleTop;
      TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTop == null) {
        break missingId;
      }

      id = R.id.tvUnRead;
      TextView tvUnRead = ViewBindings.findChildViewById(rootView, id);
      if (tvUnRead == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. If the layout's root element changes type, this throws
      // ClassCastException instead of building the binding.
      return new LayoutImChatViewBinding((LinearLayout) rootView, btnControl, btnFirst, btnFourth,
          btnSecond, btnThird, bubbleBottom, bubbleLine, editTextView, ivSendMsg, llFeature,
          newQuickView1, newQuickView2, recyclerQuickChat, relMag, title, tvTitleTop, tvUnRead,
          viewLine);
    }
    // The reported name comes from the id that failed, so it points straight at the view absent
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
