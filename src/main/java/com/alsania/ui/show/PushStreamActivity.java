/*
 * Runs the broadcaster's live-push room. onCreate sets a transparent window and the layout, then
 * calls init. init puts either a CylaRaPushFragment (when roomInfo.isCylaRa()) or a
 * JinshanPushFragment into the push container, and builds a two-page pager with the left panel at
 * index 0 and the room UI at index 1. Most public methods forward to roomUiFragment or
 * jinshanFragment and skip the call when that fragment is null. Main-thread EventBus subscribers
 * update box item download state, pass app background and foreground to cocosCreator, and re-run
 * showH5Notices, which onResume also calls.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alsania.R;
import com.alsania.adapter.RoomHorizontalPagerAdapter;
import com.alsania.cylara.CylaRaPushFragment;
import com.alsania.domain.SubtitleInfo;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.RoomUILeftFragment;
import com.alsania.show.fragment.RoomUIPushStreamFragment;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.CustomViewPager;
import com.alsania.view.UpdateDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.config.ResourceConfig;
import app.cylara.ui.RoomControlPanel;
import app.util2.Logger;
import app.util2.ServiceUtils;
import app.util2.StatusBarUtils;

import event.AccountEvent;
import event.CodeArgsMessage;
import event.CodeArgsNotice;
import event.CodeArgsRequest;
import event.CodeArgsSignal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PushStreamActivity extends TelraFenActivity {
    public int screenWidth;
    public int screenHeight;
    public RoomHorizontalPagerAdapter pagerAdapter;
    public CustomViewPager pagerView;
    public InputFragment inputFragment;
    public CylaRaPushFragment audioPushFragment;
    public FragmentManager fragmentManager;
    public JinshanPushFragment jinshanFragment;
    /**
     * Last value given to setSubtitleInfo; refreshSubtitle shows it again on the Jinshan push
     * fragment.
     */
    public SubtitleInfo subtitleInfo;
    /**
     * Gates room-located H5 notices in showH5Notices: a notice whose location is room is shown
     * only while this is true.
     */
    public boolean isRoomPageShown = false;

    /**
     * 左面板Fragment
     */
    public RoomUILeftFragment leftFragment;
    /**
     * 页Fragment
     */
    public RoomUIPushStreamFragment roomUiFragment;

    /**
     * Static accessor that the pager's touch listener uses to reach the Jinshan push fragment.
     */
    public static JinshanPushFragment getJinshanFragment(PushStreamActivity activity) {
        return activity.jinshanFragment;
    }

    @Override
    public void init() {
        super.init();
        initGameLayer(R.id.game_fragment_container);
        int mWindowHeight;
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // screenWidth and screenHeight come from getMetrics here; screenHeight is handed to the
        // room UI fragment as its mWindowHeight argument.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        unusedFlagV = true;
        fragmentManager = getSupportFragmentManager();
        // CylaRa rooms push with the room background URL and quality, and other rooms use the
        // Jinshan push fragment. Both go into the same jinshanli_push container, so init sets
        // exactly one of audioPushFragment and jinshanFragment, and the Jinshan-only methods below
        // do nothing in CylaRa rooms.
        if (roomInfo.isCylaRa()) {
            audioPushFragment = CylaRaPushFragment.newInstance(roomInfo.getRoomBgUrl(), roomInfo.getParam_quality());
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the cost of that change being lost on restore.
            fragmentManager.beginTransaction().replace(R.id.jinshanli_push, audioPushFragment, "audioPush").commitAllowingStateLoss();
        } else {
            jinshanFragment = JinshanPushFragment.newInstance(roomInfo
                    .getParam_quality());
            fragmentManager.beginTransaction().replace(R.id.jinshanli_push, jinshanFragment, "push").commitAllowingStateLoss();
        }
        // The input view's blank-area clicks are routed through onBlankClick to
        // roomUiFragment.onBlankAreaClick.
        inputFragment = findViewById(R.id.InputFragment2);
        inputFragment.setOnBlankClickListener(v -> onBlankClick(v));
        // Only rooms with a VIP level above 0 get the configured message length; setGameType
        // passes the value to inputFragment.setMessageLimit.
        if (roomInfo != null && roomInfo.getVipLevel() > 0)
            setGameType(ResourceConfig.getRoomMessageLengthLimit());
        roomUiFragment = new RoomUIPushStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mWindowHeight", screenHeight);
        roomUiFragment.setArguments(bundle);
        leftFragment = new RoomUILeftFragment();
        pagerView = ((CustomViewPager) findViewById(R.id.vp_host_pager));
        // Page 0 is the left panel and page 1 is the room UI. setCurrentItem(1) opens on the room
        // UI, and CylaRa rooms turn off scrolling so they stay there.
        pagerAdapter = new RoomHorizontalPagerAdapter(fragmentManager, leftFragment, roomUiFragment);
        pagerView.setAdapter(pagerAdapter);
        if (roomInfo.isCylaRa()) {
            pagerView.setNoScroll(true);
        }
        pagerView.setCurrentItem(1);
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Moving to the left panel sets gameReady and calls removeAnimationAsync(0);
                // selecting any other page clears gameReady.
                if (index == 0) {
                    gameReady = true;
                    removeAnimationAsync(0);
                } else {
                    gameReady = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Every touch on the pager is also passed to the Jinshan push fragment. Returning false
        // leaves the event to the pager's own handling, so swiping still works.
        pagerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PushStreamActivity.getJinshanFragment(PushStreamActivity.this) != null) {
                    PushStreamActivity.getJinshanFragment(PushStreamActivity.this).dispatchTouch(event);
                }
                return false;
            }
        });

        // Real metrics (API 17 and up) include system bars. The push container's height becomes
        // the full display height minus the status bar height: 2400 real pixels with an 80-pixel
        // status bar gives 2320. displayMetrics is reused, so its earlier values are overwritten.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        mWindowHeight = displayMetrics.heightPixels;


        mWindowHeight -= Utils.getStatusBarHeight();
        findViewById(R.id.jinshanli_push).getLayoutParams().height = mWindowHeight;
        // The floating control panel is added after the pager setup, and the microphone is checked
        // last.
        addFloatingView();
        checkRecordPermission();
    }

    private void onBlankClick(View v) {
        roomUiFragment.onBlankAreaClick();
    }

    /**
     * Does nothing before inputFragment is found in init.
     */
    @Override
    public void setGameType(int vipLevel_type) {
        if (inputFragment != null) {
            inputFragment.setMessageLimit(vipLevel_type);
        }
    }

    /**
     * A missing or zero roomid returns before super.onNewIntent, so the parent class never sees
     * that intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        //如果没有房间号，直接返回
        if (intent.getIntExtra("roomid", 0) == 0)
            return;
        super.onNewIntent(intent);
    }

    /**
     * Has an effect only after setSubtitleInfo has stored a value, and only in rooms with a
     * Jinshan push fragment.
     */
    public void refreshSubtitle() {
        if (subtitleInfo != null && jinshanFragment != null) {
            jinshanFragment.showSubtitle(subtitleInfo);
        }
    }

    /** Takes the subtitle off the pushed picture; refreshSubtitle puts it back. */
    public void stopLiveStream() {
        if (jinshanFragment != null) {
            jinshanFragment.hideSubtitle();
        }
    }

    /**
     * The value is stored even when jinshanFragment is null, so refreshSubtitle can show it later.
     */
    public void setSubtitleInfo(SubtitleInfo subtitleInfo) {
        this.subtitleInfo = subtitleInfo;
        if (jinshanFragment != null) {
            jinshanFragment.showSubtitle(subtitleInfo);
        }
    }

    /** Whether the room's IM chat menu is open over the room. */
    public boolean isImPanelShowing() {
        return roomUiFragment != null && roomUiFragment.chatDialogHelper != null
                && roomUiFragment.chatDialogHelper.isChatMenuShowing();
    }

    public void showImPanel() {
        if (roomUiFragment != null) {
            roomUiFragment.showChatMenu();
        }
    }

    /**
     * Probes microphone access by starting a 22050 Hz mono 16-bit recorder with the minimum buffer
     * size. An exception or a still-stopped recorder leaves canRecord false and shows a toast
     * asking the user to enable the recording permission.
     */
    public void checkRecordPermission() {
        boolean canRecord = false;
        AudioRecord recorder = null;
        try {
            int recBufSize = AudioRecord.getMinBufferSize(22050,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, recBufSize);
            recorder.startRecording();
            // a recorder that stays stopped after startRecording has no microphone access
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                recorder.stop();
                canRecord = true;
            }
        } catch (Exception e) {
        } finally {
            // Releasing in finally frees the recorder even when construction or startRecording
            // threw.
            if (recorder != null) {
                recorder.release();
            }
        }
        if (!canRecord) {
            Utils.showToast("您未开启录音权限，请先开启后再试！");
        }
    }

    /**
     * Only hides the subtitle, the same as stopLiveStream.
     */
    public void pauseJinshanPush() {
        if (jinshanFragment != null) {
            jinshanFragment.hideSubtitle();
        }
    }

    /**
     * Reports roomUiFragment.isPkRunning(). roomUiFragment is used without a null check, so init
     * must have run first.
     */
    public boolean isPushReady() {
        return roomUiFragment.isPkRunning();
    }

    /**
     * Returns null until init has created roomUiFragment.
     */
    public final BoxItemBean findBoxItem(String id) {
        if (roomUiFragment == null) {
            return null;
        }
        return roomUiFragment.findBoxItem(id);
    }

    /**
     * Returns null until init has created roomUiFragment.
     */
    @Override
    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        if (roomUiFragment == null) {
            return null;
        }
        return roomUiFragment.getGiftMap();
    }

    /**
     * Needs init to have run, since inputFragment and roomUiFragment are used directly; the input
     * layout is hidden first, then the room panels.
     */
    public void resetPanels() {
        if (inputFragment.isShown()) {
            inputFragment.hideInputLayout();
        }
        roomUiFragment.hidePanels();
    }

    /**
     * Synchronized on the activity. It takes the first non-null notice whose location is room or
     * all and shows at most one per call. Nothing is shown while the update dialog or an H5
     * notification dialog is showing, or when this activity is not on top; the notice then stays
     * in the list for a later call. A room notice also needs isRoomPageShown.
     */
    public void showH5Notices() {
        synchronized (this) {
            if (UpdateDialog.getInstance().isShowing())
                return;
            List<NewsNoticeInfo> info = H5NoticeManager.getNotification();
            if (info == null)
                return;
            Logger.error("H5NoticeManager---TelraFen", "" + info.size());
            NewsNoticeInfo result = null;
            for (NewsNoticeInfo noticeInfo : info) {
                if (noticeInfo == null) {
                    continue;
                }
                String location = noticeInfo.getLocation();
                if (!TextUtils.isEmpty(location) && (location.equals("room") || location.equals("all"))) {
                    Logger.error("H5NoticeManager-TelraFen", noticeInfo.toString());
                    result = noticeInfo;
                    break;
                }
            }
            boolean isShowing = H5NotificationDialog.getInstance().dialogIsShowing();
            if (result != null) {
                String location = result.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    if (location.equals("all")) {
                        if (isShowing) return;
                        // removeNotice is called just before showH5Notice, so a shown notice is
                        // not picked again.
                        if (Utils.isTopActivity(PushStreamActivity.class.getCanonicalName())) {
                            H5NoticeManager.removeNotice(info, result);
                            H5NoticeManager.showH5Notice(this, result);
                        }
                        return;
                    } else if (location.equals("room")) {
                        if (isShowing) return;
                        if (Utils.isTopActivity(PushStreamActivity.class.getCanonicalName())) {
                            if (isRoomPageShown) {
                                H5NoticeManager.removeNotice(info, result);
                                H5NoticeManager.showH5Notice(this, result);
                            }
                        }
                        return;
                    }
                }
                H5NoticeManager.removeNotice(info, result);
            }
        }
    }

    /**
     * Lays the RoomControlPanel view over the whole content as a match-parent layer on top of the
     * layout set in onCreate.
     */
    public void addFloatingView() {
        BottomDialog dialog = new BottomDialog();
        dialog.setCancelable(false);
        RoomControlPanel crossRoomControlPanel = new RoomControlPanel(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        addContentView(crossRoomControlPanel.createView(), params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 111 also go to the room UI's PK handler before super runs.
        if (requestCode == 111) {
            if (roomUiFragment != null) {
                roomUiFragment.onPkActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks pending H5 notices and starts ShowselfService if it is not
        // running.
        showH5Notices();
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Intent i = new Intent(this, ShowselfService.class);
            Utils.startService(this, i);

        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(final AccountEvent event) {
        // App background and foreground events are forwarded to cocosCreator when it exists; other
        // account event types are ignored.
        switch (event.getType()) {
            case APP_BACKGROUND:
                if (cocosCreator != null) {
                    cocosCreator.onBackground();
                }
                break;

            case APP_FOREGROUND:
                if (cocosCreator != null) {
                    cocosCreator.onForeground();
                }
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) {
            return;
        }
        showH5Notices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsSignal request) {
        BoxItemBean item = findBoxItem((String) request.args[0]);
        if (item != null) {
            item.progress = (Integer) (request.args[1]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsRequest request) {
        String id = (String) request.args[0];
        BoxItemBean item = findBoxItem(id);
        if (item != null) {
            // The game starts only on success, while the game layer is not shown and the event's
            // room matches roomId. A non-numeric id is logged and the state update below still
            // runs.
            if ((Boolean) request.args[2] && !gameLayerShown && roomId == ((Integer) request.args[3])) {
                try {
                    launchGame(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            item.downloadState = (Boolean) request.args[2] ? 2 : 0;
            item.progress = (Boolean) request.args[2] ? 100 : 0;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any focus change, gained or lost, clears RoomEntry.entering.
        RoomEntry.entering = false;
    }

    @Override
    public void onCocosToAppMinimize(int showId, String nativePath) {
        // Records the minimized game's id and shows the room background with the given native
        // path.
        currentGameId = showId;
        roomUiFragment.showBackground(true, nativePath);
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject json) {
        // svga has priority over vap: an svga value posts CodeArgsMessage, otherwise a vap value
        // posts CodeArgsNotice, and with neither nothing is posted.
        String svga = json.optString("svga");
        String vap = json.optString("vap");
        if (!TextUtils.isEmpty(svga)) {
            EventBus.getDefault().post(new CodeArgsMessage(0, json));
        } else if (!TextUtils.isEmpty(vap)) {
            EventBus.getDefault().post(new CodeArgsNotice(0, json));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this, false);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // The layout must be set before init, which looks views up by id.
        this.setContentView(R.layout.ui_jinshan_push_stream);
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        init();
    }

    @Override
    public void closeDialog(boolean dialog) {
        // Ignored once exit has been requested. Without roomBaseInfo the activity marks exit and
        // finishes directly; otherwise the room UI asks to confirm stopping the live stream.
        if(!isExitRequested()) {
            if(roomBaseInfo==null) {
                setExitRequested(true);
                finish();
            } else {
                roomUiFragment.confirmStopLive(dialog);
            }
        }
    }
}
