/*
 * Gives typed access to the nine views of room_bounty_pk_layout: a ConstraintLayout field
 * rootLayout, plus an opp side and a self side. Each side has a RelativeLayout and a money, a
 * danger money and an add value text. Static helpers inflate or bind the layout through
 * DataBindingUtil, and the constructor only stores the views it is given.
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

import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of layout room_bounty_pk_layout, found by their ids. */
public abstract class RoomBountyPkLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout oppLayout;

  @NonNull
  public final RelativeLayout selfLayout;

  @NonNull
  public final TextView oppAddValueText;

  @NonNull
  public final TextView oppDangerMoneyText;

  @NonNull
  public final TextView oppMoneyText;

  @NonNull
  public final TextView selfAddValueText;

  @NonNull
  public final TextView selfDangerMoneyText;

  @NonNull
  public final TextView selfMoneyText;

  /**
   * Parameters pair up by side: opp and self each have a layout, an add value text, a danger money
   * text and a money text, in the same order for both.
   */
  protected RoomBountyPkLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout rootLayout,
      RelativeLayout oppLayout,
      RelativeLayout selfLayout,
      TextView oppAddValueText,
      TextView oppDangerMoneyText,
      TextView oppMoneyText,
      TextView selfAddValueText,
      TextView selfDangerMoneyText,
      TextView selfMoneyText) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.oppLayout = oppLayout;
    this.selfLayout = selfLayout;
    this.oppAddValueText = oppAddValueText;
    this.oppDangerMoneyText = oppDangerMoneyText;
    this.oppMoneyText = oppMoneyText;
    this.selfAddValueText = selfAddValueText;
    this.selfDangerMoneyText = selfDangerMoneyText;
    this.selfMoneyText = selfMoneyText;
  }

  @NonNull
  public static RoomBountyPkLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil picks the binding class for room_bounty_pk_layout by the layout id and
    // returns it as this type.
    return DataBindingUtil.inflate(inflater, R.layout.room_bounty_pk_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomBountyPkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_bounty_pk_layout, null, false);
  }

  /**
   * Expects a view inflated from room_bounty_pk_layout, since the result is cast to this type.
   */
  public static RoomBountyPkLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
