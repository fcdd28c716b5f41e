/*
 * Exposes a RelativeLayout root through ViewBinding; getRoot returns the public rootView field,
 * which is assigned from outside this class.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowRecommandDialogBinding implements ViewBinding {

    public @NonNull RelativeLayout rootView;

    @Override
    public @NonNull RelativeLayout getRoot() {
        return rootView;
    }


}
