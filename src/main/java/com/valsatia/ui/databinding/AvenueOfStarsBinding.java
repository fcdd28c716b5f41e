/*
 * getRoot returns the public rootLinearLayout field as this binding's root; nothing in the class
 * assigns it, so callers set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AvenueOfStarsBinding implements ViewBinding {
    @NonNull  public LinearLayout rootLinearLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLinearLayout;
    }


}
