/*
 * getRoot returns the public rootLinearLayout field as this binding's root; the class never sets
 * it, so callers must assign it first.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CardDialogBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLinearLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLinearLayout;
    }

}
