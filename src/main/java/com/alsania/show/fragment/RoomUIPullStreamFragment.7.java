package com.alsania.show.fragment;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.jalmeza.TalkManager;
import java.util.TimerTask;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import analytics.ActionType;
import analytics.ScreenName;
import analytics.UiAction;
import analytics.UiElement;
import background.RoomBackgroundController;
import chat.ChatListAdapter;
import app.util2.AppPrefs;
import app.util2.TelraFenDialogs;
import app.util2.IntentRouter;
import effect.EffectPlayer;
import event.ChatInputEvent;
import event.RoomUiEvent;
import gift.GiftPanelHelper;
import linkmic.LinkMicEvent;
import panel.PkPanel;
import panel.PopupManager;
import panel.ProfilePanel;
import app.show.overlay.RedPacketEnterManager;
import panel.SeatPanel;
import app.show.overlay.SlideInBanner;
import panel.TopBarController;
import roomcore.RoomDataManager;
import roomdialog.RoomManageDialog;
import stats.GiftSendStats;
import stats.GiftStatistics;
import stats.UserCardStats;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.ui.webdialog.BralaNixDialog;

/**
 * Fragment holding the room's overlay views and panels. Its inner classes reach the fragment's
 * state through static helpers that take the fragment instance.
 */
public class RoomUIPullStreamFragment extends BaseFragment {

	public HorizontalListView horizontalListView;
	public TopBarController topBarController;
	public RoomDataManager roomDataManager;
	public View layoutView;
	public GiftDialog giftDialog;
	public FrameLayout giftFrame;
	public RelativeLayout anchorLayout;
	public ImageView bubbleOpenImage;
	public ChatListAdapter chatAdapter;
	public ImageView bubbleCloseImage;
	public RelativeLayout fullRoomLayout;
	public ImageView infoImage;
	public RelativeLayout bottomLayout;
	public RedPacketEnterManager redPacketEnterManager;
	public RelativeLayout bubbleLayout;
	public FrameLayout bubbleFrame;
	public RelativeLayout.LayoutParams bubbleLayoutParams;
	public ProfilePanel profilePanel;
	public SeatPanel seatPanel;
	public BralaNixDialog bralaNixDialog;
	public View topView;
	public View bottomView;
	public Context context;
	public TelraFenActivity activity;
	public PkPanel pkPanel;
	public LoginResultInfo loginInfo;
	public boolean initialized;
	public boolean detached;
	public RoomBackgroundController backgroundController;
	public GiftPanelHelper giftPanelHelper;
	public ChatPacketListener packetListener;
	public PopupManager popupManager;
	public int currentSeatIndex;
	public RelativeLayout popupLayout;
	public IntervalHandler intervalHandler;
	public RelativeLayout contentLayout;
	public RelativeLayout giftDialogLayout;
	public FrameLayout contentFrame;
	public boolean refreshed;
	public ImageView closeView;
	public ImageView cornerImage;
	public boolean guideShown;
	public LottieAnimationView lottieView;
	public EffectPlayer effectPlayer;
	public RelativeLayout micPanelLayout;
	public RelativeLayout gameLayout;
	public LinearLayout chatBottomLayout;
	public SlideInBanner slideInBanner;
	public TalkManager talkManager;

	public boolean autoScroll = true;
	public boolean bindPhoneShown = false;
	public int chatUnread = 0;
	public int seatCount = 0;

	/**
	 * One click handler shared by the room's toolbar and overlay buttons. It dispatches on the
	 * view id.
	 */
	public class ToolbarClickListener implements View.OnClickListener {

		/**
		 * Used as the confirm callback of the switch-room dialog. The view argument is ignored.
		 */
		private void openEntryUrl(View v) {
			IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
					RoomUIPullStreamFragment.getEntryUrl(RoomUIPullStreamFragment.this));
		}

