/*
 * Runs a four-tab home screen. onCreate loads the saved login info, builds the tabs and shows the
 * first one by simulating a click. It then handles an optional deep link, share settings, the
 * youth-protection dialog and a room id from the launch intent. onClick finds or creates each
 * tab's fragment under the tag "home_vest_fragment_<index>", puts it in the container and marks
 * one tab selected. onNewIntent reuses that click path to switch tabs, currentFragment receives
 * forwarded activity results, and the back key asks for confirmation instead of closing the
 * screen.
 */
package com.galtenix.checkVersion.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.galtenix.checkVersion.fragment.HomeVestCardFragment;
import com.galtenix.checkVersion.fragment.HomeVestChargeFragment;
import com.galtenix.checkVersion.fragment.HomeVestFollowFragment;
import com.galtenix.checkVersion.fragment.HomeVestHallFragment;

import app.config.ResourceConfig;
import app.config.ShareHelper;

import app.download2.ResourcePreloader;

import app.config2.ConfigManager;

import app.util2.LoginPrefs;
import app.util2.AppPrefs;
import app.util2.StatusBarUtils;
import app.util2.IntentRouter;

import juvenile.JuvenileDialogs;

import exit.ExitHelper;

/**
 * 主板首页activity
 */
public class HomeVestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The tab ids, tabIcons and tabTitles are parallel arrays: position i of each describes the
     * same tab, and i is also stored as the view's tag for onClick.
     */
    public static final int[] tabIds = {
            R.id.id_fragment_home_vest_tab_1, R.id.id_fragment_home_vest_tab_2,
            R.id.id_fragment_home_vest_tab_3, R.id.id_fragment_home_vest_tab_4
    };
    /**
     * This array is empty until init runs, and every later use indexes it directly.
     */
    public View[] tabViews = new View[tabIds.length];
    public int[] tabIcons = new int[]{
            R.drawable.selector_home_vest_tab_hall, R.drawable.selector_home_vest_tab_follow,
            R.drawable.selector_home_vest_tab_charge, R.drawable.selector_home_vest_tab_me
    };
    public String[] tabTitles = new String[]{
            "秀场", "关注", "充值", "我的"
    };

    /**
     * Set only in onClick once a fragment is chosen, so it stays null until the first tab has been
     * shown.
     */
    public BaseFragment currentFragment;
    public FragmentManager fragmentManager;
    /**
     * Loaded again in onNewIntent; the fourth tab reads its user id and the back-key dialog reads
     * its gender.
     */
    public LoginResultInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both resources turns off the enter and exit animation for this screen.
        overridePendingTransition(0, 0);
        setContentView(R.layout.fragment_home_vest);
        fragmentManager = getSupportFragmentManager();
        // userInfo is loaded before init because init already runs the first tab click.
        initUserInfo();
        init();
        updateDownloadService();
        StatusBarUtils.setStatusBar(this, 0, null);
        final String customUrl = getIntent().getStringExtra("custom_url");
        if (customUrl != null) {
            Intent intent = null;
            try {
                // Any exception from resolving the link is only printed, and a null result skips
                // the launch, so a bad custom_url never stops the screen from opening.
                intent = IntentRouter.resolveIntent(customUrl, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                startActivity(intent);
            }
        }

        //拉取分享设置
        ShareHelper.fetchShareSettings(this);
        JuvenileDialogs.showSupervisionDialog(this);//青少年保护弹窗
        openRoomFromIntent(getIntent());
    }

    private void openRoomFromIntent(Intent intent) {
        // The default of 0 means "no room", so an intent carrying roomId 0 opens nothing.
        int roomId = intent.getIntExtra("roomId",0);
        if (roomId != 0) {
            RoomEntry.startPushStream(this, roomId);
        }
    }

    private void initUserInfo() {
        userInfo = AppPrefs.loadLoginInfo(this);
        CrashReport.setUserId(userInfo.getShowid() + "");
    }

    /**
     * 更新下载服务
     */
    private void updateDownloadService() {
        // Any running download service is stopped first and restarted only if all three conditions
        // hold, so each call can leave the service stopped.
        if (ShowSelfApp.getInstance().isInitialized()) {
            stopService(new Intent(this, DownloadService.class));
        }
        if (!LoginPrefs.isVisitorLogin()
                && ResourceConfig.isPreLoadEnabled()
                && !ResourcePreloader.isStorageLow()) {
            Intent mIntent = new Intent(this, DownloadService.class);
            Utils.startServiceCompat(this, mIntent);
        }
    }

    @Override
    public void init() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            tabViews[i].findViewById(R.id.id_fragment_home_vest_tab_icon).setBackgroundResource(tabIcons[i]);
            ((TextView) tabViews[i].findViewById(R.id.id_fragment_home_vest_tab_title)).setText(tabTitles[i]);
            tabViews[i].setOnClickListener(this);
            tabViews[i].setTag(i);
        }
        // Runs onClick with tag 0, which creates the hall fragment and selects the first tab.
        tabViews[0].performClick();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A "to" extra selects a tab by index. The default of -1 and any value of 4 or more are
        // ignored, and to=2 behaves like tapping the recharge tab, login check included.
        int to = intent.getIntExtra("to", -1);

        if (to >= 0 && tabViews.length > to) {
            tabViews[to].performClick();
        }
        updateDownloadService();
        // After the login state changes, a visitor who is left on the fourth tab is moved back to
        // the first one.
        if (LoginPrefs.isVisitorLogin() && tabViews[3].isSelected()) {
            tabViews[0].performClick();
        }
        initUserInfo();
        JuvenileDialogs.showSupervisionDialog(this);//青少年保护弹窗
        openRoomFromIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        // The tag is the Integer index set in init, so it always falls within tabViews for these
        // views.
        int index = (int) v.getTag();
        // Tapping the tab that is already selected does nothing, so no transaction repeats.
        if (index >= tabIds.length || tabViews[index].isSelected()) {
            return;
        }
        // For example, index 2 gives the tag "home_vest_fragment_2", which lets findFragmentByTag
        // reuse an earlier instance of that tab.
        String tag = "home_vest_fragment_" + index;
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        switch (v.getId()) {
            case R.id.id_fragment_home_vest_tab_1:
                if (fragment == null) {
                    fragment = HomeVestHallFragment.newInstance();
                }
                ((HomeVestHallFragment) fragment).refreshStatusBar();
                break;
            case R.id.id_fragment_home_vest_tab_2:
                if (fragment == null) {
                    fragment = HomeVestFollowFragment.newInstance();
                }
                ((HomeVestFollowFragment) fragment).refreshStatusBar();
                break;
            case R.id.id_fragment_home_vest_tab_3:
                // When this call returns true, the click ends here, so neither the fragment nor
                // the tab selection changes.
                if (LoginListDialogActivity.startActivity(this)) {
                    return;
                }
                if (fragment == null) {
                    fragment = new HomeVestChargeFragment();
                }
                ((HomeVestChargeFragment) fragment).refreshStatusBar();
                break;
            case R.id.id_fragment_home_vest_tab_4:
                // The fourth tab uses the same check, so its fragment is only built once the call
                // returns false.
                if (LoginListDialogActivity.startActivity(this)) {
                    return;
                }
                if (fragment == null) {
                    fragment = HomeVestCardFragment.newInstance(userInfo.getUserId());
                }
                ((HomeVestCardFragment) fragment).refreshStatusBar();
                break;
        }
        if (fragmentManager != null && fragment != null) {
            currentFragment = fragment;
            // An already added fragment becomes current without a new transaction, and the
            // selection loop still runs.
            if (!fragment.isAdded()) {
                // Each new fragment replaces the container's content and adds a back stack entry
                // named by its tag. commitAllowingStateLoss lets the commit go through even after
                // the activity state has been saved.
                fragmentManager.beginTransaction()
                        .replace(R.id.id_fragment_home_vest_container, fragment, tag)
                        .addToBackStack(tag)
                        .commitAllowingStateLoss();
            }
        }

        // 修改选中状态
        for (int i = 0; i < tabViews.length; i++) {
            // All tabs are cleared before the chosen one is set, so exactly one tab shows as
            // selected.
            tabViews[i].setSelected(false);
        }
        tabViews[index].setSelected(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to whichever fragment onClick last chose. Before any tab has been
        // shown, they go no further than the base class.
        if (currentFragment != null) {
            //将onActivityResult事件分发给当前Fragment
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Gender 1 picks the male fallback text below.
                int gender = userInfo.getGender();
                // Config entry 122 is read by gender with "0" as the default. Only a null or empty
                // value falls back to the bundled strings.
                String message = ConfigManager.getInstance().getConfigValue(122, 0, gender, "0");
                if (message == null || "".equals(message)) {
                    message = (gender == 1) ? getString(R.string.exit_tips_desc_male)
                            : getString(R.string.exit_tips_desc);
                }
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.exit_tips_btn_left,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            // Opening the home screen with NEW_TASK puts the app
                                            // in the background before the delayed exit runs.
                                            Intent intent = new Intent();
                                            intent.addCategory(Intent.CATEGORY_HOME);
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            // A failed launch of the home screen is only printed;
                                            // the exit steps still run.
                                            e.printStackTrace();
                                        }
                                        ExitHelper.prepareExit();
                                        // exit() runs 500 ms later on the UI thread, after the
                                        // home screen has been requested and ExitHelper.prepareExit
                                        // has run.
                                        tabViews[0].postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                exit();
                                            }
                                        },500);

                                    }
                                })
                        .setNegativeButton(R.string.exit_tips_btn_right,
                                null).create().show();
            }
        }
        // Every key event is consumed and super is never called, so the back key never finishes
        // this screen directly. It only opens the dialog.
        return true;
    }

}
