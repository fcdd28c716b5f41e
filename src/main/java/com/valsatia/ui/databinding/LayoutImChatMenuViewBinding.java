/*
 * Wraps the views of a chat menu layout so callers reach its three buttons, menu container, close
 * icon, list, labels and divider through final fields instead of repeated lookups. inflate builds
 * the view tree and hands it to bind. bind finds every child, fails fast on the first absent one,
 * and passes them all to the constructor. getRoot then returns the top LinearLayout.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class LayoutImChatMenuViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnFirst;

  @NonNull
  public final Button btnSecond;

  @NonNull
  public final Button btnThird;

  @NonNull
  public final RelativeLayout layoutMenu;

  @NonNull
  public final ImageView mIvClose;

  @NonNull
  public final RecyclerView mRecyclerViewMenu;

  @NonNull
  public final TextView mTvCancel;

  @NonNull
  public final TextView mTvOk;

  @NonNull
  public final TextView mTvTitle;

  @NonNull
  public final View viewLine;

  /**
   * Stores the given views as they are, with no null or type checks, so code that calls this
   * directly skips the lookup and error reporting that bind performs.
   */
  public LayoutImChatMenuViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnFirst,
      @NonNull Button btnSecond, @NonNull Button btnThird, @NonNull RelativeLayout layoutMenu,
      @NonNull ImageView mIvClose, @NonNull RecyclerView mRecyclerViewMenu,
      @NonNull TextView mTvCancel, @NonNull TextView mTvOk, @NonNull TextView mTvTitle,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnFirst = btnFirst;
    this.btnSecond = btnSecond;
    this.btnThird = btnThird;
    this.layoutMenu = layoutMenu;
    this.mIvClose = mIvClose;
    this.mRecyclerViewMenu = mRecyclerViewMenu;
    this.mTvCancel = mTvCancel;
    this.mTvOk = mTvOk;
    this.mTvTitle = mTvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The returned binding's root is always the freshly inflated view, whether or not it was
   * attached.
   */
  @NonNull
  public static LayoutImChatMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout parameters apply to the new root, while false keeps inflate
    // returning that root rather than parent, which is the view bind has to search.
    View root = inflater.inflate(R.layout.layout_im_chat_menu_view, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImChatMenuViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step writes id before its lookup, so a break leaves id holding the view that was
    // absent; for example, if the first four lookups succeed and the fifth returns null, id keeps
    // the fifth ID and control jumps past the return to the error path.
    missingId: {
      id = R.id.btnFourth;
      Button btnFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnFirst == null) {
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
      RelativeLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.ivSendMsg;
      ImageView mIvClose = ViewBindings.findChildViewById(rootView, id);
      if (mIvClose == null) {
        break missingId;
      }

      id = 2131299235;
      RecyclerView mRecyclerViewMenu = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerViewMenu == null) {
        break missingId;
      }

      id = R.id.title;
      TextView mTvCancel = ViewBindings.findChildViewById(rootView, id);
      if (mTvCancel == null) {
        break missingId;
      }

      id = R.id.tvTitleTop;
      TextView mTvOk = ViewBindings.findChildViewById(rootView, id);
      if (mTvOk == null) {
        break missingId;
      }

      id = R.id.tvUnRead;
      TextView mTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (mTvTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type raises
      // ClassCastException here.
      return new LayoutImChatMenuViewBinding((LinearLayout) rootView, btnFirst, btnSecond, btnThird,
          layoutMenu, mIvClose, mRecyclerViewMenu, mTvCancel, mTvOk, mTvTitle, viewLine);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever receives a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
