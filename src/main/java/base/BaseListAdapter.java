/*
 * Shows a list in a ListView or GridView row by row through data binding. getView reuses the
 * binding stored on a recycled row, or inflates a new one, then calls the subclass's bindItem with
 * the item, the row view and its position. The list is held by reference, and setItems only swaps
 * that reference, so callers call notifyDataSetChanged themselves to redraw.
 */
package base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

/**
 * A list or grid adapter whose rows are data-binding layouts: items of type T are shown through a
 * binding of type B, inflated once per row view and reused with it.
 */
public abstract class BaseListAdapter<T, B extends ViewDataBinding> extends BaseAdapter {
    public Context context;
    public int layoutId;
    public List<T> data;

    public BaseListAdapter(@NonNull Context context, @LayoutRes int layoutId, @NonNull List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void bindItem(B binding, T item, View itemView, int position);

    public void setItems(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list, such as one setItems may leave, counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getBinding gives null for a view that was not inflated through data binding, and then a
        // new row is inflated.
        B binding = convertView == null ? null : DataBindingUtil.getBinding(convertView);
        if (binding == null) {
            // attachToRoot is false because the list view adds the returned row itself.
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
        }
        bindItem(binding, getItem(position), binding.getRoot(), position);
        return binding.getRoot();
    }
}
