/*
 * Holds typed references to the nine id-bearing views of layout room_newbie_dialog_chest_item and
 * offers static inflate and bind factories. The references are final and filled once from the
 * subclass constructor, and the factories go through DataBindingUtil, which creates the generated
 * subclass for this layout id.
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

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout room_newbie_dialog_chest_item, found by their ids. */
public abstract class RoomNewbieDialogChestItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chestIcon;

  @NonNull
  public final View chestLayout;

  @NonNull
  public final View coinIcon;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final TextView descText;

  /**
   * Same type as chestIcon, written with its full package name.
   */
  @NonNull
  public final android.widget.ImageView giftIcon;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final View progressBackground;

  @NonNull
  public final View progressBar;

  /**
   * Parameters arrive in the same order as the fields are declared, which is the slot order used
   * by the subclass.
   */
  protected RoomNewbieDialogChestItemBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView chestIcon,
      View chestLayout,
      View coinIcon,
      TextView countdownText,
      TextView descText,
      android.widget.ImageView giftIcon,
      TextView priceText,
      View progressBackground,
      View progressBar) {
    super(bindingComponent, root, localFieldCount);
    this.chestIcon = chestIcon;
    this.chestLayout = chestLayout;
    this.coinIcon = coinIcon;
    this.countdownText = countdownText;
    this.descText = descText;
    this.giftIcon = giftIcon;
    this.priceText = priceText;
    this.progressBackground = progressBackground;
    this.progressBar = progressBar;
  }

  /**
   * Inflates the item layout; attachToRoot decides whether the result is added to root right away.
   */
  @NonNull
  public static RoomNewbieDialogChestItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_dialog_chest_item, root, attachToRoot);
  }

  /**
   * Inflates without a parent, so the caller adds the root view to a container.
   */
  @NonNull
  public static RoomNewbieDialogChestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_dialog_chest_item, null, false);
  }

  /**
   * Returns the binding for a view that is the root of this layout, via DataBindingUtil.
   */
  public static RoomNewbieDialogChestItemBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
