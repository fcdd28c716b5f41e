/*
 * Builds and drives a bottom-sheet gift dialog for a room, reacting to taps, tab and page changes,
 * and callbacks from a GiftPanel model. The model holds the working selection (gift id, count,
 * template, receiver, saved slot and index) and does the loading and sending; this class mirrors
 * that state into a data-bound layout and two GiftPagerAdapter grids. Public entry points such as
 * setTargetUser, setCategoryAndGift, selectGift and setCategoryWithMic start loads on the model,
 * and when the model calls onStateChanged with success false, the dialog is rebuilt through
 * showGiftDialog. Layout heights are computed once in the constructor and refined from the banner,
 * and every height change or dismissal is posted as a RoomUiEvent on the default EventBus. The
 * constructor registers with that bus and onDestroyPanel unregisters, so onDestroyPanel must be
 * the last call.
 */
package com.alsania.show.utils;

import event.RoomUiEvent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.cylara.adapter.CylaRaGiftMicAdapter;
import com.alsania.cylara.bean.NorraLiaGiftBean;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.view.DialogWrapper;
import com.alsania.show.view.GiftBannerView;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PagerSlideGiftTab;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.ScreenInfo;
import app.common.VisibilityUtils;
import app.config.ResourceConfigHelper;
import app.cylara.MicGiftList;
import app.telrafen.TelraFenGiftController;
import app.telrafen.BoxDialogHelper;
import app.binding.GiftPanelBaseBinding;
import app.gift2.GiftBannerLoader;
import app.gift2.GiftPanel;
import app.gift2.RoomStateListener;
import app.message.Message2;
import app.room.track.GiftTrack;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;
import analytics.EventBuilder;
import analytics.TrackerFacade;
import adapter.GiftPagerAdapter;
import java.util.stream.Collectors;
import kotlin.collections.CollectionsKt;
import stream.RxStream;
import event.JsonEvent;
import event.ViewEvent;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GiftPanelController {
    /**
     * Grid span, overwritten by computeLayoutSizes with 12 or 8 depending on screen aspect ratio.
     * Being static, the last constructed controller's value is the one every reader sees.
     */
    public static int spanCount = 12;

    /* ---- View binding & layout state ---- */

    private GiftPanelBaseBinding binding;
    /**
     * Pixel height of the count/user strip plus the gift grid rows, without banner or mic strip.
     */
    private int contentHeight;
    /**
     * Starts as the banner_height dimension and is replaced by the banner view's own height in
     * postDialogHeight whenever the banner is shown.
     */
    private int bannerHeight;
    /**
     * Height handed to createDialogWithLayout: content plus banner plus, in audio rooms, the 47dp
     * mic strip.
     */
    private int totalHeight;

    /* ---- Dialog & navigation ---- */

    private DialogWrapper giftDialog;
    /**
     * Index of the selected main gift tab. It is static, so it carries over between dialog
     * openings and controller instances, and it is what the prop confirm button returns to.
     */
    private static int selectedTab;
    /**
     * Index of the selected sub-tab in the prop pager (the entries of giftModel.bagTabs).
     * showGiftDialog resets it to 0 on every opening.
     */
    private static int selectedGiftTab;
    /**
     * Mirrors the mic adapter's selection callback and the mic toggle. GiftSendCallback.isActive
     * returns it to the model.
     */
    private boolean micSelected;
    /**
     * Set by sendGiftWithCount and cleared by the dismiss listener; while it is set, closing the
     * dialog is not tracked as a cancelled send.
     */
    private boolean sendingGift;
    /**
     * dialogShown and shownHeight record the last height event posted, so postDialogHeight can
     * skip duplicate SHOW_DIALOG posts and a DISMISS_DIALOG post when nothing was shown.
     */
    private boolean dialogShown;
    private int shownHeight;

    /* ---- External dependencies ---- */

    private Context context;
    private ImageLoader imageLoader;
    private TelraFenActivity activity;
    private GiftPanel giftModel;
    private GiftBannerLoader bannerLoader;
    private TelraFenGiftController actionListener;
    private GiftPagerAdapter bagAdapter;
    private GiftPagerAdapter propAdapter;
    private CylaRaGiftMicAdapter micAdapter;
    /**
     * Users on mic for the mic strip. It is set by the public entry points and replaced by
     * onMicChange.
     */
    private List<NorraLiaGiftBean> micList;
    /**
     * Set by setTargetUser, setCategoryAndGift and setCategoryWithMic and cleared when the dialog
     * is dismissed. onMicChange ignores bus updates while it is false.
     */
    private boolean hasMicData = false;

    /* ---- Listeners ---- */

    private GiftSendCallback sendCallback = new GiftSendCallback();
    private GiftBannerCallback bannerCallback = new GiftBannerCallback();
    private GiftItemListener selectListener = new GiftItemListener();
    private GiftCountListener countListener = new GiftCountListener();
    private GiftTouchListener touchListener = new GiftTouchListener();
    private GiftClickListener clickListener = new GiftClickListener();

    /* ---- UI flags ---- */

    private int lastGiftTab = 0;
    private int lastGiftSubTab = 0;
    /**
     * Holds the gameCode argument of the last item selection, passed to
     * propAdapter.notifyGiftChanged after a successful send.
     */
    private String lastUid = "";
    /**
     * True when the saved selection came from the backpack side. It decides whether
     * giftModel.savedSlot is compared with selectedGiftTab (true) or selectedTab (false) when a
     * selection is restored after a tab change.
     */
    private boolean bagMode = false;
    /**
     * Tab name chosen by setCategoryAndGift. When the model triggers a rebuild it overrides the
     * resolved tab. The dismiss listener clears it unless the dismissal came from a rebuild.
     */
    private String pendingTab = null;
    /**
     * True while showGiftDialog is replacing a dialog that was still showing. It tells the dismiss
     * listener to keep pendingTab for the new dialog.
     */
    private boolean wasDialogShowing = false;
    /**
     * canCombo of the last non-prop selection. When true, sends go through giftModel.verifyGift,
     * whose verify listener later calls sendGiftWithCount.
     */
    private boolean useCombo = false;
    /**
     * Written by unlockGift. After a call it holds whether the last tab list visited contained the
     * unlocked id.
     */
    boolean hasGift = false;

    /* ---- Constructor ---- */

    public GiftPanelController(TelraFenActivity activity,
                               TelraFenGiftController actionListener) {
        this.activity = activity;
        // The application context is used for animations, preferences and toasts. The activity
        // itself is kept for inflation, dialogs, strings and starting activities.
        this.context = activity.getApplicationContext();
        this.actionListener = actionListener;
        this.imageLoader = ImageLoader.getInstance(context);

        // Registers onMicChange and refreshNews. onDestroyPanel undoes this.
        EventBus.getDefault().register(this);
        // Reads activity.roomInfo, so the activity must have its room info before this controller
        // is built.
        computeLayoutSizes();

        giftModel = new GiftPanel(activity, sendCallback);
        // Recharge and verify hooks route model events back here. A verified send goes through
        // sendGiftWithCount, the same path as a direct send.
        giftModel.setRechargeListener(() -> hideComboView());
        giftModel.setVerifyListener((giftCount, isReset) -> sendGiftWithCount(giftCount, isReset));

        // The loader reports banner data through bannerCallback.updateBanner, which only acts
        // while the dialog is showing.
        bannerLoader = new GiftBannerLoader(activity, bannerCallback);
    }

    /* ==================================================================
     *  Gift dialog lifecycle
     * ============================================================== */

    private void showGiftDialog(int receiverUid, String tabName, int giftIndex) {
        // The flag is set before the old dialog is dismissed so that dialog's dismiss listener can
        // see the dismissal is part of a rebuild.
        wasDialogShowing = false;
        if (giftDialog != null && giftDialog.isShowing()) {
            wasDialogShowing = true;
            giftDialog.dismissDialog();
            giftModel.resetGiftState();
        }

        // Set before the nickname check below, which only uses the anchor's nickname when the
        // receiver uid is 0.
        giftModel.receiverUid = receiverUid;
        giftDialog = new DialogWrapper();
        // Every opening inflates a fresh binding. Callbacks that touch binding afterwards act on
        // the newest layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.gift_panel_base, null, false);

        // Banner choice: index -1 with a common banner shows that banner. A real index with a
        // selected gift loads that gift's banner template. Index -1 without a common banner shows
        // the recharge banner. A real index with no selected gift leaves the banner untouched.
        binding.bannerView.getLayoutParams().height = bannerHeight;
        if (giftIndex == -1 && giftModel.commonBanner != null) {
            binding.bannerView.showBanner(false, giftModel.commonBanner);
        } else if (giftIndex != -1 && giftModel.selectedGift != null) {
            bannerLoader.loadBanner(giftIndex, giftModel.selectedGift.getBannerTemplateId());
        } else if (giftIndex == -1 && giftModel.commonBanner == null) {
            binding.bannerView.setRechargeBanner(giftModel.userCharged, giftModel.bannerUrl, giftModel.bannerImage);
        }

        binding.bannerView.setOnClickListener(clickListener);

        binding.countAndUserView.setData(giftModel.giftTemplates, giftModel.receiverList);
        binding.countAndUserView.setListener(countListener);
        // Each opening starts with no gift or prop chosen, count 1, template 0 and no saved slot,
        // whatever the previous dialog held.
        giftModel.giftTplId = 0;
        giftModel.giftCount = 1;
        giftModel.giftId = 0;
        giftModel.propId = "";
        selectedGiftTab = 0;  // reset sub-tab on dialog open
        giftModel.savedSlot = -1;
        giftModel.savedIndex = -1;
        binding.countText.setText(giftModel.giftCount + "");
        binding.countTextAlt.setText(giftModel.giftCount + "");
        useCombo = false;

        // Receiver uid 0 is labelled with the anchor's nickname when an anchor is known. Otherwise
        // the model's stored nickname is kept.
        if (giftModel.receiverUid == 0 && activity.anchor != null) {
            giftModel.receiverNickname = activity.anchor.getAnchor_nickname();
        }
        binding.receiverText.setText(giftModel.receiverNickname);
        binding.receiverTextAlt.setText(giftModel.receiverNickname);
        if (activity.roomBaseInfo != null) {
            binding.moneyText.setText(activity.roomBaseInfo.getMoney() + "");
            binding.moneyTextAlt.setText(activity.roomBaseInfo.getMoney() + "");
        }

        // Every clickable control shares clickListener, which dispatches on the view id.
        binding.moneyText.setOnClickListener(clickListener);
        binding.moneyTextAlt.setOnClickListener(clickListener);
        binding.rechargeButton.setOnClickListener(clickListener);
        binding.rechargeButtonAlt.setOnClickListener(clickListener);
        binding.receiverText.setOnClickListener(clickListener);
        binding.bagButton.setOnClickListener(clickListener);
        binding.tabButton.setOnClickListener(clickListener);
        binding.hideButton.setOnClickListener(clickListener);
        binding.clearButton.setOnClickListener(clickListener);
        binding.helpButton.setOnClickListener(clickListener);
        binding.countText.setOnClickListener(clickListener);
        binding.micButton.setOnClickListener(clickListener);
        binding.giftImage.setOnClickListener(clickListener);
        binding.bottomButton.setOnClickListener(clickListener);
        binding.sendButton.setOnClickListener(clickListener);
        binding.sendAltButton.setOnClickListener(clickListener);
        binding.clipboardButton.setOnClickListener(clickListener);
        binding.closeButton.setOnClickListener(clickListener);

        // Screen size is initialised before setupTabs builds the pagers.
        ScreenInfo.initScreenSize(activity);
        setupTabs(tabName, giftIndex);
        // Full width, anchored to the bottom, with the totalHeight computed in the constructor.
        giftDialog.createDialogWithLayout(activity, binding.getRoot(), 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, totalHeight, 0);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal clears the mic data flag and the model's gift state, so onMicChange is
                // inert until an entry point supplies new mic data.
                hasMicData = false;
                giftModel.resetGiftState();
                if (!wasDialogShowing) {
                    pendingTab = null;
                }
                wasDialogShowing = false;
                // A dismissal that follows a send only consumes the flag. Any other dismissal is
                // tracked as CancelSendGift.
                if (sendingGift) {
                    sendingGift = false;
                } else {
                    trackGiftEvent(UiElement.CancelSendGift);
                }
                // Posts DISMISS_DIALOG, but only if a SHOW_DIALOG is still outstanding.
                postDialogHeight(true);
                binding.sendComboView.clearTip();
            }
        });

        // Announces the new height before the layout is switched to its alternate state.
        postDialogHeight(false);
        setGiftPanelVisible(true);
        // Audio rooms replace the audio tips with the mic strip. Other rooms keep the tips
        // visible.
        if (activity.roomInfo.isCylaRa()) {
            binding.audioTipView.setVisibility(View.GONE);
            binding.audioTipViewAlt.setVisibility(View.GONE);
            setupMicList();
        } else {
            binding.audioTipView.setVisibility(View.VISIBLE);
            binding.audioTipViewAlt.setVisibility(View.VISIBLE);
        }
    }

    private void toggleGiftPanel() {
        // The animation is chosen from the panel's visibility before the toggle: down when it is
        // showing, up when it is hidden.
        Animation animation = AnimationUtils.loadAnimation(context,
                binding.slidePanel.isShown() ? R.anim.down_quick : R.anim.up_quick);
        binding.slidePanel.startAnimation(animation);
        // Banner, panel and footer all take the opposite of the panel's current visibility, so
        // they stay in step.
        int target = VisibilityUtils.visibilityOf(!binding.slidePanel.isShown());
        binding.bannerView.setVisibility(target);
        binding.slidePanel.setVisibility(target);
        binding.slideFooter.setVisibility(target);
    }

    /**
     * left opens the receiver picker and false opens the count picker. Each side returns early
     * when its list is empty or when neither of its two labels is on screen.
     */
    private void highlightTarget(boolean left) {
        TextView label = null;

        if (left) {
            if (giftModel.receiverList.size() == 0) return;
            binding.leftTabView.setBackgroundResource(R.drawable.side_tab_selected);
            label = binding.receiverText.isShown() ? binding.receiverText
                    : (binding.receiverTextAlt.isShown() ? binding.receiverTextAlt : null);
        } else {
            if (giftModel.giftTemplates.size() == 0) return;
            binding.rightTabView.setBackgroundResource(R.drawable.side_tab_selected);
            label = binding.countText.isShown() ? binding.countText
                    : (binding.countTextAlt.isShown() ? binding.countTextAlt : null);
        }

        if (label == null) return;

        // In prop mode with a backpack slot set, the picker gets the backpack count as its limit.
        // Otherwise it gets -1.
        int slot = -1;
        if (giftModel.needsRefresh && giftModel.bagGiftSlot != -1) {
            slot = giftModel.bagGiftCount;
        }
        binding.countAndUserView.show(left, label, giftModel.needsRefresh, slot);
    }

    private void showComboView(boolean isReset) {
        // Combo is offered only while the panel is showing and the count is not the "all" value
        // -1. With no gift chosen, or on a reset send, any visible combo view is hidden.
        if (!binding.slidePanel.isShown() || giftModel.giftCount == -1) return;
        if (giftModel.giftId == 0 || isReset) {
            hideComboView();
            return;
        }
        // Listeners are attached only when the view goes from hidden to shown, so repeated sends
        // during a combo do not re-register them.
        if (binding.comboHitView.getVisibility() != View.VISIBLE) {
            binding.comboHitView.initTouchListeners();
            binding.comboHitView.setHitCountListener(count -> {
                // The event records count - 1 as the extra sends; for example, a hit count of 4
                // logs "3".
                if (count > 0) {
                    TrackerFacade.logEvent(EventBuilder.create()
                            .setCategoryType(PageName.Room)
                            .setPageType(ScreenName.GiftEvenSendPage)
                            .setActionType(UiElement.ClickSend)
                            .setEventType(EventAction.Click)
                            .putParam("giftId", giftModel.giftId)
                            .putParam("giftCount", "" + (count - 1))
                            .build());
                }
                return null;
            });
            binding.comboHitView.setComboHitViewStatus(true);
            binding.comboHitView.setComboHitListener(() -> onComboFinished());
        }
    }

    private void sendGift() {
        // Returns at once while the box helper reports an unfinished dialog.
        if (BoxDialogHelper.showUnfinishedDialog(activity)) return;

        // Checks run in order: no gift chosen, balance still loading, sending to oneself (allowed
        // only in audio rooms), then the "all" count -1. Each one stops the send.
        if (giftModel.giftId == 0) {
            Utils.showToast("请选择礼物！");
            hideComboView();
            return;
        } else if (giftModel.isMoneyLoading) {
            Utils.showToast("正在获取余额数据");
            return;
        } else if (giftModel.receiverUid == AppPreferences.loadLoginInfo(context).getUserId()
                && !activity.roomInfo.isCylaRa()) {
            Utils.showToastSafe(context, activity.getString(R.string.can_not_give_myself));
            return;
        } else if (giftModel.giftCount == -1) {
            hideComboView();
            // "All" with backpack items asks for confirmation to send the whole stack. With none,
            // it shows the choose-a-gift toast.
            if (giftModel.bagGiftCount > 0) {
                showSendAllConfirm(false);
            } else {
                Utils.showToast("请选择礼物！");
            }
            return;
        }

        // When the backpack holds items but the model rejects the chosen count, the user is
        // offered a send-all instead.
        if (giftModel.bagGiftCount > 0 && !giftModel.canSendGift(giftModel.giftCount)) {
            hideComboView();
            showSendAllConfirm(true);
        } else {
            binding.sendComboView.hideTip();
            // Combo-capable gifts are verified first; the verify listener set in the constructor
            // then calls sendGiftWithCount.
            if (useCombo) {
                giftModel.verifyGift(giftModel.giftCount, false);
            } else {
                sendGiftWithCount(giftModel.giftCount, false);
            }
        }
    }

    private void pullUpGame() {
        if (TextUtils.isEmpty(giftModel.propId)) {
            Utils.showToastById(R.string.no_props_selected);
            return;
        } else if (giftModel.deadline < System.currentTimeMillis() / 1000) {
            Utils.showToastById(R.string.product_expired_tips);
            return;
        }

        int roomId = activity.getRoomId();
        // Use is reported even when there is no game to start.
        GiftTrack.reportPropUse(roomId, giftModel.propId, giftModel.propName);

        // Only a gameCode other than -1 posts the PULL_UP_GAME message.
        if (giftModel.gameCode != -1) {
            EventBus.getDefault().post(
                    new Message2(Message2.MessageType.PULL_UP_GAME, giftModel.gameCode));
        }
    }

    /* ==================================================================
     *  Setup helpers
     * ============================================================== */

    private void setupMicList() {
        // The adapter's selection callback keeps micSelected and the toggle's selected state in
        // step. It returns null because it is a Kotlin function returning Unit.
        micAdapter = new CylaRaGiftMicAdapter(isSelected -> {
                micSelected = isSelected;
                binding.micToggle.setSelected(isSelected);
                return null;
        });
        binding.micToggle.setOnClickListener(clickListener);
        binding.micRecycler.setAdapter(micAdapter);

        // A null or empty mic list hides the strip and toggle and deselects the toggle. The list
        // is handed to the adapter in either case.
        if (micList != null && micList.size() != 0) {
            binding.micContainer.setVisibility(View.VISIBLE);
            binding.micToggle.setVisibility(View.VISIBLE);
        } else {
            binding.micContainer.setVisibility(View.GONE);
            binding.micToggle.setVisibility(View.GONE);
            binding.micToggle.setSelected(false);
        }
        micAdapter.setNewData(micList);
    }

    private void computeLayoutSizes() {
        // For example, a 2400x1080 screen has a ratio of about 2.22, at least 16/9, so the span is
        // 12 and there are 3 rows. A 1280x800 screen has a ratio of 1.6, so the span is 8 and
        // there are 2 rows.
        float screenRatio = Utils.getScreenHeight() * 1.0f / Utils.getScreenWidth();
        spanCount = screenRatio >= 16.0f / 9.0f ? 12 : 8;

        int rows = spanCount / 4;
        Resources res = activity.getResources();
        // Count/user strip, a 44 spacer and send padding form the fixed part. Each grid row adds
        // one item width and an 8 spacer.
        float countSection = res.getDimension(R.dimen.slidepanel_countuser_layout)
                + res.getDimension(R.dimen.space44) + res.getDimension(R.dimen.giftSendPadding);
        float mainSection = res.getDimension(R.dimen.itemWidth) * rows
                + res.getDimension(R.dimen.space8) * rows;

        contentHeight = (int) (countSection + mainSection);

        // The 47dp mic strip exists only in audio rooms, so only there is it part of the dialog
        // height.
        int micContainerHeight = activity.roomInfo.isCylaRa() ? DensityUtils.dpToPx(47.0f) : 0;
        // The dimension value is provisional until postDialogHeight reads the banner's real
        // height.
        bannerHeight = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        totalHeight = contentHeight + bannerHeight + micContainerHeight;
    }

    private void setupTabs(String tabName, int giftIndex) {
        // When the requested tab is "背包", the preselect index goes to the prop pager and the main
        // pager gets -1, meaning no preselection. Otherwise the reverse.
        boolean isInBackpack  = "背包".equals(tabName);

        bagAdapter  = new GiftPagerAdapter(giftModel.tabGiftMap, selectListener,
                isInBackpack  ? -1 : giftIndex);
        binding.giftPager.setAdapter(bagAdapter);

        propAdapter = new GiftPagerAdapter(giftModel.gridGiftMap, selectListener,
                isInBackpack  ? giftIndex : -1);
        binding.propPager.setAdapter(propAdapter);
        // The prop pager starts hidden. It is shown only when the last main tab is chosen.
        binding.propPager.setVisibility(View.GONE);

        final PagerSlideGiftTab tabs = binding.getRoot().findViewById(R.id.pagerSlideBagTab);
        tabs.setViewPager(binding.giftPager, giftModel.giftTabs, false);

        final PagerSlideGiftTab subTabs = binding.getRoot().findViewById(R.id.pagerSlideBagTab1);
        final Button confirmButton = binding.getRoot().findViewById(R.id.propConfirm);
        // Returns from the prop pager to the main pager at selectedTab and hides the sub-tabs and
        // this button. The selection is restored only when the saved one came from the main side
        // on that same tab.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGiftPanelVisible(true);
                binding.propPager.setVisibility(View.GONE);
                binding.giftPager.setVisibility(View.VISIBLE);
                tabs.setSelectedPosition(selectedTab);
                binding.giftPager.setCurrentItem(selectedTab);
                tabs.setVisibility(View.VISIBLE);
                subTabs.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                binding.sendComboView.hideTip();
                giftModel.giftId = 0;
                if (!bagMode && giftModel.savedSlot == selectedTab && giftModel.savedIndex != -1)
                    giftModel.giftId = giftModel.savedIndex;
                hideComboView();
            }
        });
        confirmButton.setVisibility(View.GONE);

        subTabs.setViewPager(binding.propPager, giftModel.bagTabs, true);
        subTabs.setVisibility(View.GONE);
        subTabs.setSelectedPosition(0);

        // Taps and swipes on either tab strip are routed to the handlers below.
        tabs.setOnTabClickListener(index -> onGiftTabSelected(tabs, subTabs, confirmButton, index));
        subTabs.setOnTabClickListener(index -> onPropTabSelected(index));
        subTabs.setOnMyPagerChangedListener(position -> onBagPageChanged(position));
        tabs.setOnMyPagerChangedListener(position -> onGiftPageChanged(position));

        // The same touch listener on both pagers and adapters hides the send tip on any touch.
        binding.giftPager.setOnTouchListener(touchListener);
        bagAdapter.setTouchListener(touchListener);
        binding.propPager.setOnTouchListener(touchListener);
        propAdapter.setTouchListener(touchListener);

        // The requested tab is looked up by name. An empty name or no match selects tab 0.
        int tabIndex = 0;
        if (!TextUtils.isEmpty(tabName)) {
            for (int i = 0; i < giftModel.giftTabs.size(); i++) {
                if (tabName.equals(giftModel.giftTabs.get(i).getTabName())) {
                    tabIndex = i;
                    break;
                }
            }
        }
        tabs.setSelectedPosition(tabIndex);

        // After 200 ms, the item tagged "GIFT_ITEM_" + index is clicked so it becomes selected.
        // The lookup only finds item views that exist by then.
        binding.giftContainer.postDelayed(() -> scrollToGift(giftIndex), 200);
    }

    /* ==================================================================
     *  Gift / tab / page callbacks
     * ============================================================== */

    private void onGiftTabSelected(PagerSlideGiftTab tabs, PagerSlideGiftTab subTabs,
                                   Button confirmButton, int index) {
        // Moving to another tab drops the chosen gift and hides combo. The saved gift is restored
        // if it was picked on this main tab.
        if (selectedTab != index) {
            hideComboView();
            giftModel.giftId = 0;
        }
        if (!bagMode && giftModel.savedSlot == index && giftModel.savedIndex != -1) {
            giftModel.giftId = giftModel.savedIndex;
        }

        // The last main tab is not a grid of its own. It swaps to the prop pager and sub-tabs; for
        // example, with 5 tabs, index 4 does this. selectedTab is left unchanged, so confirm
        // returns to the tab used before.
        giftModel.needsRefresh = (index == giftModel.giftTabs.size() - 1);
        if (giftModel.needsRefresh) {
            binding.giftPager.setVisibility(View.GONE);
            binding.propPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            subTabs.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            updateTabVisibility();
            hideComboView();
            giftModel.giftId = 0;
            // Inside the prop pager, the saved backpack selection is restored only if it belongs
            // to the current sub-tab.
            if (bagMode && giftModel.savedSlot == selectedGiftTab && giftModel.savedIndex != -1) {
                giftModel.giftId = giftModel.savedIndex;
            }
        } else {
            selectedTab = index;
            binding.giftPager.setVisibility(View.VISIBLE);
            binding.propPager.setVisibility(View.GONE);
            binding.giftPager.setCurrentItem(index);
            // The "all" count -1 is reset to 1 when returning to an ordinary tab.
            if (giftModel.giftCount == -1) {
                giftModel.giftCount = 1;
                binding.countText.setText("1");
                binding.countTextAlt.setText("1");
            }
        }
        trackGiftEvent(UiElement.GiftTab);
    }

    private void onPropTabSelected(int index) {
        // Changing sub-tab clears the chosen item, then restores it if the saved backpack
        // selection belongs to the new sub-tab.
        if (selectedGiftTab != index) {
            hideComboView();
            giftModel.giftId = 0;
        }
        if (bagMode && giftModel.savedSlot == index && giftModel.savedIndex != -1) {
            giftModel.giftId = giftModel.savedIndex;
        }
        selectedGiftTab = index;
        binding.propPager.setCurrentItem(index);
        // Only sub-tabs named "道具" or "背包" are tracked, as the prop and gift button clicks.
        if (giftModel.bagTabs.get(selectedGiftTab).getTabName().equals("道具")) {
            trackButtonClick(UiElement.PropButton);
        } else if (giftModel.bagTabs.get(selectedGiftTab).getTabName().equals("背包")) {
            trackButtonClick(UiElement.GiftButton);
        }
        updateTabVisibility();
    }

    private void onBagPageChanged(int position) {
        // A swipe always clears the selection first, unlike a tab tap, which clears it only on
        // change. Then the saved backpack selection is restored if it belongs here.
        selectedGiftTab = position;
        giftModel.giftId = 0;
        if (bagMode && giftModel.savedSlot == position && giftModel.savedIndex != -1) {
            giftModel.giftId = giftModel.savedIndex;
        }
        updateTabVisibility();
        hideComboView();
    }

    private void onGiftPageChanged(int position) {
        // Same rule for the main pager, using main-side saved selections.
        selectedTab = position;
        giftModel.giftId = 0;
        if (!bagMode && giftModel.savedSlot == position && giftModel.savedIndex != -1) {
            giftModel.giftId = giftModel.savedIndex;
        }
        hideComboView();
    }

    private void scrollToGift(int target) {
        // If no item carries the tag, nothing is selected.
        View tag = binding.giftContainer.findViewWithTag("GIFT_ITEM_" + target);
        if (tag != null) {
            tag.performClick();
        }
    }

    /* ==================================================================
     *  Listener inner classes
     * ============================================================== */

    private class GiftItemListener implements app.telrafen.GiftSendCallback {
        @Override
        public void onGiftSend(View v, String tabName, String giftName, int giftId, String propId,
                               int bannerTemplateId, int identityId, String gameCode, String deadline, boolean inBackpack,
                               boolean isProps, int giftNum, String deadlineText, GiftBean mountBean, boolean canCombo) {
            // Records the game code for the success callback before the repeat checks.
            lastUid = gameCode;
            // A second tap on the current gift (same id, same backpack side, same main tab) or on
            // the current prop (same prop id, same sub-tab) is ignored.
            if (!isProps && inBackpack == giftModel.inBackpack && giftId == giftModel.giftId && lastGiftTab == selectedTab) {
                return;
            } else if (isProps && propId.equals(giftModel.propId) && lastGiftSubTab == selectedGiftTab) {
                return;
            }

            // Only gifts, not props, update the saved slot and the combo flag. The slot is the
            // sub-tab for backpack gifts and the main tab otherwise.
            if (!isProps) {
                if (inBackpack) {
                    bagMode = true;
                    giftModel.savedSlot = selectedGiftTab;
                } else {
                    bagMode = false;
                    giftModel.savedSlot = selectedTab;
                }
                giftModel.savedIndex = giftId;
                useCombo = canCombo;
            }
            if (giftModel.giftId != giftId) {
                hideComboView();
            }

            binding.sendComboView.showTip(v, deadline, giftNum);
            // A non-backpack gift cannot keep the "all" count -1, so the count falls back to 1.
            if (!isProps && !inBackpack && giftModel.giftCount == -1) {
                giftModel.giftCount = 1;
                binding.countText.setText("1");
                binding.countTextAlt.setText("1");
            }

            // The prop adapter is refreshed when the new or previous item is backpack-side or a
            // prop. Props pass an empty tab name and backpack gifts pass "背包".
            if (inBackpack || giftModel.inBackpack || isProps) {
                if (isProps) {
                    propAdapter.notifyGiftChanged("", gameCode, -1);
                } else {
                    propAdapter.notifyGiftChanged("背包", gameCode, -1);
                }
            }
            // The main adapter is refreshed, on the tab of the previous selection, unless both the
            // new and previous items are from the backpack.
            if (!isProps && (!inBackpack || !giftModel.inBackpack)) {
                bagAdapter.notifyGiftChanged(giftModel.giftTabs.get(lastGiftTab).getTabName(), gameCode, -1);
            }

            // The model takes the new selection before the banner and tracking below read
            // giftModel.giftId.
            giftModel.selectGift(gameCode, giftId, propId, tabName, inBackpack,
                    giftNum, deadlineText, identityId, mountBean);

            if (!isProps) {
                bannerLoader.loadBanner(giftModel.giftId, bannerTemplateId);
                trackGiftEvent(UiElement.Gift);
                if (!TextUtils.isEmpty(giftName)) {
                    imageLoader.displayImage(giftName, binding.giftImage);
                    binding.giftImage.setVisibility(View.VISIBLE);
                }
            } else {
                // For props, mountBean supplies the id and name for reporting.
                GiftTrack.reportPropClick(activity.getRoomId(), mountBean.getId(), mountBean.getName());
            }

            // Stored last, so the repeat check on the next tap compares against this selection.
            lastGiftTab = selectedTab;
            lastGiftSubTab = selectedGiftTab;
        }
    }

    private class GiftSendCallback implements RoomStateListener {
        @Override
        public void onStateChanged(boolean success, String tabName, int countChange) {
            // After a successful change, the prop grid on the last sub-tab is refreshed. It gets
            // the current gift id if that id is still among bagGifts, and -1 otherwise.
            if (success) {
                if (propAdapter != null) {
                    boolean onSale = false;
                    if (giftModel.bagGifts != null) {
                        for (int i = 0; i < giftModel.bagGifts.size(); i++) {
                            if (giftModel.bagGifts.get(i).getId().equals(giftModel.giftId + "")) {
                                onSale = true;
                                break;
                            }
                        }
                    }
                    if (onSale) {
                        propAdapter.notifyGiftChanged(giftModel.bagTabs.get(lastGiftSubTab).getTabName(),
                                lastUid, giftModel.giftId);
                    } else {
                        propAdapter.notifyGiftChanged(giftModel.bagTabs.get(lastGiftSubTab).getTabName(),
                                lastUid, -1);
                    }
                }
                // With no gift chosen, the banner falls back to the recharge banner.
                if (giftModel.giftId == 0) {
                    binding.bannerView.setRechargeBanner(giftModel.userCharged, giftModel.bannerUrl, giftModel.bannerImage);
                    binding.bannerView.hideHalfScreen();
                }
            } else {
                // When success is false, the tab is resolved and the dialog is rebuilt. For
                // example, with no pendingTab and countChange 12, the tab comes from
                // findTabOfGift(12) and the dialog opens on it with index 12. A pending tab always
                // wins; findTabOfGift is still called when countChange is positive.
                giftModel.selectedGift = null;
                String resolvedTab = tabName;
                if (countChange > 0 && TextUtils.isEmpty(pendingTab)) {
                    resolvedTab = giftModel.findTabOfGift(countChange);
                } else if (countChange > 0) {
                    giftModel.findTabOfGift(countChange);
                }
                if (!TextUtils.isEmpty(pendingTab)) {
                    resolvedTab = pendingTab;
                }
                showGiftDialog(giftModel.receiverUid, resolvedTab, countChange);
            }
        }

        @Override
        public void onRefresh() {
            // The dialog is closed before the menu action is passed on.
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismissDialog();
            }
            actionListener.onMenuAction(1);
        }

        @Override
        public boolean isActive() {
            return micSelected;
        }

        @Override
        public List<Long> getUids() {
            // Before any audio room dialog has created the mic adapter, no uids are reported.
            if (micAdapter != null) {
                return micAdapter.getSelectedUids();
            }
            return Collections.emptyList();
        }

        @Override
        public void onModeChanged(int mode) {
            // The value is stored as the room's money and, while the dialog is open, shown in both
            // money labels.
            if (activity.roomBaseInfo != null) {
                activity.roomBaseInfo.setMoney(mode);
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                binding.moneyText.setText(mode + "");
                binding.moneyTextAlt.setText(mode + "");
                if (giftModel.giftId == 0) {
                    binding.bannerView.setRechargeBanner(giftModel.userCharged, giftModel.bannerUrl, giftModel.bannerImage);
                }
            }
        }

        @Override
        public void onClosed() {
        }
    }

    private class GiftCountListener implements GiftCountAndUserView.SelectionListener {
        @Override
        public void onUserPicked(int uid, String nickname) {
            binding.receiverText.setText(nickname);
            binding.receiverTextAlt.setText(nickname);
            // Only the model's receiver changes. The rest of the current selection is kept.
            giftModel.receiverUid = uid;
        }

        @Override
        public void onCountCancelled(int count) {
            // Restores the count the picker reports on cancel, without touching the labels.
            giftModel.giftCount = count;
        }

        @Override
        public void onGiftCountPicked(int tplId, int count) {
            giftModel.giftTplId = tplId;
            giftModel.giftCount = count;
            // -1 is the "all" count and shows as ALL_IN_NOTE.
            String txt = count == -1 ? GiftCountAndUserView.ALL_IN_NOTE : (count + "");
            binding.countText.setText(txt);
            binding.countTextAlt.setText(txt);
        }

        @Override
        public void onPanelVisibilityChanged(int visibility) {
            // Applies the requested visibility to the whole dialog content and closes the picker.
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.getContentView().setVisibility(visibility);
                binding.countAndUserView.hide();
            }
        }

        @Override
        public void onPanelToggled(boolean isLeftSide) {
            // Clears the highlight that highlightTarget set on the matching side tab.
            if (isLeftSide) {
                binding.leftTabView.setBackgroundResource(R.drawable.side_tab_normal);
            } else {
                binding.rightTabView.setBackgroundResource(R.drawable.side_tab_normal);
            }
        }
    }

    private class GiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bannerView:
                    // A tap on the banner area closes the dialog only while no banner is shown
                    // there.
                    if (!binding.bannerView.isBannerShown() && giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismissDialog();
                    }
                    break;
                case R.id.hideLayout:
                case R.id.hideButton:
                    // The tip is hidden and the height re-posted before the panel is toggled.
                    binding.tipView.setVisibility(View.GONE);
                    postDialogHeight(false);
                    toggleGiftPanel();
                    hideComboView();
                    break;
                case R.id.micToggle: {
                    // The toggle works as select-all or clear-all over the mic adapter and then
                    // flips its own state.
                    boolean selected = binding.micToggle.isSelected();
                    if (selected) {
                        if (micAdapter != null) {
                            micAdapter.clearSelection();
                        }
                    } else {
                        if (micAdapter != null) {
                            micAdapter.selectAll();
                        }
                    }
                    binding.micToggle.setSelected(!selected);
                    break;
                }

                case R.id.sendButton:
                case R.id.sendAltButton:
                    sendGift();
                    break;
                case R.id.clipboardButton:
                    pullUpGame();
                    break;
                case R.id.moneyText:
                case R.id.moneyTextAlt:
                case R.id.rechargeButton:
                case R.id.rechargeButtonAlt:
                    // Returns without closing while the box helper reports an unfinished dialog.
                    if (BoxDialogHelper.showUnfinishedDialog(activity)) return;

                    if (giftDialog != null) {
                        giftDialog.dismissDialog();
                    }
                    // Recharge goes either through an H5 page event or to ProductsActivity with
                    // the room id, depending on config.
                    if (ResourceConfigHelper.isRechargeUseH5()) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                    } else {
                        Intent intent = new Intent(activity, ProductsActivity.class);
                        intent.putExtra("roomid", activity.getRoomId());
                        activity.startActivity(intent);
                    }
                    hideComboView();
                    break;

                case R.id.receiverText:
                case R.id.tabButton:
                    highlightTarget(true);
                    hideComboView();
                    break;
                case R.id.countText:
                case R.id.bagButton:
                    highlightTarget(false);
                    hideComboView();
                    break;
                case R.id.closeButton:
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismissDialog();
                    }
                    hideComboView();
                    break;
            }
        }
    }

    private class GiftTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns false so the touch still reaches the pager and swipes keep working.
            binding.sendComboView.hideTip();
            return false;
        }
    }

    public class GiftBannerCallback {
        /**
         * Banner data changes the banner's height, so the dialog height is re-posted. Data that
         * arrives while no dialog is showing is dropped.
         */
        public void updateBanner(GiftBannerBean data) {
            if (giftDialog != null && giftDialog.isShowing()) {
                binding.bannerView.setGiftBannerData(data);
                postDialogHeight(false);
            }
        }
    }

    /* ==================================================================
     *  EventBus subscribers
     * ============================================================== */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicChange(MicGiftList list) {
        // Mic updates are applied only while a dialog has mic data. Users selected before the
        // update stay selected in the new list, matched by uid.
        if (hasMicData) {
            List<NorraLiaGiftBean> previous = RxStream.of(micList)
                    .filter(NorraLiaGiftBean::isSelected)
                    .collect(Collectors.toList());

            try {
                RxStream.of(list.getMics())
                        .forEach(mic -> {
                            boolean existed = RxStream.of(previous)
                                    .anyMatch(prev -> isSameUser(mic, prev));
                            if (existed) {
                                mic.setSelected(true);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is replaced only once the mic adapter exists. An empty list hides the strip
            // and deselects the toggle.
            if (micAdapter != null) {
                micList = list.getMics();
                if (micList.size() == 0) {
                    binding.micContainer.setVisibility(View.GONE);
                    binding.micToggle.setVisibility(View.GONE);
                    binding.micToggle.setSelected(false);
                } else {
                    binding.micContainer.setVisibility(View.VISIBLE);
                    binding.micToggle.setVisibility(View.VISIBLE);
                }
                micAdapter.setNewData(micList);
            }
        }
    }

    private static boolean isSameUser(NorraLiaGiftBean mic, NorraLiaGiftBean other) {
        // Users are matched only by uid.
        return other.getUid() == mic.getUid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonEvent event) {
        JSONObject em = event.getJson();
        if (em != null) {
            try {
                // Only the "extraInfo" object of the event is passed to the banner. Events without
                // it are ignored.
                JSONObject jsonObject = em.optJSONObject("extraInfo");
                GiftBannerView bannerView = binding.bannerView;
                if (bannerView != null && jsonObject != null) {
                    bannerView.refreshWebBanner(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ==================================================================
     *  Shared helpers
     * ============================================================== */

    private Unit onComboFinished() {
        // Sends again when the combo view reports that it has finished. The null return satisfies
        // the Kotlin Unit type.
        sendGift();
        return null;
    }

    private void sendGiftWithCount(int count, boolean isReset) {
        // The flag is set before sending so a dismissal during the send is not tracked as a
        // cancel.
        sendingGift = true;
        trackGiftEvent(UiElement.SendGift);
        // The combo view is updated before the model sends. isReset true hides it.
        showComboView(isReset);
        giftModel.sendGift(count);
    }

    private void showSendAllConfirm(boolean selectGoods) {
        String message;
        if (selectGoods) {
            // The two prompts use the same values in opposite argument order, to match their
            // format strings.
            message = String.format(
                    activity.getString(R.string.not_enough_to_give_to_each_for_all_goods),
                    giftModel.giftSource, giftModel.bagGiftCount);
        } else {
            message = String.format(
                    activity.getString(R.string.not_enough_to_give_to_all_by_each_for_all_goods),
                    giftModel.bagGiftCount, giftModel.giftSource);
        }
        // A two-button dialog, cancel and "全部送出". Its result goes to onSendAllConfirmed.
        Utils.startTask(activity, null, message, "取消",
                Utils.getColor2(R.color.live_dialog_yellow_btn),
                "全部送出",
                Utils.getColor2(R.color.live_gift_send_orange),
                confirmed -> onSendAllConfirmed(selectGoods, confirmed),
                true);
    }

    private void onSendAllConfirmed(boolean selectGoods, boolean confirmed) {
        if (confirmed) {
            // In goods mode the template is cleared and the whole backpack count is sent. In the
            // "all" case, count -1 becomes the backpack count; for example, -1 with 7 items in the
            // backpack sends 7. Either way isReset is true, so combo stays hidden.
            int giftCount = giftModel.giftCount;
            if (selectGoods) {
                giftModel.giftTplId = 0;
                giftCount = giftModel.bagGiftCount;
            } else if (giftCount == -1) {
                giftCount = giftModel.bagGiftCount;
            }
            if (useCombo) {
                giftModel.verifyGift(giftCount, true);
            } else {
                sendGiftWithCount(giftCount, true);
            }
        }
    }

    private void postDialogHeight(boolean dismiss) {
        int height;
        if (dismiss) {
            // A dismissal is posted only once after each show, and the next show is always posted.
            if (!dialogShown) return;
            dialogShown = false;
            shownHeight = 0;
            EventBus.getDefault().post(new RoomUiEvent(
                    RoomUiEvent.RoomOperation.DISMISS_DIALOG,
                    new RoomUiEvent.UserInfo2(0)));
        } else {
            // With the banner visible, its measured height is added. Otherwise only contentHeight
            // is posted. The posted height never includes the mic strip.
            if (binding != null && binding.bannerView.isShown()) {
                // Re-reads the banner's real height; totalHeight is overwritten here and keeps the
                // mic strip height in audio rooms.
                bannerHeight = binding.bannerView.getBannerHeight();
                height = contentHeight + bannerHeight;
                totalHeight = height + (activity.roomInfo.isCylaRa() ? DensityUtils.dpToPx(47.0f) : 0);
            } else {
                height = contentHeight;
            }
            // For example, contentHeight 600 plus banner 200 posts 800, and a later call with the
            // same 800 posts nothing.
            if (dialogShown && shownHeight == height) return;
            dialogShown = true;
            shownHeight = height;
            EventBus.getDefault().post(new RoomUiEvent(
                    RoomUiEvent.RoomOperation.SHOW_DIALOG,
                    new RoomUiEvent.UserInfo2(height)));
        }
    }

    /* ==================================================================
     *  Public API
     * ============================================================== */

    public void setGiftPanelVisible(boolean isAlt) {
        // true shows the alternate layout (hideLayout) and hides hideButton; false does the
        // reverse. Audio tips follow the same flag only outside audio rooms.
        if (!activity.roomInfo.isCylaRa()) {
            binding.audioTipView.setVisibility(isAlt ? View.VISIBLE : View.GONE);
            binding.audioTipViewAlt.setVisibility(isAlt ? View.VISIBLE : View.GONE);
        }
        binding.hideLayout.setVisibility(isAlt ? View.VISIBLE : View.GONE);
        binding.hideButton.setVisibility(isAlt ? View.GONE : View.VISIBLE);
    }

    public void checkResourceVersion(){
        giftModel.checkResourceVersion(false);
    }

    public void updateTabVisibility() {
        // The "道具" sub-tab uses the non-alternate layout. Any other sub-tab uses the alternate
        // one.
        if (giftModel.bagTabs.get(selectedGiftTab).getTabName().equals("道具")) {
            setGiftPanelVisible(false);
        } else {
            setGiftPanelVisible(true);
        }
    }

    public void setTargetUser(UserBean targetUser, List<NorraLiaGiftBean> bags) {
        // A null target is ignored entirely, including the mic list. Otherwise the receiver is
        // chosen, the default gift set is loaded and the balance fetched.
        if (targetUser != null) {
            micList = bags;
            hasMicData = true;
            giftModel.selectReceiver(targetUser);
            giftModel.sendTypedGiftAsync("default");
            giftModel.fetchBalance();
        }
    }

    public void setCategoryAndGift(int categoryId, int giftSourceId, List<NorraLiaGiftBean> list) {
        micList = list;
        hasMicData = true;
        // An unknown category gives an empty pending tab. If either id is -1, gifts are loaded by
        // tab name; otherwise the given gift is requested.
        pendingTab = getTabNameByCategory(categoryId);
        giftModel.resetReceiver();
        if (categoryId == -1 || giftSourceId == -1) {
            giftModel.sendTypedGiftAsync(pendingTab);
        } else {
            giftModel.requestSelectGiftAsync(giftSourceId);
        }
        giftModel.fetchBalance();
    }

    public void updateBagSelection(int giftIndex) {
        // Forwarded to the main adapter only while the dialog is showing.
        if (giftDialog != null && giftDialog.isShowing()) {
            bagAdapter.notifyPageChanged(giftIndex);
        }
    }

    public void trackButtonClick(UiElement uiElement) {
        // Only the prop and gift button elements are reported. Any other element is ignored.
        if (uiElement == UiElement.PropButton) {
            GiftTrack.reportPropButtonClick(activity.getRoomId());
        } else if (uiElement == UiElement.GiftButton) {
            GiftTrack.reportGiftButtonClick(activity.getRoomId());
        }
    }

    public void trackGiftEvent(UiElement uiElement) {
        GiftTrack.reportGiftAction(uiElement, activity.getRoomId(),
                giftModel.giftId, giftModel.giftTplId);
    }

    public void unlockGift(int lockSourceId) {
        // Each tab's list is searched for a gift whose string id equals the given id, and the
        // first match is unlocked. Items whose id check throws are skipped.
        CollectionsKt.forEach(giftModel.tabGiftMap.values(), giftBeans -> {
            boolean found = false;
            for (GiftBean g : giftBeans) {
                try {
                    if (g.getId().equals(lockSourceId + "")) {
                        g.setLockStatus(false);
                        found = true;
                        break;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            // hasGift is overwritten for each tab, and the adapter is told about each tab that
            // contained the id, with the id as the index.
            hasGift = found;
            if (hasGift) {
                updateBagSelection(lockSourceId);
            }
            return null;
        });
    }

    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismissDialog();
        }
    }

    public void onDestroyPanel() {
        // Releases the model and the combo view. After unregistering, this instance gets no more
        // bus events.
        giftModel.release();
        if (binding != null) {
            binding.sendComboView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public void selectGift(int giftSourceId) {
        giftModel.resetReceiver();
        giftModel.requestSelectGiftAsync(giftSourceId);
        giftModel.fetchBalance();
    }

    public void setCategoryWithMic(String category, List<NorraLiaGiftBean> bags) {
        micList = bags;
        hasMicData = true;
        giftModel.resetReceiver();
        giftModel.sendTypedGiftAsync(category);
        giftModel.fetchBalance();
    }

    public void refreshGifts() {
        giftModel.fetchDelightInfo();
    }

    public String getFirstTabName() {
        if (giftModel != null && giftModel.giftTabs != null && giftModel.giftTabs.size() > 0) {
            return giftModel.giftTabs.get(0).getTabName();
        }
        // Default name returned while no tabs are loaded.
        return "推荐";
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        return giftModel.tabGiftMap;
    }

    public String getTabNameByCategory(int categoryId) {
        if (giftModel != null && giftModel.giftTabs != null) {
            for (int i = 0; i < giftModel.giftTabs.size(); i++) {
                if (categoryId == giftModel.giftTabs.get(i).getCategoryId()) {
                    return giftModel.giftTabs.get(i).getTabName();
                }
            }
        }
        // Empty when no loaded tab has the category id, which setCategoryAndGift then uses as its
        // pending tab.
        return "";
    }

    public WorkData getWorkData() {
        return giftModel.talkToYou;
    }

    public void hideComboView() {
        // Reads binding, so it must not run before the first showGiftDialog has inflated a layout.
        if (binding.comboHitView.getVisibility() == View.VISIBLE) {
            binding.comboHitView.setComboHitViewStatus(false);
        }
    }

    public void refreshGiftData() {
        giftModel.initReceiver();
    }
}
