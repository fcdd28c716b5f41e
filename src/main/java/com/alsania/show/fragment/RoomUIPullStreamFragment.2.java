package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.alsania.cylara.view.NorraLiaView;
import com.alsania.fragment.BaseFragment;
import com.alsania.pk.view.ArrangeMicView;
import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.FirstRechargeView;
import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import com.alsania.view.PopupDialog;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.domain.WorkCardInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

import app.show.overlay.AnchorTaskOverlay;
import app.show.overlay.AudioCountdownView;
import app.show.overlay.AudioGiftController;
import app.show.overlay.AudioPopupScheduler;
import overlay.BoxController;
import app.show.overlay.BroadEffectManager;
import app.show.overlay.ChatDialogHelper;
import app.show.overlay.GlobalMessageEffect;
import app.show.overlay.MazeTaskOverlay;
import app.show.overlay.MessageCenter;
import app.show.overlay.PosterManager;
import app.show.overlay.RedPacketEnterManager;
import app.show.overlay.RoomProfileDialog;
import app.show.overlay.SlideInBanner;
import app.show.overlay.StampPanel;
import app.show.overlay.WeekStarBanner;

import pk.BountyPkView;
import pk.PkGiftPanel;
import pk.PkManager;
import pk.VoteDialogManager;
import pk.WinStreakView;

import tf.f_2;

import app.webdialog.WebDialogController;

import app.ui.webdialog.BralaNixDialog;

import app.config.ImageLoader2;

import app.openfire.Connector;

import veldevex.VeldeVexController;

import app.cylara.NorraLiaManager;

import app.util2.ActionDialog;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;

/**
 * Room overlay for a pulled stream. It owns the panels, banners, dialogs and timers drawn over the
 * video or audio room. resetRoom returns it to an empty state so the same instance can be reused
 * when the room changes.
 */
public class RoomUIPullStreamFragment extends BaseFragment {

    public TextView memberCountText;
    public HorizontalListView horizontalList;
    public RelativeLayout.LayoutParams micLayoutParams;
    public AudienceDialogController bubbleHelper;
    public RelativeLayout micBar;
    public TextView audioModeText;
    public TextView tipText;
    public ImageView statusImage;
    public Runnable bubbleRunnable;
    public ChatDialogHelper activityResultHandler;
    public int currentSeat;
    public BoxController boxController;
    public boolean bubbleScheduled;
    public View headerView;
    public GiftDialog contentHelper;
    public MazeTaskOverlay mazeTaskOverlay;
    public AudioCountdownView giftPanel;
    public AnchorTaskOverlay anchorTaskOverlay;
    public RelativeLayout anchorLayout;
    public WinStreakView controlPanel;
    public ImageView bubbleImage;
    public ImageView cornerImage;
    public String pendingString;
    public RelativeLayout bottomLayout;
    public RedPacketEnterManager redPacketEnterManager;
    public int savedCount;
    public GlobalMessageEffect globalMessageEffect;
    public FrameLayout bubbleFrame;
    public RelativeLayout.LayoutParams extraLayoutParams;
    public BroadEffectManager gameManager;
    public ArrayList<WorkInfo> workInfoList;
    public RelativeLayout bannerLayout;
    public RoomProfileDialog roomProfileDialog;
    public PublicMsgInfo publicMsgInfo;
    public BroadEffectManager audienceSlotHelper;
    public BralaNixDialog bralaNixDialog;
    public wf.b_2 sessionStore;
    public View bubbleView;
    public Context context;
    public TelraFenActivity activity;
    public CustomShowMessageView messageView;
    public AudioGiftController audioGiftController;
    public RelativeLayout noticeLayout;
    public RelativeLayout floatingLayout;
    public WebDialogController webDialogController;
    public PosterManager emojiManager;
    public RelativeLayout emptyLayout;
    public ToolbarClickListener clickListener;
    public Connector cylaRaManager;
    public RelativeLayout audioControlBar;
    public ArrangeMicView arrangeMicView;
    public ChatPacketListener packetListener;
    public NorraLiaView micView;
    public NorraLiaManager dataTracker;
    public IntervalHandler intervalHandler;
    public WeekStarBanner gameBoardHelper;
    public ActionDialog micDialog;
    public HandlerThread handlerThread;
    public ImageView coverImage;
    public FirstRechargeView firstRechargeView;
    public Timer timer;
    public RelativeLayout noticeWrapper;
    public FrameLayout contentFrame;
    public boolean landscape;
    public ImageView avatarImage;
    public PkGiftPanel seatManager;
    public BountyPkView giftController;
    public VoteDialogManager giftPanelHelper;
    public VeldeVexController bubbleManager;
    public AudioPopupScheduler popupScheduler;
    public TextView anchorNameText;
    public RelativeLayout cardLayout;
    public TextView onlineCountText;
    public RelativeLayout gameLayout;
    public LinearLayout cardBottomLayout;
    public SlideInBanner slideInBanner;
    public TalkManager talkManager;
    public boolean roomPanelsVisible = true;
    public int gameLayoutHeight = 0;
    public String textArrayKey = "textArray";
    public int countValue = 0;
    public boolean themeApplied = false;
    public Boolean fullScreenMode = Boolean.FALSE;
    public boolean pkMode = false;
    public boolean pkPending = false;

