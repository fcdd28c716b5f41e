/*
 * Returns the FrameLayout kept in rootView as this binding's root; reassigning the field changes
 * what later getRoot calls return.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RoomAudienceHorizontalItemLayoutBinding implements ViewBinding {

    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
