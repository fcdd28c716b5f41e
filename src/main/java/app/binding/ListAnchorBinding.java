/*
 * Base binding that exposes a list view, a pull-to-refresh view and an empty-state text view as
 * public final fields. Subclasses pass in the views they have already located, and the root and
 * local field count go straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.PullToRefreshAnchorView;

public abstract class ListAnchorBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final PullToRefreshAnchorView refreshView;
    @NonNull
    public final TextView emptyText;

    protected ListAnchorBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView listView,
        PullToRefreshAnchorView refreshView, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.refreshView = refreshView;
        this.emptyText = emptyText;
    }
}
