/*
 * Shows the message history with one peer in a list stacked from the bottom, and keeps it current
 * while the view is attached. A MessageListPresenter owns the message list that the adapter reads.
 * It reports insertions and removals through a listener, which notifies the adapter and scrolls.
 * Attaching registers a broadcast receiver and starts the presenter. Detaching unregisters it,
 * marks messages read and sends a notification broadcast. A broadcast from the current peer
 * triggers a reply and a poll for new messages, and settling at the top of the list asks the
 * presenter for older ones.
 */
package app.cylara.ui;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import app.chat.MessageAdapter;
import com.jalmeza.TalkManager;

import app.chat3.MessageListListener;
import app.chat3.MessageListPresenter;
import app.util2.AppConfig;
import app.util2.AppConstants;

public class OfficialMessageView extends FrameLayout {
    /**
     * Built over presenter.getMessages(), so the positions the presenter reports index the same
     * list this adapter displays.
     */
    public RecyclerView.Adapter adapter;
    public RecyclerView messageList;
    public TalkManager.SmoothScrollLayoutManager layoutManager;

    public MessageListPresenter presenter;
    /**
     * Compared with the sender id of each incoming broadcast to pick out messages from this
     * conversation.
     */
    public int peerId;

    public OfficialMessageView(@NonNull Context context, int peerId, String peerNickname, @NonNull OnClickListener backClickListener) {
        super(context);
        setupView(context, peerId, peerNickname, backClickListener);
    }

    /**
     * Menu callback passed to the adapter. It reads the message "id" and "dateline" from the
     * item's intent extras, and asks the presenter to remove that message only when the item id is
     * 1. It returns true for every item, so the click always counts as handled.
     */
    private boolean handleItemClick(MenuItem item) {
        String id = item.getIntent().getExtras().getString("id");
        long dateline = item.getIntent().getExtras().getLong("dateline");
        if (item.getItemId() == 1) {
            presenter.removeMessage(id, dateline);
        }
        return true;
    }

    public final void setupView(Context context, int peerId, String peerNickname, OnClickListener backClickListener) {
        LayoutInflater.from(context).inflate(R.layout.official_message_view, this);
        findViewById(R.id.back).setOnClickListener(backClickListener);

        this.peerId = peerId;

        // The listener reads adapter and messageList only when it is invoked, so it relies on both
        // fields being assigned further down before the presenter reports any change.
        presenter = new MessageListPresenter(this, peerId, new MessageListListener() {
            @Override
            public void onItemsInflated(int position, int count, boolean atBottom, boolean fromUserPull) {
                adapter.notifyItemRangeInserted(position, count);

                // The new rows have no layout yet, so scrolling waits for the next layout pass;
                // the listener removes itself first so it fires once per insertion.
                messageList.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    private void scrollToLast(int position, int count) {
                        // Targets the last inserted row, e.g. position 10 with count 5 scrolls to
                        // index 14.
                        messageList.scrollToPosition(position + count - 1);
                    }


                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        // At the bottom the list jumps to the last new row after a 100 ms delay;
                        // otherwise it animates there.
                        if (atBottom) {
                            OnLayoutChangeListener _this = this;
                            messageList.postDelayed(() -> scrollToLast(position, count), 100);
                        } else {
                            messageList.smoothScrollToPosition(position + count - 1);
                        }
                    }
                });
            }

            @Override
            public void onItemRemoved(int position) {
                adapter.notifyItemRemoved(position);
            }
        });

        TextView peerNicknameView = findViewById(R.id.peer_name);
        peerNicknameView.setText(peerNickname);

        findViewById(R.id.more).setOnClickListener(backClickListener);

        messageList = findViewById(R.id.message_list);

        // Combined with stackFromEnd below, a short history sits against the bottom edge instead
        // of the top.
        layoutManager = new TalkManager.SmoothScrollLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(true); // 消息显示顺序为 从下到上 最新消息在底部
        messageList.setLayoutManager(layoutManager);

        adapter = new MessageAdapter(context, R.layout.official_message_item,
                presenter.getMessages(), item -> handleItemClick(item));
        messageList.setAdapter(adapter);

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Older messages are requested only once scrolling settles with row 0 fully
                // visible; each further idle state at the top asks again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // 滚动到顶部时，加载更多
                        presenter.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Creates a new receiver on every call and stores it in the field, so the detach step
     * unregisters the receiver from the latest registration. RECEIVER_NOT_EXPORTED keeps
     * broadcasts from other apps out.
     */
    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.setPriority(1000);
        receiver = new FireMsgReceiver();
        ContextCompat.registerReceiver(getContext(), receiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public FireMsgReceiver receiver;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers before the presenter starts loading.
        registerReceiver();
        presenter.init();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Must pair with the registration made in onAttachedToWindow; unregistering a receiver
        // that is not registered throws.
        getContext().unregisterReceiver(receiver);
        presenter.markRead();
        // Sent after markRead so listeners of AppConfig.notificationAction can refresh unread
        // state.
        getContext().sendBroadcast(new Intent(AppConfig.notificationAction));
    }


    public class FireMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgAction = intent.getAction();
            if ("com.valsatia.receive_openfiremsg".equals(msgAction)) {
                Bundle extras = intent.getExtras();
                String from = extras.getString("from");
                int type = extras.getInt("type");
                // The sender arrives as a string and is parsed to compare with peerId. Type 4
                // messages are excluded, so an incoming type 4 from the peer never triggers
                // another type 4 reply.
                if (Integer.parseInt(from) == peerId && type != 4) {
                    // 当前会话人的新消息：发送 type 4 消息，并拉取新消息
                    AppConstants instance = AppConstants.getInstance();
                    // The recipient id is passed as a string.
                    String tc = "" + peerId;
                    String receive = "{\"type\":4,\"_seq\":\"0\"}";
                    instance.sendMessage(tc, receive, context);
                    presenter.pollNewMessage();
                }
            }
        }
    }
}
