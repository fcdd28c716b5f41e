/*
 * Holds a root typed as ArmyMassDataItem in a public mutable field, returned as is by getRoot;
 * nothing here sets it.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.view.ArmyMassDataItem;

public final class ArmyMassListAdapterBinding implements ViewBinding {
    @NonNull
    public ArmyMassDataItem rootView;

    @Override
    @NonNull
    public ArmyMassDataItem getRoot() {
        return rootView;
    }

}
