/*
 * getRoot returns the public rootBLLinearLayout field as this ViewBinding's root; nothing in the
 * class assigns it, so callers must set it first.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLLinearLayout;

public final class DialogAnchorWishListBinding implements ViewBinding {
    @NonNull
    public BLLinearLayout rootBLLinearLayout;

    @Override
    @NonNull
    public BLLinearLayout getRoot() {
        return rootBLLinearLayout;
    }

}
