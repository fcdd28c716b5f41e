/*
 * Gives RecyclerView lists a shared adapter: subclasses supply the row layout id, the holder built
 * around each inflated row and the binding of one entity, while this class inflates rows, keeps
 * the backing list and forwards row taps. The list is never null, since a null argument becomes an
 * empty list.
 */
package com.alsania.accountswitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局、holder 和绑定；点击条目时通知 OnItemClickListener
 */
public abstract class SJAccountBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(Object viewId, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private OnItemClickListener itemClickListener;

    public SJAccountBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract int onBindLayout();

    public abstract VH onCreateHolder(View itemView);

    public abstract void onBindData(VH holder, T entity, int position);

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Shows the given entries instead of the current ones.
     */
    public void refresh(List<T> data) {
        // When the caller passes the adapter's own list, clearing it first would also empty the
        // source, so the copy is skipped and only the notification runs; a null argument leaves
        // the list empty.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(LayoutInflater.from(mContext).inflate(onBindLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        onBindData(holder, mData.get(position), position);
        // The listener reads the holder's position at tap time rather than the position it was
        // bound at, and passes the tapped view's id as the first argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v.getId(), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
