/*
 * Exposes a root typed as MyFrameLayout through a public mutable field returned unchanged by
 * getRoot; this class never assigns it.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.show.view.MyFrameLayout;

public final class TelraFenBinding implements ViewBinding {
    @NonNull
    public MyFrameLayout rootView;

    @Override
    @NonNull
    public MyFrameLayout getRoot() {
        return rootView;
    }

}
