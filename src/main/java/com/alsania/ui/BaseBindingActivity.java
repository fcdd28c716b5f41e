/*
 * Base for data-binding screens. Each instance is registered in a static activity list on create
 * and removed on destroy, and the static helpers scan that list to find the top screen, finish
 * screens by type or test whether a home or push screen is open. onCreate also applies an
 * orientation workaround, the entry animation, grayscale, context tracking and the view-model
 * hooks, and restarts the app at LoadingActivity when a screen is recreated from saved state.
 * Network tasks go to MessageCenter tagged with the calling screen's simple class name. onStart
 * and onStop report foreground changes to the ShowSelfApp application, and getResources pins the
 * font scale at 1.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsatia.ui.wxapi.WXEntryActivity;
import com.alsania.accountswitch.AccountSwitchActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.common.GrayscaleUtils;
import app.util2.StatusBarUtils;

import app.tracking2.ContextTracker;

import event.InstallEvent;

import org.greenrobot.eventbus.EventBus;

import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import permission.PermissionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseLifecycleActivity {

    /**
     * Registry of screens between onCreate and onDestroy, in creation order; getTopActivity treats
     * the last element as the top screen.
     */
    public static final ArrayList<BaseBindingActivity> activityList = new ArrayList<BaseBindingActivity>();
    private T mBinding;

    /**
     * Registers this screen with MessageCenter before submitting, and stores the simple class name
     * under "activityName" in the task data, so a HomeActivity instance writes "HomeActivity".
     */
    public void addTask(MessageTask task, Context context) {
        MessageCenter.registerActivity(this);
        task.getData().put("activityName", this.getClass().getSimpleName());
        MessageCenter.submitTask(task, context);
    }

    /** The screens that override addTask name the task by its request class. */
    public void addTask(app.requests.TaskRequest task, Context context) {
        // The cast succeeds only if the request is a MessageTask at runtime; otherwise it throws
        // ClassCastException.
        addTask((MessageTask) task, context);
    }

    /**
     * Unlike the two-argument form, this does not register the screen and does not stop when
     * offline: it shows the no-network toast, then still tags the task and submits it together
     * with the given handler.
     */
    public void addTask(MessageTask task, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(this.getApplicationContext())) {
            Utils.showToast(getResources().getString(R.string.network_notworkused));
        }
        task.getData().put("activityName", this.getClass().getSimpleName());
        AppLog.logVerbose("activityName----->", this.getClass().getSimpleName());
        MessageCenter.submitTaskToHandler(task, context, handler);
    }

    /**
     * Registers this screen and tags the task the same way as addTask, but runs it through
     * runTaskForActivity with the passed activity, which need not be this one.
     */
    public void executeTask(MessageTask task, BaseBindingActivity activity) {
        MessageCenter.registerActivity(this);
        task.getData().put("activityName", this.getClass().getSimpleName());
        MessageCenter.runTaskForActivity(task, activity);
    }

    /**
     * Set by subclasses that request permissions; onRequestPermissionsResult forwards results only
     * while it is non-null.
     */
    protected PermissionHelper mPermissionHelper;

    /**
     * Finishes every registered screen except WXEntryActivity instances, then calls System.exit(0)
     * on a new thread, so this method returns without waiting for the exit.
     */
    public static void exit() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (!(activityList.get(i) instanceof WXEntryActivity)) {
                    activityList.get(i).finish();
                }
            }
        }
        new Thread() {
            @Override
            public void run() {
                System.exit(0);
            }
        }.start();
    }

    /**
     * Finishes each registered AccountSwitchActivity and leaves other screens open; an empty list
     * does nothing.
     */
    public static void finishAccount() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if ((Activity) (activityList.get(i)) instanceof AccountSwitchActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * Same scan as finishAccount, but it finishes each LoginListActivity instead.
     */
    public static void finishAddAccount() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if ((Activity) (activityList.get(i)) instanceof LoginListActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * Reaches the private mActivityInfo field of Activity by reflection and sets its
     * screenOrientation to unspecified, clearing any fixed orientation. Returns false if any
     * reflection step throws, and the orientation is then left as it was.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks up the platform's internal Window styleable array by reflection, reads those
     * attributes from this screen's theme and passes them to the hidden static
     * ActivityInfo.isTranslucentOrFloating. Any exception, such as a missing field or method,
     * yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets the request orientation.
     *
     * @param requestedOrientation the requested orientation.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Other API levels, and opaque windows on API 26, pass straight through to the framework.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            // 系统版本为android 8.0 且 activity为透明或浮动窗口时不设置方向
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Returns the most recently created registered screen if Utils reports it alive, else null. It
     * never looks past that last entry, and an empty list gives null.
     */
    public static Activity getTopActivity() {
        int size = activityList.size();
        if (size > 0) {
            Activity activity = activityList.get(size - 1);
            if (Utils.isActivityAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            // 系统版本为android 8.0 且 activity为透明或浮动窗口时修正屏幕方向
            fixOrientation();
        }
        // 控制Activity进出动画
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating this screen, for example after a
        // configuration change or process death. Instead of restoring it, the code starts
        // LoadingActivity in a fresh task and kills the process, so the app restarts from its
        // loading screen.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        GrayscaleUtils.grayIfState4(getWindow().getDecorView());
        // Added here after super.onCreate and removed in onDestroy, so the list holds exactly the
        // screens between those two callbacks.
        BaseBindingActivity.activityList.add(this);
        // Saves the caller-supplied "contextMap" extra under this class name, and null is passed
        // when the extra is absent. onDestroy removes the top entry under the same name.
        HashMap<String, String> contextMap = (HashMap<String, String>) getIntent().getSerializableExtra("contextMap");
        ContextTracker.saveContext(contextMap, this.getClass().getName());
        // initViewModel runs before getDataBindingConfig; both do nothing unless a subclass
        // overrides them.
        initViewModel();
        getDataBindingConfig();
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations (tracker entry, list entry) and the MessageCenter
        // registration before super.onDestroy, which in BaseLifecycleActivity emits DESTROY.
        ContextTracker.removeTopEntry(this.getClass().getName());
        BaseBindingActivity.activityList.remove(this);
        MessageCenter.unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * 初始化
     */
    public void init() {

    }

    /**
     * 刷新
     *
     * @param params 刷新的参数
     */
    public void refresh(Object... params) {

    }

    /**
     * Sets the screen's texts; screens that have any override it.
     */
    public void setTextChar() {
    }

    /**
     * 子类返回DataBinding配置，默认为空
     */
    protected com.alsania.mvvm.viewModel.ViewModelStub getDataBindingConfig(){
        return null;
    }
    /**
     * Hook called from onCreate that does nothing by default.
     */
    protected void initViewModel(){

    }

    private ViewModelProvider mActivityProvider;

    /**
     * Creates the provider lazily on first use, scoped to this activity, so repeated calls with
     * the same class return the same instance, and that instance also survives configuration
     * changes.
     */
    protected <F extends ViewModel> F getViewModel(@NonNull Class<F> modelClass) {
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(this);
        }
        return mActivityProvider.get(modelClass);
    }


    /**
     * <p>Description://获取binding对象操作控件</p>
     *
     * @return T
     */
    protected T getBinding() {
        return mBinding;
    }

    /**
     * android6.0权限的返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null)
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 配置Resource对象fontScale为1，不随系统放大缩小
     *
     * @return Resource对象
     */
    @Override
    public Resources getResources() {
        // Rewrites the configuration only when fontScale differs from 1. A system setting of 1.3,
        // for example, is rewritten to 1 and later calls skip the update, so sp sizes ignore the
        // user's font setting.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                if (configuration.fontScale != 1) {
                    configuration.fontScale = 1;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }

            }
        }
        return resources;
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, so the reverse slide (in from left, out
        // to right) replaces the default exit animation and mirrors the entry slide set in
        // onCreate.
        super.finish();
        // 控制Activity进出动画
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onStart() {
        // Each start marks the app as in the foreground and records this screen as the current
        // one; onStop reports leaving. The cast throws unless the application class is
        // ShowSelfApp.
        super.onStart();
        ((ShowSelfApp) getApplication()).onForegroundEnter();
        ((ShowSelfApp) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((ShowSelfApp) getApplication()).onForegroundLeave();
    }

    /**
     * Colours the status bar only when StatusBarUtils reports light-mode support; otherwise
     * nothing changes.
     */
    protected void setLightMode() {
        if (StatusBarUtils.isLightModeSupported(this)) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.statusBar_color_light), 0);
        }
    }

    /**
     * 停止直播间声音
     */
    public void stopRoomVoice() {
        // Pauses the player of every registered PullStreamActivity, not just the top one, and
        // leaves other screens untouched.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i) instanceof PullStreamActivity) {
                    ((PullStreamActivity) activityList.get(i)).pullStreamManager.pausePlayer();
                }
            }
        }
    }

    // 请求码9返回成功时发送安装APK事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called for every result, so FragmentActivity still dispatches it to fragments.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                EventBus.getDefault().post(new InstallEvent(InstallEvent.InstallEventType.INSTALL_APK));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True if any registered entry is a HomeActivity; an empty list gives false.
     */
    public static boolean isHomeActivityRunning() {
        if (BaseBindingActivity.activityList == null || BaseBindingActivity.activityList.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < BaseBindingActivity.activityList.size(); i++) {
                if ((BaseBindingActivity.activityList.get(i)) != null && BaseBindingActivity.activityList.get(i) instanceof HomeActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isHomeActivityRunning, but for PushStreamActivity.
     */
    public static boolean isPushActivityRunning() {
        if (BaseBindingActivity.activityList == null || BaseBindingActivity.activityList.size() <= 0) {
            return false;
        } else {
            for (int i = 0; i < BaseBindingActivity.activityList.size(); i++) {
                if ((BaseBindingActivity.activityList.get(i)) != null && BaseBindingActivity.activityList.get(i) instanceof PushStreamActivity) {
                    return true;
                }
            }
        }
        return false;
    }
}
