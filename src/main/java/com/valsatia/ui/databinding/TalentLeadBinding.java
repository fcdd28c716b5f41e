/*
 * Exposes a LinearLayout root through ViewBinding; getRoot returns whatever the public rootView
 * field currently holds, and nothing more.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TalentLeadBinding implements ViewBinding {

    public @NonNull LinearLayout rootView;

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }


}
