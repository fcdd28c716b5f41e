/*
 * Exposes the root View of one layout through ViewBinding; getRoot returns the public rootView
 * field as it stands.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShowInputBinding implements ViewBinding {

    public @NonNull View rootView;

    @Override
    public @NonNull View getRoot() {
        return rootView;
    }


}
