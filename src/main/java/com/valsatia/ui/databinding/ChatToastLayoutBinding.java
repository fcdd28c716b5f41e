/*
 * getRoot returns the public rootConstraintLayout field as this ViewBinding's root; the class
 * never assigns the field, so it must be set before getRoot is used.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ChatToastLayoutBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootConstraintLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootConstraintLayout;
    }


}
