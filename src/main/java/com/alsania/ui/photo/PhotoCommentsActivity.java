/*
 * Shows one photo's comments as a pull-to-refresh list that loads pageSize more items whenever the
 * user scrolls to its end. A reply bar posts a new comment, either on the photo or in answer to
 * another user. List loads (10050) and posts (10051) share the loading flag, so only one request
 * is out at a time. refresh() receives every reply, updates comments, startIndex and hasMore, and
 * normally ends with finishRefresh(). refreshPending holds back a pull that arrives during a
 * request until that reply comes in. Leaving with back returns result 202 with the number of
 * comments loaded.
 */
package com.alsania.ui.photo;

import app.adapter2.PhotoCommentAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhotoCommentsActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	public LinearLayout replyBar;
	public Button backButton;
	public TextView titleView;
	public Button sendButton;
	public PullToRefreshView refreshView;
	public ListView listView;
	public EditText replyInput;
	public PhotoCommentAdapter adapter;
	/**
	 * This list is shared with the adapter. refresh() clears it for a first page and appends to it
	 * for later pages.
	 */
	public List<ActivityMessageInfo> comments = new ArrayList<ActivityMessageInfo>();
	public LoadMoreFooter footerManager;
	public View footerView;
	/**
	 * Set from each page reply. It becomes false once a page comes back shorter than pageSize or
	 * without a list.
	 */
	public boolean hasMore = true;
	public int scrollState;
	/**
	 * Offset of the next page. Each page received advances it by its size, and a pull resets it to
	 * 0.
	 */
	public int startIndex = 0;
	public int pageSize = 20;
	public int commentType = 0;
	public int photoId = 0;
	public int fromUserId = 0;
	public String fromNickname = "";
	public int maxLength = 50;
	public String imageUrl = "";
	public String replyToName = "";
	public String pendingText = "";
	public int replyType = 0;
	public int replyPhotoId = 0;
	public int replyFromUserId = 0;
	public int replyToUserId = 0;
	public int currentType;
	/**
	 * Chooses the target in sendComment: true addresses the photo's owner, false addresses the
	 * user set by startReply.
	 */
	public boolean replyingToPhoto = true;
	public boolean loading = false;
	private boolean refreshPending;
	public ScheduledExecutorService scheduler;
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 2131296598:
				Intent intent = new Intent();
				// commentNum counts only the pages loaded so far.
				intent.putExtra("commentNum", comments.size());
				PhotoCommentsActivity.this.setResult(202, intent);
				finish();
				break;

			case 2131300585:
				startPhotoReply();
				break;
			case 2131296482:
				sendComment();
				break;
			}
		}
	};

	/**
	 * Aims the next post at one user's comment instead of the photo. It shows the reply bar with
	 * that nickname in the hint and toggles the keyboard about 200 ms later; shutdown() still lets
	 * that delayed task run.
	 */
	public void startReply(int photoId, int fromUserId, int toUserId, String nickname) {
		replyingToPhoto = false;
		replyPhotoId = photoId;
		replyFromUserId = fromUserId;
		replyToUserId = toUserId;
		replyToName = nickname;
		replyBar.setVisibility(View.VISIBLE);
		replyInput.setHint("回复  " + replyToName);
		replyInput.setFocusable(true);

		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200, TimeUnit.MILLISECONDS);
		scheduler.shutdown();
		sendButton.setOnClickListener(clickListener);
	}

	/**
	 * Works like startReply, but targets the photo's owner using the fields read from the extras.
	 */
	public final void startPhotoReply() {
		replyingToPhoto = true;
		replyBar.setVisibility(View.VISIBLE);
		replyInput.setHint("回复  " + fromNickname);
		replyInput.setFocusable(true);

		// 打开软键盘
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200, TimeUnit.MILLISECONDS);
		scheduler.shutdown();
		sendButton.setOnClickListener(clickListener);
	}

	/**
	 * Resets the pull header, sets the footer from hasMore and tells the adapter that comments
	 * changed.
	 */
	public final void finishRefresh() {
		refreshView.resetHeader();
		if (hasMore) {
			footerManager.setState(0);
		} else {
			footerManager.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	public final void sendComment() {
		String input = replyInput.getText().toString().trim();
		if (input.length() <= 0) {
			Utils.showToast(this, 2131821290);
			return;
		}
		if (input.length() > maxLength) {
			Utils.showToast(this, 2131821291);
			return;
		}
		// While any request is in flight, the post is skipped without a message, but the keyboard
		// toggle below still runs.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> requestData = new HashMap<Object, Object>();
			if (replyingToPhoto) {
				requestData.put("pid", photoId);
				requestData.put("type", commentType);
				requestData.put("fuid", fromUserId);
				// A comment on the photo is addressed to its owner, so fromUserId fills both fuid
				// and buid.
				requestData.put("buid", fromUserId);
				requestData.put("bnickname", fromNickname);
			} else {
				requestData.put("pid", replyPhotoId);
				requestData.put("type", replyType);
				requestData.put("fuid", replyFromUserId);
				requestData.put("buid", replyToUserId);
				requestData.put("bnickname", replyToName);
			}
			requestData.put("auid",
					AppPrefs.loadLoginInfo(this)
							.getUserId());
			requestData.put("anickname",
					AppPrefs.loadLoginInfo(this)
							.getUserName());
			requestData.put("note", input);
			TaskRequest taskRequest = new TaskRequest(10051, requestData);
			addTask(taskRequest,this);
		}
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public final void loadComments() {
		if (!loading) {
			loading = true;
			if (startIndex == 0) {
				footerManager.setState(0);
			} else {
				footerManager.setState(1);
			}
			HashMap<Object, Object> requestData = new HashMap<Object, Object>();
			requestData.put("pid", photoId);
			requestData.put("type", commentType);
			// Asks for pageSize items starting at startIndex, so the second page requests 20 items
			// from offset 20.
			requestData.put("startindex", startIndex);
			requestData.put("recordnum", pageSize);
			TaskRequest taskRequest = new TaskRequest(10050, requestData);
			addTask(taskRequest,this);
		}
	}

	@Override
	public void addTask(TaskRequest request, Context context) {
		super.addTask(request, context);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull while a request is in flight waits for its reply; a page reply is then dropped.
		refreshPending = loading;
		if (loading) {
			return;
		}
		startIndex = 0;
		loadComments();
	}

	@Override
	public void init() {
		((TextView) findViewById(2131300586))
				.setText(2131822247);
		replyInput = (EditText) this.findViewById(2131296888);
		replyBar = (LinearLayout) this.findViewById(2131298125);
		sendButton = (Button) this.findViewById(2131296482);
		replyInput.addTextChangedListener(textWatcher);
		backButton = (Button) this.findViewById(2131296598);
		titleView = (TextView) this.findViewById(2131300585);
		replyBar.setVisibility(View.GONE);
		titleView.setText(2131820893);
		titleView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);

		footerManager = new LoadMoreFooter(this);
		footerView = footerManager.getView();
		refreshView = (PullToRefreshView) this.findViewById(2131298776);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) this.findViewById(2131298373);
		listView.addFooterView(footerView);
		// The adapter receives photoId, fromUserId and commentType as values at this point, so
		// init() must run after onCreate has read the extras.
		adapter = new PhotoCommentAdapter(this, comments, photoId,
				fromUserId, commentType);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view ,
					int firstVisibleItem,int visibleItemCount,
							int totalItemCount) {
				int seen = firstVisibleItem + visibleItemCount - 1;
				// 0 is the idle scroll state, so onScroll calls caused by layout alone never load.
				// A page is requested only during a user scroll with the last row visible: first
				// 10 plus 8 visible gives 17, which matches a total of 18.
				if (scrollState != 0) {
					if (seen == totalItemCount - 1) {
						if (hasMore && !loading) {
							loadComments();
						}
					}
				}

			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131494233);
		setLightMode();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are optional here, and each missing key keeps its default; with no "pid", photoId
		// stays 0.
		if (bundle != null) {
			if (bundle.containsKey("pid")) {
				photoId = bundle.getInt("pid");
			}
			if (bundle.containsKey("fuid")) {
				fromUserId = bundle.getInt("fuid");
			}
			if (bundle.containsKey("type")) {
				commentType = bundle.getInt("type");
			}
			if (bundle.containsKey("fnickname")) {
				fromNickname = bundle.getString("fnickname");
			}
			if (bundle.containsKey("imageurl")) {
				imageUrl = bundle.getString("imageurl");
			}
			if(bundle.containsKey("currentType")){
				currentType = bundle.getInt("currentType");
			}
		}
		init();
		// onRestart and a successful post start the header refresh the same way.
		refreshView.startHeaderRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keycode 4 is back. A first press closes an open reply bar instead of leaving; otherwise
		// it returns the comment count with result 202 and finishes. Returning false means
		// super.onKeyDown never sees this press.
		if (keyCode == 4 && event.getRepeatCount() == 0) {
			if (replyBar.getVisibility() == View.VISIBLE) {
				replyBar.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent();
				intent.putExtra("commentNum", comments.size());
				setResult(202, intent);
				finish();
			}
			return false;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("commentNum", comments.size());
			setResult(202, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		refreshView.startHeaderRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		// loading is cleared first so that the refreshPending branches can start a new load.
		DialogHelper.dismiss(this);
		loading = false;
		int what = (Integer) params[0];
		// For example, a pull arrives while page two is loading. That page reply is dropped here,
		// and onHeaderRefresh, now seeing loading false, clears refreshPending, resets startIndex
		// to 0 and loads the first page. The return also skips finishRefresh for the dropped
		// reply.
		if (refreshPending && what == 10050) {
			onHeaderRefresh(refreshView);
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> response = (HashMap<String, Object>) params[1];
		if (response != null) {
			int code = (Integer) response.get(ApiConfig.statusCodeKey);
			String message = (String) response.get(ApiConfig.messageKey);
			switch (what) {
			case 10050:
				// Only a status equal to ApiConfig.errorCodeC is applied as a page; any other
				// status shows the server's message.
				if (code == ApiConfig.errorCodeC) {
					if (startIndex == 0) {
						comments.clear();
					}
					@SuppressWarnings("unchecked")
					List<ActivityMessageInfo> tmpList = (List<ActivityMessageInfo>) response
							.get("messages");
					if (tmpList != null) {
						comments.addAll(tmpList);
						// A full page of 20 keeps hasMore true. A page of 7 sets it false and
						// moves startIndex from 20 to 27.
						if (tmpList.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex = startIndex + tmpList.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToastText(this, message);
				}
				break;
			case 10051:
				if ((Integer) response.get(ApiConfig.statusCodeKey) == 0) {
					String successMessage = String.format("%s"+this.getString(2131823018), this
							.getResources().getString(2131822247));
					Utils.showToastText(this, successMessage);
					// Success and failure both clear the input and hide the bar; only success
					// restarts the header refresh.
					replyInput.setText("");
					replyBar.setVisibility(View.GONE);
					refreshView.startHeaderRefresh();
				} else {
					replyInput.setText("");
					replyBar.setVisibility(View.GONE);
					Utils.showToastText(this, (String) response.get(ApiConfig.messageKey));
				}
				break;
			case 10065:
				if (code == 0) {
					refreshView.startHeaderRefresh();
				} else {
					Utils.showToastText(this, message);
				}
				break;
			default:
				break;
			}
		}
		// A pull that arrived during a post or another non-page request runs here, after that
		// reply has been applied.
		if (refreshPending) {
			onHeaderRefresh(refreshView);
		}
		finishRefresh();
	}

	public TextWatcher textWatcher = new TextWatcher() {
		public CharSequence temp;
		public int editStart;
		public int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int number = s.length();
			editStart = replyInput.getSelectionStart();
			editEnd = replyInput.getSelectionEnd();
			// Past maxLength, the range from one before the selection start to its end is removed
			// and the text is set again, so a keystroke that would make 51 characters is undone.
			if (temp.length() > maxLength) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editEnd;
				replyInput.setText(s);
				replyInput.setSelection(tempSelection);
			}
		}
	};
}
