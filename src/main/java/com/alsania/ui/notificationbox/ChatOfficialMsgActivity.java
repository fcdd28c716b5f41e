/*
 * Shows one conversation with the user whose id arrives as the "fuid" extra, titled with the
 * "fnickname" extra. MessageListPresenter owns the message list, which the adapter reads through
 * getMessages(). The presenter reports inserts and removals through MessageListListener, so the
 * adapter is notified of exact ranges. Reaching the top of the list while idle asks the presenter
 * for older messages, and a broadcast receiver reloads the latest messages when this user sends
 * something. On destroy the receiver is removed, the thread marked read and the notification
 * action broadcast.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageAdapter;
import app.chat.MessageListListener;
import app.chat.MessageListPresenter;
import app.common.AppConstants;
import app.common.XmppManager;

import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.jalmeza.TalkManager;
import com.sobot.chat.R;

public class ChatOfficialMsgActivity extends BaseActivity {

	private int targetUserId;
	private TalkManager.SmoothScrollLayoutManager layoutManager;
	private RecyclerView.Adapter adapter;
	private MessageListPresenter messageManager;
	private RecyclerView messageList;
	private MessageReceiver messageReceiver;

	/**
	 * 关闭页面
	 */
	private void onBackClick(View view){
		finish();
	}

	/**
	 * 删除一条消息
	 */
	private boolean onMessageMenuItem(MenuItem item){
		// Expects the menu item's intent to carry "id" and "dateline" extras; only item id 1
		// removes the message, but every item is reported as handled.
		String id = item.getIntent().getExtras().getString("id");
		long dateline = item.getIntent().getExtras().getLong("dateline");
		if (item.getItemId() == 1) {
			messageManager.removeMessage(id,dateline);
		}
		return true;
	}
	/**
	 * 注册消息监听
	 */
	private void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		// Set the action for the intent filter
		filter.addAction("com.valsatia.receive_openfiremsg");
		// Priority only affects ordered broadcasts; the receiver is registered as not exported, so
		// it receives nothing from other apps.
		filter.setPriority(1000);
		messageReceiver = new MessageReceiver();
		ContextCompat.registerReceiver(this, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void init() {
		targetUserId = getIntent().getIntExtra("fuid", 0);
		messageManager = new MessageListPresenter(this, targetUserId, new MessageListListener() {
			@Override
			public void onMessagesInserted(int position, int count, boolean animate, boolean isLoadMore) {
				adapter.notifyItemRangeInserted(position, count);
				// One-shot listener: it removes itself on the first layout after the insert, then
				// brings the last inserted row into view at index position + count - 1 (position
				// 10 with count 3 gives 12).
				messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						view.removeOnLayoutChangeListener(this);
						// Animated inserts wait 100 ms and then jump straight to the row; other
						// inserts scroll smoothly to it.
						if (animate){
							messageList.postDelayed(()-> {
								scrollToRange(position, count);
							}, 100L);
						}else {
							messageList.smoothScrollToPosition(position + count -1);
						}
					}
					private void scrollToRange(int position, int count) {
						messageList.scrollToPosition(position + count -1);
					}
				});
			}
			@Override
			public void onMessageRemoved(int position) {
				adapter.notifyItemRemoved(position);
			}
		});
		messageManager.loadInitial();
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("fnickname"));
		findViewById(2131301144).setOnClickListener( view -> onBackClick(view));
		messageList =  findViewById(2131298708);
		layoutManager = new TalkManager.SmoothScrollLayoutManager(this);
		// Stacking from the end keeps the newest messages at the bottom of the screen.
		layoutManager.setStackFromEnd(true);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		messageList.setLayoutManager(layoutManager);
		adapter = new MessageAdapter(this, 2131494044, messageManager.getMessages(),  item -> onMessageMenuItem(item));
		messageList.setAdapter(adapter);
		messageList.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
					// Older messages are requested only when the very first row is fully visible
					// once scrolling has stopped, so each stop at the top asks once.
					if (firstVisibleItemPosition == 0) {
						messageManager.loadMore();
					}
				}
			}
		});
		registerMessageReceiver();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131494034);
		setLightMode();
		init();
	}

	@Override
	public void refresh(Object... params) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is removed before the thread is marked read, so no later broadcast can
		// start another reload from this screen.
		unregisterReceiver(messageReceiver);
		messageManager.markAsRead();
		NotificationNumber.getShareNotificationNum().getChatNum();
		sendBroadcast(new Intent(AppConstants.notificationAction));
	}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				String from = bundle.getString("from");
				int type = bundle.getInt("type");
				// The from extra must parse as a decimal user id; messages of type 4 are ignored,
				// and any other type from this user is answered with a type 4 message and a reload
				// of the latest messages.
				if(Integer.parseInt(from) == targetUserId && type != 4){
					String content = "{\"type\":4,\"_seq\":\"0\"}";
					XmppManager.getInstance().sendChatMessage(targetUserId + "", content, ChatOfficialMsgActivity.this);
					messageManager.loadLatestAsync();
				}
			}
		}
	}
}
