/*
 * Exposes a RelativeLayout root through ViewBinding; getRoot simply returns the public rootView
 * field and keeps no other state.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowPropDialogBinding implements ViewBinding {

    public @NonNull RelativeLayout rootView;

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }


}
