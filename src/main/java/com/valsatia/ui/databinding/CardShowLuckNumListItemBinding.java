/*
 * getRoot returns the public rootLinearLayout field as this ViewBinding's root; nothing in the
 * class assigns it, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CardShowLuckNumListItemBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootLinearLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLinearLayout;
    }

}
