/*
 * Binding whose root is a PkRoomThemeItem; getRoot hands back the public rootView field directly,
 * so callers see any reassignment.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.view.PkRoomThemeItem;

public final class PkroomListAdapterAnchorBinding implements ViewBinding {
  @NonNull
  public PkRoomThemeItem rootView;

  @Override
  @NonNull
  public PkRoomThemeItem getRoot() {
    return rootView;
  }
}
