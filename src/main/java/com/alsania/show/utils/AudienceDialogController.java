/*
 * Opens the room audience dialog and keeps its tab list. show first gets permission flags from
 * fetchPermissions, which waits on a network call for CylaRa rooms and otherwise answers at once
 * with all flags true. showDialog then lazily creates a single MyAudienceDialog, rebuilds the tab
 * items, configures and shows the dialog, and reports stats. The tabItems list is handed to the
 * dialog by reference, so rebuilding it here changes the dialog's own tabs. The constructor
 * registers on EventBus, and unregister must be called to release it; a DismissDialogEvent closes
 * the dialog on the main thread.
 */
package com.alsania.show.utils;

import org.greenrobot.eventbus.EventBus;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.blankj.utilcode.util.ToastUtils;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.config.ResourceConfig;

import event.DismissDialogEvent;

import http.HttpClient2;

import java.util.ArrayList;
import java.util.HashMap;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.greenrobot.eventbus.ThreadMode;

import stats.StatsReporter;

import app.util2.AppPrefs;

import org.greenrobot.eventbus.Subscribe;

public class AudienceDialogController {
    public TelraFenActivity activity;
    public MyAudienceDialog audienceDialog;
    /**
     * Same list object the dialog holds; it is cleared and refilled on each showDialog call.
     */
    public ArrayList<CustomTabEntity> tabItems = new ArrayList<>();

    public interface CountListener {
        void onChange(int audienceCount, int guardCount, int managerCount);
    }

    public interface PermissionCallback {
        void onPermissions(boolean[] vipPermissions, boolean[] rankPermissions);
    }

    /**
     * Tab descriptor read by MyAudienceDialog: vip picks the VIP fragment, type 5 the rank list,
     * and types 3, 2 and 0 take the audience, guard and manager counts. Both icons are 0, so tabs
     * show text only.
     */
    public class TabItem implements CustomTabEntity {
        public int count;
        public String title;
        public int type;
        public boolean vip;

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }

        public TabItem(String title, int count, int type, boolean vip) {
            this.title = title;
            this.count = count;
            this.type = type;
            this.vip = vip;
        }

        /**
         * Leaves vip false.
         */
        public TabItem(String title, int count, int type) {
            this.title = title;
            this.count = count;
            this.type = type;
        }

