/*
 * Shows a list in a RecyclerView where every row is inflated from one data-binding layout, and a
 * subclass fills each row through bindItem. onCreateViewHolder inflates the row with
 * DataBindingUtil. onBindViewHolder then reads that same binding back from the row view, so both
 * steps depend on DataBindingUtil having done the inflation.
 */
package com.alsania.show.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseQuickAdapterForRecyclerView<U, T extends ViewDataBinding> extends RecyclerView.Adapter {
    public Context context;
    public int layoutRes;
    public List<U> items;

    public abstract void bindItem(T binding, U u, int position);

    public BaseQuickAdapterForRecyclerView(@NonNull Context context, @LayoutRes int layoutRes, @NonNull List<U> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getBinding returns the binding only because onCreateViewHolder inflated the root through
        // DataBindingUtil, and the cast to T assumes layoutRes generates binding class T.
        T t = DataBindingUtil.getBinding(holder.itemView);
        bindItem(t, items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself, and viewType
        // is ignored, so every row uses layoutRes.
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutRes, parent, false);
        return new ItemViewHolder(viewDataBinding.getRoot());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
