package com.alsania.show.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.cylara.view.NorraLiaView;
import com.alsania.domain.CatchData;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.FirstRechargeView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import app.show.overlay.AlertWebDialog;
import app.show.overlay.ChatDialogHelper;
import app.show.overlay.GlobalMessageEffect;
import app.show.overlay.PosterManager;
import app.show.overlay.RoomPagerController;
import app.show.overlay.SlideInBanner;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import app.cylara.NorraLiaManager;
import veldevex.VeldeVexController;
import effect.EffectHelper;
import app.config.ResourceConfig;
import pk.PkManager;
import event.AccountEvent;
import news.GameEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间ui页面
 */
public class RoomUIPullStreamFragment extends BaseFragment {

    public RoomPagerController roomPagerController;
    public RelativeLayout.LayoutParams micLayoutParams;
    public RelativeLayout contentLayout;
    public TextView countText;
    public ChatDialogHelper activityResultHandler;
    public GiftDialog contentHelper;
    public RelativeLayout anchorLayout;
    public String pendingString;
    public int currentSeat;
    public AlertWebDialog chatController;
    public RelativeLayout.LayoutParams micLayoutParams2;
    public ArrayList<WorkInfo> workInfoList;
    public PublicMsgInfo publicMsgInfo;
    public ImageView avatarImage2;
    public int flyWeight;
    public RelativeLayout bottomLayout2;
    public View bubbleView;
    public Context context;
    public RelativeLayout micBar;
    public TelraFenActivity activity;
    public GlobalMessageEffect globalEffect;
    public LoginResultInfo loginInfo;
    public boolean initialized;
    public boolean bubbleShown;
    public EffectHelper effectHelper;
    public PosterManager emojiManager;
    public RelativeLayout audienceLayout;
    public View backgroundView;
    public Connector cylaRaManager;
    public ChatPacketListener packetListener;
    public NorraLiaView micView;
    public NorraLiaManager dataTracker;
    public HandlerThread handlerThread;
    public FirstRechargeView firstRechargeView;
    public RelativeLayout contentLayout2;
    public FrameLayout contentLayout3;
    public boolean firstRechargeHidden;
    public ImageView avatarImage3;
    public boolean pkActive;
    public ImageView closeView;
    public boolean pkHighlight;
    public View divider;
    public View floatView;
    public boolean bannerShown;
    public VeldeVexController bubbleManager;
    public RelativeLayout gameLayout;
    public ImageView followButton;
    public SlideInBanner slideInBanner;
    public TalkManager talkManager;
    /**
     * 0 means gameLayout has not been measured yet.
     */
    public int countValue = 0;
    public String textArrayKey = "textArray";
    public String picArrayKey = "picArray";
    /**
     * Added to every top margin computed in this class.
     */
    public int chatUnread = 0;
    public Boolean pkMode = Boolean.FALSE;
    public boolean pkPanelShown = false;
    public boolean extraPanelShown = false;

    public void updateExcellentAnchorIcon() {
        String result = ResourceConfig.getConstant("platform.excellent.anchor");
        // The room id is turned into its decimal string, and the icon shows only on an exact match
        // with the configured constant.
        avatarImage2.setVisibility(result.equals("" + activity.getRoomId()) ? View.VISIBLE : View.GONE);
    }

    public boolean isRoomInteractive() {
        // Without a tracker, the room is treated as not interactive.
        if (dataTracker != null) {
            return dataTracker.isHatGameActive();
        }
        return false;
    }

    public final void updatePkBackground() {
        // While PK is active, highlight takes priority over the banner background; visibility is
        // left unchanged in both cases.
        if (this.pkActive) {
            if (this.pkHighlight) {
                this.firstRechargeView.setBackgroundResource(2131232455);
                return;
            } else if (this.bannerShown) {
                this.firstRechargeView.setBackgroundResource(2131232456);
                return;
            }
        }
        if (this.firstRechargeHidden) {
            this.firstRechargeView.setVisibility(View.GONE);
        } else {
            this.firstRechargeView.setBackgroundResource(2131232537);
        }
    }

