/*
 * Returns the ConstraintLayout in the public rootLayout field from getRoot; no inflate or bind
 * exists here, so callers assign it first.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogCylaRaH5Binding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