    /**
     * Runs on the ShowIntervalThread looper, not the UI thread. For now it only logs when the
     * activity has requested exit.
     */
    public class IntervalHandler extends Handler {

        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.isExitRequested()) {
                Logger.debug("PullStreamActivity", "IntervalHandler->mShouldExitActivity=true");
            }
        }
    }


    public final void refreshMicAvatars(int type, int num) {
        if (contentHelper != null && activity.anchor != null) {
            List excludeUids = null;
            if (activity.isCylaRa()) {
                // In audio rooms, the current mic avatar uids are passed along. Other rooms pass
                // null.
                excludeUids = micView.getMicAvatarUid();
            }


            contentHelper.showGiftDialogForCategory(type, num, excludeUids);
        }
    }


    public final void adjustTopMargin(boolean hasChat, int topDp, int bottomDp, int chatDp, int adjustDp, int countOffset) {
        if (hasChat) {
            int screenHeight = Utils.getScreenHeight();
            int statusHeight = Utils.getStatusBarHeight();
            int navHeight = (int) getResources().getDimension(2131165945);
            int bottomInset = Utils.getBottomInset();

            // Pixel height left for the mic area. For example, a 2340 screen minus an 80 status
            // bar, a 150 nav dimension, a 0 inset and a 600 bottomDp leaves 1510.
            int availableHeight = screenHeight - statusHeight - navHeight - bottomInset - bottomDp;
            // When topDp is larger than that, the overflow is subtracted as well. With topDp =
            // 1700 and the 1510 above, the margin moves up a further 190, minus countOffset.
            // countOffset is used only in this branch.
            if (topDp > availableHeight) {
                micLayoutParams.topMargin = -DensityUtils.dpToPx(chatDp) + availableHeight - topDp - DensityUtils.dpToPx(adjustDp) - countOffset + countValue;
            } else {
                // This branch and the no-chat branch give the same margin, built only from chatDp,
                // adjustDp and countValue.
                micLayoutParams.topMargin = -DensityUtils.dpToPx(chatDp) - DensityUtils.dpToPx(adjustDp) + countValue;
            }
        } else {
            micLayoutParams.topMargin = -DensityUtils.dpToPx(chatDp) - DensityUtils.dpToPx(adjustDp) + countValue;
        }
    }


    public final void showCardTextAt(int index) {
        String tabName = contentHelper.findTabNameByCategory(index);
        applyStyle(tabName);

    }


    public final void applyRoomTheme() {
        RoomInfo.RoomThemeBean theme = activity.roomInfo.getRoomTheme();
        // With no theme bean, the flag is cleared and the spine map is not read at all.
        if (theme == null) {
            themeApplied = false;
            return;
        }

        String spineMap = theme.getSpineMap();
        if (!TextUtils.isEmpty(spineMap)) {
            JSONObject jsonMessage = null;
            try {
                jsonMessage = new JSONObject(spineMap);
                int roomId = jsonMessage.optInt("roomid");
                // A spine map for a different room returns before themeApplied is touched, so the
                // flag keeps its previous value. A JSON parse failure is only logged, and the
                // theme check below still runs.
                if (roomId != activity.getRoomId()) {
                    return;
                }
                handleTemplateMessage(roomId, jsonMessage, spineMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (!TextUtils.isEmpty(theme.getTheme())) {
            clearBackgrounds();
            themeApplied = true;
        } else {
            themeApplied = false;
        }
    }


    public final void showNotifyBanner(String content, String tag, String bordercolor, String color, String value) {
        if (roomPanelsVisible) {
            bottomLayout.setVisibility(View.VISIBLE);
            globalMessageEffect.postHtmlMessage(content, tag, bordercolor, color, value);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }


    public final void buildWorkCard() {
        if (contentHelper == null || contentHelper.getWorkData() == null) {
            return;
        }
        final WorkData workData = contentHelper.getWorkData();
        // The list is reused and cleared rather than replaced. openWorksDetail passes this same
        // list in its Intent, so it must hold only the current works.
        if (workInfoList == null) {
            workInfoList = new ArrayList<>();
        } else {
            workInfoList.clear();
        }

        // When works is null, the list stays empty and no timer or card is produced. publicMsgInfo
        // keeps whatever the last card set.
        if (workData.getWorks() != null) {

            startWorkTimer();

            workInfoList.addAll(workData.getWorks());

            publicMsgInfo = new PublicMsgInfo();
            WorkCardInfo workCardInfo = new WorkCardInfo();
            workCardInfo.setWorkCardContent(workData.getCardText());
            // This requires activity.anchor and roomBaseInfo to be non-null. resetRoom sets both
            // to null until the next room data arrives.
            workCardInfo.setAvatarUrl(activity.anchor.getAnchor_avatar());
            workCardInfo.setUid(activity.anchor.getAnchor_uid());
            workCardInfo.setFollowStatus(activity.roomBaseInfo.getRelation());

            ArrayList<String> urlList = new ArrayList<>();
            for (WorkInfo workInfo : workData.getWorks()) {
                urlList.add(workInfo.getThumbUrl());
            }
            workCardInfo.setCoverUrlList(urlList);

            // Type 2 is used for more than one work. One work, or an empty works list, gives type
            // 1.
            if (workData.getWorks().size() > 1) {
                workCardInfo.setWorkCardType(2);
            } else {
                workCardInfo.setWorkCardType(1);
            }

            publicMsgInfo.setWorkCardInfo(workCardInfo);
            talkManager.submitInfo(publicMsgInfo);
        }

    }


    public final void setMicToggleIcon(boolean muted) {
        bubbleImage.setVisibility(View.VISIBLE);
        bubbleImage.setImageResource(muted ? 2131232379 : 2131232380);
    }

    public final void hideWorkCard() {
        Animation animation = AnimationUtils.loadAnimation(context, 2130771987);
        cardLayout.startAnimation(animation);
        // Visibility is set to GONE right after the animation starts, so the animation plays on a
        // view that is already gone.
        cardLayout.setVisibility(View.GONE);
    }


    public final void showHtmlTip(String htmlText) {
        if (!TextUtils.isEmpty(htmlText)) {
            Spanned spanned = Html.fromHtml(htmlText);
            if (spanned == null || spanned.length() <= 0) {
                return;
            }

            // Any pending bubbleRunnable is removed before the new text is shown, so it does not
            // run against this tip. Empty HTML, or HTML that renders to nothing, leaves the
            // current tip unchanged.
            if (uiHandler != null) {
                if (bubbleRunnable != null) {
                    uiHandler.removeCallbacks(bubbleRunnable);
                }
            }
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(spanned);

            bubbleScheduled = true;
        }
    }


    public final void hideMicButton() {
        bubbleImage.setVisibility(View.GONE);
    }


    public void showChatBanner(String content, String prefix, String avatar) {
        bannerLayout.setVisibility(View.VISIBLE);
        audienceSlotHelper.post(content, prefix, avatar);
    }


    public void hideCoverImage() {
        coverImage.setVisibility(View.GONE);
    }


    public void showCoverImage(String coverImg, int duration) {
        // An empty URL or a non-positive duration hides the cover instead of loading it.
        if (TextUtils.isEmpty(coverImg) || duration <= 0) {
            coverImage.setVisibility(View.GONE);
            return;
        }
        ImageLoader2.load(coverImg, coverImage);
        if (uiHandler != null) {
            // Message 15 is removed before it is sent again, so only one delayed message is
            // pending at a time. The delay is in milliseconds.
            uiHandler.removeMessages(15);
            uiHandler.sendEmptyMessageDelayed(15, duration);
        }
        coverImage.setVisibility(View.VISIBLE);
    }


    public void hideRoomPanels() {
        Animation animation = AnimationUtils.loadAnimation(context, 2130772130);
        contentFrame.startAnimation(animation);
        contentFrame.setVisibility(View.GONE);


        roomPanelsVisible = false;

        bottomLayout.setVisibility(View.GONE);

        anchorLayout.setVisibility(View.GONE);
        controlPanel.updateWidth(false);


        // seatManager is used here before its null check further down.
        seatManager.getStage().pause();

        if (messageView != null) {
            messageView.setVisibility(View.INVISIBLE);
        }

        if (seatManager != null) {
            int softKey = Utils.getNavigationBarHeight(activity);
            // The seat area gets the screen height minus the status bar, the PK base margin and
            // the soft-key bar. For example, 2340 - 80 - 200 - 130 = 1930.
            seatManager.onScreenChanged(true, Utils.getScreenHeight() - Utils.getStatusBarHeight() - PkManager.baseMargin - softKey);
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, 2131300959);
        layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(130.0F));
        cardLayout.setLayoutParams(layoutParams);

        cardBottomLayout.setVisibility(View.GONE);
    }


    public void showMessageDialog(int type, String content) {
        PopupDialog popupDialog = new PopupDialog();
        StampPanel chatMessageContent = new StampPanel(activity, boxController, type, content, popupDialog);


        View inflateView = chatMessageContent.createView();
        popupDialog.show(activity, inflateView, 1.0f, Gravity.BOTTOM, -1, DensityUtils.dip2px(activity, 371.0F), 0);
    }


    public void initRoomData() {
        updateAnchorInfo(activity.roomBaseInfo);

        refreshAvatarFrame();

        refreshSilentButton();

        updateRelationState();

        setMemberCount(activity.roomBaseInfo.getMember_num());

        DefaultResourceProvider provider = DefaultResourceProvider.getInstance();


        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(provider);


        Map<String, List<Map<String, Object>>> dataLists = provider.getResourceMap().getDataLists();
        talkManager.loadPredefined(dataLists, resolver);


        contentHelper.refreshGiftPanel();

        if (activity.anchor != null) {
            // Relation 2 or 3 is passed to the banner as the anchor flag. roomBaseInfo must be
            // set, because resetRoom clears it.
            boolean isAnchor = (activity.roomBaseInfo.getRelation() == 2 || activity.roomBaseInfo.getRelation() == 3);
            slideInBanner.show(isAnchor, activity.anchor.getAnchor_uid());
        }
    }


    public void showRoomPanels() {
        cardLayout.setBackgroundResource(2131233475);
        Animation animation = AnimationUtils.loadAnimation(context, 2130772129);
        contentFrame.startAnimation(animation);
        contentFrame.setVisibility(View.VISIBLE);

        roomPanelsVisible = true;

        bottomLayout.setVisibility(View.VISIBLE);

        // The anchor strip and stage are restored only in full-screen mode outside PK.
        // fullScreenMode is a Boolean and is unboxed here, so it must never be null.
        if (fullScreenMode && !pkMode && !activity.pkFlag) {
            anchorLayout.setVisibility(View.VISIBLE);
            controlPanel.updateWidth(true);


            this.seatManager.getStage().resume();
        }

        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.clearPending();
        }


        if (seatManager != null) {
            seatManager.onScreenChanged(true, 0);
        }

        updateCardLayout();

        if (!activity.isCylaRa()) {
            // Both branches set screen mode only for a live room that is not full screen and whose
            // live_status is not 3. The PK branch ignores pkMode in that test, while the other
            // branch also requires pkMode to be false.
            if (pkMode && activity.pkState == 1) {
                boolean screenMode = false;
                if (!fullScreenMode && activity.liveFlag && activity.roomInfo.getLive_status() != 3) {
                    screenMode = true;
                }
                setPkLayoutMode(screenMode);
            } else {
                boolean screenMode = false;
                if (!pkMode && !fullScreenMode && activity.liveFlag && activity.roomInfo.getLive_status() != 3) {
                    screenMode = true;
                }
                setPkLayoutMode(screenMode);
            }
        }
    }

    public final void updateMicLayout() {
        if (activity.isCylaRa()) {
            // The mic manager is created once, on the first audio-room layout, and reused after
            // that.
            if (dataTracker == null) {
                dataTracker = new NorraLiaManager(activity, micView);
            }

            micBar.setVisibility(View.GONE);
            audioModeText.setVisibility(View.VISIBLE);


            updateCoinCount(0);

            micView.setVisibility(View.VISIBLE);
            bubbleImage.setVisibility(View.GONE);
            bubbleImage.setOnClickListener(clickListener);
            cornerImage.setVisibility(View.VISIBLE);
            cornerImage.setOnClickListener(clickListener);
        } else {
            micView.setVisibility(View.GONE);
            bubbleImage.setVisibility(View.GONE);
            cornerImage.setVisibility(View.GONE);
            micBar.setVisibility(View.VISIBLE);
            audioModeText.setVisibility(View.GONE);
        }
        // A visitor login hides the control bar even in non-audio rooms.
        if (LoginPrefs.isVisitorLogin() || activity.isCylaRa()) {
            audioControlBar.setVisibility(View.GONE);

        } else {
            audioControlBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 显示作品卡片弹框
     */
    public final void showWorkCardDialog() {

        PopupDialog dialog = new PopupDialog();
        dialog.setCancelable(true);
        View popupView = LayoutInflater.from(activity).inflate(2131494413, null);

        ImageView ivAvatar = popupView.findViewById(2131299202);
        ImageView ivWorkCover = popupView.findViewById(2131299216);
        TextView tvWorkTitle = popupView.findViewById(2131299206);
        TextView tvSingleWorkTitle = popupView.findViewById(2131299215);

        View includeSingle = popupView.findViewById(2131299204);
        View includeMulti = popupView.findViewById(2131299203);

        List<View> markViews = new ArrayList<>();
        markViews.add(popupView.findViewById(2131299208));
        markViews.add(popupView.findViewById(2131299210));
        markViews.add(popupView.findViewById(2131299212));
        markViews.add(popupView.findViewById(2131299214));

        List<ImageView> imgViews = new ArrayList<>();
        imgViews.add(popupView.findViewById(2131299207));
        imgViews.add(popupView.findViewById(2131299209));
        imgViews.add(popupView.findViewById(2131299211));
        imgViews.add(popupView.findViewById(2131299213));
        bubbleView = popupView.findViewById(2131299205);
        popupView.findViewById(2131299205).setOnClickListener(v -> onFollowClick(dialog, v));

        Glide.with(context).c().load(publicMsgInfo.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(ivAvatar);

        // The multi layout has exactly four thumbnail and mark slots. The cover list must hold at
        // most four URLs, or imgViews.get(i) goes past the end.
        if (publicMsgInfo.getWorkCardInfo().getCoverUrlList().size() > 1) {
            includeMulti.setVisibility(View.VISIBLE);
            includeSingle.setVisibility(View.GONE);

            tvWorkTitle.setText(publicMsgInfo.getWorkCardInfo().getWorkCardContent());
            for (int i = 0; i < publicMsgInfo.getWorkCardInfo().getCoverUrlList().size(); i++) {
                Glide.with(context).c().load(publicMsgInfo.getWorkCardInfo().getCoverUrlList().get(i)).into(imgViews.get(i));
                // A copy of i is taken so each click lambda keeps its own position.
                int index = i;
                imgViews.get(i).setOnClickListener(v -> onSelectClick(index, v));
                markViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            includeMulti.setVisibility(View.GONE);
            includeSingle.setVisibility(View.VISIBLE);

            tvSingleWorkTitle.setText(publicMsgInfo.getWorkCardInfo().getWorkCardContent());
            // The single branch reads index 0, so the cover list must not be empty. This requires
            // publicMsgInfo to have been set by buildWorkCard.
            Glide.with(context).c().load(publicMsgInfo.getWorkCardInfo().getCoverUrlList().get(0)).into(ivWorkCover);
            ivWorkCover.setOnClickListener(v -> onDismissClick(dialog, v));
        }

        int height = DensityUtils.dpToPx(296.0F);

        dialog.show(activity,
                popupView,
                1.0f,
                Gravity.BOTTOM,
                -1,
                height, 2131887233);
    }


    public final void startIntervalThread() {
        // The previous thread is quit before a new one starts, so only one interval looper exists.
        // Messages sent to a handler on a quit looper are dropped.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        handlerThread = new HandlerThread("ShowIntervalThread");
        handlerThread.start();
        intervalHandler = new IntervalHandler(handlerThread.getLooper());
    }


    public final void resetMicBarHeight() {
        if (activity.liveFlag) {
            // The saved height is restored only for live rooms. gameLayoutHeight starts at 0.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameLayout.getLayoutParams();
            layoutParams.height = gameLayoutHeight;
            gameLayout.setLayoutParams(layoutParams);
        }
    }


    public final void updateCardLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        if (activity.isCylaRa()) {
            // In audio rooms, the card sits 10 below a different anchor view than in video rooms.
            // The BELOW rule is replaced each time rather than stacked.
            layoutParams.setMargins(0, com.blankj.utilcode.util.h_2.a(10.0F), 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 2131299183);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 2131299191);
        }
        cardLayout.setLayoutParams(layoutParams);
        cardBottomLayout.setVisibility(View.VISIBLE);
    }


    // Ticks once a second for 120 ticks; on the last one, calls back for relations 0 and 1
    public final void startWorkTimer() {

        // A timer that is still running is disposed first, so calling this again restarts the
        // count instead of running two countdowns.
        if (sessionStore != null && !sessionStore.a()) {
            sessionStore.dispose();
        }

        sessionStore = f_2.m(1L, TimeUnit.SECONDS)
                .B(120L)
                .A(lg.a_2.b())
                .o(vf.a_2.a())
                .w(new yf.d_2<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (sessionStore == null) {
                            return;
                        }

                        // Remaining ticks before the callback. For example, aLong = 0 gives 119
                        // and aLong = 118 gives 1. Only aLong = 119 or higher drops below 1, so
                        // the relation check runs at the end of the count and not on every tick.
                        long currentTime = 120L - aLong - 1L;
                        if (currentTime < 1L) {
                            // The tick can arrive after the activity is finishing or after
                            // resetRoom has set roomBaseInfo to null, so both are checked before
                            // the relation is read.
                            if (activity != null && !activity.isFinishing() && activity.roomBaseInfo != null) {
                                int relationId = activity.roomBaseInfo.getRelation();
                                if (relationId == 0 || relationId == 1) {
                                    RoomUIPullStreamFragment.onWorkCountdownFinished(RoomUIPullStreamFragment.this);
                                }
                            }
                        }
                    }

                });
    }


    public void refreshLiveStatus() {
        // This test requires live_status == 1, which is narrower than the != 3 test used in
        // showRoomPanels.
        setPkLayoutMode(activity.liveFlag && activity.roomInfo.getLive_status() == 1);
    }

    public final void openWorksDetail(int position) {
        Intent intent = new Intent(activity, WorksDetailActivity.class);
        intent.putParcelableArrayListExtra("workList", workInfoList);
        intent.putExtra("initialPosition", position);
        intent.putExtra("uid", activity.anchor.getAnchor_uid());
        intent.putExtra("hasMore", false);
        intent.putExtra("fromCard", true);
        activity.startActivity(intent);
    }

    public final boolean isSpecialRole() {
        return activity.roomInfo.getRole() == 10;
    }


    public void resetRoom() {

        // PK state is cleared on both the fragment and the activity, so later layout decisions in
        // showRoomPanels see a non-PK room.
        pkMode = false;
        pkPending = false;
        countValue = 0;

        activity.pkState = -1;
        activity.pkSubState = -1;
        activity.pkFlag = false;

        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }


        statusImage.setVisibility(View.GONE);


        noticeLayout.getLayoutParams().height = Utils.getBottomInset();


        if (cylaRaManager != null) {
            try {
                // The listener is removed before disconnecting, so packetListener gets no
                // callbacks during teardown. Failures are only logged, so the rest of the reset
                // still runs.
                cylaRaManager.removeListener(packetListener);
                cylaRaManager.disconnect();
                cylaRaManager.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (activity != null) {
            activity.roomBaseInfo = null;
            activity.anchor = null;
        }


        MessageCenter.getInstance().clear();


        slideInBanner.hide();

        seatManager.onResume();

        globalMessageEffect.clearAll();

        gameManager.clear();

        audienceSlotHelper.clear();


        bubbleHelper.dismissDialog();
        roomProfileDialog.dismiss();

        messageView.reset();

        if (emojiManager != null) {
            emojiManager.setVisible(false);
        }
        gameBoardHelper.hideBanner();
        boxController.dismissPanel();
        arrangeMicView.reset();
        talkManager.clearMessages();
        // The message list is cleared before the new source id is set, so old-room messages are
        // not kept under the new id.
        talkManager.setSourceId(activity.getRoomId());
        seatManager.onPause();
        seatManager.hide();

        giftPanelHelper.hideCountdown();
        controlPanel.reset();
        bubbleManager.clear();
        redPacketEnterManager.clear();

        if (bralaNixDialog != null) {
            bralaNixDialog.hide();
        }


        bubbleFrame.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        bubbleScheduled = false;

        if (uiHandler != null) {
            // Passing null drops every pending callback and message, including the cover-hide
            // message 15 and any bubbleRunnable.
            uiHandler.removeCallbacksAndMessages(null);
        }

        clearBackgrounds();
        popupScheduler.pause();

        if (giftController != null) {
            giftController.hide();
        }

        // The mic layout is rebuilt after the panels are hidden, because it depends on isCylaRa
        // for the new room.
        updateMicLayout();

        refreshRoomState();

        if (isStreamPlaying()) {
            stopBubbleController();
        }

        // The work-card countdown is disposed so it does not fire for the next room.
        if (sessionStore != null && !sessionStore.a()) {
            sessionStore.dispose();
        }

        updateCardLayout();

        updateExcellentAnchorIcon();
    }


    public boolean isStreamPlaying() {
        if (activityResultHandler == null) {
            return false;
        }
        return activityResultHandler.isChatMenuShowing();

    }


    public void setGiftProgress(int currentSecond) {
        if (giftPanel != null) {
            giftPanel.loadCover(currentSecond);
        }
    }


    public final boolean isNearScreenTop() {
        // The threshold is the PK area plus the title bar and status bar. A window y below it
        // counts as near the top.
        int topY = PkManager.totalPkHeight + Utils.getTitleBarHeight() + Utils.getStatusBarHeight();
        int[] location = new int[2];
        floatingLayout.getLocationInWindow(location);
        return location[1] < topY;
    }


    public final void setMemberCount(String memberNum) {
        memberCountText.setText(Utils.formatCount(memberNum));
    }


    public boolean isMicPresenting() {
        if (dataTracker == null) {
            return false;
        }
        return dataTracker.isMicReady();
    }
}
