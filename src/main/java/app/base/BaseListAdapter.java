package app.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import java.util.List;

/**
 * base.BaseListAdapter for the adapters that bind a row from its binding, item and position only.
 */
public abstract class BaseListAdapter<T, B extends ViewDataBinding> extends base.BaseListAdapter<T, B> {

    public BaseListAdapter(@NonNull Context context, @LayoutRes int layoutId, @NonNull List<T> data) {
        super(context, layoutId, data);
    }

    public abstract void bindView(B binding, T item, int position);

    @Override
    public void bindItem(B binding, T item, View itemView, int position) {
        bindView(binding, item, position);
    }
}
