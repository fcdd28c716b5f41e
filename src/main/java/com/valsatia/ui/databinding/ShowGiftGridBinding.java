/*
 * Returns the public rootView, a RoomGiftGridView, from getRoot; whoever builds the binding must
 * assign it first.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.show.view.RoomGiftGridView;

public final class ShowGiftGridBinding implements ViewBinding {
  @NonNull
  public RoomGiftGridView rootView;

  @Override
  @NonNull
  public RoomGiftGridView getRoot() {
    return rootView;
  }
}
