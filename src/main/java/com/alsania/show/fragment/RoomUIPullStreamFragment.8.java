package com.alsania.show.fragment;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.pk.view.ArrangeMicView;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.FirstRechargeView;
import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import com.jalmeza.TalkManager;

import java.net.URLEncoder;
import java.util.Timer;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

import banner.BannerLoader;
import chat.ChatMessage;
import chat.RoomChatClient;
import codec.TextCodec;
import component.BannerComponent;
import component.GuideComponent;
import component.ListComponent;
import component.MenuComponent;
import component.NoticeComponent;
import component.SlotComponent;
import component.StatusComponent;
import component.StreamController;
import component.StubBannerController;
import component.TaskComponent;
import component.TopBarComponent;
import effect.EffectPlayer;
import event.PkEvent;
import linkmic.LinkMicController;
import panel.PanelHelper;
import support.ImageLoader;
import support.VipConfig;
import app.util2.DensityUtils;
import app.util2.IntentRouter;
import app.util2.Logger;
import app.util2.LoginPrefs;
import util.RoomSettings;
import util.RoomTimerHelper;
import widget.ActivityView;
import widget.BadgeView;
import widget.EntryView;
import widget.GiftBarView;
import widget.OverlayView;
import widget.PopupView;

public class RoomUIPullStreamFragment extends BaseFragment {
    public StreamController streamController;
    public HorizontalListView audienceListView;
    public FrameLayout videoContainer;
    public GiftDialog giftDialog;
    public TextView titleText;
    public MenuComponent menuComponent;
    public RelativeLayout rootLayout;
    public ImageView closeButton;
    public View maskView;
    public ImageView shareButton;
    public NoticeComponent noticeComponent;
    public ListComponent listComponent;
    public ImageView giftButton;
    public AudienceDialogController audienceDialogController;
    public RelativeLayout topLayout;
    public OverlayView overlayView;
    public RelativeLayout bottomLayout;
    public RelativeLayout chatLayout;
    public BannerComponent leftBanner;
    public RelativeLayout giftLayout;
    public BannerComponent rightBanner;
    public ImageView moreButton;
    public int retryCount;
    public RelativeLayout effectLayout;
    public TextView memberCountText;
    public TextView idText;
    public Context context;
    public RelativeLayout.LayoutParams layoutParams;
    public TelraFenActivity activity;
    public CustomShowMessageView showMessageView;
    public LoginResultInfo loginInfo;
    public PanelHelper panelHelper;
    public boolean playing;
    public RelativeLayout noticeLayout;
    public RelativeLayout audienceLayout;
    public EffectPlayer effectPlayer;
    public SlotComponent slotComponent;
    public RelativeLayout anchorLayout;
    public View loadingView;
    public RoomChatClient chatClient;
    public RelativeLayout menuLayout;
    public ArrangeMicView arrangeMicView;
    public RoomListener roomListener;
    public TaskComponent taskComponent;
    public int roomType;
    public RelativeLayout pkLayout;
    public RoomHandler roomHandler;
    public GuideComponent guideComponent;
    public RoomTimerHelper timerHelper;
    public HandlerThread handlerThread;
    public ImageView avatarImage;
    public FirstRechargeView firstRechargeView;
    public Timer timer;
    public RelativeLayout micLayout;
    public RelativeLayout bannerLayout;
    public GiftBarView giftBarView;
    public FrameLayout effectContainer;
    public EntryView entryView;
    public ImageView coverImage;
    public RelativeLayout rankLayout;
    public ImageView backgroundImage;
    public ActivityView activityView;
    public View headerView;
    public RelativeLayout activityLayout;
    public BadgeView badgeView;
    public PopupView popupView;
    public LottieAnimationView lottieView;
    public BannerLoader bannerLoader;
    public RelativeLayout rechargeLayout;
    public TextView noticeText;
    public RelativeLayout taskLayout;
    public ImageView levelImage;
    public RelativeLayout playerLayout;
    public LinearLayout bottomBar;
    public TopBarComponent topBarComponent;
    public TalkManager talkManager;
    public StatusComponent statusComponent;
    public boolean firstLoad = true;
    public boolean released = false;

