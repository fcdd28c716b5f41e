/*
 * Exposes a TextView as the whole layout root through ViewBinding; getRoot returns the public
 * rootView field unchanged.
 */
package com.valsatia.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowPopupItemBinding implements ViewBinding {

    public @NonNull TextView rootView;

    @Override
    public @NonNull TextView getRoot() {
        return rootView;
    }


}