    /**
     * 更新关系状态
     */
    public final void updateRelationState() {
        if (activity.roomBaseInfo != null) {
            // Relations 2 and 3 count as followed; the follow button is hidden for them only in
            // audio rooms.
            if (activity.roomBaseInfo.getRelation() == 2 || activity.roomBaseInfo.getRelation() == 3) {
                if (activity.isCylaRa())
                    followButton.setVisibility(View.GONE);
                slideInBanner.close(true);
                followButton.setBackgroundResource(2131232545);
            } else {
                followButton.setVisibility(View.VISIBLE);
                slideInBanner.close(false);
                followButton.setBackgroundResource(2131232538);
            }
            if (talkManager != null) {
                talkManager.updateItemAt(activity.roomBaseInfo.getRelation());
            }
            if (workInfoList != null) {
                for (WorkInfo workInfo : workInfoList) {
                    // Only relations 0 and 1 mark works as not followed, so any value above 3
                    // shows the follow button and still marks works as followed.
                    if (activity.roomBaseInfo.getRelation() == 0 || activity.roomBaseInfo.getRelation() == 1)
                    {
                        workInfo.setFollowStatus(0);
                        if (bubbleView != null)
                            bubbleView.setVisibility(View.VISIBLE);
                    }
                    else {
                        workInfo.setFollowStatus(1);
                        if (bubbleView != null)
                            bubbleView.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * 更新PK层布局
     */
    public final void updatePkLayout(boolean isVisible, int heightPx) {
        // The full-height layout applies only in live mode, with no PK title showing and
        // live_status other than 3. Every other case goes through adjustTopMargin.
        boolean z = !this.pkMode && this.activity.isLiveMode && this.activity.roomInfo.getLive_status() != 3;
        int layoutOffset = 0;
        int appBarHeight = Utils.getNavigationBarHeight(activity);
        if (z) {
            if (isVisible) {
                // Space left below the status bar, a fixed dimension and the bottom bar. With
                // screen 2000, status 60, dimension 100 and bottom bar 120, this gives 1720.
                layoutOffset = ((Utils.getScreenHeight() - Utils.getStatusBarHeight()) - ((int) getResources().getDimension(2131165945))) - Utils.getBottomBarHeight();
                // Continuing the example with a nav bar of 100, heightPx 600 and density 3 (170dp
                // = 510), topMargin is 1720-100-600-510 = 510, plus chatUnread.
                this.micLayoutParams.topMargin = ((layoutOffset - appBarHeight) - heightPx) + (-DensityUtils.dpToPx(170)) + this.chatUnread;
            } else {
                // Collapsed case, built from the measured height. With countValue 900 at density
                // 3, this is 900-630-510-69 = -309, plus chatUnread.
                this.micLayoutParams.topMargin = (this.countValue - DensityUtils.dpToPx(210)) - DensityUtils.dpToPx(170) - DensityUtils.dpToPx(23) + this.chatUnread;
            }
        } else {
            adjustTopMargin(isVisible, heightPx, appBarHeight, 170, 0, layoutOffset);
        }

        // These adjustments run after the one above, so PK mode and the PK panel take effect last.
        if (this.pkMode) {
            int avatarTop = Utils.getScreenWidth();
            int dpOffset = ((Utils.getScreenHeight() - Utils.getStatusBarHeight()) - PkManager.topMarginPx) - heightPx;
            // A 20dp extra offset is used only when the height left under the PK area, minus the
            // nav bar, is smaller than the screen width.
            if (dpOffset - appBarHeight < avatarTop) {
                dpOffset = DensityUtils.dpToPx(20);
            } else {
                dpOffset = 0;
            }
            adjustTopMargin(isVisible, heightPx, appBarHeight, 170, 23, dpOffset);
        } else if (this.pkPanelShown) {
            adjustTopMargin(isVisible, heightPx, appBarHeight, 178, 23, 0);
        }
    }


    public void showBackground(boolean isVisible, String bgPath) {
        if (isVisible) {
            backgroundView.setVisibility(View.VISIBLE);
            // An empty path skips decoding, and a failed decode falls back to the default
            // background resource.
            Bitmap bg = TextUtils.isEmpty(bgPath) ? null : BitmapFactory.decodeFile(bgPath);
            if (bg != null) {
                Drawable bgDrawable = new BitmapDrawable(getResources(), bg);
                backgroundView.setBackground(bgDrawable);
            } else {
                backgroundView.setBackgroundResource(2131231639);
            }
            // Activity touch handling stays off while the background is shown and is restored when
            // it is hidden.
            activity.setShouldHandleTouch(false);
        } else {
            backgroundView.setVisibility(View.GONE);
            backgroundView.setBackground(null);
            activity.setShouldHandleTouch(true);
        }
    }

    public void showPkPanel() {
        // The flag is set even without gameLayout, so later layout passes still use the 178dp PK
        // panel offset.
        this.pkPanelShown = true;
        if (this.gameLayout != null) {
            this.micLayoutParams.topMargin = (-DensityUtils.dpToPx(178)) - DensityUtils.dpToPx(23) + this.chatUnread;
        }
    }

    public void setPkType(String pkType, boolean is_display_title) {
        pkMode = is_display_title;
        pendingString = pkType;
        // Unknown PK types leave no top padding.
        currentSeat = 0;
        if ("PK_TYPE_NEW_PK".equals(pkType)) {
            currentSeat = PkManager.baseMargin + PkManager.posterHeight;
        } else if ("PK_TYPE_FIGHT_KING_PK".equals(pkType)) {
            currentSeat = DensityUtils.dpToPx(35);
        } else if ("PK_TYPE_CHUN_HUANG_PK".equals(pkType)) {
            currentSeat = (int) Utils.getResources().getDimension(2131165942);
        }
        if (gameLayout != null) {
            // The full-height layout is used only in live mode without a PK title.
            setPkLayoutMode(!is_display_title && activity.isLiveMode);
            if (is_display_title) {
                // The top padding applies only when the PK title is displayed; the 50dp right
                // padding is always kept.
                gameLayout.setPadding(0, currentSeat, DensityUtils.dpToPxWithContext(activity, 50), 0);

            } else {
                gameLayout.setPadding(0, 0, DensityUtils.dpToPxWithContext(activity, 50), 0);

            }
        }
        if ("PK_TYPE_NEW_PK" == pkType) {
            if (isNearScreenTop()) {
                emojiManager.setPosterHidden(is_display_title);
            }
        }
    }


    public final void setPkLayoutMode(boolean flag) {
        // Nothing is changed while contentLayout3 is gone, including the PK-mode override below.
        if (contentLayout3.getVisibility() == View.GONE) return;
        if (flag) {
            this.micLayoutParams2.width = this.gameLayout.getWidth();
            this.micLayoutParams2.height = DensityUtils.dpToPx(210);
            this.micLayoutParams.topMargin = (this.countValue - DensityUtils.dpToPx(210)) - DensityUtils.dpToPx(170) - DensityUtils.dpToPx(23) + this.chatUnread;
        } else {
            this.micLayoutParams2.width = this.gameLayout.getWidth();
            this.micLayoutParams2.height = this.countValue;
            this.micLayoutParams2.topMargin = DensityUtils.dpToPx(8) + this.chatUnread;
            this.micLayoutParams.topMargin = (-DensityUtils.dpToPx(170)) + this.chatUnread;
        }
        // PK title mode overrides the topMargin set by either branch above.
        if (this.pkMode) {
            this.micLayoutParams.topMargin = (-DensityUtils.dpToPx(170)) - DensityUtils.dpToPx(23) + this.chatUnread;
        }
    }

    public final void adjustPkTopMargin(boolean z) {
        if (this.micLayoutParams2 == null) {
            return;
        }
        // Adding is guarded so the offset is applied only while the margin is still at or below
        // 8dp. Removing is not guarded, so a false call without an earlier true call still lowers
        // the margin by chatUnread.
        if (z && this.micLayoutParams2.topMargin <= DensityUtils.dpToPx(8)) {
            this.micLayoutParams2.topMargin += this.chatUnread;
        } else if (!z) {
            this.micLayoutParams2.topMargin -= this.chatUnread;
        }
    }

    public final void updateAudienceVisibility(boolean z) {
        if (z) {
            audienceLayout.setVisibility(View.INVISIBLE);
        } else if (LoginPrefs.getInstance().isPosterShown(loginInfo.getUserId())) {
            audienceLayout.setVisibility(View.VISIBLE);
        } else {
            audienceLayout.setVisibility(View.INVISIBLE);
        }
    }


    public final void addLayoutListener() {
        this.gameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首次布局完成后记录高度
                if (RoomUIPullStreamFragment.this.countValue == 0) {
                    RoomUIPullStreamFragment.this.countValue = RoomUIPullStreamFragment.this.gameLayout.getHeight();
                }
                // The listener removes itself after the first callback, so countValue is captured
                // once and later size changes are not tracked.
                RoomUIPullStreamFragment.this.gameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public final void updateMicIcons() {
        if (LoginPrefs.isVisitorLogin()) {
            avatarImage3.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.VISIBLE);
            floatView.setVisibility(View.VISIBLE);
        } else {
            avatarImage3.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
        }
    }

    public void setBottomOffset(int i) {
        // Only a visible bottom layout is moved; the margin is 10dp plus the given offset.
        if (this.bottomLayout2 != null && this.bottomLayout2.getVisibility() == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomLayout2.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dpToPx(10) + i;
            this.bottomLayout2.setLayoutParams(layoutParams);
        }
    }

    public final void joinChatRoom(String roomId) throws JSONException {
        if (this.loginInfo == null) {
            // Login info is loaded lazily here because the reconnect callback below needs it.
            this.loginInfo = AppPrefs.loadLoginInfo(this.activity);
        }
        // Registers the packet listener at most once per manager.
        if (this.cylaRaManager != null && !this.cylaRaManager.hasListener(this.packetListener)) {
            this.cylaRaManager.addListener(this.packetListener);
        }
        ShowIqTask xuid = new ShowIqTask(roomId) {
            @Override
            public void onResult(JSONObject jSONObject) {
                // 请求失败时重新连接并注册监听
                if (jSONObject == null && RoomUIPullStreamFragment.this.loginInfo != null && !RoomUIPullStreamFragment.this.activity.isFinishing() && RoomUIPullStreamFragment.this.cylaRaManager != null) {
                    RoomUIPullStreamFragment.this.cylaRaManager.disconnect();
                    RoomUIPullStreamFragment.this.cylaRaManager.connect(LoginPrefs.isVisitorLogin() ? RoomUIPullStreamFragment.this.activity.roomBaseInfo.getVisitorUid() : RoomUIPullStreamFragment.this.loginInfo.getUserId(), LoginPrefs.isVisitorLogin() ? RoomUIPullStreamFragment.this.activity.roomBaseInfo.getVisitorPass() : RoomUIPullStreamFragment.this.activity.roomInfo.getOpenfirePassword());
                    // Reconnecting may leave the listener unregistered, so it is added back only
                    // if absent, which keeps it from being registered twice.
                    if (!RoomUIPullStreamFragment.this.cylaRaManager.hasListener(RoomUIPullStreamFragment.this.packetListener)) {
                        RoomUIPullStreamFragment.this.cylaRaManager.addListener(RoomUIPullStreamFragment.this.packetListener);
                    }
                }
            }
        };
        if (this.cylaRaManager != null) {
            this.cylaRaManager.sendRequest(xuid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void handleMessage(AccountEvent accountEvent) {
        // Only recalled-message events are acted on.
        switch (accountEvent.getType()) {
            case RECALLED_MESSAGE:
                if (activityResultHandler != null) {
                    activityResultHandler.onMessageRecalled();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(GameEvent paramGameEvent) {
        if (paramGameEvent == null)
            return;
        /* 只有顶层Activity为PullStreamActivity的时候才处理 */
        if (!Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())) {
            return;
        }
        switch (paramGameEvent.type) {
            case PULL_UP_POSTER:
                activity.loadUrl((String) paramGameEvent.args[0]);
                break;
            case PULL_UP_GIFT_TARGET_USER:
                if (paramGameEvent.args != null && paramGameEvent.args.length > 0) {
                    try {
                        // A wrong argument type is swallowed so one bad event does not break event
                        // handling.
                        refreshMicUsers((UserBean) paramGameEvent.args[0]);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case PULL_UP_GIFT:
                // When checkBindStatus returns true, the gift panel is not opened.
                if (activity.checkBindStatus())
                    return;
                applyStyle("default");
                break;
            case PULL_UP_GIFT_KNAPSACK:
                if (activity.checkBindStatus())
                    return;
                applyStyle("背包");
                break;
            case PULL_UP_GIFT_BY_TAB_ID:
                if (activity.checkBindStatus())
                    return;
                showCardTextAt(Integer.parseInt((String) paramGameEvent.args[0]));
                break;
            case PULL_UP_GIFT_BY_TAB_GIFT_ID:
                if (activity.checkBindStatus())
                    return;

                String i = (String) paramGameEvent.args[0];
                String j = (String) paramGameEvent.args[1];

                // Empty ids become -1, and non-numeric text throws NumberFormatException.
                int tabId = TextUtils.isEmpty(i) ? -1 : Integer.parseInt(i);
                int giftId = TextUtils.isEmpty(j) ? -1 : Integer.parseInt(j);

                refreshMicAvatars(tabId, giftId);
                break;
            case PULL_UP_GAME:
                int type = (Integer) paramGameEvent.args[0];
                updatePlayBox(type);
                break;
            case REFRESH_ROOM:
                // The room is reopened using the current id before that id is reset to 0, so these
                // two steps must keep their order.
                RoomEntry.openPullStream(activity, activity.getRoomId(), RoomEntry.EntrySource.SECRET_PERSON_REFRESH_ROOM.getCode());
                activity.setRoomId(0);
                break;
            case EXIT_ROOM:
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 解析模板消息并按区域分发。
     *
     * @param style   房间号
     * @param message 消息内容
     * @param article 模板json
     */
    public final void handleTemplateMessage(int style, JSONObject message, String article) {
        try {
            // optInt yields 0 when "type" is absent, and this value is passed on with public
            // messages.
            int pkmode = message.optInt("type");

            DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(resourceProvider);


            Map<String, Object> map = JsonUtil.fromJson(article, Map.class);

            // Only payloads with a "templates" key are resolved; anything else is dropped
            // silently.
            if (map.containsKey("templates")) {

                List<ResolvedMessage> messages = resolver.resolve(map);
                Logger.debug("模版消息", com.blankj.utilcode.util.l_2.i(messages));

                for (int i = 0; i < messages.size(); i++) {
                    ResolvedMessage message2 = messages.get(i);
                    String region = message2.getRegion().name();

                    List<ResolvedMessage.Fragment> fragments = message2.getFragments();
                    // Messages without fragments carry nothing to show and are skipped.
                    if (fragments == null || fragments.size() == 0) {
                        continue;
                    }
                    if ("Animation".equals(region)) { //动画效果
                        Map<String, Object> paramMap = new HashMap<>();
                        int isFaceDetection = 0;
                        String animationUrl = "";
                        for (ResolvedMessage.Fragment fragment : fragments) {
                            String areaKey = fragment.getType().name();
                            if ("Animation".equals(areaKey)) {
                                animationUrl = (String) fragment.getValue();
                                if (fragment.containsKey("faceDetection")) {
                                    isFaceDetection = (int) fragment.get("faceDetection");
                                }
                                // Keys are merged in fragment order, so a later Animation or Param
                                // fragment overwrites equal keys from an earlier one.
                                paramMap.putAll(fragment);
                                continue;
                            }

                            if ("Param".equals(areaKey)) {
                                String params = (String) fragment.getValue();
                                if (!TextUtils.isEmpty(params)) {
                                    HashMap<String, Object> remoteData = JsonUtil.fromJson(params, HashMap.class);
                                    paramMap.putAll(remoteData);
                                }
                            }
                        }

                        // These go in after the fragment data, so the message's arrays replace any
                        // equal keys from the templates. They are added only when present and not
                        // JSON null.
                        if (!message.isNull(this.textArrayKey)) {
                            paramMap.put(this.textArrayKey, message.optJSONArray(this.textArrayKey));
                        }

                        if (!message.isNull(this.picArrayKey)) {
                            paramMap.put(this.picArrayKey, message.optJSONArray(this.picArrayKey));
                        }

                        int animationTimes = message.optInt("animationTimes");
                        // A missing, zero or negative count still plays once.
                        if (animationTimes < 1) {
                            animationTimes = 1;
                        }
                        String playTemplate = (String) paramMap.get("playTemplate");

                        // Animations flagged for face detection are not played from this path.
                        if (!TextUtils.isEmpty(animationUrl) && isFaceDetection == 0) {
                            int fromUid = message.optInt("fromUid");
                            int toUid = message.optInt("uid");
                            int triggeredUid = message.optInt("triggeredUid");
                            // Falls back to the stored login info when the activity has none yet.
                            int userId = activity.loginInfo != null ? activity.loginInfo.getUserId() : AppPrefs.loadLoginInfo(activity).getUserId();
                            // The current user's own uid wins. With fromUid 5, uid 7 and
                            // triggeredUid 9, a viewer with id 7 gets 7, and a viewer with id 3
                            // gets 9.
                            int targetUid = fromUid == userId ? fromUid : toUid == userId ? toUid : triggeredUid;
                            activity.handleTopLayerPoster(style, targetUid, "gift", animationUrl, animationTimes, paramMap, playTemplate);
                        }
                    } else if ("PublicMessage".equals(region)) {
                        final int noticeId = style;
                        // style carries the room id, and public messages for any other room are
                        // dropped.
                        if (noticeId == activity.getRoomId()) {
                            if (talkManager != null) {

                                String uid = message.optString("newBg");
                                String backgroundImage = com.blankj.utilcode.util.z_2.d(uid) ? uid : Utils.toFullUrl(uid);
                                boolean showRoomNumber = message.optInt("noBg") == 1;
                                boolean newLine = message.optBoolean("newLine", false);
                                List<ResolvedMessage.Fragment> newFragments = CollectionsKt.B(fragments, fragment ->
                                        isLuckyNumberStyle(fragment)
                                );
                                talkManager.enqueueMessage(newLine, newFragments, backgroundImage, showRoomNumber, pkmode, null);
                            }
                        }
                    } else if ("FlyingMessage".equals(region)) {
                        String background = message.optString("flyBg");
                        // A message without "weight" uses flyWeight.
                        int weight = message.optInt("weight", flyWeight);
                        final long time = System.currentTimeMillis();
                        bubbleManager.showFlying(fragments, background, time, weight);

                    } else if ("FlyingSuperMessage".equals(region)) {

                        String flyStyle = message.optString("flyStyle");
                        String avatarUrl = message.optString("avatar");
                        Object resourcesObj = map.get("templates");
                        String jumpUrl = message.optString("refer");

                        bubbleManager.showEffect(fragments, flyStyle, jumpUrl, avatarUrl, resourcesObj);

                    } else if ("FlipIn".equals(region)) {
                        // FlipIn entries are built only while bubbleShown is set. If several Text
                        // or Image fragments exist, the last of each wins.
                        if (bubbleShown) {
                            String imageUrl = null;
                            String nickname = null;
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String astype = fragment.getType().name();
                                if (FragmentType.Text.name().equals(astype)) {
                                    nickname = (String) fragment.getValue();
                                } else if (FragmentType.Image.name().equals(astype)) {
                                    imageUrl = (String) fragment.getValue();
                                }
                            }
                            CatchData catchData = new CatchData();
                            catchData.contentUrl = imageUrl;
                            catchData.textTag = nickname;
                            catchData.isLian = message.optInt("subcategory");

                            catchData.to_nickname = message.optString("toNickname");
                            catchData.fromUid = message.optInt("uid");
                            catchData.toUid = message.optInt("toUid");
                            catchData.giftId = message.optInt("giftId");
                            catchData.giftName = message.optString("giftName");
                            catchData.giftCount = message.optInt("realnum");

                            catchData.headUrl = optStringOrFallback(message, "avatar", "from_avatar");
                            catchData.nickName = optStringOrFallback(message, "nickname", "from_nickname");

                            catchData.type = message.optInt("flipInType");
                            // Defaults to 3 when the message has no duration.
                            catchData.duration = message.optInt("duration", 3);
                            catchData.flipInBg = message.optString("newFlipInBg");

                            catchData.petName = message.optString("petName");

                            JSONArray reward_nums = message.optJSONArray("reward_nums");
                            JSONArray reward_times = message.optJSONArray("reward_times");

                            // Without both reward arrays or an image template, a single entry is
                            // shown with the raw image URL.
                            if (reward_nums == null || reward_times == null
                                    || TextUtils.isEmpty(imageUrl)) {
                                updateCatchData(catchData);
                            } else {
                                // 按奖励次数逐条展示，图片地址按倍数格式化
                                int len = Math.min(reward_nums.length(), reward_times.length());
                                for (int j = 0; j < len; j++) {
                                    for (int k = 0; k < reward_nums.getInt(j); k++) {
                                        catchData.contentUrl = String.format(imageUrl, String.valueOf(reward_times.optInt(j)));
                                        // The same CatchData instance is passed on every call;
                                        // only contentUrl changes between calls.
                                        updateCatchData(catchData);
                                    }
                                }
                            }

                        }
                    }

                }

            }
        } catch (Exception e) {
            // An exception abandons the remaining resolved messages; messages already dispatched
            // stay shown.
            e.printStackTrace();
        }
    }
}
