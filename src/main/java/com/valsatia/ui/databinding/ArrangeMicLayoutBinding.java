/*
 * Declares the data-binding base for the arrange-mic layout. It holds the layout's two text views
 * as final fields, which a subclass supplies through the constructor together with the root and
 * the local field count passed on to ViewDataBinding.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ArrangeMicLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  public ArrangeMicLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView primaryText, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }
}
