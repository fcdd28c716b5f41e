/*
 * Exposes a TaskAwardItem view as the layout root through ViewBinding; getRoot returns the public
 * rootView field typed as that view.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.view.TaskAwardItem;

public final class TaskAwardItemadapterBinding implements ViewBinding {

    public @NonNull TaskAwardItem rootView;

    @Override
    public @NonNull TaskAwardItem getRoot() {
        return rootView;
    }


}