    /** Handles one chat-room packet: parses its JSON body and dispatches it by message type. */
    public class XmppMessageTask implements Runnable {
        public Packet packet;

        @Override
        public void run() {
            String emptyData = "";
            try {
                String body = ((org.jivesoftware.smack.packet.Message) this.packet).getBody();
                if (!TextUtils.isEmpty(body) && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser != null) {
                    String content = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    JSONObject json = new JSONObject(content);
                    int type = json.optInt("type");
                    int roomId = json.optInt("roomid");
                    // Messages for other rooms are dropped, except these broadcast types
                    if (type != 222 && type != 236 && type != 280
                            && roomId != RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId()) {
                        return;
                    }
                    Logger.d(">>>", "type: " + type + ";msg: " + content);
                    RoomUIPullStreamFragment.handleRoomMessage(RoomUIPullStreamFragment.this, roomId, json, content);
                    if (type != 208) {
                        if (type == 209) {
                            if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchorInfo.getAnchor_uid()
                                    == json.optInt("toUid")) {
                                json.optInt("flowerTotalNum");
                                int hostValue = json.optInt("giftAddHostValue");
                                if (hostValue > 0) {
                                    RoomUIPullStreamFragment.accessHostValueView(RoomUIPullStreamFragment.this).addHostValue(hostValue);
                                }
                                if (json.optInt("toUid")
                                        == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchorInfo.getAnchor_uid()
                                        && json.optInt("uid")
                                        == RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                        && json.optLong("coinAmount") > 0L) {
                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).coinAmount = RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).coinAmount
                                            + json.optLong("coinAmount");
                                    return;
                                }
                            }
                            return;
                        }
                        if (type == 225) {
                            int giftId = json.optInt("giftId");
                            if (giftId > 0) {
                                RoomUIPullStreamFragment.accessGiftBar(RoomUIPullStreamFragment.this).updateGift(giftId);
                            }
                            return;
                        }
                        if (type == 226) {
                            int hostValue = json.optInt("giftAddHostValue");
                            if (hostValue > 0) {
                                RoomUIPullStreamFragment.accessHostValueView(RoomUIPullStreamFragment.this).addHostValue(hostValue);
                            }
                            return;
                        }
                        if (type == 234) {
                            if (json.optInt("productId") == 76051) {
                                RoomUIPullStreamFragment.accessProductView(RoomUIPullStreamFragment.this).handle(json);
                                return;
                            }
                            RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this).handleProduct(json);
                            return;
                        }
                        if (type == 235) {
                            RoomUIPullStreamFragment.this.streamController.refresh();
                            return;
                        }
                        if (type == 279) {
                            RoomUIPullStreamFragment.accessNoticeView(RoomUIPullStreamFragment.this).show(json);
                            return;
                        }
                        if (type == 280) {
                            RoomUIPullStreamFragment.accessLevelView(RoomUIPullStreamFragment.this).refresh();
                            int subtype = json.optInt("subtype");
                            int eventType = json.optInt("event_type");
                            int newLevel = json.optInt("newlevel");
                            int uid = json.optInt("uid");
                            if (uid == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId()) {
                                if (subtype == 1 && eventType == 10 && newLevel != 0) {
                                    LoginPrefs.getLoginInfo().setCredit_level(newLevel);
                                    RoomUIPullStreamFragment.accessAudienceView(RoomUIPullStreamFragment.this).updateLevel(uid, newLevel);
                                }
                                if (!Utils.isSimpleMode()) {
                                    RoomUIPullStreamFragment.accessLevelTip(RoomUIPullStreamFragment.this).setVisibility(0);
                                }
                            }
                            if (subtype == 1 && eventType == 11 && newLevel != 0
                                    && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchorInfo.getAnchor_uid()
                                    == json.optInt("uid")) {
                                RoomUIPullStreamFragment.this.updateAnchorLevel(newLevel);
                            }
                            return;
                        }
                        if (type == 334) {
                            RoomUIPullStreamFragment.accessPosterView(RoomUIPullStreamFragment.this).show(json);
                            return;
                        }
                        if (type == 335) {
                            if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchorInfo != null) {
                                RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this)
                                        .handleAnchorEvent(json,
                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchorInfo.getAnchor_uid());
                            }
                            return;
                        }
                        if (type == 342) {
                            RoomUIPullStreamFragment.accessWebLayer(RoomUIPullStreamFragment.this).loadUrl(json.optString("url"));
                            return;
                        }
                        if (type == 343) {
                            if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser != null) {
                                int relation = json.optInt("relation");
                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser.setRelation(relation);
                                RoomUIPullStreamFragment.refreshRelation(RoomUIPullStreamFragment.this);
                            }
                            return;
                        }
                        dispatch: switch (type) {
                            case 103:
                                RoomUIPullStreamFragment.accessAudienceView(RoomUIPullStreamFragment.this).handleList(json);
                                return;
                            case 104:
                                RoomUIPullStreamFragment.accessAudienceView(RoomUIPullStreamFragment.this).handleChange(json);
                                if (!RoomUIPullStreamFragment.isAudienceLoaded(RoomUIPullStreamFragment.this)) {
                                    RoomUIPullStreamFragment.setAudienceLoaded(RoomUIPullStreamFragment.this, true);
                                    RoomUIPullStreamFragment.loadAudience(RoomUIPullStreamFragment.this);
                                }
                                return;
                            case 105:
                                {
                                    json.optInt("flowerTotalNum");
                                    return;
                                }
                            default:
                                {
                                    switch (type) {
                                        case 107:
                                            break dispatch;
                                        case 111:
                                            {
                                                int hostValue = json.optInt("giftAddHostValue");
                                                if (hostValue > 0) {
                                                    RoomUIPullStreamFragment.accessHostValueView(RoomUIPullStreamFragment.this)
                                                            .addHostValue(hostValue);
                                                }
                                                return;
                                            }
                                        case 114:
                                            {
                                                JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                                                if (dataJson.optString("taskUrl") != null) {
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .openTaskUrl(dataJson.optString("taskUrl"));
                                                }
                                                return;
                                            }
                                        case 116:
                                            {
                                                String popUrl = json.optString("popUrl");
                                                String data = json.optString("data");
                                                String encodedData = !TextUtils.isEmpty(data) ? URLEncoder.encode(data) : data;
                                                int width = json.optInt("width");
                                                int height = json.optInt("height");
                                                StringBuilder builder;
                                                if (popUrl.contains("?")) {
                                                    builder = new StringBuilder();
                                                    builder.append(popUrl);
                                                    builder.append("&alertData=");
                                                    builder.append(encodedData);
                                                } else {
                                                    builder = new StringBuilder();
                                                    builder.append(popUrl);
                                                    builder.append("?alertData=");
                                                    builder.append(encodedData);
                                                }
                                                String url = builder.toString();
                                                RoomUIPullStreamFragment.accessPopupHelper(RoomUIPullStreamFragment.this)
                                                        .show(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                        url, encodedData, width, height,
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                return;
                                            }
                                        case 121:
                                            {
                                                String posterUrl = json.optString("subposterurl");
                                                String data = json.optString("data");
                                                if (!TextUtils.isEmpty(posterUrl)) {
                                                    RoomUIPullStreamFragment.accessPosterView(RoomUIPullStreamFragment.this).showSubPoster(posterUrl, data);
                                                }
                                                return;
                                            }
                                        case 201:
                                            break;
                                        case 202:
                                            {
                                                if (!json.isNull("totalCount")) {
                                                    RoomUIPullStreamFragment.setMemberCount(RoomUIPullStreamFragment.this,
                                                            "" + json.optInt("totalCount"));
                                                }
                                                JSONObject anchorPower = json.optJSONObject("anchorPower");
                                                if (anchorPower != null) {
                                                    RoomUIPullStreamFragment.accessPkInfoView(RoomUIPullStreamFragment.this)
                                                            .setPower(anchorPower.optInt("pkGrade"), anchorPower.optInt("pkPower"));
                                                    RoomUIPullStreamFragment.accessPkInfoView(RoomUIPullStreamFragment.this)
                                                            .setWinTimes(anchorPower.optInt("winTimes"));
                                                }
                                                return;
                                            }
                                        case 203:
                                            if (RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                                    == json.optInt("uid")) {
                                                if (RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this) != null) {
                                                    JSONObject reply = new JSONObject();
                                                    reply.put("type", 215);
                                                    reply.put("subtype", 203);
                                                    reply.put("uid",
                                                            RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                            .getUserId());
                                                    reply.put("roomid",
                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .getRoomId());
                                                    ChatMessage message = new ChatMessage(reply.toString());
                                                    RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this).send(message);
                                                }
                                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser.setSilent(1);
                                                RoomUIPullStreamFragment.this.refreshSilentState();
                                            }
                                            return;
                                        case 204:
                                            if (RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                                    == json.optInt("uid")
                                                    && RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this) != null) {
                                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).showToast(2131821340);
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 204);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this).send(message);
                                            }
                                            return;
                                        case 205:
                                            if (RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                                    == json.optInt("uid")
                                                    && RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this) != null) {
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 205);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this).send(message);
                                            }
                                            return;
                                        case 206:
                                            if (RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this) != null) {
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 206);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this).send(message);
                                            }
                                            return;
                                        case 213:
                                            if (RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this) != null) {
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 213);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.accessChatClient(RoomUIPullStreamFragment.this).send(message);
                                            }
                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser.setSilent(0);
                                            RoomUIPullStreamFragment.this.refreshSilentState();
                                            return;
                                        case 229:
                                            {
                                                int subtype = json.optInt("subtype");
                                                int massRoomId = json.optInt("massRoomId");
                                                String massRoomName = json.optString("massRoomName");
                                                String senderNickname = json.optString("sendMassNickname");
                                                if (subtype == 1) {
                                                    Utils.showMassNotice(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                            senderNickname, massRoomName, massRoomId);
                                                    return;
                                                }
                                                if (subtype == 2) {
                                                    Utils.showMassEndNotice(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                            senderNickname, massRoomName, massRoomId);
                                                }
                                                return;
                                            }
                                        case 232:
                                            if (json.optInt("isAnchor") == 1) {
                                                int stampId = json.optInt("toStampId");
                                                if (stampId > 0) {
                                                    String stampUrl = Utils.getStampUrl(stampId);
                                                    int duration = json.optInt("duration");
                                                    RoomUIPullStreamFragment.this.showStamp(stampUrl, duration * 1000);
                                                    return;
                                                }
                                            }
                                            return;
                                        case 256:
                                            if (json.has("switch")) {
                                                boolean enabled = json.optInt("switch") == 1;
                                                zh.c.c().k(new PkEvent(PkEvent.PkOperation.FORCE_FULLSCREEN, Boolean.valueOf(enabled)));
                                            }
                                            return;
                                        case 270:
                                            RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this).handleStart(json);
                                            return;
                                        case 273:
                                            RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this).handleUpdate(json);
                                            return;
                                        case 291:
                                            RoomUIPullStreamFragment.accessAudienceView(RoomUIPullStreamFragment.this).handleUpdate(json);
                                            return;
                                        case 299:
                                            if (ShowSelfApp.getInstance().cocosLoaded) {
                                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                        .runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                .appToCocoXmppMessage(json.toString());
                                                    }
                                                });
                                            }
                                            if (json.optInt("subtype") == 100000) {
                                                JSONObject data = json.optJSONObject("data");
                                                if (data != null) {
                                                    int gmCode = data.optInt("gmcode");
                                                    int role = data.optInt("role");
                                                    JSONObject gmData = data.optJSONObject("gmData");
                                                    String encodedGmData = gmData != null
                                                            ? TextCodec.encode(gmData.toString(), Utils.getCodecKey()) : emptyData;
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .handleGmCommand(gmCode, role, encodedGmData);
                                                    return;
                                                }
                                            }
                                            return;
                                        case 302:
                                            RoomUIPullStreamFragment.accessGiftBar(RoomUIPullStreamFragment.this).reloadGifts();
                                            return;
                                        case 331:
                                            if (!Utils.isSimpleMode() && RoomUIPullStreamFragment.isBroadcastEnabled(RoomUIPullStreamFragment.this)) {
                                                RoomUIPullStreamFragment.accessBroadcastView(RoomUIPullStreamFragment.this).show(content);
                                            }
                                            return;
                                        case 345:
                                            {
                                                RoomUIPullStreamFragment.setTargetUser(RoomUIPullStreamFragment.this,
                                                        json.optBoolean("isTargetUser"));
                                                RoomUIPullStreamFragment.setShowPurchaseIcon(RoomUIPullStreamFragment.this,
                                                        json.optBoolean("showPurchaseIcon"));
                                                RoomUIPullStreamFragment.setShowReceiveIcon(RoomUIPullStreamFragment.this,
                                                        json.optBoolean("showReceiveIcon"));
                                                RoomUIPullStreamFragment.setHasRecharged(RoomUIPullStreamFragment.this,
                                                        json.optBoolean("hasRecharged"));
                                                RoomUIPullStreamFragment.setRechargeProtocol(RoomUIPullStreamFragment.this,
                                                        json.optString("protocol"));
                                                RoomUIPullStreamFragment.setPurchaseRoomId(RoomUIPullStreamFragment.this,
                                                        json.optInt("purchaseRoomId"));
                                                RoomUIPullStreamFragment.updateFirstRecharge(RoomUIPullStreamFragment.this);
                                                return;
                                            }
                                        case 346:
                                            {
                                                String protocol = json.optString("protocol");
                                                IntentRouter.open(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this), protocol);
                                                return;
                                            }
                                        case 347:
                                            if (RoomUIPullStreamFragment.accessStubBanner(RoomUIPullStreamFragment.this) == null) {
                                                RoomUIPullStreamFragment fragment = RoomUIPullStreamFragment.this;
                                                RoomUIPullStreamFragment.setStubBanner(fragment,
                                                        new StubBannerController(RoomUIPullStreamFragment.accessActivity(fragment),
                                                        (ViewStub) RoomUIPullStreamFragment.this.findViewById(2131301104),
                                                        RoomUIPullStreamFragment.accessStubBannerListener(RoomUIPullStreamFragment.this)));
                                            }
                                            RoomUIPullStreamFragment.accessStubBanner(RoomUIPullStreamFragment.this).show(json);
                                            return;
                                        case 388:
                                            {
                                                int subtype = json.optInt("subtype");
                                                if (subtype == 1) {
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .setFloatingData(json.toString());
                                                    return;
                                                }
                                                if (subtype == 2) {
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).setFloatingData("");
                                                }
                                                return;
                                            }
                                        case 400:
                                            {
                                                String phoneNumber = json.optString("phone_number");
                                                int uid = json.optInt("uid");
                                                if (!TextUtils.isEmpty(phoneNumber)
                                                        && RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId() == uid) {
                                                    RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                            .setMobilestatus(1);
                                                    RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                            .setMobile(phoneNumber);
                                                    LoginPrefs.save(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                            RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this));
                                                }
                                                return;
                                            }
                                        case 410:
                                            if (roomId == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId()
                                                    && RoomUIPullStreamFragment.accessLinkMicController(RoomUIPullStreamFragment.this) != null) {
                                                RoomUIPullStreamFragment.accessLinkMicController(RoomUIPullStreamFragment.this).handleRequest(json);
                                            }
                                            return;
                                        case 411:
                                            if (roomId == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId()
                                                    && RoomUIPullStreamFragment.accessLinkMicController(RoomUIPullStreamFragment.this) != null) {
                                                RoomUIPullStreamFragment.accessLinkMicController(RoomUIPullStreamFragment.this).handleResponse(json);
                                            }
                                            return;
                                        default:
                                            switch (type) {
                                                case 219:
                                                    if (json.optInt("subtype") == 2
                                                            && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            != null
                                                            && !RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .isFinishing()
                                                            && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this) instanceof PullStreamActivity) {
                                                        ((PullStreamActivity) RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)).playerController
                                                                .reload();
                                                    }
                                                    return;
                                                case 220:
                                                    {
                                                        String memberNum = json.optString("vnum_plus_guest");
                                                        if (!TextUtils.isEmpty(memberNum)) {
                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser
                                                                    .setMember_num(memberNum);
                                                            RoomUIPullStreamFragment.setMemberCount(RoomUIPullStreamFragment.this,
                                                                    memberNum);
                                                        }
                                                        JSONObject anchorPower = json.optJSONObject("anchorPower");
                                                        if (anchorPower != null) {
                                                            RoomUIPullStreamFragment.accessPkInfoView(RoomUIPullStreamFragment.this)
                                                                    .setPower(anchorPower.optInt("pkGrade"),
                                                                    anchorPower.optInt("pkPower"));
                                                            RoomUIPullStreamFragment.accessPkInfoView(RoomUIPullStreamFragment.this)
                                                                    .setWinTimes(anchorPower.optInt("winTimes"));
                                                        }
                                                        return;
                                                    }
                                                case 221:
                                                    break;
                                                case 222:
                                                    {
                                                        String richText = !TextUtils.isEmpty(json.optString("richTextV2"))
                                                                ? json.optString("richTextV2") : json.optString("richtext");
                                                        String decoded = new String(Base64.decode(richText, 0));
                                                        JSONObject richJson = new JSONObject(decoded);
                                                        RoomUIPullStreamFragment.showRichText(RoomUIPullStreamFragment.this,
                                                                richJson.optString("text"),
                                                                richJson.optString("redirecturl"),
                                                                richJson.optString("style"), json.optString("trackType"),
                                                                json.optString("trackJson"));
                                                        return;
                                                    }
                                                case 223:
                                                    {
                                                        int subtype = json.optInt("subtype");
                                                        String richText = json.optString("richtext");
                                                        if (subtype != 1) {
                                                            if (subtype != 2 && subtype != 3) {
                                                                if (subtype != 5) {
                                                                    if (subtype != 6) {
                                                                        if (subtype != 8) {
                                                                            return;
                                                                        }
                                                                        int level = json.optInt("level");
                                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo
                                                                                .setVipLevel(level);
                                                                        if (level > 0) {
                                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                                    .setVipLevelLimit(VipConfig.getLevelLimit());
                                                                            return;
                                                                        }
                                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                                .setVipLevelLimit(100);
                                                                        return;
                                                                    }
                                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                            .refreshMenu(56);
                                                                    return;
                                                                }
                                                                String decoded = new String(Base64.decode(richText, 0));
                                                                JSONObject richJson = new JSONObject(decoded);
                                                                RoomUIPullStreamFragment.this.showTopNotice(richJson.optString("text"),
                                                                        richJson.optString("color"),
                                                                        richJson.optString("redirecturl"));
                                                                return;
                                                            }
                                                            RoomUIPullStreamFragment.accessTaskView(RoomUIPullStreamFragment.this)
                                                                    .refresh();
                                                            return;
                                                        }
                                                        int eventType = json.optInt("event_type");
                                                        int newLevel = json.optInt("newlevel");
                                                        if (eventType == 11 && newLevel != 0) {
                                                            RoomUIPullStreamFragment.this.updateAnchorLevel(newLevel);
                                                        }
                                                        JSONArray array = json.optJSONArray("templates");
                                                        if (array != null) {
                                                            for (int i = 0; i < array.length(); i++) {
                                                                if (((String) array.get(i))
                                                                        .equals("ContributeRankUpdateMessage")
                                                                        && json.optInt("periodType") == 1
                                                                        && json.optInt("rank") == 1) {
                                                                    String avatar = json.optString("avatar");
                                                                    if (!TextUtils.isEmpty(avatar)) {
                                                                        ImageLoader.loadAvatar(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                                                avatar,
                                                                                RoomUIPullStreamFragment.accessContributorAvatar(RoomUIPullStreamFragment.this));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        return;
                                                    }
                                                default:
                                                    switch (type) {
                                                        case 238:
                                                            {
                                                                RoomUIPullStreamFragment fragment = RoomUIPullStreamFragment.this;
                                                                fragment.streamController.setLiveStatus(RoomUIPullStreamFragment.accessActivity(fragment).roomInfo
                                                                        .getLive_status());
                                                                return;
                                                            }
                                                        case 239:
                                                            {
                                                                long baseTime = new JSONObject(json.optString("dataJson"))
                                                                        .optLong("basetime");
                                                                if (json.optInt("productId") != 7612) {
                                                                    return;
                                                                }
                                                                if (RoomSettings.isRedPacketHidden()) {
                                                                    return;
                                                                }
                                                                int packetRoomId = json.optInt("roomid");
                                                                JSONArray array = json.optJSONArray("packetList");
                                                                if (array != null) {
                                                                    for (int i = 0; i < array.length(); i++) {
                                                                        JSONObject packetJson = array.optJSONObject(i);
                                                                        if (packetJson != null) {
                                                                            String avatar = packetJson.optString("avatar");
                                                                            String nickname = packetJson.optString("nickname");
                                                                            int uid = packetJson.optInt("uid");
                                                                            int gameId = packetJson.optInt("gameId");
                                                                            long dateline = packetJson.optLong("dateline");
                                                                            GetRedPacketEnterBean bean = new GetRedPacketEnterBean();
                                                                            bean.setSendAvatar(avatar);
                                                                            bean.setSendNickName(nickname);
                                                                            bean.setGameId(gameId);
                                                                            bean.setRoomId(packetRoomId);
                                                                            bean.setSendUid(uid);
                                                                            bean.setDateline(dateline);
                                                                            bean.setBasetime(baseTime);
                                                                            if (dateline - baseTime > 0L) {
                                                                                RoomUIPullStreamFragment.accessRedPacketView(RoomUIPullStreamFragment.this)
                                                                                        .addWaiting(bean);
                                                                            } else {
                                                                                RoomUIPullStreamFragment.accessRedPacketView(RoomUIPullStreamFragment.this)
                                                                                        .addReady(bean);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                return;
                                                            }
                                                        case 240:
                                                            {
                                                                JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                                                                if (json.optInt("subtype") == 1) {
                                                                    if (dataJson.optInt("expire") > 0) {
                                                                        RoomUIPullStreamFragment.accessBubbleParams(RoomUIPullStreamFragment.this).topMargin = DensityUtils.dp2px(6.5F);
                                                                        RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this)
                                                                                .setVisibility(0);
                                                                    } else {
                                                                        RoomUIPullStreamFragment.accessBubbleView(RoomUIPullStreamFragment.this)
                                                                                .setVisibility(0);
                                                                        RoomUIPullStreamFragment.accessBubbleParams(RoomUIPullStreamFragment.this).topMargin = DensityUtils.dp2px(9.5F);
                                                                        RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this)
                                                                                .setVisibility(8);
                                                                    }
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .start(RoomUIPullStreamFragment.accessBubbleView(RoomUIPullStreamFragment.this),
                                                                            RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this),
                                                                            dataJson.optInt("id"),
                                                                            dataJson.optInt("expire"));
                                                                }
                                                                if (json.optInt("subtype") == 2) {
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .update(dataJson.toString(), false);
                                                                    return;
                                                                }
                                                                if (json.optInt("subtype") == 3) {
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .receive(dataJson,
                                                                            json.optInt("uid")
                                                                            == RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                                            .getUserId());
                                                                    return;
                                                                }
                                                                if (json.optInt("subtype") == 4) {
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .finish(dataJson, true);
                                                                    RoomUIPullStreamFragment.accessBubbleParams(RoomUIPullStreamFragment.this).topMargin = DensityUtils.dp2px(9.5F);
                                                                    RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this)
                                                                            .setVisibility(8);
                                                                }
                                                                return;
                                                            }
                                                        case 241:
                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                    .handleRoomEvent(json);
                                                            return;
                                                        default:
                                                            return;
                                                    }
                                            }
                                            break;
                                    }
                                    // Live status changed (types 201 and 221)
                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo
                                            .setLive_status(json.optInt("liveStatus"));
                                    RoomUIPullStreamFragment.accessLiveStatusView(RoomUIPullStreamFragment.this).update();
                                    if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).isMicMode()) {
                                        if (RoomUIPullStreamFragment.accessLinkMicController(RoomUIPullStreamFragment.this) != null) {
                                            RoomUIPullStreamFragment.accessLinkMicController(RoomUIPullStreamFragment.this)
                                                    .setLiving(json.optInt("liveStatus") == 1);
                                            RoomUIPullStreamFragment.setRetryCount(RoomUIPullStreamFragment.this, 0);
                                        }
                                        return;
                                    }
                                    RoomUIPullStreamFragment fragment = RoomUIPullStreamFragment.this;
                                    fragment.streamController.setLiveStatus(RoomUIPullStreamFragment.accessActivity(fragment).roomInfo.getLive_status());
                                    if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status()
                                            == 1 && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).autoPlay
                                            && !RoomUIPullStreamFragment.isPlayStarted(RoomUIPullStreamFragment.this)) {
                                        RoomUIPullStreamFragment.setPlayStarted(RoomUIPullStreamFragment.this, true);
                                        if (RoomUIPullStreamFragment.isAudioOnly(RoomUIPullStreamFragment.this)) {
                                            RoomUIPullStreamFragment.this.streamController.playAudio(null);
                                            return;
                                        }
                                        RoomUIPullStreamFragment.this.streamController.play(false, null);
                                        return;
                                    }
                                    RoomUIPullStreamFragment.setPlayStarted(RoomUIPullStreamFragment.this, false);
                                    if (RoomUIPullStreamFragment.isAudioOnly(RoomUIPullStreamFragment.this)) {
                                        RoomUIPullStreamFragment.this.streamController.playAudio(null);
                                        return;
                                    }
                                    RoomUIPullStreamFragment.this.streamController.play(true, null);
                                    return;
                                }
                        }
                    }
                    if (json.optInt("isAppShow") != 2) {
                        String memberNum = json.optString("vnum_plus_guest");
                        if (!TextUtils.isEmpty(memberNum)) {
                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomUser.setMember_num(memberNum);
                            RoomUIPullStreamFragment.setMemberCount(RoomUIPullStreamFragment.this, memberNum);
                        }
                    }
                    if (json.optInt("subtype") == 41) {
                        int level = json.optInt("level");
                        RoomUIPullStreamFragment.this.updateAnchorLevel(level);
                    }
                    int hostValue = json.optInt("giftAddHostValue");
                    if (hostValue > 0) {
                        RoomUIPullStreamFragment.accessHostValueView(RoomUIPullStreamFragment.this).addHostValue(hostValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
