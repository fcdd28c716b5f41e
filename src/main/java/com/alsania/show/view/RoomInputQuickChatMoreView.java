/*
 * A vertical list of quick-chat phrases that the adapter's splitIntoRows groups into rows. Tapping
 * a phrase sends the tapped view's tag as a message through the QuickChatListener with the flag
 * true. The phrases are replaced through setQuickChats or its alias setData.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsatia.ui.R;
import com.alsania.show.adapter.RoomInputQuickChatMoreAdapter;

import java.util.ArrayList;

import app.audio.show.QuickChatListener;

public class RoomInputQuickChatMoreView extends RecyclerView {
    /**
     * The row list is shared with the adapter by reference; it is cleared and refilled in place,
     * and then the adapter is notified.
     */
    public ArrayList<ArrayList<String>> items = new ArrayList<>();
    public RoomInputQuickChatMoreAdapter adapter;
    public QuickChatListener listener;

    public RoomInputQuickChatMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void onQuickChatClick(View view) {
        if (listener != null) {
            // The view's tag is cast to String, so each phrase view must carry its text as its
            // tag.
            listener.onSendMessage((String) view.getTag(),true);
        }
    }

    public final void initViews() {
        setPadding(RoomInputQuickChatMoreAdapter.edgePadding, 0, RoomInputQuickChatMoreAdapter.edgePadding, 0);
        adapter = new RoomInputQuickChatMoreAdapter(R.layout.room_intput_quick_chat_more_recycler_row, items);
        adapter.setClickListener(this::onQuickChatClick);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setAdapter(adapter);

    }

    public void setQuickChats(ArrayList<String> quickChats) {
        items.clear();
        // A null or empty list leaves no rows, so the list shows nothing.
        if (quickChats != null && quickChats.size() > 0) {
            this.items.addAll(adapter.splitIntoRows(quickChats));
        }
        adapter.notifyDataSetChanged();
    }

    /** The form the older quick-chat presenter calls. */
    public void setData(ArrayList<String> quickChats) {
        setQuickChats(quickChats);
    }

    public void setListener(QuickChatListener listener) {
        this.listener = listener;
    }
}
