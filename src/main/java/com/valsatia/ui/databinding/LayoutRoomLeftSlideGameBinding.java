/*
 * Declares the inner ConstraintLayout and title text of the room left-slide game layout as final
 * fields on the data-binding base class. The constructor stores them after the superclass setup.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutRoomLeftSlideGameBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout2;

  @NonNull
  public final TextView title;

  public LayoutRoomLeftSlideGameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout2, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout2 = rootLayout2;
    this.title = title;
  }
}
