/*
 * getRoot returns the public rootRelativeLayout field as this ViewBinding's root; nothing in the
 * class assigns it, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BuyWardDialogBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootRelativeLayout;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootRelativeLayout;
    }

}
