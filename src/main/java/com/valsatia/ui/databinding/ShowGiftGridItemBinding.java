/*
 * Holds the eight views of the show_gift_grid_item layout: a ConstraintLayout, a selection View,
 * two ImageViews, three TextViews and a bottom View. inflate and bind go through DataBindingUtil,
 * which picks the concrete binding for the layout id and passes the views to the protected
 * constructor in its parameter order.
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
import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of layout show_gift_grid_item, found by their ids. */
public abstract class ShowGiftGridItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout llGiftBg;

  @NonNull
  public final View vSelectedBg;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivViewIcon;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final View spaceBottom;

  /**
   * Parameters and fields follow the same order, and each field is set from the argument of its
   * own name.
   */
  protected ShowGiftGridItemBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout llGiftBg,
      View vSelectedBg,
      ImageView ivGift,
      ImageView ivViewIcon,
      TextView tvGiftNum,
      TextView tvName,
      TextView tvPrice,
      View spaceBottom) {
    super(bindingComponent, root, localFieldCount);
    this.llGiftBg = llGiftBg;
    this.vSelectedBg = vSelectedBg;
    this.ivGift = ivGift;
    this.ivViewIcon = ivViewIcon;
    this.tvGiftNum = tvGiftNum;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.spaceBottom = spaceBottom;
  }

  @NonNull
  public static ShowGiftGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller adds the view
    // itself.
    return DataBindingUtil.inflate(inflater, R.layout.show_gift_grid_item, root, attachToRoot);
  }

  @NonNull
  public static ShowGiftGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.show_gift_grid_item, null, false);
  }

  /**
   * Returns the binding already tied to view if there is one, or else creates it; view must be the
   * root of this layout.
   */
  public static ShowGiftGridItemBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
