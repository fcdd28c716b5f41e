/*
 * Base binding exposing a title text view and a divider view as public final fields, set once from
 * views the subclass has already located.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleDividerBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View dividerView;

    protected TitleDividerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, View dividerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.dividerView = dividerView;
    }
}
