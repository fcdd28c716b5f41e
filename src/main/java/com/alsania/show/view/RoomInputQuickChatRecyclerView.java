package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The list of quick-chat phrases above the room's input. */
public class RoomInputQuickChatRecyclerView extends RecyclerView {

    public RoomInputQuickChatRecyclerView(Context context) {
        super(context);
    }

    public RoomInputQuickChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
