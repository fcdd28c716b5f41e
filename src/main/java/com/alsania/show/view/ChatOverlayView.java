/*
 * Shows a compact chat with one user as an overlay. A MessageListPresenter holds the message list
 * that MessageAdapter renders, and it reports inserts and removals back through a listener that
 * updates the adapter and scrolls. While the view is attached, it listens for a broadcast of
 * incoming messages. A message from the target user, other than type 4, makes it send a type-4
 * message back and load the latest messages. Scrolling to the top loads older messages, and
 * detaching unregisters the receiver, marks the chat read and refreshes the chat notification
 * count.
 */
package com.alsania.show.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageAdapter;
import app.chat.MessageListListener;
import app.chat.MessageListPresenter;
import app.common.AppConstants;
import app.common.XmppManager;

import com.alsania.domain.NotificationNumber;
import com.jalmeza.TalkManager;
import com.sobot.chat.R;

public class ChatOverlayView extends FrameLayout {

    private int targetUserId;

    private MessageListPresenter chatPresenter;

    private TalkManager.SmoothScrollLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;

    private OpenFireReceiver openFireReceiver;

    public ChatOverlayView(@NonNull Context context, int targetUserId, String title, @NonNull OnClickListener onClickListener) {
        super(context);
        init(context, targetUserId, title, onClickListener);
    }

    private void init(Context context, int targetUserId, String title, OnClickListener onClickListener) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_overlay, this);
        // The root and the message button below both forward clicks to the caller's listener, so
        // the caller decides what a tap does.
        this.findViewById(R.id.fl_root).setOnClickListener(onClickListener);

        this.targetUserId = targetUserId;
        // The presenter is created before adapter and recyclerView are assigned further down. Its
        // callbacks use those fields, so they rely on init having finished.
        chatPresenter = new MessageListPresenter(this, targetUserId, new MessageListListener() {
            @Override
            public void onMessagesInserted(int startPosition, int count, boolean animate, boolean scrollToLast) {
                adapter.notifyItemRangeInserted(startPosition, count);
                // Scrolling waits for the next layout pass so the inserted rows exist. The
                // listener removes itself on its first call, so it runs once per insert.
                recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    private void scrollToLast(int startPosition, int count) {
                        // Targets the last inserted row: a start of 10 with a count of 3 scrolls
                        // to position 12.
                        recyclerView.scrollToPosition(startPosition + count - 1);
                    }

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        // When animate is set, the jump is delayed 100 ms and made without
                        // animation; otherwise it smooth-scrolls at once.
                        if (animate) {
                            recyclerView.postDelayed(() -> scrollToLast(startPosition, count), 100);
                        } else {
                            recyclerView.smoothScrollToPosition(startPosition + count - 1);
                        }
                    }
                });
            }

            @Override
            public void onMessageRemoved(int position) {
                adapter.notifyItemRemoved(position);
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);

        View btnMsg = findViewById(R.id.btn_message);
        btnMsg.setOnClickListener(onClickListener);

        recyclerView = findViewById(R.id.rv_msg_list);
        layoutManager = new TalkManager.SmoothScrollLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the newest messages at the bottom when the list is shorter
        // than the screen.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MessageAdapter(context, 2131494044, chatPresenter.getMessages(), (item)-> onItemClick(item));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Older messages are requested only when scrolling has settled and position 0 is
                // fully visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (index == 0) {
                        chatPresenter.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Menu items carry the message id and timestamp in their intent extras. Only item id 1 removes
     * the message, and every item is reported as handled.
     */
    private boolean onItemClick(MenuItem menuItem) {
        String messageId = menuItem.getIntent().getExtras().getString("id");
        long timeStamp = menuItem.getIntent().getExtras().getLong("dateline");
        if (menuItem.getItemId() == 1) {
            chatPresenter.removeMessage(messageId, timeStamp);
        }
        return true;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.receive_openfiremsg");
        // Priority 1000 puts this receiver ahead of lower-priority receivers when the action is
        // sent as an ordered broadcast.
        intentFilter.setPriority(1000);
        openFireReceiver = new OpenFireReceiver();
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        ContextCompat.registerReceiver(getContext(), openFireReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and the first load happen on attach and are paired with the unregister on
        // detach.
        registerReceiver();
        chatPresenter.loadInitial();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made on attach. Read state is then saved before the shared count
        // is updated and the notification broadcast goes out.
        getContext().unregisterReceiver(openFireReceiver);
        chatPresenter.markAsRead();
        NotificationNumber.getShareNotificationNum().updateChatNum();

        Intent intent = new Intent(AppConstants.notificationAction);
        getContext().sendBroadcast(intent);
    }

    public class OpenFireReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                String userId = extras.getString("from");
                int type = extras.getInt("type");
                // The sender id arrives as a string and is parsed here, so a non-numeric value
                // throws. Messages of type 4 are skipped; that is the same type this view sends in
                // reply, so replies are not answered again.
                if (Integer.parseInt(userId) == targetUserId && type != 4) {
                    XmppManager.getInstance().sendChatMessage(targetUserId + "", "{\"type\":4,\"_seq\":\"0\"}", context);
                    chatPresenter.loadLatestAsync();
                }
            }
        }
    }
}
