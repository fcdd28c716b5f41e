/*
 * Runs a one-to-one private chat screen. It reads the partner's uid, avatar, nickname and flags
 * from the launching intent extras, connects the chat manager on a background thread, and pages
 * stored messages from MessageStore into the messages list that ChatMessageAdapter renders.
 * Outgoing text and guide messages are written to the store first, then appended to messages and
 * handed to MessageResendManager for delivery. A priority broadcast receiver, registered in
 * onResume and unregistered in onPause, reloads messages from the store when sends succeed or
 * messages arrive, and marks failed sends. The emoji view, the quick-chat more view and the soft
 * keyboard share one bottom panel, switched by ChatClickListener, the back key and moreShown.
 * Results of queued tasks come back through refresh, keyed by request code.
 */
package com.alsania.ui.notificationbox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.blankj.utilcode.util.ToastUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.PropInfo;
import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.adapter2.ChatMessageAdapter;

import app.api.ApiConfig;

import app.garvorio.GarvoRioHelper;
import app.garvorio.PlatformCallback;

import emoji.EmojiParser;

import emoticon.SmEmoji;

import ui.widget.EmojiListener;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.show.overlay.QuickChatPresenter;

import app.audio.show.QuickChatEvents;
import app.audio.show.QuickChatListener;

import app.chat3.MessageResendManager;

import app.config.ResourceConfig;

import app.config2.ConfigManager;
import app.db.MessageStore;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import app.util2.ActionCallback;
import app.util2.AppConfig;
import app.util2.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.MessageJsonBuilder;
import app.util2.ServiceUtils;

/**
 * 聊天界面
 */
@SuppressLint({ "InflateParams" })
public class ChatActivity extends BaseActivity {
	public ListView listView;
	public ChatClickListener clickListener;
	public ChatMessageAdapter chatAdapter;
	public View bottomPanel;
	public MessageStore messageManager;
	public LinearLayout bottomLayout;
	public LoginResultInfo loginInfo;

	public List<PropInfo> propList;// 道具列表
	public LoginPrefs userLevelManager;// 等级控制
	public ConfigManager propManager;// 道具控制
	public AppConstants chatManager;
	public TextView titleView;
	public int myUid;
	public String myAvatar;
	public InputMethodManager inputMethodManager;
	public ImageView emojiToggle;
	public EditText inputEdit;
	public Button sendButton;
	public Button reportButton;
	public Button blockButton;
	public NewEmojiView emojiView;
	public Dialog propDialog;// 道具Dialog
	public IntentFilter receiverFilter;// 广播filter
	public ChatMessageReceiver messageReceiver;
	public int latitudeType;// 所选道具的类别
	public ImageLoader imageLoader;
	// JSON payload sent to the partner right after connecting, and again whenever a message from
	// the partner arrives with a type other than 4.
	public String connectSeq = "{\"type\":4,\"_seq\":\"0\"}";

	// Oldest-first list that the adapter renders. Its size sets the offset of the next history
	// page and how many rows the receiver refetches. The receiver replaces it with a fresh list
	// rather than editing it in place.
	public List<MessageInfo> messages = new ArrayList<MessageInfo>();

	public int friendUid = 0;
	public String friendAvatar = "";
	public String friendNickname = "";
	public int friendGender = 0;
	// Overwritten from the f_gender extra in onCreate and passed to getTipText when sending is not
	// permitted.
	public int friendType = 2;

	public String isOfficial;
	// Zero until the first history page is merged, and loadHistory treats zero as the first load,
	// which clears messages before merging. After each load it holds messages.size() plus the page
	// size, measured before the callback prepends the page.
	public int pendingCount = 0;
	// Rows per history page. A page shorter than this sets hasMore to false, so 20 rows returned
	// allows another load while 19 ends paging.
	public int pageSize = 20;
	public boolean hasMore = true;
	// Non-null while a history load is in flight. Only the UI thread clears it, so it doubles as
	// the guard against overlapping loads.
	public Thread loadThread;
	public int listScrollState;

