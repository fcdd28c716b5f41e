/*
 * Abstract data binding base holding one TextView, itemText, which a subclass constructor supplies
 * along with the root and local field count passed to ViewDataBinding.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ShowGiftPopupItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemText;

  public ShowGiftPopupItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemText = itemText;
  }
}
