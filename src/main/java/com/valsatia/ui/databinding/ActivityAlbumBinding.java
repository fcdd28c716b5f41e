/*
 * Keeps a LinearLayout in rootView and returns it from getRoot; no child views are bound and no
 * inflation happens here.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAlbumBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
