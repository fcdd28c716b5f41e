/*
 * Holds the seven views of the show_pack_prop_grid_item layout: the ConstraintLayout item, the
 * expire, count and name texts, a selection View and two ImageViews. DataBindingUtil turns the
 * layout id into the concrete binding, so both inflate overloads and bind return an instance whose
 * fields are already filled.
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

/** The views of layout show_pack_prop_grid_item, found by their ids. */
public abstract class ShowPackPropGridItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutItem;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final View vSelectedBg;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvName;

  /**
   * Each field takes the argument with the same name, and parameters and fields share one order.
   */
  protected ShowPackPropGridItemBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout layoutItem,
      TextView tvExpire,
      View vSelectedBg,
      ImageView ivGift,
      ImageView ivTag,
      TextView tvGiftNum,
      TextView tvName) {
    super(bindingComponent, root, localFieldCount);
    this.layoutItem = layoutItem;
    this.tvExpire = tvExpire;
    this.vSelectedBg = vSelectedBg;
    this.ivGift = ivGift;
    this.ivTag = ivTag;
    this.tvGiftNum = tvGiftNum;
    this.tvName = tvName;
  }

  @NonNull
  public static ShowPackPropGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.show_pack_prop_grid_item, root, attachToRoot);
  }

  @NonNull
  public static ShowPackPropGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params until the caller adds it
    // somewhere.
    return DataBindingUtil.inflate(inflater, R.layout.show_pack_prop_grid_item, null, false);
  }

  /**
   * view must be the root of this layout; if a binding is already stored on it, that binding is
   * returned instead of a new one.
   */
  public static ShowPackPropGridItemBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
