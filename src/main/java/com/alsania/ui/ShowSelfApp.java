/*
 * Application object that keeps the process-wide instance and context, many app-wide flags, and
 * foreground/background tracking based on a count of started activities. onCreate saves the
 * context, loads a native library, installs the crash handler, gives AppSettings a callback for
 * the top activity name and for session expiry, starts account switching and the session helper,
 * and registers lifecycle callbacks. Each activity resume schedules a clipboard check for an
 * invite code, which can open an H5 dialog. Setting up the live streaming SDK is left to initSdks,
 * which runs it once.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.utils.Utils;
import com.alsania.view.RewardDialog;
import com.alsania.view.DialogManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sjbase.SJBaseApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.config.ResourceConfig;

import org.cocos2dx.lib.Cocos2dxRenderer;

import settings.AppSettings;

import app.util2.AppPrefs;
import app.util2.LauncherIconUtils;
import app.util2.CrashHandler;
import app.crypto2.DesUtil;
import live.LiveManager;
import session.SessionHelper;

public class ShowSelfApp extends SJBaseApplication {
    public boolean hasPendingRedirect = false;
    public void setHasPendingRedirect(boolean v) {
        this.hasPendingRedirect = v;
    }
    /**
     * Count of started activities, changed only by onActivityStart and onActivityStop; reaching 0
     * is what marks the app as being in the background.
     */
    public int activityCount;
    /**
     * The constructor assigns this field, so the object the framework creates becomes the shared
     * instance.
     */
    public static ShowSelfApp instance;
    public static boolean isAppVisible;
    public static boolean isDebugBuild;
    public static Boolean flagT = true;
    public static Boolean shouldShowNotice = true;
    public static Boolean isNightMode = true;
    public static boolean flagW = true;
    public static boolean loginPending = false;
    /**
     * Null until onCreate runs, so getStringById and getContext only work after that.
     */
    public static Context appContext;
    public static boolean inChatMode = false;
    public ShowselfService showselfService;
    public IWBAPI weiboApi;
    public boolean isInitialized;
    public Cocos2dxRenderer cocosRenderer;
    /**
     * Held weakly so that remembering the current activity does not keep a finished activity in
     * memory.
     */
    public WeakReference<Activity> currentActivityRef;

    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    /**
     * Created on the first call and reused by every later call.
     */
    public Cocos2dxRenderer getCocosRenderer() {
        if (cocosRenderer == null) {
            cocosRenderer = new Cocos2dxRenderer();
        }
        return cocosRenderer;
    }
    /**
     * Stays true until the first time the app goes to the background; it decides which broadcast
     * the next foreground transition sends.
     */
    public boolean isFirstLaunch = true;

    public ShowSelfApp() {
        instance = this;
    }

    public static String getStringById(int callback) {//根据id获取字符串
        return appContext.getResources().getString(callback);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取Instance
     */
    public static ShowSelfApp getInstance() {
        // Because the constructor sets instance, this returns the framework-created application
        // once it exists.
        if (instance == null) {
            instance = new ShowSelfApp();
        }
        return instance;
    }
    /**
     * 判断app是否在前端
     */
    public static boolean isAppVisible() {
        return isAppVisible;
    }
    public static void setAppVisible(boolean visible) {
        isAppVisible = visible;
    }

    public static void setInChatMode(boolean isChatMode) {
        inChatMode = isChatMode;
    }
    public static boolean isInChatMode() {
        return inChatMode;
    }
    public static void setLoginPending(boolean pending) {
        loginPending = pending;
    }
    public static void setShouldShowNotice(boolean v) {
        shouldShowNotice = v;
    }
    public static void setNightMode(Boolean v) {
        isNightMode = v;
    }
    public final void scheduleInviteCheck(Activity activity) {
        // The check runs on the main thread 1000 ms after the call, not at once.
        ThreadUtils.runOnUiThreadDelayed(() -> showInviteRedirect(activity), 1000);
    }
    public static boolean flagA = true;
    public static boolean flagB = false;

    /**
     * Works only when the redirection constant equals 1, the clipboard holds "$$" and a login
     * exists. Clipboard "join$$A1B2" splits into ["join","A1B2"], giving code "A1B2"; the URL
     * becomes template + "?code=A1B2&showId=<showid>", or "&code=" when the template already has a
     * "?". The clipboard is cleared only when a code part exists, so the same code is not offered
     * again on the next resume.
     */
    public static void showInviteRedirect(Activity activity) {
        boolean enable = ResourceConfig.getIntConstant("invite.code.redirection.enable") == 1;
        if (!enable) {
            return;
        }
        CharSequence clipText = ClipboardUtils.getText();

        String text = clipText.toString();
        if (TextUtils.isEmpty(text) || !text.contains("$$") || AppPrefs.getLoginInfo() == null) {
            return;
        }
        // "$" is a regex metacharacter, so the delimiter is escaped. Text like "x$$" gives a
        // single part and leaves the clipboard unchanged.
        String[] parts = text.split("\\$\\$");
        if (parts.length > 1) {
            final String code = parts[1];
            ClipboardUtils.clear();
            String urlTemplate = ResourceConfig.getConstant("invite.code.redirection.url");
            if (!TextUtils.isEmpty(urlTemplate)) {
                String str = urlTemplate + (urlTemplate.contains("?") ? "&" : "?") + "code=" + code;
                String url = str + "&showId=" + AppPrefs.getLoginInfo().getShowid();
                H5NotificationDialog.getInstance().dialogShowNotification(activity, url, false, null);
            }
        }
    }

    /**
     * Broadcasts only on the step from 0 to 1 started activities. The first such step after
     * process start sends the finish-launch action, and later ones send enter-foreground.
     */
    public void onActivityStart() {
        int count = activityCount;
        activityCount++;
        if (count == 0 && activityCount == 1) {
            setAppVisible(true);
            if (isFirstLaunch) {
                Intent intent = new Intent();
                intent.setAction("com.valsatia.action_finish_launch");
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.valsatia.action_enter_foreground");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * When the count falls to 0 or below, the shared dialog is dismissed, the app is marked
     * invisible, isFirstLaunch is cleared, the background and pause-play broadcasts go out, and
     * the reward and service dialogs are hidden.
     */
    public void onActivityStop() {
        if (--activityCount <= 0 && DialogManager.hasInstance()) {
            DialogManager.getInstance().dismiss();
        }
        if (activityCount <= 0) {
            setAppVisible(false);
            isFirstLaunch = false;
            Intent intent = new Intent();
            intent.setAction("com.valsatia.action_enter_background");
            sendBroadcast(intent);

            RewardDialog rewardDialog = RewardDialog.getInstance(this);
            if (rewardDialog.isDialogShowing()) {
                rewardDialog.hideDialog();
            }
            sendBroadcast(new Intent("com.valsatia.pause_play"));
            if (showselfService != null && showselfService.dialog != null) {
                showselfService.dialog.hideDialog();
            }
        }
    }

    /**
     * On API 28 and above, this makes the PackageParser$Package constructor accessible, then sets
     * the flag on the current ActivityThread that records the hidden-API warning as already shown.
     * Each step's failure is only logged, so startup goes on.
     */
    public final void hideHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class<?> parserPackageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> parserConstructor = parserPackageClass.getDeclaredConstructor(String.class);
            parserConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);

            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on the first call and true on every call after it, using flagK as the marker.
     */
    public boolean tryMarkOnce() {
        if (this.flagK) {
            return true;
        }
        this.flagK = true;
        return false;
    }
    /**
     * Bound to the main looper, so anything posted through getHandler runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean flagJ = false;
    public boolean flagK = false;
    public boolean flagM = false;
    public boolean flagN = false;
    public boolean flagP = false;

    public boolean cocosRootReady;
    public boolean cocosEngineReady;
    public boolean cocosRunning;
    public boolean imLoginEnabled = true;
    public boolean serviceBoundFlag;
    public boolean resourcesCleared;
    public boolean ready;
    public boolean loggedIn;
    public static boolean debugFlagS;
    public static boolean openedRoomFromIntent;
    public static boolean isInRoom;
    public static boolean hallVideoBlocked;
    public static boolean hallVideoSuspended;
    public static boolean appInBackground;
    public static boolean loggedOut;
    public static boolean guestMode;
    public static boolean accountLimited;
    public static boolean teleOn = true;

    public static ShowSelfApp getApp() {
        return getInstance();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getString2(int id) {
        return getStringById(id);
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public static void setAppInBackground(boolean background) {
        appInBackground = background;
    }

    public static boolean isInBackground() {
        return appInBackground;
    }

    public static void setLogout(boolean v) {
        loggedOut = v;
    }

    public static void setLoggedOut(boolean v) {
        loggedOut = v;
    }

    public static void setGuestMode(boolean v) {
        guestMode = v;
    }

    public static void setAccountLimited(boolean v) {
        accountLimited = v;
    }

    /** The notice sound setting. */
    public static void setFlagU(boolean v) {
        setShouldShowNotice(v);
    }

    /** The tele setting. */
    public static void setFlagV(boolean v) {
        teleOn = v;
    }

    /** A finished login: no login is pending any more. */
    public static void setFlagY(boolean v) {
        setLoginPending(v);
    }

    public void setReady(boolean v) {
        ready = v;
    }

    public void setLoggedIn(boolean v) {
        loggedIn = v;
    }

    /** After a logout cleared the preloaded resources, the running download service stops. */
    public boolean shouldStopDownloadService() {
        return resourcesCleared;
    }

    public void onForegroundEnter() {
        appInBackground = false;
        // The foreground flag is cleared before counting, so anything reacting to the start sees
        // the app as not in the background.
        onActivityStart();
    }

    public void onForegroundLeave() {
        onActivityStop();
        // True only when no started activity remains after the stop is counted.
        appInBackground = activityCount <= 0;
    }

    /** Initializes the app-wide SDKs once, when the home screen opens: the live streaming engine. */
    public void initSdks() {
        // The flag is set before the work runs, so a second call returns at once even when the
        // first one threw.
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        initMicLinkApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved first, because static helpers such as getStringById and later startup steps read
        // appContext.
        appContext = getApplicationContext();
        loadNativeLib();
        hideHiddenApiWarning();
        CrashHandler crashHandler = CrashHandler.getInstance(getApplicationContext());
        crashHandler.install();

        AppSettings appSettings = AppSettings.getInstance();
        appSettings.setCallback(new AppSettings.Callback() {
            @Override
            public String getTopActivityName() {
                return BaseActivity.getTopActivity().getClass().getCanonicalName();
            }

            @Override
            public Application getApplication() {

                return ShowSelfApp.getInstance();
            }

            @Override
            public void onSessionExpired() {
                Intent broadIntent = new Intent();
                broadIntent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");

                PackageInfo packageInfo = Utils.getPackageInfo(getContext());
                // Limiting the broadcast to this app's own package means only receivers inside the
                // app get the expired-session notice. It carries a retry message, skip_to_page 1
                // and an error_session marker.
                broadIntent.setPackage(packageInfo.packageName);

                broadIntent.putExtra("message", "请稍后重试");
                broadIntent.putExtra("skip_to_page", 1);
                broadIntent.putExtra("error_session", "error_session");

                ShowSelfApp.getInstance().getApplicationContext().sendBroadcast(broadIntent);
            }
        });

        SJAccountSwitchManager.getInstance().init(this);

        registerLifecycleCallbacks();

        SessionHelper.init(this,false);
    }

    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Every resume of any activity schedules the invite check, so copying a code
                // elsewhere and returning to the app triggers it.
                scheduleInviteCheck(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Opening another screen from home makes that screen the top activity before home
                // stops, so the launcher icon refreshes only when the app is left from the home
                // screen.
                if (activity instanceof HomeActivity
                        && ActivityUtils.getTopActivity() == activity) {
                    LauncherIconUtils.refreshLauncherIcon();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * The app id and key are read from the "constants" resource and passed through DesUtil.encrypt
     * with Utils.getCipherKey before use. Missing or failing values leave appId at 0 and appKey
     * null, and LiveManager is initialized in either case.
     */
    public void initMicLinkApp() {
        long appId = 0;
        String appId_tmp = ResourceConfig.getResourceString("constants", "key", "mic.link.app.id", "value");
        if (!TextUtils.isEmpty(appId_tmp)) {
            try {
                // A result that is not a number leaves appId at 0; the exception is only logged.
                appId = Long.parseLong(DesUtil.encrypt(appId_tmp, Utils.getCipherKey()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        byte[] appKey = null;
        String appKeyStr = "";
        String appkey_tmp = ResourceConfig.getResourceString("constants", "key", "mic.link.app.key", "value");
        if (!TextUtils.isEmpty(appkey_tmp)) {
            try {
                String decryptKey = DesUtil.encrypt(appkey_tmp, Utils.getCipherKey());
                String[] appkey_arr = null;
                if (!TextUtils.isEmpty(decryptKey)) {
                    // The key text must be comma-separated hex bytes: "0x1a,0x2b" becomes "1a,2b",
                    // which gives bytes {0x1a, 0x2b} and appKeyStr "1a2b".
                    decryptKey = decryptKey.replaceAll("0x", "");
                    appkey_arr = decryptKey.split(",");
                }
                if (appkey_arr != null) {
                    appKey = new byte[appkey_arr.length];
                    // If an element fails to parse, appKey keeps the bytes already set with zeros
                    // after them, and appKeyStr holds only the elements appended so far.
                    for (int i = 0; i < appkey_arr.length; i++) {
                        appKeyStr += appkey_arr[i];
                        appKey[i] = (byte) Integer.valueOf(appkey_arr[i], 16).intValue();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LiveManager.getInstance().init(this, appId, appKey, appKeyStr);
    }

    /**
     * 初始化集成微博SDK
     */
    public void initWeibo() {
        // Step 1：初始化
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.liveapp.example",
                "email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read,"
                        + "friendships_groups_write," + "statuses_to_me_read," + "follow_app_official_microblog");
        // The API object is kept in weiboApi. Registration takes the auth info built above, and
        // both callbacks are empty, so success or failure has no effect here.
        weiboApi = WBAPIFactory.createWBAPI(this);
        weiboApi.registerApp(this, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(Exception Exception) {
            }
        });
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public final void loadNativeLib() {

        // System.loadLibrary throws UnsatisfiedLinkError when the library is missing; because
        // onCreate calls this before installing the crash handler, the app would stop during
        // startup.
        System.loadLibrary("msaoaidsec");
    }

}
