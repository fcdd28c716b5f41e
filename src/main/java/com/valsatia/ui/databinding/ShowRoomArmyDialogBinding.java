/*
 * Exposes a LinearLayout root through ViewBinding; getRoot hands back the public rootView field
 * and the class holds nothing else.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowRoomArmyDialogBinding implements ViewBinding {

    public @NonNull LinearLayout rootView;

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }


}
