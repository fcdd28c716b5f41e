/*
 * Exposes a GridView root through ViewBinding; getRoot returns the public rootView field as it
 * stands, with no other members.
 */
package com.valsatia.ui.databinding;

import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowStageChestboxBinding implements ViewBinding {

    public @NonNull GridView rootView;

    @Override
    public @NonNull GridView getRoot() {
        return rootView;
    }


}
