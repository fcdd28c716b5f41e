/*
 * Exposes a TaskAwardTitle view as the layout root through ViewBinding; getRoot returns the public
 * rootView field typed as that view.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.view.TaskAwardTitle;

public final class TaskAwardTitleadapterBinding implements ViewBinding {

    public @NonNull TaskAwardTitle rootView;

    @Override
    public @NonNull TaskAwardTitle getRoot() {
        return rootView;
    }


}
