/*
 * Shows a paged list of chat conversations kept in a local ChatManager store and refreshed from
 * the server on pull-to-refresh. onCreate registers a broadcast receiver for three chat message
 * actions, wires the list and button listeners, and starts a refresh. onRefresh sends request
 * 10090, and refresh() saves the returned persons into chatManager, then resets paging and reloads
 * messages on a background thread. onRestart recounts messages and reloads the same way. The
 * adapter holds the same messages list, so the list is cleared in place instead of being replaced
 * while the activity lives.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.R;
import app.adapter2.MessageListAdapter;
import com.alsania.chat.ChatManager;
import com.alsania.data.AppState;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMenuActivity extends BaseActivity implements OnRefreshListener {

	MessageListAdapter adapter;
	List messages;
	private List persons;
	List unusedList;
	int pendingCount;
	/**
	 * Paging state read by the load runnables. Each full reload resets it to page 0 and enables
	 * loading again.
	 */
	int pageIndex;
	int pageSize = 20;
	boolean loadEnabled = true;
	ChatMessageReceiver receiver;
	LoginResultInfo userInfo;
	ChatManager chatManager;
	/**
	 * Only one load thread runs at a time. startLoadThread checks this thread before it starts
	 * another.
	 */
	Thread loadThread;
	private Button backButton;
	private ListView listView;
	private LoadMoreFooter loadingFooter;
	private View footerView;
	private PullToRefreshView refreshView;
	private LinearLayout bottomLayout;

	/**
	 * messages is created here, before onCreate, because the adapter receives this same list
	 * instance.
	 */
	public ChatMenuActivity() {
		messages = new ArrayList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		chatManager = new ChatManager();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.receive_openfiremsg");
		filter.addAction("com.valsatia.send_openfiremsg_success");
		filter.addAction("com.valsatia.action_openfire_msg_sendfail");
		receiver = new ChatMessageReceiver(this);
		// The not-exported flag is passed only on API 33 and above, where
		// Context.RECEIVER_NOT_EXPORTED exists. Older versions use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		userInfo = UserInfoManager.getUserInfo(getApplicationContext());
		refreshView = (PullToRefreshView) findViewById(R.id.pulltofresh_view);
		refreshView.setOnRefreshListener(this);
		backButton = (Button) findViewById(R.id.chat_back);
		backButton.setOnClickListener(new ChatMenuBackListener(this));
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
		bottomLayout.setOnClickListener(new ChatMenuBottomClickListener(this));
		listView = (ListView) findViewById(R.id.listview);
		adapter = new MessageListAdapter(0, this, messages, chatManager);
		loadingFooter = new LoadMoreFooter(this);
		footerView = loadingFooter.getView();
		// The footer is added before setAdapter so the ListView wraps the adapter together with
		// the footer.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ChatMenuScrollListener(this));
		listView.setOnItemClickListener(new ChatMenuItemClickListener(this));
		listView.setOnItemLongClickListener(new ChatMenuItemLongClickListener(this));
		refreshView.startRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, then empties both lists and sets them to
		// null.
		unregisterReceiver(receiver);
		if (messages != null) {
			messages.clear();
			messages = null;
		}
		if (persons != null) {
			persons.clear();
			persons = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Recomputes the app-wide message count for the current user from the local store, then
		// reloads from page 0.
		AppState.getInstance().setMessageCount(chatManager.countMessages(userInfo.getUserId()));
		messages.clear();
		pageIndex = 0;
		loadEnabled = true;
		startLoadThread(refreshTask);
	}

	/**
	 * The same reload runnable is handed to ChatLoadRunnable by both onRestart and refresh.
	 */
	Runnable refreshTask = new ChatRefreshRunnable(this);

	/**
	 * A call is dropped when a previous load thread is still alive or loading is disabled. For
	 * example, a second call while the first thread runs does nothing.
	 */
	private void startLoadThread(Runnable runnable) {
		if (loadThread == null || !loadThread.isAlive()) {
			if (loadEnabled) {
				loadThread = new Thread(new ChatLoadRunnable(this, runnable));
				loadThread.start();
			}
		}
	}

	private void requestPersons() {
		HashMap params = new HashMap();
		// Request 10090 is sent with an empty parameter map. Its result returns through refresh
		// with id 10090.
		RequestTask task = new RequestTask(10090, params);
		addTask(task, this);
	}

	@Override
	public void refresh(Object... obj) {
		// Detaches this activity from pending tasks and ends the pull animation before the result
		// is read.
		TaskManager.removeContext(this);
		refreshView.finishRefresh();
		// obj[0] is the request id and obj[1] the response map. A null map skips all handling and
		// leaves the list as it was.
		int id = (Integer) obj[0];
		HashMap result = (HashMap) obj[1];
		if (result != null) {
			int error = (Integer) result.get(NetKeys.KEY_STATUS);
			String msg = (String) result.get(NetKeys.KEY_MESSAGE);
			switch (id) {
			case 10090:
				if (error == 0) {
					persons = (List) result.get("persons");
					if (persons != null) {
						// The local store is cleared only when a persons list came back, and is
						// then refilled for the current user.
						chatManager.clear();
						chatManager.savePersons(persons, userInfo.getUserId());
					}
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
				// Runs on both success and error, so the list is reloaded from the local store
				// even when the server call failed.
				messages.clear();
				pageIndex = 0;
				loadEnabled = true;
				startLoadThread(refreshTask);
				break;
			}
		}
	}

	/**
	 * Builds a bottom sheet in which only the single action button and cancel are visible. Both
	 * buttons share one ChatActionDialogListener that carries flag, id, userId and anchorFlag.
	 */
	final void showActionDialog(String deleteString, int flag, int id,
			int userId, int anchorFlag) {
		final BottomDialog bottomDialog = new BottomDialog();
		android.view.View.OnClickListener listener = new ChatActionDialogListener(this, bottomDialog,
				flag, id, userId, anchorFlag);
		View contentView = View.inflate(this, R.layout.bottom_dialog,
				null);
		TextView titleView = (TextView) contentView
				.findViewById(R.id.order_ranking_dialog_time_tv);
		titleView.setText(R.string.chat_info_title);
		View fisrtStyleLL = contentView
				.findViewById(R.id.order_ranking_dialog_1);
		View secondStyleLL = contentView
				.findViewById(R.id.order_ranking_dialog_2);
		// 8 is View.GONE, which hides both alternative rows of the dialog layout.
		fisrtStyleLL.setVisibility(8);
		secondStyleLL.setVisibility(8);
		Button delButton = (Button) contentView
				.findViewById(R.id.order_ranking_dialog_single_btn);
		delButton.setText(deleteString);
		delButton.setTextSize(18.0F);
		delButton.setOnClickListener(listener);
		contentView.findViewById(R.id.bottom_dialog_cancle).setOnClickListener(
				listener);
		bottomDialog.show(this, contentView, 1.0F, 80);
	}

	@Override
	public void init() {
	}

	@Override
	public void onRefresh(PullToRefreshView pullToRefreshView) {
		// Pull-to-refresh fetches persons from the server first. Messages reload only after that
		// response arrives.
		requestPersons();
	}

}
