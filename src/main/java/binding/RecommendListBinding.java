/*
 * Holds typed references to the list's title view and item container, and hands the root view and
 * binding details on to ViewDataBinding.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/** Binding of recommend_list_layout: the list's title and the container of its items. */
public abstract class RecommendListBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout itemContainer;

    /**
     * The generated binding passes these views in; they are kept final and non-null.
     */
    public RecommendListBinding(Object bindingComponent, View root, int localFieldCount,
            TextView titleText, ConstraintLayout itemContainer) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.itemContainer = itemContainer;
    }
}
