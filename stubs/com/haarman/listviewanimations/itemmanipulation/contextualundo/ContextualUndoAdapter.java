/*
 * Stand-in for ListViewAnimations' old package (com.haarman.listviewanimations, never on a
 * registry): the adapter that wraps a list's adapter and deletes a row through its callback. This
 * stand-in has no swipe and no undo window: a tap on the row's delete view (setDeleteItem)
 * deletes the row at once; the state view (setStateId) is the row's own and stays as its adapter
 * set it.
 */
package com.haarman.listviewanimations.itemmanipulation.contextualundo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class ContextualUndoAdapter extends BaseAdapter {

    public interface DeleteItemCallback {
        void deleteItem(int position);
    }

    private final BaseAdapter adapter;
    private int deleteItemId;
    private int stateId;
    private AbsListView listView;
    private DeleteItemCallback callback;

    public ContextualUndoAdapter(BaseAdapter adapter, int undoLayoutResId, int undoActionResId) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setDeleteItem(int viewId) {
        deleteItemId = viewId;
    }

    public void setStateId(int viewId) {
        stateId = viewId;
    }

    public void setAbsListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setDeleteItemCallback(DeleteItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = adapter.getView(position, convertView, parent);
        View delete = row.findViewById(deleteItemId);
        if (delete != null) {
            delete.setOnClickListener(v -> {
                if (callback != null) {
                    callback.deleteItem(position);
                }
                adapter.notifyDataSetChanged();
            });
        }
        return row;
    }
}
