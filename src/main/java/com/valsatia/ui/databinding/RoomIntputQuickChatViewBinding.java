/*
 * Exposes the close button, the more button and the quick chat RecyclerView of
 * room_intput_quick_chat_view as public final fields. The static methods delegate to
 * DataBindingUtil, which builds the subclass registered for this layout.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** The views of layout room_intput_quick_chat_view, found by their ids. */
public abstract class RoomIntputQuickChatViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView moreButton;

  @NonNull
  public final RecyclerView quickChatRecycler;

  /**
   * Reached from a subclass, which maps the views from the inflated tree and supplies all three in
   * this order. localFieldCount is the number of observed fields passed on to ViewDataBinding.
   */
  protected RoomIntputQuickChatViewBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView closeButton,
      TextView moreButton,
      RecyclerView quickChatRecycler) {
    super(bindingComponent, root, localFieldCount);
    this.closeButton = closeButton;
    this.moreButton = moreButton;
    this.quickChatRecycler = quickChatRecycler;
  }

  @NonNull
  public static RoomIntputQuickChatViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_intput_quick_chat_view, root, attachToRoot);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until a caller
   * adds it to one.
   */
  @NonNull
  public static RoomIntputQuickChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_intput_quick_chat_view, null, false);
  }

  public static RoomIntputQuickChatViewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
