/*
 * Declares a binding for a popup layout with a list view and a separate empty-state view. The Impl
 * subclass provides both views through the constructor and stores them in final fields.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutGiftPopupWindowBinding extends ViewDataBinding {
    @NonNull
    public final View emptyView;
    @NonNull
    public final ListView giftList;

    /**
     * Here the list comes before the empty view, the reverse of their order in the bindings array.
     */
    public LayoutGiftPopupWindowBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ListView giftList, View emptyView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.giftList = giftList;
        this.emptyView = emptyView;
    }
}
