/*
 * Runs a bottom-sheet gift panel for a room screen. Each showGiftDialog call inflates a fresh
 * data-bound layout into a new PopupDialogHelper and wires two pagers, one for gift pages and one
 * for bag tabs, to GiftFirstLayerPagerAdapter instances. Selection state is split between fields
 * here, the GiftPanel model and two static indexes. Taps go through PanelClickListener and
 * GiftSelectionListener into GiftPanel, which reports back through sendResultListener, either
 * refreshing the bag tab or rebuilding the dialog. Height changes are posted as RoomUiEvent on
 * EventBus, and the object subscribes to MicGiftList and JsonResult events from construction until
 * destroy(). binding is assigned only in showGiftDialog, so members that use it without a null
 * check assume the dialog has been built at least once.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.databinding.ShowGiftDialogBinding;
import com.alsania.cylara.adapter.CylaRaGiftMicAdapter;
import com.alsania.cylara.bean.NorraLiaGiftBean;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.show.adapter.GiftFirstLayerPagerAdapter;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PagerSlideGiftTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import event.JsonResult;
import event.RoomUiEvent;

import app.audio.show.GiftBannerLoader;
import app.audio.show.GiftPanel;
import com.alsania.show.utils.SendResultListener;

import app.show.overlay.AudioGiftController;
import app.show.overlay.InviteDialogHelper;
import app.show.overlay.OnGiftClickListener;

import app.cylara.ui.PopupDialogHelper;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ScreenMetrics;
import app.common.VisibilityUtils;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import report.GiftTracker;

import game.GameEvent;

import app.config.ResourceConfig;

import app.nordara.MicGiftList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftDialog {
    public TelraFenActivity activity;
    public Context context;
    public AudioGiftController roomPresenter;
    public ShowGiftDialogBinding binding;
    public ImageLoader imageLoader;
    public GiftFirstLayerPagerAdapter firstLayerAdapter;
    public GiftFirstLayerPagerAdapter secondLayerAdapter;
    public GiftPanel giftPanel;
    public GiftBannerLoader giftBannerManager;
    /**
     * Pixel height of the panel without banner or margin, summed from dimensions in
     * computeLayoutSizes.
     */
    public int contentHeight;
    public int bannerHeight;
    /**
     * Height handed to showDialog; set in computeLayoutSizes and replaced by content plus banner
     * height whenever updateDialogSize sees the banner shown.
     */
    public int dialogHeight;
    /**
     * Last height posted in a SHOW_DIALOG event, kept so identical heights are not posted twice;
     * reset to 0 when DISMISS_DIALOG is posted.
     */
    public int lastDialogHeight;
    /**
     * True between a posted SHOW_DIALOG and the matching DISMISS_DIALOG; keeps the dismiss event
     * from being posted twice.
     */
    public boolean dialogShowing;
    /**
     * Set by the entry points that receive a mic list and cleared in the dismiss listener;
     * onMicChange ignores events while it is false.
     */
    public boolean fromMic = false;
    public CylaRaGiftMicAdapter micAdapter;
    /**
     * Mirrors the select-all state reported by micAdapter; showBottomView returns it to GiftPanel.
     */
    public boolean micSelected;
    public List<NorraLiaGiftBean> micGiftList;
    /**
     * Set by sendGiftAt; the dismiss listener reads and clears it to decide whether the close
     * counts as a cancelled send.
     */
    public boolean sending;
    /**
     * Callback handed to GiftPanel in the constructor; GiftPanel reports send results, balance
     * changes and mic selection requests through it.
     */
    public SendResultListener sendResultListener = new SendResultListener() {
        @Override
        public void sendGift(boolean result, String propName, int giftId) {
            // On success the bag pager is refreshed. Whether the sent gift keeps its highlight
            // depends on whether its id is still among bagGifts.
            if (result) {
                if (secondLayerAdapter != null) {
                    boolean isShow = false;
                    if (giftPanel.bagGifts != null) {
                        for (int i = 0; i < giftPanel.bagGifts.size(); i++) {
                            // Bag ids are strings, so the numeric giftId is turned into text with
                            // "" + id before comparing.
                            if (giftPanel.bagGifts.get(i).getId().equals("" + giftPanel.giftId)) {
                                isShow = true;
                                break;
                            }
                        }
                    }
                    if (isShow) {
                        // subTabIndex and selectedTabName come from the last gift click, so the
                        // refresh targets the bag tab where the sent item lives.
                        secondLayerAdapter.refreshTab(giftPanel.bagTabs.get(subTabIndex).getTabName(), selectedTabName, giftPanel.giftId);
                    } else {
                        // The gift is no longer in the bag, so -1 is passed in place of its id.
                        secondLayerAdapter.refreshTab(giftPanel.bagTabs.get(subTabIndex).getTabName(), selectedTabName, -1);
                    }
                }
                // giftId 0 means nothing is selected, as sendGift also treats it. The banner falls
                // back to first-recharge data and is hidden.
                if (giftPanel.giftId == 0) {
                    binding.giftBannerView.setFirstRechargeData(giftPanel.isUserCharged, giftPanel.bannerUrl, giftPanel.bannerImg);
                    binding.giftBannerView.hideBanner();
                }
            } else {
                // A failed send rebuilds the dialog. pendingTabName wins over propName when set.
                // Otherwise, for giftId greater than 0, the tab is looked up from the gift. For
                // example, giftId 7 with no pending tab reopens on findTabNameOfGift(7).
                giftPanel.selectedGift = null;
                if (giftId > 0 && TextUtils.isEmpty(pendingTabName)) {
                    propName = giftPanel.findTabNameOfGift(giftId);
                } else if (giftId > 0) {
                    giftPanel.findTabNameOfGift(giftId);
                }
                if (!TextUtils.isEmpty(pendingTabName)) {
                    propName = pendingTabName;
                }
                showGiftDialog(giftPanel.receiverUid, propName, giftId);
            }
        }

        @Override
        public void updateRoomInfo() {
            // Closes the panel before asking the presenter for action 1.
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
            roomPresenter.onActionClick(1);
        }

        @Override
        public boolean showBottomView() {
            return micSelected;
        }

        @Override
        public void hideBottomView() {
        }

        @Override
        public List<Long> getSelectedMicUsers() {
            // micAdapter exists only after setupMicPanel ran for a CylaRa room; before that an
            // empty list is returned.
            if (micAdapter != null) {
                return micAdapter.getSelectedUids();
            }
            return Collections.emptyList();
        }

        @Override
        public void setMoney(int money) {
            // The balance is stored on the room info even when the popup is closed, while the two
            // labels are only updated while it is showing.
            if (activity.roomBaseInfo != null) {
                activity.roomBaseInfo.setMoney(money);
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                binding.tvMoney1.setText("" + money);
                binding.tvMoney2.setText("" + money);
                // With no gift selected the banner shows first-recharge data, which depends on
                // isUserCharged, so it is refreshed with the new balance.
                if (giftPanel.giftId == 0) {
                    binding.giftBannerView.setFirstRechargeData(giftPanel.isUserCharged, giftPanel.bannerUrl, giftPanel.bannerImg);
                }
            }
        }
    };

    /**
     * Callback given to CylaRaGiftMicAdapter so micSelected and the select-all toggle follow
     * changes made by tapping single mic entries.
     */
    private Unit onMicSelectedChange(Boolean isSelected) {
        micSelected = isSelected;
        binding.tvMicSelectAll.setSelected(isSelected);
        return null;
    }

    /**
     * Receives banner data from GiftBannerLoader. Data arriving while the popup is closed is
     * dropped; otherwise the height is recomputed because the banner height feeds dialogHeight.
     */
    public class BannerGiftListener {
        public void showBannerView(GiftBannerBean bannerBean) {
            if (popupWindow != null && popupWindow.isShowing()) {
                binding.giftBannerView.setGiftBannerData(bannerBean);
                updateDialogSize(false);
            }
        }
    }

    public BannerGiftListener bannerGiftListener = new BannerGiftListener();

    /**
     * Handles taps on gift, bag and prop items coming from both pager adapters and records where
     * the selection lives so the tab handlers can restore it.
     */
    public class GiftSelectionListener implements OnGiftClickListener {

        @Override
        public void onGiftClick(View view, String giftName, String extraTag, int giftId, String categoryName, int bannerTemplateId, int categoryId, String subTabName,
                                  String title, boolean fromBag, boolean isClickMic, int activityId, String animUrl, GiftBean giftBean, boolean isMulti) {
            // Recorded before the early returns, so even a repeated tap updates the tab used by
            // refreshKnapsack and sendResultListener.
            selectedTabName = subTabName;
            // giftPageIndex and subTabIndex hold the page and bag tab of the previous tap, while
            // currentPageIndex and currentTabIndex hold where the user is now. A repeat tap on the
            // same gift in the same place, or on the same prop category in the same bag tab, does
            // nothing.
            if (!isClickMic && fromBag == giftPanel.isBagMode && giftId == giftPanel.giftId && giftPageIndex == currentPageIndex) {
                return;
            } else if (isClickMic && categoryName.equals(giftPanel.propName) && subTabIndex == currentTabIndex) {
                return;
            }
            // selectedTabIndex is a bag tab index in bag mode and a gift page index otherwise;
            // selectedGiftIndex stores the gift id, not a position. The tab and pager handlers
            // compare these to restore giftPanel.giftId on return.
            if (!isClickMic) {
                if (fromBag) {
                    bagMode = true;
                    giftPanel.selectedTabIndex = currentTabIndex;
                } else {
                    bagMode = false;
                    giftPanel.selectedTabIndex = currentPageIndex;
                }
                giftPanel.selectedGiftIndex = giftId;
                multiSend = isMulti;
            }
            // Switching to a different gift ends any running combo.
            if (giftPanel.giftId != giftId) {
                hideComboView();
            }

            binding.giftTipView.showTip(view, title, activityId);
            // minGiftNum -1 is the all-in count from the count picker. It only makes sense for bag
            // items, so a shop gift resets it to 1.
            if (!isClickMic && !fromBag && giftPanel.minGiftNum == -1) {
                giftPanel.minGiftNum = 1;
                binding.tvCount1.setText("1");
                binding.tvCount2.setText("1");
            }
            // Clears the highlight in the bag pager: tab name 背包 for bag taps, an empty name for
            // prop taps, and -1 for the id.
            if (fromBag || giftPanel.isBagMode || isClickMic) {
                if (isClickMic) {
                    secondLayerAdapter.refreshTab("", subTabName, -1);
                } else {
                    secondLayerAdapter.refreshTab("背包", subTabName, -1);
                }
            }
            // The gift pager's current tab is cleared unless both the tap and the panel are in bag
            // mode.
            if (!isClickMic && (!fromBag || !giftPanel.isBagMode)) {
                firstLayerAdapter.refreshTab(giftPanel.giftTabs.get(giftPageIndex).getTabName(), subTabName, -1);
            }
            giftPanel.selectGift(subTabName, giftId, categoryName, giftName, fromBag, activityId, animUrl, categoryId, giftBean);

            if (!isClickMic) {
                // The banner, analytics and tag image follow only gift taps; prop taps report a
                // prop selection instead.
                giftBannerManager.loadBanner(giftPanel.giftId, bannerTemplateId);
                trackGiftAction(UiElement.Gift);
                if (!TextUtils.isEmpty(extraTag)) {
                    // Tag image is only ever made visible here, so it stays shown after a later
                    // gift without extraTag.
                    imageLoader.displayImage(extraTag, binding.ivGiftTag);
                    binding.ivGiftTag.setVisibility(View.VISIBLE);
                }
            } else {
                GiftTracker.trackPropSelect(activity.getRoomId(), giftBean.getId(), giftBean.getName());
            }

            // Remembered for the early-return check on the next tap.
            giftPageIndex = currentPageIndex;
            subTabIndex = currentTabIndex;
        }
    }

    public GiftSelectionListener giftSelectionListener = new GiftSelectionListener();

    /**
     * Receives picks from countAndUserView, the shared count and receiver picker.
     */
    public class GiftCountListener implements GiftCountAndUserView.SelectionListener {
        @Override
        public void onGiftCountPicked(int giftTplId, int count) {
            giftPanel.giftTplId = giftTplId;
            giftPanel.minGiftNum = count;
            // Count -1 is shown as ALL_IN_NOTE. sendGift later replaces it by bagCount after a
            // confirmation dialog.
            String text = count == -1 ? GiftCountAndUserView.ALL_IN_NOTE : "" + count;

            binding.tvCount1.setText(text);
            binding.tvCount2.setText(text);
        }

        @Override
        public void onCountCancelled(int minGiftNum) {
            giftPanel.minGiftNum = minGiftNum;
        }

        @Override
        public void onUserPicked(int uid, String nickname) {
            binding.tvReceiver1.setText(nickname);
            binding.tvReceiver2.setText(nickname);
            // receiverUid 0 is treated as the anchor by showGiftDialog; a picked user replaces it
            // until the next rebuild.
            giftPanel.receiverUid = uid;
        }

        @Override
        public void onPanelToggled(boolean isTop) {
            // isTop true touches the receiver row, the one highlightSendTarget(true) changed, and
            // false the count row; each gets a different background resource from the one set
            // there.
            if (isTop) {
                binding.layoutReceiver.setBackgroundResource(2131233453);
            } else {
                binding.layoutGiftCount.setBackgroundResource(2131233453);
            }
        }

        @Override
        public void onPanelVisibilityChanged(int visibility) {
            if (popupWindow != null && popupWindow.isShowing()) {
                // Hides or shows the whole popup content, not just the picker, and closes the
                // picker either way.
                popupWindow.getContentView().setVisibility(visibility);
                binding.countAndUserView.hide();
            }
        }
    }

    public GiftCountListener giftCountListener = new GiftCountListener();

    /**
     * Any touch on a pager hides the gift tip. Returning false leaves the event to the pager, so
     * swipes and item taps still work.
     */
    public class PanelTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            binding.giftTipView.hideTip();
            return false;
        }
    }

    public PanelTouchListener panelTouchListener = new PanelTouchListener();

    /**
     * Dispatches on raw resource ids, which must match the ids in the inflated layout. Cases that
     * share a branch handle paired copies of the same control.
     */
    public class PanelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131296519:
                    launchGame();
                    break;
                case 2131296522:
                case 2131296523:
                    sendGift();
                    break;
                case 2131297051:
                    // A tap here closes the panel only while no banner is shown.
                    if (!binding.giftBannerView.isBannerShown() && popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case 2131297782:
                case 2131297783:
                    // Hides the tip row, recomputes height, then toggles the panel with its
                    // animation.
                    binding.layoutTip.setVisibility(View.GONE);
                    updateDialogSize(false);
                    animateGiftPanel();
                    hideComboView();
                    break;
                case 2131298949:
                case 2131300836:
                    highlightSendTarget(true);
                    hideComboView();
                    break;
                case 2131298950:
                case 2131300838:
                    highlightSendTarget(false);
                    hideComboView();
                    break;
                case 2131300033: {
                    // Flips select-all. The adapter callback may also report the new state through
                    // onMicSelectedChange; the explicit setSelected keeps the toggle right when
                    // micAdapter is null.
                    boolean isSelected = binding.tvMicSelectAll.isSelected();
                    if (isSelected) {
                        if (micAdapter != null) {
                            micAdapter.deselectAll();
                        }
                    } else {
                        if (micAdapter != null) {
                            micAdapter.selectAll();
                        }
                    }
                    binding.tvMicSelectAll.setSelected(!isSelected);
                    break;
                }
                case 2131300398:
                case 2131300399:
                case 2131300834:
                case 2131300835:
                    // The invite check runs first and can block recharge entirely. Otherwise the
                    // panel closes and recharge opens either as an H5 event or as ProductsActivity
                    // with the room id.
                    if (InviteDialogHelper.showDialogIfNeeded(activity)) return;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (ResourceConfig.isRechargeUseH5()) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                    } else {
                        Intent intent = new Intent(activity, ProductsActivity.class);
                        intent.putExtra("roomid", activity.getRoomId());
                        activity.startActivity(intent);
                    }
                    hideComboView();
                    break;
                case 2131301133:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    hideComboView();
                    break;
                default:
                    break;
            }
        }
    }

    public PanelClickListener panelClickListener = new PanelClickListener();

    /**
     * Registers with EventBus at once, so destroy() must run to unregister. computeLayoutSizes
     * reads activity.roomInfo, which must therefore be set before construction.
     */
    public GiftDialog(TelraFenActivity activity, AudioGiftController presenter) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.roomPresenter = presenter;
        imageLoader = ImageLoader.getInstance(context);

        EventBus.getDefault().register(this);

        computeLayoutSizes();

        giftPanel = new GiftPanel(activity, sendResultListener);
        // GiftPanel ends the combo when the balance runs short and, after verifying a multi send,
        // calls back into sendGiftAt.
        giftPanel.setInsufficientListener(new GiftPanel.InsufficientListener() {
            @Override
            public void onInsufficient() {
                hideComboView();
            }
        });
        giftPanel.setVerifyListener(new GiftPanel.GiftVerifyListener() {
            @Override
            public void onVerified(int minGiftNum, boolean isMulti) {
                sendGiftAt(minGiftNum, isMulti);
            }
        });

        giftBannerManager = new GiftBannerLoader(activity, bannerGiftListener);
    }

    /**
     * Page and bag tab index of the last gift tap, compared with the static current indexes to
     * detect repeat taps.
     */
    public int giftPageIndex = 0;
    public int subTabIndex = 0;
    public String selectedTabName = "";
    public boolean bagMode = false;
    /**
     * Tab chosen by showGiftDialogForCategory. A failed send reopens on it, and it survives a
     * rebuild because the dismiss listener only clears it when wasSending is false.
     */
    public String pendingTabName = null;
    /**
     * True when showGiftDialog dismissed a popup that was still showing in order to rebuild it.
     */
    public boolean wasSending = false;
    /**
     * Taken from the tapped item; routes sends through giftPanel.verifyGift instead of sending
     * directly.
     */
    public boolean multiSend = false;
    /**
     * Static, so shared by every GiftDialog. showGiftDialog resets currentTabIndex to 0 but keeps
     * currentPageIndex, so the gift page survives a rebuild.
     */
    public static int currentPageIndex = 0;
    public static int currentTabIndex = 0;
    /**
     * Set by computeLayoutSizes to 12 or 8.
     */
    public static int gridColumns = 12;

    /**
     * Handles taps on the gift page tabs. Leaving the current page drops the selection, and coming
     * back to the page holding a shop-gift selection restores its id.
     */
    private void onPageTabClick(PagerSlideGiftTab tab, PagerSlideGiftTab bottomTab, Button toggleButton, int position) {
        if (currentPageIndex != position) {
            hideComboView();
            giftPanel.giftId = 0;
        }
        if (!bagMode && giftPanel.selectedTabIndex == position && giftPanel.selectedGiftIndex != -1) {
            giftPanel.giftId = giftPanel.selectedGiftIndex;
        }
        // the last tab switches the panel over to the bag pager
        boolean isLast = position == giftPanel.giftTabs.size() - 1;
        // needRefresh stays true only while the bag pager is shown; highlightSendTarget reads it
        // to decide whether bagCount goes to the picker.
        giftPanel.needRefresh = isLast;
        // currentPageIndex is not changed on this branch, so the toggle button later returns to
        // the gift page the user came from.
        if (isLast) {
            binding.giftViewPager.setVisibility(View.GONE);
            binding.bagViewPager.setVisibility(View.VISIBLE);
            tab.setVisibility(View.GONE);
            bottomTab.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            updateTabVisibility();
            hideComboView();
            giftPanel.giftId = 0;
            // Inside the bag pager the selection is restored only if it was made in bag mode on
            // the current bag tab.
            if (bagMode && giftPanel.selectedTabIndex == currentTabIndex && giftPanel.selectedGiftIndex != -1) {
                giftPanel.giftId = giftPanel.selectedGiftIndex;
            }
        } else {
            currentPageIndex = position;
            binding.giftViewPager.setVisibility(View.VISIBLE);
            binding.bagViewPager.setVisibility(View.GONE);
            binding.giftViewPager.setCurrentItem(position);
            // The all-in count belongs to bag items, so showing a gift page resets it to 1.
            if (giftPanel.minGiftNum == -1) {
                giftPanel.minGiftNum = 1;
                binding.tvCount1.setText("1");
                binding.tvCount2.setText("1");
            }
        }

        trackGiftAction(UiElement.GiftTab);
    }

    /**
     * Handles taps on the bag tabs, using the same clear-then-restore rule as onPageTabClick but
     * with bag mode.
     */
    private void onTopTabClick(int position) {
        if (currentTabIndex != position) {
            hideComboView();
            giftPanel.giftId = 0;
        }
        if (bagMode && giftPanel.selectedTabIndex == position && giftPanel.selectedGiftIndex != -1) {
            giftPanel.giftId = giftPanel.selectedGiftIndex;
        }
        currentTabIndex = position;
        binding.bagViewPager.setCurrentItem(position);
        // Tab names 道具 and 背包 choose which button click is tracked. updateTabVisibility then swaps
        // the send row for the use-prop button on 道具.
        if (giftPanel.bagTabs.get(currentTabIndex).getTabName().equals("道具")) {
            trackButtonClick(UiElement.PropButton);
        } else if (giftPanel.bagTabs.get(currentTabIndex).getTabName().equals("背包")) {
            trackButtonClick(UiElement.GiftButton);
        }
        updateTabVisibility();
    }

    /**
     * Swipe counterpart of onTopTabClick. It always clears giftId first, then restores it if the
     * selection was made in bag mode on this tab.
     */
    private void onTopPagerChanged(int position) {
        currentTabIndex = position;
        giftPanel.giftId = 0;
        if (bagMode && giftPanel.selectedTabIndex == position && giftPanel.selectedGiftIndex != -1) {
            giftPanel.giftId = giftPanel.selectedGiftIndex;
        }
        updateTabVisibility();
        hideComboView();
    }

    /**
     * Swipe counterpart of onPageTabClick for gift pages; restores only selections made outside
     * bag mode.
     */
    private void onBottomPagerChanged(int position) {
        currentPageIndex = position;
        giftPanel.giftId = 0;
        if (!bagMode && giftPanel.selectedTabIndex == position && giftPanel.selectedGiftIndex != -1) {
            giftPanel.giftId = giftPanel.selectedGiftIndex;
        }
        hideComboView();
    }

    /**
     * Simulates a tap on the item tagged GIFT_ITEM_ plus the position. A position with no matching
     * view, such as -1, does nothing.
     */
    private void clickGiftItem(int position) {
        View child = binding.giftContainer.findViewWithTag("GIFT_ITEM_" + position);
        if (child != null) {
            child.performClick();
        }
    }

    /**
     * true shows the send row and hides the use-prop button, false the reverse. Receiver controls
     * are left alone in CylaRa rooms, where showGiftDialog keeps them hidden.
     */
    public void setGiftPanelControlsVisible(boolean isVisible) {
        if (!activity.roomInfo.isCylaRa()) {
            binding.layoutReceiverRow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            binding.ivReceiverArrow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        binding.layoutSend.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        binding.btnUseProp.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    public void updateTabVisibility() {
        // Reads bagTabs at currentTabIndex, so it needs the bag tabs loaded and the index in
        // range.
        if (giftPanel.bagTabs.get(currentTabIndex).getTabName().equals("道具")) {
            setGiftPanelControlsVisible(false);
        } else {
            setGiftPanelControlsVisible(true);
        }
    }

    public final void sendGiftAt(int minGiftNum, boolean isMulti) {
        // sending is set before the send so the dismiss listener does not report a cancel; the
        // combo view is updated before GiftPanel sends.
        sending = true;
        trackGiftAction(UiElement.SendGift);
        updateComboHit(isMulti);
        giftPanel.sendGift(minGiftNum);
    }

    public final void updateComboHit(boolean isMulti) {
        // Only acts while the panel is shown and the count is not all-in. A single send of a
        // selected gift shows the combo view; a multi send or no gift hides it.
        if (binding.layoutGiftPanel.isShown() && giftPanel.minGiftNum != -1) {
            if (giftPanel.giftId != 0 && !isMulti) {
                // Listeners are installed only when the view is not yet visible, so repeated combo
                // hits reuse the existing ones.
                if (binding.comboHitView.getVisibility() != View.VISIBLE) {
                    binding.comboHitView.initTouchListeners();
                    binding.comboHitView.setHitCountListener(new Function1<Integer, Unit>() {
                        @Override
                        public Unit invoke(Integer integer) {
                            if (integer > 0) {
                                // Hit counts above 0 are tracked with giftCount as the count minus
                                // one; a hit count of 3 is reported as "2".
                                TrackerApi.track(EventBuilder.create()
                                        .withCategory(ScreenName.Room)
                                        .withPage(PageType.GiftEvenSendPage)
                                        .withAction(UiElement.ClickSend)
                                        .withType(ActionType.Click)
                                        .putParam("giftId", giftPanel.giftId)
                                        .putParam("giftCount", "" + (integer - 1))
                                        .build()
                                );
                            }
                            return null;
                        }
                    });
                    binding.comboHitView.setComboHitViewStatus(true);
                    binding.comboHitView.setComboHitListener(() -> {
                        // Each combo hit repeats the full sendGift checks instead of calling
                        // sendGiftAt directly.
                        sendGift();
                        return null;
                    });
                }
            } else {
                hideComboView();
            }
        }
    }

    public void hideComboView() {
        if (binding.comboHitView.getVisibility() == View.VISIBLE) {
            binding.comboHitView.setComboHitViewStatus(false);
        }
    }

    public void trackGiftAction(UiElement uiElement) {
        int roomId = activity.getRoomId();
        GiftTracker.trackAction(uiElement, roomId, giftPanel.giftId, giftPanel.giftTplId);
    }

    public void trackButtonClick(UiElement uiElement) {
        if (uiElement == UiElement.PropButton) {
            GiftTracker.trackPropButton(activity.getRoomId());
        } else if (uiElement == UiElement.GiftButton) {
            GiftTracker.trackGiftButton(activity.getRoomId());
        }
    }

    /**
     * isSelf true opens the receiver picker and false the count picker. It returns without opening
     * anything when the candidate list is empty or neither label copy is shown.
     */
    public final void highlightSendTarget(boolean isSelf) {
        TextView tv = null;
        if (!isSelf) {
            if (giftPanel.giftTpls.size() == 0) {
                return;
            }
            binding.layoutGiftCount.setBackgroundResource(2131233452);
            if (binding.tvCount1.isShown()) {
                tv = binding.tvCount1;
            } else if (binding.tvCount2.isShown()) {
                tv = binding.tvCount2;
            }
        } else {
            if (giftPanel.userCandidates.size() == 0) {
                return;
            }
            binding.layoutReceiver.setBackgroundResource(2131233452);
            if (binding.tvReceiver1.isShown()) {
                tv = binding.tvReceiver1;
            } else if (binding.tvReceiver2.isShown()) {
                tv = binding.tvReceiver2;
            }
        }
        if (tv == null) return;

        // With the bag pager shown and a bag item selected, bagCount is passed as lastCount;
        // otherwise -1.
        boolean force = giftPanel.needRefresh;
        int lastCount = force && giftPanel.selectedBagIndex != -1 ? giftPanel.bagCount : -1;
        binding.countAndUserView.show(isSelf, tv, force, lastCount);
    }

    public final void showConfirmSendAllDialog(boolean isSendAll) {
        // The two message templates take bagCount and extraTag in opposite order, matching their
        // format strings.
        String message = isSendAll ? String.format(activity.getString(2131822695), giftPanel.extraTag, giftPanel.bagCount)
                : String.format(activity.getString(2131822694), giftPanel.bagCount, giftPanel.extraTag);
        Utils.showConfirmDialog(activity, null, message, "取消", Utils.getColor(2131099800), "全部送出", Utils.getColor(2131099802), confirmed -> {
            if (confirmed) {
                // Confirm picks the count. Send-all uses the whole bagCount with template 0.
                // Otherwise all-in -1 becomes bagCount, so bagCount 5 with minGiftNum -1 sends 5.
                // Multi sends still pass through verifyGift.
                int num = giftPanel.minGiftNum;
                if (isSendAll) {
                    giftPanel.giftTplId = 0;
                    num = giftPanel.bagCount;
                } else if (num == -1) {
                    num = giftPanel.bagCount;
                }
                if (multiSend) {
                    giftPanel.verifyGift(num, true);
                } else {
                    sendGiftAt(num, true);
                }
            }
        }, true);
    }

    public void refreshGiftPanel() {
        giftPanel.initAnchorReceiver();
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void notifyGiftChanged(int giftId) {
        if (popupWindow != null && popupWindow.isShowing()) {
            firstLayerAdapter.refreshGifts(giftId);
        }
    }

    /**
     * A new helper is created on every showGiftDialog call; the previous one is only dismissed.
     */
    public PopupDialogHelper popupWindow;

    public final void showGiftDialog(int receiverUid, String extraTag, int giftId) {
        // A rebuild while the panel is showing sets wasSending and clears the old selection before
        // the new popup replaces it.
        wasSending = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            wasSending = true;
            popupWindow.dismiss();
            giftPanel.resetSelection();
        }
        giftPanel.receiverUid = receiverUid;
        popupWindow = new PopupDialogHelper();
        // Each call inflates a fresh binding, so every listener and adapter below must be set
        // again.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131494442, null, false);
        binding.giftBannerView.getLayoutParams().height = bannerHeight;
        // Banner choice: giftId -1 with a common banner shows it; a real giftId with a selected
        // gift loads that gift's template; -1 without a common banner shows first-recharge data.
        // Any other combination leaves the banner as inflated.
        if (giftId == -1 && giftPanel.commonBanner != null) {
            binding.giftBannerView.setCommonBanner(false, giftPanel.commonBanner);
        } else if (giftId != -1 && giftPanel.selectedGift != null) {
            giftBannerManager.loadBanner(giftId, giftPanel.selectedGift.getBannerTemplateId());
        } else if (giftId == -1 && giftPanel.commonBanner == null) {
            binding.giftBannerView.setFirstRechargeData(giftPanel.isUserCharged, giftPanel.bannerUrl, giftPanel.bannerImg);
        }
        binding.giftBannerView.setOnClickListener(panelClickListener);
        binding.countAndUserView.setData(giftPanel.giftTpls, giftPanel.userCandidates);
        binding.countAndUserView.setListener(giftCountListener);
        // Resets count, template, gift, prop and stored selection so the rebuilt dialog starts
        // with nothing chosen and a count of 1.
        giftPanel.giftTplId = 0;
        giftPanel.minGiftNum = 1;
        giftPanel.giftId = 0;
        giftPanel.propName = "";
        currentTabIndex = 0;
        giftPanel.selectedTabIndex = -1;
        giftPanel.selectedGiftIndex = -1;

        binding.tvCount1.setText("" + giftPanel.minGiftNum);
        binding.tvCount2.setText("" + giftPanel.minGiftNum);
        multiSend = false;
        // receiverUid 0 stands for the anchor, whose nickname is used when the anchor is known.
        if (giftPanel.receiverUid == 0 && activity.anchor != null) {
            giftPanel.receiverNickname = activity.anchor.getAnchor_nickname();
        }
        binding.tvReceiver1.setText(giftPanel.receiverNickname);
        binding.tvReceiver2.setText(giftPanel.receiverNickname);
        if (activity.roomBaseInfo != null) {
            binding.tvMoney1.setText("" + activity.roomBaseInfo.getMoney());
            binding.tvMoney2.setText("" + activity.roomBaseInfo.getMoney());
        }
        binding.tvMoney1.setOnClickListener(panelClickListener);
        binding.tvMoney2.setOnClickListener(panelClickListener);
        binding.tvRecharge1.setOnClickListener(panelClickListener);
        binding.tvRecharge2.setOnClickListener(panelClickListener);
        binding.tvReceiver1.setOnClickListener(panelClickListener);
        binding.layoutSelectReceiver.setOnClickListener(panelClickListener);
        binding.btnSendGift1.setOnClickListener(panelClickListener);
        binding.btnUseProp.setOnClickListener(panelClickListener);
        binding.btnSendGift2.setOnClickListener(panelClickListener);
        binding.viewOutside.setOnClickListener(panelClickListener);
        binding.tvCount1.setOnClickListener(panelClickListener);
        binding.layoutSelectCount.setOnClickListener(panelClickListener);
        binding.ivGiftTag.setOnClickListener(panelClickListener);
        binding.ivGiftTagArrow.setOnClickListener(panelClickListener);

        // Screen metrics are refreshed before the pagers are built.
        ScreenMetrics.updateScreenMetrics(activity);
        setupPagers(extraTag, giftId);

        // Shown with the dialogHeight known now; updateDialogSize below posts the height that the
        // rest of the room receives.
        popupWindow.showDialog(activity, binding.getRoot(), 1.0f, Gravity.BOTTOM, -1, dialogHeight, 0);
        popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears mic mode and selection. A close with no send in progress is tracked as a
                // cancelled send, then DISMISS_DIALOG is posted.
                fromMic = false;
                giftPanel.resetSelection();
                if (!wasSending) {
                    pendingTabName = null;
                }
                wasSending = false;
                if (sending) {
                    sending = false;
                } else {
                    trackGiftAction(UiElement.CancelSendGift);
                }
                updateDialogSize(true);
                binding.giftTipView.clearTip();
            }
        });

        updateDialogSize(false);
        setGiftPanelControlsVisible(true);
        // CylaRa rooms send to mic users, so the receiver row is hidden and the mic list is built
        // instead.
        if (activity.roomInfo.isCylaRa()) {
            binding.layoutReceiverRow.setVisibility(View.GONE);
            binding.ivReceiverArrow.setVisibility(View.GONE);
            setupMicPanel();
        } else {
            binding.layoutReceiverRow.setVisibility(View.VISIBLE);
            binding.ivReceiverArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not open the dialog itself. It stores the tab for the category in pendingTabName and
     * asks GiftPanel to load coupons and then either the bag by tab name (when either id is -1) or
     * the given gift. An unknown category yields an empty tab name.
     */
    public void showGiftDialogForCategory(int presendCategoryId, int presendGiftId, List<NorraLiaGiftBean> micList) {
        micGiftList = micList;
        fromMic = true;
        String extraTag = pendingTabName = findTabNameByCategory(presendCategoryId);
        giftPanel.resetReceiver();
        if (presendCategoryId == -1 || presendGiftId == -1) {
            giftPanel.loadCouponsThenBag(extraTag);
        } else {
            giftPanel.loadCouponsThenGift(presendGiftId);
        }
        giftPanel.loadMoney();
    }

    public void showGiftDialogForUser(UserBean userBean, List<NorraLiaGiftBean> micList) {
        // A null user leaves all state unchanged.
        if (userBean != null) {
            micGiftList = micList;
            fromMic = true;
            giftPanel.selectReceiver(userBean);
            giftPanel.loadCouponsThenBag("default");
            giftPanel.loadMoney();
        }
    }

    public final void animateGiftPanel() {
        // The animation is picked from the visibility before the toggle; all three views are then
        // set to the opposite of the panel's current state.
        int resId = binding.layoutGiftPanel.isShown() ? 2130771987 : 2130771986;
        Animation anim = AnimationUtils.loadAnimation(context, resId);
        binding.layoutGiftPanel.startAnimation(anim);

        int show = VisibilityUtils.toVisibility(!binding.layoutGiftPanel.isShown());
        binding.giftBannerView.setVisibility(show);
        binding.layoutGiftPanel.setVisibility(show);
        binding.layoutBottomBar.setVisibility(show);
    }

    public final void updateDialogSize(boolean isDestroyDialog) {
        // true posts DISMISS_DIALOG once and forgets the last height. false posts SHOW_DIALOG
        // unless the same height is already showing.
        if (isDestroyDialog) {
            if (!dialogShowing) {
                return;
            } else {
                dialogShowing = false;
                lastDialogHeight = 0;
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.DISMISS_DIALOG, new RoomUiEvent.UserInfo2(0)));
            }
        } else {
            // Banner height is added only while the banner is shown: content 800 with a 200 px
            // banner posts 1000, and a second call at 1000 posts nothing.
            int targetHeight = contentHeight;
            if (binding != null && binding.giftBannerView.isShown()) {
                bannerHeight = binding.giftBannerView.getBannerHeight();
                targetHeight += bannerHeight;
                dialogHeight = targetHeight;
            }
            if (dialogShowing && lastDialogHeight == targetHeight) {
                return;
            }
            dialogShowing = true;
            lastDialogHeight = targetHeight;
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_DIALOG, new RoomUiEvent.UserInfo2(targetHeight)));
        }
    }

    public final void setupMicPanel() {
        // A new adapter is built for each dialog. With no mic entries the list and select-all are
        // hidden and select-all is cleared.
        micAdapter = new CylaRaGiftMicAdapter(isSelected -> onMicSelectedChange(isSelected));
        binding.tvMicSelectAll.setOnClickListener(panelClickListener);
        binding.rvMicList.setAdapter(micAdapter);

        boolean hasMic = !(micGiftList == null || micGiftList.size() == 0);
        binding.layoutMicList.setVisibility(hasMic ? View.VISIBLE : View.GONE);
        binding.tvMicSelectAll.setVisibility(hasMic ? View.VISIBLE : View.GONE);
        if (!hasMic)
            binding.tvMicSelectAll.setSelected(false);
        micAdapter.setNewData(micGiftList);
    }

    /**
     * mInitPosition goes to the bag adapter when the preselected tab is 背包 and to the gift adapter
     * otherwise; the other adapter receives -1.
     */
    public final void setupPagers(String preselectTabName, int mInitPosition) {
        boolean isBagTab = "背包".equals(preselectTabName);
        firstLayerAdapter = new GiftFirstLayerPagerAdapter(giftPanel.giftsByTab, giftSelectionListener, isBagTab ? -1 : mInitPosition);
        binding.giftViewPager.setAdapter(firstLayerAdapter);
        secondLayerAdapter = new GiftFirstLayerPagerAdapter(giftPanel.bagGiftsByTab, giftSelectionListener, isBagTab ? mInitPosition : -1);
        binding.bagViewPager.setAdapter(secondLayerAdapter);
        binding.bagViewPager.setVisibility(View.GONE);
        // panelTabs drives the gift pages; tabs2Panel drives the bag tabs and stays hidden until
        // the last gift tab is tapped.
        PagerSlideGiftTab panelTabs = binding.getRoot().findViewById(2131298551);
        panelTabs.setViewPager(binding.giftViewPager, giftPanel.giftTabs, false);
        PagerSlideGiftTab tabs2Panel = binding.getRoot().findViewById(2131298552);
        Button toggleBtn2 = binding.getRoot().findViewById(2131296609);

        // switches back from the bag pager to the gift pager
        toggleBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGiftPanelControlsVisible(true);
                binding.bagViewPager.setVisibility(View.GONE);
                binding.giftViewPager.setVisibility(View.VISIBLE);
                panelTabs.setSelectedPosition(currentPageIndex);
                binding.giftViewPager.setCurrentItem(currentPageIndex);
                panelTabs.setVisibility(View.VISIBLE);
                tabs2Panel.setVisibility(View.GONE);
                toggleBtn2.setVisibility(View.GONE);
                binding.giftTipView.hideTip();
                // Leaving the bag pager turns off needRefresh and restores a selection only if it
                // was made outside bag mode on the gift page being shown.
                giftPanel.needRefresh = false;
                giftPanel.giftId = 0;
                if (!bagMode && giftPanel.selectedTabIndex == currentPageIndex && giftPanel.selectedGiftIndex != -1) {
                    giftPanel.giftId = giftPanel.selectedGiftIndex;
                }
                hideComboView();
            }
        });
        toggleBtn2.setVisibility(View.GONE);
        tabs2Panel.setViewPager(binding.bagViewPager, giftPanel.bagTabs, true);
        tabs2Panel.setVisibility(View.GONE);
        tabs2Panel.setSelectedPosition(0);
        panelTabs.setOnTabClickListener(position -> onPageTabClick(panelTabs, tabs2Panel, toggleBtn2, position));
        tabs2Panel.setOnTabClickListener(this::onTopTabClick);
        tabs2Panel.setOnMyPagerChangedListener(this::onTopPagerChanged);
        panelTabs.setOnMyPagerChangedListener(this::onBottomPagerChanged);
        binding.giftViewPager.setOnTouchListener(panelTouchListener);
        firstLayerAdapter.setTouchListener(panelTouchListener);
        binding.bagViewPager.setOnTouchListener(panelTouchListener);
        secondLayerAdapter.setTouchListener(panelTouchListener);

        // The tab whose name matches preselectTabName is selected, falling back to tab 0 when the
        // name is empty or not found.
        int selectedTabIndex = 0;
        if (!TextUtils.isEmpty(preselectTabName)) {
            for (int i = 0; i < giftPanel.giftTabs.size(); i++) {
                GiftTabBean item = giftPanel.giftTabs.get(i);
                if (preselectTabName.equals(item.getTabName())) {
                    selectedTabIndex = i;
                    break;
                }
            }
        }
        panelTabs.setSelectedPosition(selectedTabIndex);
        // The simulated tap runs 200 ms later on the container's handler, after showGiftDialog has
        // shown the popup.
        binding.giftContainer.postDelayed(() -> clickGiftItem(mInitPosition), 200);
    }

    /**
     * Delivered on the main thread and ignored unless the dialog was opened with a mic list.
     * Selection is carried over by uid: a selected old entry with uid 42 marks the new entry with
     * uid 42 as selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicChange(MicGiftList micGiftListEvent) {
        if (fromMic) {
            List<NorraLiaGiftBean> selectedTempMicGiftBeanList = micGiftList == null ? new ArrayList<>() : micGiftList.stream().filter(NorraLiaGiftBean::isSelected).collect(Collectors.toList());

            try {
                // Errors while marking are printed and the new list is still applied.
                if (micGiftListEvent.getMics() != null) micGiftListEvent.getMics().forEach(norraLiaGiftBean -> markSelectedMic(selectedTempMicGiftBeanList, norraLiaGiftBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The UI is only updated once setupMicPanel has created micAdapter.
            if (micAdapter != null) {
                micGiftList = micGiftListEvent.getMics();
                if (micGiftList == null || micGiftList.size() == 0) {
                    binding.layoutMicList.setVisibility(View.GONE);
                    binding.tvMicSelectAll.setVisibility(View.GONE);
                    binding.tvMicSelectAll.setSelected(false);
                } else {
                    binding.layoutMicList.setVisibility(View.VISIBLE);
                    binding.tvMicSelectAll.setVisibility(View.VISIBLE);
                }
                micAdapter.setNewData(micGiftList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonResult jsonResult) {
        // Any JsonResult whose JSON has an extraInfo object is forwarded to the banner's web
        // content.
        JSONObject json = jsonResult.getJson();
        if (json != null) {
            try {
                JSONObject extraInfo = json.optJSONObject("extraInfo");
                if (binding.giftBannerView != null && extraInfo != null) {
                    binding.giftBannerView.refreshWebBanner(extraInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two entries are the same mic user when their uids compare equal with ==.
     */
    public static boolean isSameMicUser(NorraLiaGiftBean sourceBean, NorraLiaGiftBean targetBean) {
        return targetBean.getUid() == sourceBean.getUid();
    }

    /**
     * Only ever sets selected to true; entries without a match keep their own state.
     */
    public static void markSelectedMic(List<NorraLiaGiftBean> selectedBeans, NorraLiaGiftBean micGiftBean) {
        if (selectedBeans.stream().anyMatch(selected -> isSameMicUser(micGiftBean, selected))) {
            micGiftBean.setSelected(true);
        }
    }

    /**
     * Checks run in order: invite dialog, no gift, balance still loading, sending to oneself
     * outside CylaRa rooms, then the count.
     */
    public final void sendGift() {
        if (InviteDialogHelper.showDialogIfNeeded(activity)) return;
        if (giftPanel.giftId == 0) {
            Utils.showToast("请选择礼物！");
            hideComboView();
        } else if (giftPanel.isLoadingMoney) {
            Utils.showToast("正在获取余额数据");
        } else if (giftPanel.receiverUid == AppPrefs.loadLoginInfo(context).getUserId() && !activity.roomInfo.isCylaRa()) {
            Utils.showContextToast(context, activity.getString(2131822656));
        } else {
            int minGiftCount = giftPanel.minGiftNum;
            // With a normal count the send goes ahead when the item has no bag stock or GiftPanel
            // allows the count; otherwise the user is offered to send the whole stack. For
            // example, bagCount 3 with count 5 leads to the dialog when canSendGift(5) is false.
            if (minGiftCount != -1) {
                if (giftPanel.bagCount <= 0 || giftPanel.canSendGift(minGiftCount)) {
                    binding.giftTipView.hideTip();
                    if (multiSend) {
                        giftPanel.verifyGift(giftPanel.minGiftNum, false);
                    } else {
                        sendGiftAt(giftPanel.minGiftNum, false);
                    }
                } else {
                    hideComboView();
                    showConfirmSendAllDialog(true);
                }
            } else {
                // All-in count -1 needs bag stock; with stock a confirmation is asked, without it
                // the no-gift toast shows.
                hideComboView();
                if (giftPanel.bagCount > 0) {
                    showConfirmSendAllDialog(false);
                } else {
                    Utils.showToast("请选择礼物！");
                }
            }
        }
    }

    public final void launchGame() {
        // The prop's deadline is compared in seconds. A game event is posted only when gameCode is
        // not -1, though the use is tracked either way.
        if (TextUtils.isEmpty(giftPanel.propName)) {
            Utils.showToastRes(2131822638);
        } else if (giftPanel.deadline < System.currentTimeMillis() / 1000) {
            Utils.showToastRes(2131821477);
        } else {
            int roomId = activity.getRoomId();
            GiftTracker.trackUseProp(roomId, giftPanel.propName, giftPanel.propExtra);
            if (giftPanel.gameCode != -1) {
                EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GAME, giftPanel.gameCode));
            }
        }
    }

    public void clearGiftSelection() {
        giftPanel.loadResources(false);
    }

    public void resetGiftPanel() {
        giftPanel.loadRoomExtraInfo();
    }

    /** The bag changed on the server: reloads coupons and bag for the current tab. */
    public void refreshKnapsack() {
        giftPanel.loadCouponsThenBag(selectedTabName);
    }

    public void unlockGift(int giftId) {
        // Walks every tab's list and unlocks the first gift whose id matches. giftFound is reset
        // per list, so each tab holding the gift triggers notifyGiftChanged, which only refreshes
        // while the popup is showing.
        giftPanel.giftsByTab.values().forEach(new Function1<ArrayList<GiftBean>, Unit>() {
            @Override
            public Unit invoke(ArrayList<GiftBean> giftBeans) {
                giftFound = false;
                for (GiftBean gift : giftBeans) {
                    try {
                        if (!gift.getId().equals("" + giftId)) continue;
                        gift.setLockStatus(false);
                        giftFound = true;
                        break;
                    } catch (Exception ignored) {
                    }
                }
                if (giftFound) {
                    notifyGiftChanged(giftId);
                }
                return null;
            }
        }::invoke);
    }

    /**
     * Scratch flag for unlockGift; meaningful only during that walk.
     */
    public boolean giftFound = false;

    /**
     * Releases GiftPanel and the tip view and unregisters from EventBus; the object should not be
     * used afterwards.
     */
    public void destroy() {
        giftPanel.release();
        if (binding != null) {
            binding.giftTipView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public void showGiftDialogForTab(String groupTitle, List<NorraLiaGiftBean> micList) {
        micGiftList = micList;
        fromMic = true;
        giftPanel.resetReceiver();
        giftPanel.loadCouponsThenBag(groupTitle);
        giftPanel.loadMoney();
    }

    public void selectGiftPage(int position) {
        giftPanel.resetReceiver();
        giftPanel.loadCouponsThenGift(position);
        giftPanel.loadMoney();
    }

    /**
     * Falls back to 推荐 when the tabs are not loaded yet.
     */
    public String getDefaultTabName() {
        if (giftPanel != null && giftPanel.giftTabs != null && giftPanel.giftTabs.size() > 0) {
            return giftPanel.giftTabs.get(0).getTabName();
        }
        return "推荐";
    }

    /**
     * Returns the name of the first tab with the category id, or an empty string when none
     * matches.
     */
    public String findTabNameByCategory(int categoryId) {
        if (giftPanel != null && giftPanel.giftTabs != null) {
            for (int i = 0; i < giftPanel.giftTabs.size(); i++) {
                if (categoryId == giftPanel.giftTabs.get(i).getCategoryId()) {
                    return giftPanel.giftTabs.get(i).getTabName();
                }
            }
        }
        return "";
    }

    public final void computeLayoutSizes() {
        // Tall screens (ratio at least 16:9) get 12 columns and others 8; the row count is columns
        // divided by 4. For example, 2400 by 1080 gives a ratio of about 2.22, so 12 columns and 3
        // rows.
        float screenRatio = 1.0F * Utils.getScreenHeight() / Utils.getScreenWidth();
        gridColumns = screenRatio >= 16F / 9 ? 12 : 8;
        int itemRows = gridColumns / 4;
        Resources res = activity.getResources();
        float fixedHeight = res.getDimension(2131165928) +
                res.getDimension(2131165934) +
                res.getDimension(2131165932) +
                res.getDimension(2131165937) * itemRows +
                res.getDimension(2131165930) * itemRows;
        contentHeight = (int) fixedHeight;
        // CylaRa rooms add 47 dp to dialogHeight only, not to contentHeight, so updateDialogSize
        // later posts heights without this margin.
        int marginHeight = activity.roomInfo.isCylaRa() ? DensityUtils.dip2px(47.0F) : 0;
        bannerHeight = activity.getResources().getDimensionPixelSize(2131165356);
        dialogHeight = contentHeight + bannerHeight + marginHeight;
    }

    /**
     * Returns GiftPanel's field directly, not a copy.
     */
    public WorkData getWorkData() {
        return giftPanel.talkToYou;
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftsByCategory() {
        return giftPanel.giftsByTab;
    }
}