	// Built during construction on the main thread, so handleMessage runs there. obj must be a
	// Float, because any other type fails the cast. Only the value 10, which the receiver posts
	// after marking a failed send, redraws the list and scrolls to the end; other values are
	// ignored.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = (int) ((Float) msg.obj).floatValue();
			if (result == 10) {
				chatAdapter.setMessages(messages, true);
				listView.setSelection(chatAdapter.getCount());
			}
		}
	};
	// Text sent as a type 22 guide message when task 10057 returns status 0, after which it is
	// cleared together with pendingContent.
	public String pendingMessage;
	public String pendingContent;

	// Optional autosend extra. After the first history page loads, it is either typed in and sent
	// through the send button or, when chatType is 24, sent as a guide message.
	public String autoSendContent;
	public int chatType;

	public QuickChatMoreView quickChatMoreView;
	public QuickChatPresenter quickChatPresenter;
	// Whether the emoji panel is meant to be open. toggleEmojiPanel flips it and swaps the icon,
	// and the click and quick-chat handlers read it to decide which panel to close.
	public boolean moreShown = false;
	// Last page produced by loadHistory, oldest first, left for the load callback to prepend to
	// messages.
	public List<MessageInfo> pendingMessages = new ArrayList<MessageInfo>();

	// Shows the send button only while the input holds text. Whitespace-only text still shows it,
	// but sendChatMessage then drops that text.
	public final void addInputWatcher() {
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int i, int i1, int i2) {
				String t = inputEdit.getText().toString();
				if (t == null || "".equals(inputEdit.getText().toString())) {
					sendButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
        });
    }

    public final void loadHistory(final Runnable callback) {
        // Only one load runs at a time, until its page is merged on the UI thread. A call made
        // meanwhile is dropped, not queued, and its callback never runs.
        if (loadThread != null) {
            return;
        }

    	// When hasMore is false the call returns without running the callback, so scroll-triggered
    	// loads stop once a short page has arrived.
    	if (hasMore) {
            // The offset counts rows already held, so with 40 messages loaded the next query skips
            // 40 and asks for up to 20 more. firstLoad is captured before the worker starts.
            final int offset = messages.size();
            final boolean firstLoad = pendingCount == 0;
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<MessageInfo> page = messageManager.getMessages(myUid, friendUid, offset, pageSize);
                    // A null page only clears the guard. hasMore stays unchanged and the callback
                    // is skipped.
                    if (page == null) {
                        runOnUiThread(() -> loadThread = null);
                    	return;
                    }

                    // The page is reversed before publishing, because every shown callback
                    // prepends it in list order with addAll(0, ...).
                    Collections.reverse(page);
                    // The returned spannables are discarded. The calls run on the worker, so any
                    // work they do stays off the UI thread.
                    for(MessageInfo m : page) {
    					EmojiParser.toEmojiSpannable(m.getMessage());
    				}
                    // The worker only computes the page. Clearing, publishing the page and
                    // merging into messages all happen on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadThread = null;
                            if (firstLoad) {
                                messages.clear();
                            }
                            // hasMore depends only on the page size. A final page of exactly
                            // pageSize rows therefore costs one more query, which returns fewer
                            // rows, or an empty list, and ends paging.
                            if (page.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            // The page is published, not merged, so the caller decides where it
                            // goes.
                            pendingMessages = page;
                            pendingCount = messages.size() + page.size();
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                }
            });

            loadThread.start();
        }
    }

	// Flips only the flag and the toggle icon. Showing or hiding the panel views is left to the
	// callers.
	public final void toggleEmojiPanel() {
		moreShown = !moreShown;
		emojiToggle.setImageResource(moreShown ? 2131232418 : 2131232417);
	}

	// Called from the first history callback in onCreate, after messages holds the first page, so
	// the list opens on its last row. It also binds the input, send and emoji views, which the
	// click handlers and sendGuideMessage use later.
	@Override
	public void init() {
		listView.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(chatAdapter.getCount());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads older history only while the user is scrolling, the top row is visible and
				// more rows may exist. Repeated onScroll calls during one fling are absorbed by
				// the loadThread guard.
				if (listScrollState != SCROLL_STATE_IDLE && firstVisibleItem == 0 && hasMore) {
					loadHistory(new Runnable() {
						@Override
						public void run() {
							// The page goes to the front because it holds rows older than
							// everything already in messages.
							messages.addAll(0, pendingMessages);
							chatAdapter.setMessages(messages, true);
						}
					});
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listScrollState = scrollState;
			}
		});
		chatAdapter.setSource(isOfficial);
		emojiToggle = (ImageView) findViewById(R.id.iv_add_menu);
		emojiToggle.setOnClickListener(clickListener);

		inputEdit = (EditText) findViewById(R.id.et_emoji_input);
		// The input starts unfocusable, so the first tap arrives at ChatClickListener as a click,
		// which then makes the field focusable and opens the keyboard.
		inputEdit.setFocusable(false);
		inputEdit.setFocusableInTouchMode(false);
		inputEdit.setOnClickListener(clickListener);

		sendButton = (Button) findViewById(R.id.btn_chat_send);
		sendButton.setOnClickListener(clickListener);

		addInputWatcher();
		emojiView = (NewEmojiView) findViewById(R.id.ev_emoji);
		// Fixes the emoji panel height at 260dp, converted to pixels.
		emojiView.getLayoutParams().height = DensityUtils.dp2px(260f);
		emojiView.setUp(getSupportFragmentManager(), new EmojiListener() {
			@Override
			public void onEmojiClick(int uid, String emoji) {
				inputEdit.append(EmojiParser.toBitmapSpannable(emoji));
			}

			@Override
			public void onEmojiDelete() {
				// Deletion is sent as a DEL key-down, so the EditText handles it like a backspace
				// at the cursor.
				inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}

			@Override
			public void onSMEmojiClick(SmEmoji smEmoji) {
			}
		});

		emojiView.setVisibility(View.GONE);
	}

	// Order matters here. Views and the chat manager are set up, the extras are read into the
	// friend fields, and the adapter is built. Then loadHistory runs, and its callback finishes
	// the title-bar wiring and calls init. Fields assigned only inside that callback, such as
	// inputMethodManager, reportButton and imageLoader, stay null until it runs.
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chat);
		setLightMode();
		// 注册点击事件的监听器
		clickListener = new ChatClickListener();
		messageManager = new MessageStore();
		loginInfo = AppPrefs.loadLoginInfo(this);
		chatManager = AppConstants.getInstance();
		// 多类型显示列表
		listView = (ListView) findViewById(R.id.listview_chat);
		bottomPanel = findViewById(R.id.ll_bottom_panel);
		bottomPanel.setOnClickListener(clickListener);
		bottomPanel.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setMaxEms(10);
		titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		titleView.setSingleLine(true);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_chat_bottom);
		// Expects launch extras to be present. getInt returns 0 when fuid is absent, and friendUid
		// scopes every query and send below.
		Bundle bundle = getIntent().getExtras();
		// 私信目标用户id
		friendUid = bundle.getInt("fuid");
		// Connects off the UI thread by logging in and then sending connectSeq to the partner. The
		// finally block sets the title from isConnected() whether or not those calls threw.
		Thread t = new Thread() {
			public void run() {
				try {
					chatManager.login(loginInfo.getUserId());
					chatManager.sendMessage(friendUid + "", connectSeq, ChatActivity.this);
				} catch (Exception e1) {
					e1.printStackTrace();
				}finally {
					if (chatManager.isConnected()) {
						runOnUiThread(new Runnable() {
							public void run() {
								titleView.setText(friendNickname);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								titleView.setText("未连接");
							}
						});
					}
				}
			}
		};
		t.start();
		// 用户等级管理
		userLevelManager = LoginPrefs.getInstance();
		if (loginInfo != null) {
			// 当前用户id、头像
			myUid = loginInfo.getUserId();
			myAvatar = loginInfo.getAvatar();
		}
		propManager = ConfigManager.getInstance();
		// 广播接收器
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.valsatia.receive_openfiremsg");
		receiverFilter.addAction("com.valsatia.send_openfiremsg_success");
		receiverFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
		receiverFilter.addAction("com.valsatia.action_openfire_login_success");
		receiverFilter.addAction("com.valsatia.action_openfire_connect_close");
		receiverFilter.setPriority(1000);
		messageReceiver = new ChatMessageReceiver();
		/******************* 接收私聊界面数据 **********************************/
		friendAvatar = bundle.getString("favatar");
		friendNickname = bundle.getString("fnickname");
		friendType = bundle.getInt("f_gender");
		 isOfficial = bundle.getString("isOfficial");
		 if(bundle.containsKey("autosend")){
		 autoSendContent=bundle.getString("autosend");
		 }

		 if (bundle.containsKey("type")) {
			 chatType = bundle.getInt("type");
		 }

		// 显示聊天记录
		chatAdapter = new ChatMessageAdapter(this, messages, friendAvatar, new ChatMessageAdapter.ChatActionListener() {
			@Override
			public void onLinkAction(int friendUid) {
				reportUser(friendUid);
			}

			@Override
			public void sendMessage(String pendingMessage, int chatType, boolean fromGuide) {
				sendGuideMessage(pendingMessage, chatType, fromGuide);
			}

			@Override
			public void acceptInvite(String messageId, long myUid) {
				messageManager.deleteMessage(messageId, myUid);
				removeMessageById(messageId);
			}
		});
		// 加载聊天记录
		 loadHistory(new Runnable() {
			@Override
			public void run() {
				messages.addAll(0,pendingMessages);
				reportButton = (Button) findViewById(R.id.btn_report);
				blockButton = (Button) findViewById(R.id.btn_block);
				// 私信关闭button 的样式
				reportButton.setBackgroundResource(R.drawable.close_chat);
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28f),
						DensityUtils.dp2px(28f));
				buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
				buttonParams.leftMargin = DensityUtils.dp2px(10f);
				reportButton.setLayoutParams(buttonParams);
				reportButton.setOnClickListener(clickListener);

				blockButton.setBackgroundResource(R.drawable.private1_icon);
				blockButton.setVisibility(View.VISIBLE);
				blockButton.setOnClickListener(clickListener);
				titleView.setSelected(true);
				imageLoader = ImageLoader.getInstance(getApplicationContext());

				init();
				// Plain autosend goes through performClick, so it passes the same phone-binding
				// check as a user tap. With chatType 24 the content is sent directly as a type 24
				// guide message instead.
				if (!TextUtils.isEmpty(autoSendContent) && chatType != 24) {
					inputEdit.setText(autoSendContent);
					sendButton.performClick();
				} else if (chatType == 24 && !TextUtils.isEmpty(autoSendContent)) {
					sendGuideMessage(autoSendContent, chatType, false);
				}

				// When permission key 5 passes for this pair, the current user's pending messages
				// are marked read. The receiver repeats the same check for each received message.
				if( propManager.checkPermission("5", loginInfo.getUserId(), friendUid) ) {
					messageManager.markPendingAsRead(loginInfo.getUserId());
				}
				inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
			}
		 });
		// Only an isOfficial value of "1" hides the input bar. Any other value, including null,
		// shows it.
		boolean officeChat = "1".equals(isOfficial);
		if (officeChat) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
		}
		QuickChatView quickChatView = (QuickChatView) findViewById(R.id.ll_quick_chat);
		quickChatMoreView = (QuickChatMoreView) findViewById(R.id.view_more);
		// The presenter owns the quick-chat rows and is stopped in onDestroy.
		quickChatPresenter = new QuickChatPresenter(quickChatView, quickChatMoreView, friendUid, officeChat,
				new QuickChatListener() {
			@Override
			public void onShowMoreQuickChat() {
				// Opening the more view first closes whichever is up, the emoji panel or the
				// keyboard. Closing the emoji panel also flips moreShown back through
				// toggleEmojiPanel.
				if (!quickChatMoreView.isShown()) {
					if (emojiView.isShown()) {
						emojiView.setVisibility(View.GONE);
						toggleEmojiPanel();
					} else {
						inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					quickChatMoreView.setVisibility(View.VISIBLE);
					bottomPanel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSendMessage(String content, boolean isGodModeMessage) {
				QuickChatEvents.fireSendMessage(this, content, isGodModeMessage);
			}

			@Override
			public void onQuickChatRepositoryObtained() {
				QuickChatEvents.fireRepositoryObtained(this);
			}

			@Override
			public void onSendGuideMessage(String content, long targetUid) {
				QuickChatEvents.fireSendGuideMessage(this, content, targetUid);
			}

			@Override
			public void onQuickChatGuideMoreButtonClick() {
				QuickChatEvents.fireGuideMoreButtonClick(this);
			}

			@Override
			public void onSendChatMessage(String content, String firstQuickChatTypeCode) {
				// Quick-chat sends pass currentContent false, so the input box is left as typed
				// and the message gets quick state 1.
				sendChatMessage(content, false);
			}
		});
	}

	// Queues task 10085 with the given admin_pid, both uids and used set to 2. The result returns
	// through refresh under key 10085.
	public void reportUser(int adminPid) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("admin_pid", adminPid);
		params.put("uid", loginInfo.getUserId());
		params.put("fuid", friendUid);
		params.put("used", 2);
		TaskRequest request = new TaskRequest(10085, params);
		this.addTask(request, this);

	}

	// Only a true result from the dialog calls reportUser with adminId.
	public void confirmKick(String message, final int adminId) {
		Utils.showDialog(this, null, message, getString(R.string.cancel), getResources().getColor(R.color.color_f05077),
				getString(R.string.btn_confirm), getResources().getColor(R.color.c93a8d9), new ActionCallback() {

					public void onResult(boolean status) {
						if (status) {
							reportUser(adminId);
						}
					}
				}, true);
	}


	// Removes only the first message whose id matches, then refreshes and scrolls to the end. A
	// null id or an unknown id leaves the list untouched.
	public void removeMessageById(String id) {
		if (id == null) {
			return;
		}
		int i, count = messages.size();
		for (i = 0; i < count; i++) {
			if (id.equals(messages.get(i).getId())) {
				messages.remove(i);
				chatAdapter.setMessages(messages, true);
				listView.setSelection(chatAdapter.getCount());
				break;
			}
		}
	}

	// Each menu item must carry an intent with content, time and id extras. Item 0 copies the
	// text, item 1 deletes the message from the store and the list, and item 2 sends the text
	// again as a new message with quick state 1. Any item id, including unknown ones, returns
	// true.
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String c = item.getIntent().getExtras().getCharSequence("content").toString();
		long sys = item.getIntent().getExtras().getLong("time");
		String id = item.getIntent().getExtras().getString("id");
		switch (item.getItemId()) {

		case 0:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(c);
			break;
		case 1:
			messageManager.deleteMessage(id, sys);
			removeMessageById(id);
			break;
		case 2:
			sendChatMessage(c, false);
			break;
		}
		return true;
	}

	/**
	 * 拉黑对方的确认框
	 */
	public final void showReportDialog(String message) {
		// requestReport runs whatever status the dialog passes to the callback.
		Utils.showDialog(this, getString(R.string.is_report), message, null, 0, getString(R.string.btn_confirm),
				getResources().getColor(R.color.c93a8d9), new ActionCallback() {
					@Override
					public void onResult(boolean status) {
						requestReport(friendUid);
					}
				}, true);
	}

	// The uid is formatted into the blockUser path and also sent as a parameter. Status 0 shows a
	// resource toast; any other status shows the raw response text.
	public final void requestReport(int uid) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", uid);
		HttpClient2.request(String.format(ApiConfig.blockUser, uid), params).subscribe(new ResponseSubscriber() {
			@Override
			public void onResponseFinish(int statusCode, String response, BaseResponse baseResponse) {
				if (statusCode == 0) {
					Utils.toastRes(2131821144);
				} else {
					Utils.toastText(response);
				}
			}
		});

	}

	/**
	 * 私信消息广播接收器
	 *
	 */
	public class ChatMessageReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread as a registered receiver. Send-success and receive broadcasts
		 * reload rows from the store instead of patching the list: the newest rows are fetched
		 * and, once the first row's emoji preload succeeds, reversed and swapped in as messages.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.valsatia.send_openfiremsg_success".equals(intent.getAction())) {
				// Refetches exactly messages.size() newest rows, so the list keeps the depth the
				// user has paged back to.
				final List<MessageInfo> history = messageManager.getMessages(myUid, friendUid, 0, messages.size());
				if (history != null && history.size() > 0) {
					EmojiParser.preloadEmoji(history.get(0).getMessage(), new EmojiParser.EmojiLoadCallback() {
						@Override
						public void onSuccess() {
							// The field now points at the fetched list, reversed in place into the
							// order the list view uses.
							messages = history;
							Collections.reverse(messages);
							chatAdapter.setMessages(messages, true);
							if (listView != null) {
								listView.setSelection(chatAdapter.getCount());
							}
						}
					});
				}

				abortBroadcast();
			} else if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				String from = bundle.getString("from");
				int type = bundle.getInt("type");

				// Integer.parseInt throws when the from extra is missing or not numeric. For the
				// open partner, any type other than 4 sends connectSeq back, and the conversation
				// is marked read.
				if (Integer.parseInt(from) == friendUid) {
					if (type != 4) {
						chatManager.sendMessage(friendUid + "", connectSeq, ChatActivity.this);
					}

					messageManager.markConversationRead(1, friendUid, myUid);
				}

				if (propManager.checkPermission("5", loginInfo.getUserId(), friendUid)) {
					messageManager.markPendingAsRead(loginInfo.getUserId());
				}

				// Fetches one more row than is shown, so the new message appears without losing
				// paged-back rows; with 20 shown, 21 come back.
				final List<MessageInfo> history = messageManager.getMessages(myUid, friendUid, 0, messages.size() + 1);
				if (history != null && history.size() > 0) {
					EmojiParser.preloadEmoji(history.get(0).getMessage(), new EmojiParser.EmojiLoadCallback() {
						@Override
						public void onSuccess() {
							messages = history;
							Collections.reverse(messages);
							chatAdapter.setMessages(messages, true);
							if (listView != null) {
								listView.setSelection(chatAdapter.getCount());
							}
						}
					});
				}
				abortBroadcast();
			} else if ("com.valsatia.action_openfire_msg_sendfail".equals(intent.getAction())) {
				if (messages != null) {
					// Long.parseLong requires every scanned message id to be numeric. Only the
					// first message whose id matches is set to state 4.
					long msgid = intent.getLongExtra("msgid", -1L);
					for (MessageInfo info : messages) {
						if (msgid == Long.parseLong(info.getId())) {
							info.setState(4);
							break;
						}
					}
				}
				// The redraw goes through handler with 10f, the only value handleMessage acts on.
				Message msg = handler.obtainMessage();
				msg.obj = 10f;
				handler.sendMessage(msg);
				abortBroadcast();
			} else if ("com.valsatia.action_openfire_login_success".equals(intent.getAction())) {
				titleView.setText(friendNickname);
			} else if ("com.valsatia.action_openfire_connect_close".equals(intent.getAction())) {
				titleView.setText("未连接");
			}
		}
	}

	// Binds to the prop at index when constructed, so propList must already hold that index. A
	// click stores the prop's category in latitudeType, which refresh reads under key 10085, then
	// checks VIP level and ownership. After that the dialog is dismissed and dropped.
	public class PropClickListener implements View.OnClickListener {

		public PropInfo prop;

		public PropClickListener(int index) {
			prop = propList.get(index);
		}

		@Override
		public void onClick(View v) {
			latitudeType = prop.getCategory();
			switch (v.getId()) {
			// The buy button skips every check and only dismisses the dialog; showPropDialog binds
			// it to the first prop.
			case R.id.btn_buy:
				break;
			default:
				if (userLevelManager.getVip() < prop.getVip_level()) {
					String levelName = null;
					// VIP levels 1, 2 and 3 each map to a named string used twice in the tip.
					if (prop.getVip_level() == 1) {
						levelName = getString(R.string.small_mantian);
					} else if (prop.getVip_level() == 2) {
						levelName = getString(R.string.middle_mantian);
					} else if (prop.getVip_level() == 3) {
						levelName = getString(R.string.big_mantian);
					}
					String content = getString(R.string.before_tip_open) + levelName + getString(R.string.see) + levelName + getString(R.string.badge);
					showSimpleDialog(content, getString(R.string.it_i_know), getString(R.string.cancel));
				} else {
					// With none of the prop owned, a confirm text is built from config entry 134,
					// the spend and the diamond string, and confirming leads to reportUser. With
					// some owned, the click only dismisses the dialog.
					if (prop.getOwn_num() <= 0) {
						String message = propManager.getValue(134,
								prop.getAdmin_pid() + "")
								+ getString(R.string.all)
								+ prop.getSpend()
								+ getString(R.string.diamond);
						confirmKick(message, prop.getAdmin_pid());
					}
				}
				break;
			}
			propDialog.dismiss();
			propDialog = null;
		}
	}

	// One listener for the bottom-bar and title-bar views, dispatching on view id.
	public class ChatClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_add_menu:
				// moreShown flips first, so the branch follows the new state. Opening hides quick
				// chat and the keyboard, scrolls to the end and slides the bar up with the emoji
				// panel; closing hides every panel and the keyboard.
				toggleEmojiPanel();
				if (moreShown) {
					// 隐藏快捷短语
					if (quickChatMoreView != null && quickChatMoreView.isShown()) {
						quickChatMoreView.setVisibility(View.GONE);
					}
					// 滚动聊天区域到底部
					listView.setSelection(chatAdapter.getCount());
					inputEdit.setVisibility(View.VISIBLE);
				    bottomPanel.setVisibility(View.VISIBLE);
					inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					emojiView.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.keyboard_from_bottom_to_top);
					bottomLayout.startAnimation(anim);
				} else {
					bottomPanel.setVisibility(View.GONE);
					quickChatMoreView.setVisibility(View.GONE);
					emojiView.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				break;
			case R.id.et_emoji_input:

				// Tapping the input leaves emoji mode, makes the field focusable and opens the
				// keyboard over the bottom panel.
				if (moreShown) {
					toggleEmojiPanel();
				}
				inputEdit.setFocusable(true);
				inputEdit.setFocusableInTouchMode(true);
				inputEdit.requestFocus();
				// 隐藏快捷聊天区域
				quickChatMoreView.setVisibility(View.GONE);
				emojiView.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.VISIBLE);
				inputMethodManager.showSoftInput(inputEdit, 0);
				break;
			case R.id.btn_chat_send:
				// Login info is reloaded from prefs on each tap, so a phone bound since the screen
				// opened is seen. A user who is not whitelisted and has mobile status 0 goes to
				// bindPhone instead of sending.
				LoginResultInfo l = AppPrefs.loadLoginInfo(ChatActivity.this);
				if (!l.getWhiteUser() && l.getMobilestatus() == 0) {
					bindPhone();
				} else {
					sendChatMessage(inputEdit.getText().toString(), true);
				}

				break;
			// btn_report is styled as the close button in onCreate, so it finishes the screen.
			case R.id.btn_report:
				ChatActivity.this.finish();
				break;
			case R.id.btn_block:
				showMoreMenu();
				break;
			// Tapping the backdrop panel closes both panels and the keyboard.
			case R.id.ll_bottom_panel:
				bottomPanel.setVisibility(View.GONE);
				quickChatMoreView.setVisibility(View.GONE);
				emojiView.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			}
		}

	}

	 // Only a false result from the dialog copies content to the clipboard and shows a toast.
	 public final void showCopyDialog(final String content) {
		 Utils.showDialog(this, null, getString(R.string.it_type) + content + getString(R.string.is_copy_prompt),
				 getString(R.string.is_copy_text),
				 getResources().getColor(R.color.color_f05077), getString(R.string.btn_confirm),
				 getResources().getColor(R.color.c93a8d9), new ActionCallback() {
					 public void onResult(boolean status) {
						 if (!status) {
							 ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							 cmb.setText(content);
							 Utils.showToastRes(ChatActivity.this.getApplicationContext(), R.string.sdao64);
						 }
					 }
				 }, true);
	 }

	 // Popup with four entries: report opens the H5 report page, block asks for confirmation
	 // before requestReport, card opens CardActivity with the partner id, and cancel dismisses the
	 // popup.
	 public final void showMoreMenu() {
		final PopupDialog popup = new PopupDialog();
		View view = LayoutInflater.from(this).inflate(R.layout.chat_more, null);
		TextView live_report = (TextView) view.findViewById(R.id.tv_live_report);
		TextView chat_report = (TextView) view.findViewById(R.id.tv_im_report);
		TextView card = (TextView) view.findViewById(R.id.tv_card);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		//举报按钮
		chat_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openReportPage();
			}
		});
		//拉黑按钮
		live_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message = getString(R.string.block_msg);
				showReportDialog(message);
			}
		});
		//查看名片按钮
		card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent j = new Intent();
				j.setClass(ChatActivity.this, CardActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("id", friendUid);
				j.putExtras(bd);
				ChatActivity.this.startActivity(j);
			}
		});
		//取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});

		popup.show(this, view, 1f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.floatPopupAnimation);
	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	// The first back press closes the emoji panel if it is shown, otherwise the quick-chat
	 	// view, otherwise the screen. Repeated key events fall through to the superclass.
	 	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	 		if (emojiView != null && emojiView.isShown()) {
	 			emojiView.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.GONE);
            } else if (quickChatMoreView != null && quickChatMoreView.isShown()) {
				quickChatMoreView.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.GONE);
        	} else {
				finish();
			}
	        return false;
	    }
		return super.onKeyDown(keyCode, event);
	}

	// The parameter names are swapped against the dialog slots: ok lands where other calls here
	// put the cancel text, and cancel lands in the confirm slot, so callers pass the confirm text
	// as cancel. The callback ignores the result.
	public final void showSimpleDialog(String msg, String cancel, String ok) {
		Utils.showDialog(this, null, msg, ok, getResources().getColor(R.color.color_f05077), cancel,
				getResources().getColor(R.color.c93a8d9), new ActionCallback() {
					public void onResult(boolean status) {

					}
				}, true);
	}


	/** 显示道具底部*/
	public final void showPropDialog() {
		// Returns when there are no props. Each grid cell gets its own PropClickListener for its
		// index, and propDialog is kept so that listener can dismiss it.
		if (propList == null || propList.size() == 0) {
			return;
		}
		propDialog = new Dialog(this, R.style.propDialog);
		View v = View.inflate(this, R.layout.prop_dialog, null);
		GridView gv = (GridView) v.findViewById(R.id.gv_prop);
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			@SuppressLint("ViewHolder")
			public View getView(int arg0, View arg1, ViewGroup arg2) {
			    // Every call inflates a new cell without reusing the recycled view.
			    View view = View.inflate(ChatActivity.this, R.layout.item_private_prop_gv, null);
			    ImageView propIv = (ImageView) view.findViewById(R.id.aiv_prop);
			    ImageView badage = (ImageView) view.findViewById(R.id.iv_vip_icon);
			    TextView txtNum = (TextView) view.findViewById(R.id.txt_have_number);
			    TextView txtName = (TextView) view.findViewById(R.id.txt_propname);
			    view.setOnClickListener(new PropClickListener(arg0));

				// Only props with a non-zero VIP level show the badge image.
				if(propList.get(arg0).getVip_level() != 0) {
					badage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(propManager.getVipIconUrl(propList.get(arg0).getVip_level(), 0), badage);
				}

				imageLoader.displayImage(propList.get(arg0).getImage(), propIv);
				// The owned count is shown only when positive; otherwise its label is hidden.
				if (propList.get(arg0).getOwn_num() > 0) {
					txtNum.setText(propList.get(arg0).getOwn_num() + "");
				} else {
					txtNum.setVisibility(View.GONE);
				}
				txtName.setText(propList.get(arg0).getName());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return propList.size();
			}
		};
		gv.setAdapter(adapter);
		Button btnBuy = (Button) v.findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(new PropClickListener(0));

		propDialog.setContentView(v);
		propDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置宽
		propDialog.getWindow().setGravity(Gravity.BOTTOM);
		propDialog.getWindow().setWindowAnimations(R.style.floatDialogStyleAnim);
		propDialog.setCanceledOnTouchOutside(true);
		propDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		quickChatPresenter.stop();
		chatAdapter.release();
	}

	@Override
	public void onPause() {
		unregisterReceiver(messageReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
        // ShowselfService 未运行时启动
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Intent serviceIntent = new Intent(this, ShowselfService.class);
            Utils.startService(this, serviceIntent);
        }

		messageManager.markConversationRead(1, friendUid, myUid);
		Intent i = new Intent(AppConfig.notificationAction);
		sendBroadcast(i);
		ContextCompat.registerReceiver(this, messageReceiver, receiverFilter,ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onResume();
	}

	@Override
	public void refresh(Object... params) {
		Utils.dismissProgress(this);
		DialogHelper.dismissDialog(this);

		final int key = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (null == result) {
			return;
		}

		int status = (Integer) result.get(ApiConfig.statusCodeKey);
		final String message = (String) result.get(ApiConfig.messageKey);

		switch (key) {
		case 10057: {
			// Statuses -300 and -310 offer a recharge. Status 0 sends pendingMessage as a type 22
			// guide message, then clears both pending strings.
			if (status == -300||status==-310) {
				showSimpleDialog(message, getString(R.string.cont_charge), getString(R.string.cancel));
			}  else if(status==0){
				sendGuideMessage(pendingMessage, 22, true);
				pendingMessage = "";
				pendingContent = "";
				Utils.showToastText(this, message);
			}else {
				Utils.showToastText(this, message);
			}

			break;
		}
		case 10083: {
			// Success here means status equals ApiConfig.errorCodeC. The props are narrowed by
			// filterProps, and the sheet opens only if any remain.
			if (status == ApiConfig.errorCodeC) {
				List<PropInfo> infos = (List<PropInfo>) result.get("props");
				if (infos != null && infos.size() > 0) {
					propList = filterProps(infos);
					if (propList.size() > 0) {
						showPropDialog();
					}
				}
			} else {
				Utils.showToastText(this, message);
			}
			break;
		}
		case 10068:
			if (status != ApiConfig.errorCodeC) {
				Utils.showToastText(this, message);
			}
			break;
		case 10085:
			if (status == -300) {
				showSimpleDialog(message, getString(R.string.cont_charge), getString(R.string.cancel));
			} else if (status == 0) {
				// latitudeType 3, set by the last prop click, turns the returned coordinates into
				// an address on a worker thread. Other categories only show the toast.
				if (latitudeType == 3) {
					final String longitude = (String) result.get("longitude");
					final String latitude = (String) result.get("latitude");
					new Thread() {
						public void run() {
							final String x = Utils.getAddressFromCoordinates(latitude, longitude);
							// The copy dialog is posted only if the screen is not finishing when
							// the lookup returns.
							if (!isFinishing()) {
								runOnUiThread(new Runnable() {
									public void run() {
										showCopyDialog(x);
									}
								});
							}
						};
					}.start();
				} else {
					Utils.showToastText(this, message);
				}
			} else {
				Utils.showToastText(this, message);
			}
			break;
		default:
			break;
		}
	}

	// Keeps at most one prop each for categories 1, 3 and 2, in that order, and within a category
	// the last one in the input wins. Categories [2, 1, 2', 3] give [1, 3, 2']; any other category
	// is dropped.
	public final List<PropInfo> filterProps(List<PropInfo> props) {
		List<PropInfo> result = new ArrayList<>();
		PropInfo g = null;
		PropInfo pig = null;
		PropInfo m = null;
		for (PropInfo p : props) {
			if (p.getCategory() == 2) {
				m = p;
			} else if (p.getCategory() == 3) {
				pig = p;
			} else if (p.getCategory() == 1) {
				g = p;
			}
		}
		if (g != null) {
			result.add(g);
		}
		if(pig != null) {
			result.add(pig);
		}
		if (m != null) {
			result.add(m);
		}
		return result;
	}

	// Stores the message first and goes on only if insertMessage returns a non-negative id; an
	// exception there leaves msgid at -1 and the method returns. It then saves the conversation
	// row, clears the input, sets the id, builds the JSON, records action 4 and schedules delivery
	// before redrawing.
	public void sendGuideMessage(String text, int messageType, boolean shouldResetPending) {
		int type = messageType; // 本信息的类型
		long inc = 1; // 编号
		long dateline = System.currentTimeMillis() / 1000;
		// The sequence number follows the last shown message: an empty list gives 0, otherwise
		// that message's sysdateline plus one, so 41 after 40.
		if (messages == null || messages.size() == 0) {
			inc = 0;
		}  else {
			inc = messages.get(messages.size() - 1).getSysdateline() + 1;
		}
		// 插入发送消息
		MessageInfo info = new MessageInfo(myUid, // 发送者id
				friendUid, // 接收者id
				text, // 消息内容
				type, // 消息类型 1为text
				0, // 状态
				dateline, // 时间
				myUid, "", 12, 13, myAvatar, loginInfo.getGender(), 0, "", "", inc, loginInfo.getUserName());
		info.setState(2);
		// The same key goes on the message and the conversation row, tying the two saved records
		// together.
		final String messageKey = Utils.createMessageKey();
		info.setMessageKey(messageKey);
		
		long msgid = -1;
		try {
			msgid = messageManager.insertMessage(info); // 保存消息
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (msgid < 0) {
			return;
		}
		if(messages != null) {
			messages.add(info);
		}

		// 插入接受消息
		if (loginInfo != null) {
			MessageUserInfo info2 = new MessageUserInfo(myUid, // 发送者id
					friendUid, // 接收者id
					text, // 消息内容
					type, // 消息类型 1为text
					2, // 状态
					dateline, // 时间
					myUid, friendAvatar, loginInfo.getGender(), friendNickname, friendGender, friendUid);
			info2.setMessageKey(messageKey);
			try {
				messageManager.saveNewUser(info2, true); // 保存消息
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			inputEdit.setText("");
		}

		// The id is set only after insert returns it, and before the JSON is built from info.
		info.setId(msgid + "");
		String content = "";
		if (loginInfo != null) {
			content = MessageJsonBuilder.buildMessageJson(info, loginInfo.getUserName(), friendGender);
		}
		propManager.recordAction(myUid, friendUid, "4");
		MessageResendManager.getInstance(getApplicationContext()).scheduleTask(friendUid, msgid, content, messageManager);

		chatAdapter.setMessages(messages, true);
		listView.setSelection(chatAdapter.getCount());
		if (shouldResetPending) {
			info.setMessage(pendingContent);
		}

	}

	// Same store-then-send flow as sendGuideMessage, with type 1 and two gates: blank text returns
	// silently, and a failed check of permission key 4 shows a tip instead. Unlike the guide path,
	// the message joins messages and is scheduled only inside the emoji preload success callback.
	public final void sendChatMessage(String text, boolean currentContent) {
		long inc = 1; // 编号
		long dateline = System.currentTimeMillis() / 1000;
		// Blank means null, empty or whitespace only, such as three spaces.
		if (text == null || text.equals("") || text.matches("\\s*")) {
			return;
		}
		if(!propManager.checkPermission("4", loginInfo.getUserId(), friendUid)) {
			Utils.showTipDialog(this, propManager.getTipText(116, friendType, loginInfo.getGender(), "0"), Utils.getResString(R.string.expend_ten_diamond_per_100_text),
					Utils.getResString(R.string.i_know));
			return;
		}
		if (messages == null || messages.size() == 0) {
			inc = 0;
		}  else {
			inc = messages.get(messages.size() - 1).getSysdateline() + 1;
		}
		// 插入发送消息
		final MessageInfo info = new MessageInfo(myUid, // 发送者id
				friendUid, // 接收者id
				text, // 消息内容
				1, // 消息类型 1为text
				0, // 状态
				dateline, // 时间
				myUid, "", 12, 13, myAvatar, loginInfo.getGender(), 0, "", "", inc, loginInfo.getUserName());
		info.setState(2);
		final String messageKey = Utils.createMessageKey();
		info.setMessageKey(messageKey);
		long msgid = -1;
		try {
			msgid = messageManager.insertMessage(info); // 保存消息
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		if (msgid < 0) {
			return;
		}

		// 插入接受消息
		if (loginInfo != null) {
			MessageUserInfo info2 = new MessageUserInfo(myUid, // 发送者id
					friendUid, // 接收者id
					text, // 消息内容
					1, // 消息类型 1为text
					2, // 状态
					dateline, // 时间
					myUid, friendAvatar, loginInfo.getGender(), friendNickname, friendGender, friendUid);
			info2.setIsOfficial(isOfficial);
			info2.setMessageKey(messageKey);
			// currentContent true means the text came from the input box, which is cleared and
			// marked quick state 0. Quick-chat sends and context-menu sends pass false and leave
			// the box as it was.
			if (currentContent) {
				inputEdit.setText("");
				info.setQuickState(0);
			} else {
				info.setQuickState(1);
			}
			try {
				messageManager.saveNewUser(info2, true); // 保存消息
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Final copy of msgid so the anonymous callback can capture it.
		final long msgidCopy = msgid;
		info.setId(msgid + "");
		final String content = MessageJsonBuilder.buildMessageJson(info, loginInfo.getUserName(), friendGender);
		propManager.recordAction(myUid, friendUid, "4");
		//预加载表情信息
		EmojiParser.preloadEmoji(info.getMessage(), new EmojiParser.EmojiLoadCallback(){
			@Override
			public void onSuccess() {
				MessageResendManager.getInstance(getApplicationContext()).scheduleTask(friendUid, msgidCopy, content, messageManager);
				messages.add(info);
                chatAdapter.setMessages(messages, true);
				if (listView != null) {
 				    listView.setSelection(chatAdapter.getCount());
 				}
			}
		});

	}

	// Starts one-key login through GarvoRioHelper. A token triggers the bind request; on status 0
	// the returned mobile and status 1 are saved to loginInfo, which lets the next send check
	// pass, and then the auth page is closed. Failure and completion both open BindPhoneActivity
	// with status 0. Dismissal shows progress, and cancel or failure hides it.
	public final void bindPhone() {
		GarvoRioHelper helper = new GarvoRioHelper(false);
		helper.setCallback(new PlatformCallback() {
			@Override
			public void onFailed(String msg) {
				Utils.dismissProgress(ChatActivity.this);
				Intent intent = new Intent(ChatActivity.this, BindPhoneActivity.class);
				intent.putExtra("bindPhoneStatus", 0);
				startActivity(intent);
			}
			@Override
			public void onSuccess(String token) {
				String url = String.format("v2/users/mobile/%s/ali/bind?aliToken=%s", loginInfo.getUserId(), token);
				HashMap<String, Object> params = new HashMap<>();
				HttpClient2.request(url, params).subscribe(new ResponseSubscriber() {
					@Override
					public void onResponseFinish(int statusCode, String response, BaseResponse baseResponse) {
						if (statusCode == 0) {
							String mobile = baseResponse.getString("str");
							loginInfo.setMobile(mobile);
							loginInfo.setMobilestatus(1);
							AppPrefs.saveLoginInfo(ShowSelfApp.getContext(), loginInfo);
							ToastUtils.showShort("绑定成功");
						} else {
							ToastUtils.showShort(response);
						}
						PhoneNumberAuthHelper pnh = PhoneNumberAuthHelper.getInstance(ShowSelfApp.getContext(), null);
						pnh.quitLoginPage();
					}
				});
			}
			@Override
			public void onComplete() {
				Intent intent = new Intent(ChatActivity.this, BindPhoneActivity.class);
				intent.putExtra("bindPhoneStatus", 0);
				startActivity(intent);
			}

			@Override
			public void onCancel() {
				Utils.dismissProgress(ChatActivity.this);
			}

			@Override
			public void onDismiss() {
				Utils.showProgress(ChatActivity.this);
			}

			@Override
			public void onWarning(String message) {
				if(!TextUtils.isEmpty(message)){
					ToastUtils.showShort(message);
				}
			}
		});
		helper.oneKeyLogin();
	}


	/**
	 * 打开举报页面
	 */
	public final void openReportPage() {
		// Opens the H5 report page only when the config flag is 1 and the page URL is non-empty;
		// otherwise the call does nothing.
		int enableH5Report = ResourceConfig.getResourceInt("constants", "key", "h5.user.report.enabled", "value");
		String reportH5Page = ResourceConfig.getResourceString("constants", "key", "h5.user.report", "value");
		if (enableH5Report == 1 && !TextUtils.isEmpty(reportH5Page)) {
			String uri;
			String suffix = "uid=" + friendUid;
			// 动态传递参数
			suffix += "&roomId=" + 0;
			suffix += "&isAnchor=" + (-1);
			if (!TextUtils.isEmpty(reportH5Page) && reportH5Page.contains("?")) {
				uri = reportH5Page + "&" + suffix;
			} else {
				uri = reportH5Page + "?" + suffix;
			}
			Intent intent = new Intent(this, HtmlDisplayActivity.class);
			intent.putExtra("url", uri);
			intent.putExtra("displayTitle", false);
			startActivity(intent);
		}
	}
}