		@Override
		public void onClick(View v) {
			// Drops repeated taps so a double tap cannot open a dialog or send a follow request
			// twice.
			if (Utils.isFastClick()) {
				return;
			}
			// without room info only the first close button is handled
			if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomBaseInfo == null
					&& v.getId() != 2131296598) {
				return;
			}
			// Past the guard above, roomBaseInfo is non-null for every id except 2131296598.
			switch (v.getId()) {
			case 2131296598:
			case 2131296600:
				zh.c.c().k(new RoomUiEvent(RoomUiEvent.RoomOperation.CHECK_SLIDE_GUIDE));
				break;
			case 2131297128: {
				// Roles 10 and 11 both open the management dialog in manager mode.
				boolean isManager = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomUser.getRole() == 11
						|| RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomUser.getRole() == 10;
				new RoomManageDialog(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
						RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(), isManager, true, true).show();
				break;
			}
			case 2131297129:
				// Toggles the link-mic panel by posting a hide or show event. Without a controller
				// the click does nothing.
				if (RoomUIPullStreamFragment.getLinkMicController(RoomUIPullStreamFragment.this) != null) {
					if (RoomUIPullStreamFragment.getLinkMicController(RoomUIPullStreamFragment.this).isShowing()) {
						zh.c.c().k(LinkMicEvent.hide(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()));
						break;
					}
					zh.c.c().k(LinkMicEvent.show(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()));
				}
				break;
			case 2131297135:
				RoomUIPullStreamFragment.getChatMenuPanel(RoomUIPullStreamFragment.this).showMenu();
				break;
			case 2131297136:
				// The configured entry is used only when it is a URL jump or a room jump.
				// Otherwise the generic entry panel is shown.
				if (RoomUIPullStreamFragment.hasEntryJump(RoomUIPullStreamFragment.this)
						&& (RoomUIPullStreamFragment.isEntryUrlJump(RoomUIPullStreamFragment.this)
						|| RoomUIPullStreamFragment.isEntryRoomJump(RoomUIPullStreamFragment.this))) {
					if (RoomUIPullStreamFragment.isEntryUrlJump(RoomUIPullStreamFragment.this)) {
						GiftSendStats.recordAction(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
						IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
								RoomUIPullStreamFragment.getEntryUrl(RoomUIPullStreamFragment.this));
					} else {
						// If the target is the room already open, the link opens directly. Any
						// other room needs confirmation in the switch dialog first.
						if (RoomUIPullStreamFragment.getEntryRoomId(RoomUIPullStreamFragment.this)
								== RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()) {
							IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
									RoomUIPullStreamFragment.getEntryUrl(RoomUIPullStreamFragment.this));
						} else {
							TelraFenDialogs.showSwitchRoomDialog(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
									RoomUIPullStreamFragment.getEntryRoomId(RoomUIPullStreamFragment.this), this::openEntryUrl);
						}
						GiftSendStats.recordActionWithType(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
								RoomUIPullStreamFragment.getEntryRoomId(RoomUIPullStreamFragment.this));
					}
				} else {
					RoomUIPullStreamFragment.getEntryPanel(RoomUIPullStreamFragment.this).show();
				}
				break;
			case 2131297137:
				// Only the first bubble is considered. Progress is reported here only for type 2,
				// and the bubble is dismissed even when the list is null or empty.
				if (RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this) != null
						&& RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).size() > 0) {
					if (((RoomInfo.Bubble) RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0)).type == 2) {
						RoomUIPullStreamFragment.updateBubbleProgress(RoomUIPullStreamFragment.this, 2,
								((RoomInfo.Bubble) RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0)).refId);
					}
				}
				RoomUIPullStreamFragment.getBottomBar(RoomUIPullStreamFragment.this).dismissBubble();
				break;
			case 2131297138:
				// Returns before any bubble progress or tip is recorded, so an unbound user leaves
				// the privilege bubble state untouched.
				if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).checkBindStatus()) {
					return;
				}
				if (RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this) != null
						&& RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).size() > 0) {
					// This button reports progress only for type 1 bubbles, the counterpart of the
					// type 2 check above.
					if (((RoomInfo.Bubble) RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0)).type == 1) {
						RoomUIPullStreamFragment.updateBubbleProgress(RoomUIPullStreamFragment.this, 1,
								((RoomInfo.Bubble) RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0)).refId);
					}
				}
				if (RoomUIPullStreamFragment.shouldRecordPrivilegeTip(RoomUIPullStreamFragment.this)) {
					AppPrefs.addSendGiftTips(RoomUIPullStreamFragment.getLoginInfo(RoomUIPullStreamFragment.this).getUserId(), 3);
				}
				RoomUIPullStreamFragment.getPrivilegeCountView(RoomUIPullStreamFragment.this).setVisibility(View.GONE);
				RoomUIPullStreamFragment.setPrivilegeBubbleShowing(RoomUIPullStreamFragment.this, false);
				// Hiding the privilege bubble also returns the background to the "default" style.
				RoomUIPullStreamFragment.setBackgroundStyle(RoomUIPullStreamFragment.this, "default");
				break;
			case 2131297140:
			case 2131298908:
				RoomUIPullStreamFragment.getBottomBar(RoomUIPullStreamFragment.this).toggleBubble();
				break;
			case 2131297499:
				// The panel-open statistic is recorded even when there is no anchor and no profile
				// opens.
				GiftStatistics.recordPanelOpen(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
				AnchorBean info = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).anchor;
				if (info != null) {
					RoomUIPullStreamFragment.getProfilePanel(RoomUIPullStreamFragment.this).showProfile(info.getAnchor_uid());
				}
				break;
			case 2131298945:
				BaseInfoInRoom baseInfo = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomBaseInfo;
				if (null == baseInfo) {
					return;
				}
				// Relations 2 and 3 only switch the bottom bar state and log Ward. Any other
				// relation sends a follow request and logs Following.
				if (baseInfo.getRelation() == 2 || baseInfo.getRelation() == 3) {
					RoomUIPullStreamFragment.getBottomBar(RoomUIPullStreamFragment.this).setState(1);
					GiftStatistics.recordFollow(ScreenName.Ward, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId());
				} else {
					RoomUIPullStreamFragment.requestFollow(RoomUIPullStreamFragment.this, 1);
					GiftStatistics.recordFollow(ScreenName.Following, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId());
				}
				break;
			case 2131299166:
				RoomUIPullStreamFragment.getMediaPanel(RoomUIPullStreamFragment.this).show(1, false);
				break;
			case 2131299168:
				RoomUIPullStreamFragment.getStylePanel(RoomUIPullStreamFragment.this).toggle();
				break;
			case 2131300549:
				RoomUIPullStreamFragment.getMediaPanel(RoomUIPullStreamFragment.this).show(0, false);
				break;
			case 2131300899:
				RoomUIPullStreamFragment.share(RoomUIPullStreamFragment.this);
				break;
			case 2131301182:
				LoginListDialogActivity.startActivity(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
						RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
				break;
			case 2131301235:
				RoomUIPullStreamFragment.showMenu(RoomUIPullStreamFragment.this);
				break;
			default:
				break;
			}
		}

	}

	public class TalkCallback implements TalkManager.TalkListener {

		public TalkCallback() {
		}

		@Override
		public void onUnreadChanged(int count, int flag) {
			RoomUIPullStreamFragment.updateUnreadCount(RoomUIPullStreamFragment.this, count);
		}

		@Override
		public void onChatSwitch(boolean closed) {
			// A closed chat is logged as "off", an open one as "on".
			GiftStatistics.recordChatSwitch(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
					RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId(), closed ? "off" : "on");
		}

		@Override
		public void onFollowClick(int type) {
			RoomUIPullStreamFragment.requestFollow(RoomUIPullStreamFragment.this, 1);
			TrackerApi.track(EventBuilder.create().page(ScreenName.Room.name()).element(UiElement.ChatTellYouCard)
					.action(UiAction.Follow).type(ActionType.Click)
					.put("roomId", RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()).build());
		}

		@Override
		public void onUserLinkClick(String name, String link) {
			// the link carries the user id: showself://user/{uid}
			if (link.startsWith("showself://user/")) {
				// Any parse failure leaves uid at 0, which the check below treats as "do nothing".
				int uid;
				try {
					if (!TextUtils.isEmpty(link) && link.startsWith("showself")) {
						String[] parts = link.substring(11).split("/");
						if (parts.length > 1 && "user".endsWith(parts[0])) {
							uid = Integer.parseInt(parts[1]);
						} else {
							uid = 0;
						}
					} else {
						uid = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					uid = 0;
				}
				// A link pointing at the current user, or one that parses to 0 or less, is
				// ignored.
				if (uid > 0 && uid != RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId()) {
					UserCardStats.recordOpen(uid, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
					UserBean bean = new UserBean();
					bean.setNickname(name);
					bean.setUid(uid);
					// The input is opened before the event is posted, so the appended user lands
					// in a visible input.
					RoomUIPullStreamFragment.this.openChatInput();
					zh.c.c().k(new ChatInputEvent(ChatInputEvent.Action.APPEND_USER, new ChatInputEvent.UserPayload(bean, false)));
					GiftStatistics.recordUserLinkClick(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId(), uid);
				}
			}
		}

		@Override
		public void onLinkClick(String name, String link) {
			Utils.openLink(link, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this));
		}
	}

	/**房间心跳*/
	public class PullMessageTask extends TimerTask {
		public final int interval = 15;
		/**
		 * Starts at -1 so the first tick yields 0 and sends a heartbeat at once.
		 */
		public int counter = -1;
		public String payload;

		@Override
		public void run() {
			counter++;
			try {
				// Once the activity is finishing, the timer is cancelled and its reference cleared
				// so no later tick touches the closing room.
				if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).isFinishing()) {
					if (RoomUIPullStreamFragment.getHeartbeatTimer(RoomUIPullStreamFragment.this) != null) {
						RoomUIPullStreamFragment.getHeartbeatTimer(RoomUIPullStreamFragment.this).cancel();
						RoomUIPullStreamFragment.setHeartbeatTimer(RoomUIPullStreamFragment.this, null);
					}
					return;
				}
				// The heartbeat body is built once and reused, since user and room do not change
				// for the life of the task.
				if (TextUtils.isEmpty(payload)) {
					payload = new JSONObject().put("type", 109)
							.put("uid", RoomUIPullStreamFragment.getLoginInfo(RoomUIPullStreamFragment.this).getUserId())
							.put("roomid", RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()).toString();
				}
				if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList != null
						&& !RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList.isEmpty()) {
					// When the game is ready, queued animations are dropped instead of played.
					if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).gameReady) {
						RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList.clear();
					} else {
						// One queued animation is taken per tick, and only while the GL view
						// exists and animations are enabled. Otherwise the queue is kept for a
						// later tick.
						if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).mGLSurfaceView != null
								&& ShowSelfApp.getInstance().animationEnabled) {
							JSONObject json = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList.remove(0);
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).runAnimationOnGL(json);
						}
					}
				}
				// 心跳发送
				if (counter % interval == 0) {
					// Offline ticks keep counting without a reset, so the next try comes at the
					// next multiple of 15, e.g. 30.
					if (Utils.isNetworkConnected(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this))) {
						// Resetting after a send keeps the counter small and restarts the 15-tick
						// cycle from the send.
						counter = 0;
						RoomUIPullStreamFragment.sendHeartbeat(RoomUIPullStreamFragment.this, payload);
					}
				}
			} catch (Exception e) {
				// Exceptions are swallowed because an uncaught exception in a TimerTask ends the
				// Timer thread and would stop every later heartbeat.
				e.printStackTrace();
			}
		}
	}

	public class PacketDispatchTask implements Runnable {
		public Packet message;

		public PacketDispatchTask(Packet message) {
			this.message = message;
		}

		@Override
		public void run() {
		}
	}
}
