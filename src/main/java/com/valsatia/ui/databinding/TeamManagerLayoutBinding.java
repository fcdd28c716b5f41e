/*
 * Exposes a LinearLayout root through ViewBinding; getRoot returns the public rootView field as it
 * stands, with no other members.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TeamManagerLayoutBinding implements ViewBinding {

    public @NonNull LinearLayout rootView;

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }


}