        /**
         * A negative count hides the number: count 12 gives the title plus "(12)", count 0 gives
         * "(0)", and count -1 gives just the title.
         */
        @Override
        public String getTabTitle() {
            if (this.count >= 0) {
                return this.title + "(" + this.count + ")";
            }
            return this.title;
        }
    }

    public AudienceDialogController(TelraFenActivity telraFenActivity) {
        this.activity = telraFenActivity;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only a visible dialog is dismissed; any exception is printed and swallowed.
     */
    public void dismissDialog() {
        try {
            MyAudienceDialog myAudienceDialog = this.audienceDialog;
            if (myAudienceDialog == null || !myAudienceDialog.isVisible()) {
                return;
            }
            this.audienceDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog opens from the permission callback, so for CylaRa rooms it appears only after the
     * request returns, and not at all if the request fails.
     */
    public void show(final int selectedTab, final boolean enableRank) {
        fetchPermissions((vipPermissions, rankPermissions) -> showDialog(selectedTab, enableRank, vipPermissions, rankPermissions));
    }

    private void showDialog(int selectedTab, boolean enableRank, boolean[] vipPermissions, boolean[] rankPermissions) {
        if (this.audienceDialog == null) {
            this.audienceDialog = new MyAudienceDialog(this.activity.getRoomId(), this.tabItems);
        }
        // vipEnabled is left untouched when unusedFlagV is set; otherwise it is true for a
        // white-listed user or when lastTime exceeds the configured spend threshold.
        if (!this.activity.unusedFlagV) {
            if (this.activity.loginInfo.getWhiteUser() || this.activity.lastTime > ResourceConfig.getRoomRankShowSpendMoney()) {
                this.audienceDialog.vipEnabled = true;
            } else {
                this.audienceDialog.vipEnabled = false;
            }
        }
        // Tabs are rebuilt fresh, so counts restart at 0 or -1. Example: a CylaRa room with
        // unusedFlagV false and VIP supported gets types 5, 3, 0; a non-CylaRa room with
        // unusedFlagV true gets 3, 4 (vip), 2, 0.
        this.tabItems.clear();
        if (this.activity.isCylaRa()) {
            this.tabItems.add(new TabItem("魅力值", -1, 5));
        }
        this.tabItems.add(new TabItem("观众", 0, 3));
        if (this.activity.unusedFlagV || !Utils.isVipSupported()) {
            this.tabItems.add(new TabItem("贵宾席", -1, 4, true));
        }
        if (!this.activity.isCylaRa()) {
            this.tabItems.add(new TabItem("守护", 0, 2));
        }
        this.tabItems.add(new TabItem("场控", 0, 0));
        // An already added dialog is neither reconfigured nor shown again, yet the stats below
        // are still sent.
        if (!this.audienceDialog.isAdded()) {
            this.audienceDialog.configure(selectedTab, this.activity.getRoomId(), enableRank, vipPermissions, rankPermissions);
            this.audienceDialog.showNow(this.activity.getSupportFragmentManager(), "vip");
        }
        // The tab-select report passes selectedTab as both the previous and the new tab.
        StatsReporter.reportDialogOpen(AppPrefs.loadLoginInfo(this.activity).getUserId(), this.activity.getRoomId(), selectedTab);
        StatsReporter.reportTabSelect(AppPrefs.loadLoginInfo(this.activity).getUserId(), this.activity.getRoomId(), selectedTab, selectedTab);
    }

    /**
     * Delivers two VIP flags and three rank flags to the callback.
     */
    public void fetchPermissions(final PermissionCallback permissionCallback) {
        if (this.activity.isCylaRa()) {
            // Posts an empty body to the room's rank switch endpoint. A non-zero code shows the
            // message as a toast and never calls the callback.
            HttpClient2.post(String.format("v2/yrooms/audio/%d/rank/switch", Integer.valueOf(this.activity.getRoomId())), new HashMap<String, Object>()).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int code, String message, BaseResponse response) {
                    if (code != 0) {
                        ToastUtils.showShort(message);
                        return;
                    }
                    boolean rankThird = false;
                    // Each flag is true only when its response field equals 0. Example: fields
                    // "1"=0 and "2"=1 give VIP flags {true, false}.
                    boolean vipFirst = response.getInt("1") == 0;
                    boolean vipSecond = response.getInt("2") == 0;
                    boolean rankFirst = response.getInt("3") == 0;
                    boolean rankSecond = response.getInt("4") == 0;
                    if (response.getInt("5") == 0) {
                        rankThird = true;
                    }
                    permissionCallback.onPermissions(new boolean[]{vipFirst, vipSecond}, new boolean[]{rankFirst, rankSecond, rankThird});
                }
            });
        } else {
            // The callback runs synchronously here, before fetchPermissions returns.
            permissionCallback.onPermissions(new boolean[]{true, true}, new boolean[]{true, true, true});
        }
    }

    /**
     * Reloads only while the dialog is visible, since the dialog's pager adapter exists only after
     * its view is created.
     */
    public void refreshDialog() {
        MyAudienceDialog myAudienceDialog = this.audienceDialog;
        if (myAudienceDialog == null || !myAudienceDialog.isVisible()) {
            return;
        }
        this.audienceDialog.refreshVisibleFragments();
    }

    /**
     * Runs on the main thread; event types other than DISMISS_DIALOG are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterManagerEvent(DismissDialogEvent dismissDialogEvent) {
        switch (dismissDialogEvent.getType()) {
            case DISMISS_DIALOG:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
