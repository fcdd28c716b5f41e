/*
 * Exposes the twelve id-bearing views of layout room_newbie_dialog_layout as final fields and
 * provides inflate and bind factories. Five of the fields are typed as RoomNewbieDialogChestItem,
 * a view class from another package, so callers reach those items without casting; the rest are
 * plain View. The generated subclass looks the views up and passes them to the constructor, which
 * stores each in its field.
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
import com.alsania.show.view.RoomNewbieDialogChestItem;

/** The views of layout room_newbie_dialog_layout, found by their ids. */
public abstract class RoomNewbieDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View backButton;

  /**
   * Typed as the custom item view; the subclass casts the found view to this type, so the layout
   * must use that class at this id.
   */
  @NonNull
  public final RoomNewbieDialogChestItem chestItem1;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem2;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem3;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem4;

  @NonNull
  public final RoomNewbieDialogChestItem chestItem5;

  @NonNull
  public final View chestPanel;

  @NonNull
  public final View firstHint;

  @NonNull
  public final View infoButton;

  @NonNull
  public final View infoPanel;

  @NonNull
  public final View openButton;

  @NonNull
  public final View thirdHint;

  /**
   * The order of the parameters must match the slot order of the subclass's id table.
   */
  protected RoomNewbieDialogLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      View backButton,
      RoomNewbieDialogChestItem chestItem1,
      RoomNewbieDialogChestItem chestItem2,
      RoomNewbieDialogChestItem chestItem3,
      RoomNewbieDialogChestItem chestItem4,
      RoomNewbieDialogChestItem chestItem5,
      View chestPanel,
      View firstHint,
      View infoButton,
      View infoPanel,
      View openButton,
      View thirdHint) {
    // localFieldCount goes to ViewDataBinding first, before any field is set.
    super(bindingComponent, root, localFieldCount);
    this.backButton = backButton;
    this.chestItem1 = chestItem1;
    this.chestItem2 = chestItem2;
    this.chestItem3 = chestItem3;
    this.chestItem4 = chestItem4;
    this.chestItem5 = chestItem5;
    this.chestPanel = chestPanel;
    this.firstHint = firstHint;
    this.infoButton = infoButton;
    this.infoPanel = infoPanel;
    this.openButton = openButton;
    this.thirdHint = thirdHint;
  }

  /**
   * With attachToRoot true the layout is added to root at once; otherwise root only provides
   * layout parameters.
   */
  @NonNull
  public static RoomNewbieDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_dialog_layout, root, attachToRoot);
  }

  /**
   * No parent and no attaching, so the caller places the root view.
   */
  @NonNull
  public static RoomNewbieDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_dialog_layout, null, false);
  }

  /**
   * Gets the binding of an inflated root of this layout through DataBindingUtil.
   */
  public static RoomNewbieDialogLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
