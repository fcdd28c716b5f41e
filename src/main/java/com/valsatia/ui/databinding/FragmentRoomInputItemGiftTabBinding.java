/*
 * Abstract data-binding base for the gift tab item layout that exposes its title TextView and
 * divider View. The subclass passes these in after collecting them from the mapped views array.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentRoomInputItemGiftTabBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView titleView;

  public FragmentRoomInputItemGiftTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleView, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.dividerView = dividerView;
  }
}
