/*
 * Keeps a list of resources to preload and feeds it to the shared ResourcePreloader. On creation
 * it asks the server for the user's resource settings, then merges them with the locally
 * configured "preloads" list, sorts the result and enqueues it. It also registers a connectivity
 * receiver that turns network changes into START_DOWNLOAD and STOP_DOWNLOAD events, which the
 * service receives over EventBus to resume or cancel downloads. The service stops itself whenever
 * there is nothing to preload, and on destruction it unregisters the receiver, stops the preloader
 * and leaves EventBus.
 */
package com.alsania.show.utils.download.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import app.config.ResourceConfig;
import app.download2.ResourcePreloader;
import com.blankj.utilcode.util.ThreadUtils;
import event.DownloadEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadService extends Service {

    /**
     * Built from the server response and the local config, and handed as-is to the preloader; it
     * is cleared on each server reply before being refilled.
     */
    public ArrayList<PreLoadResourceInfo> preloadResources = new ArrayList<PreLoadResourceInfo>();

    /**
     * Set only once the receiver is registered, so onDestroy never unregisters a receiver that was
     * not registered.
     */
    public boolean receiverRegistered;

    public final void startDownloadOrStop() {
        // An empty list means there is nothing to resume, so the service ends instead of starting
        // the preloader.
        if (preloadResources.size() > 0) {
            ResourcePreloader.getInstance().enqueue(preloadResources);
        } else {
            // just stop
            stopSelf();
        }
    }

    public final void stopDownloads() {
        ResourcePreloader.getInstance().cancelCurrent();
    }

    /**
     * Merges entries by url, and the higher priority wins. For example, an existing priority 3
     * entry is removed and replaced by an incoming priority 5 entry with the same url. An incoming
     * priority 3 entry is dropped if the existing one has priority 5. Entries with an empty url
     * never match, so they are always appended.
     */
    public final void mergePreloads(List<PreLoadResourceInfo> preloads) {
        for (int i = 0; i < preloads.size(); i++) {
            PreLoadResourceInfo preload = preloads.get(i);
            boolean find = false;
            for (int j = 0; j < preloadResources.size(); j++) {
                PreLoadResourceInfo preloadSetting = preloadResources.get(j);
                if (!TextUtils.isEmpty(preload.url) && preload.url.equals(preloadSetting.url)) {
                    if (preloadSetting.priority >= preload.priority) {
                        find = true;
                        break;
                    } else {
                        // Only the first matching entry is removed, and find stays false so the
                        // incoming entry is appended below.
                        preloadResources.remove(j);
                        break;
                    }
                }
            }

            if (!find) {
                preloadResources.add(preload);
            }
        }
    }

    public final void fetchPreloadSettings() {
        // 请求服务器配置的预加载功能配置
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.getSetting(String.format("v2/users/setting"), 1);
        RequestConfig config = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, this);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object o) {
                JSONObject json = (JSONObject) o;
                // Server entries replace whatever was loaded before, even when the reply is
                // missing or has a non-zero status code.
                preloadResources.clear();
                if (json != null && json.optInt("statuscode") == 0) {
                    json = json.optJSONObject("data");
                    if (json != null) {
                        JSONArray array = json.optJSONArray("userResources");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                PreLoadResourceInfo s = new PreLoadResourceInfo();
                                s.id = obj.optInt("id");
                                s.url = obj.optString("url");
                                s.code = obj.optString("code");
                                s.version = obj.optInt("version");
                                s.category = obj.optInt("category");
                                s.sourceType = obj.optInt("sourceType");
                                s.priority = obj.optInt("priority");
                                preloadResources.add(s);
                            }
                        }
                    }
                }
                // Runs whatever the reply was, so the local "preloads" list is still merged and
                // started when the server gives nothing.
                callStartPreload(DownloadService.this);
            }
        });
    }

    public final void loadPreloads() {
        mergePreloads(ResourceConfig.getResourceList(PreLoadResourceInfo.class, "preloads"));
        if (preloadResources.size() > 0) {
            // Relies on PreLoadResourceInfo's own ordering to decide download order before the
            // list is enqueued.
            Collections.sort(preloadResources);
            ResourcePreloader.getInstance().enqueue(preloadResources);

            // The receiver is registered only when there is work, so network changes can later
            // pause or resume it.
            receiverRegistered = registerConnectivityReceiver();
        } else {
            // just stop
            stopSelf();
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context rather than the service, with the shared singleton
        // receiver, so unregistering must use the same context and instance.
        ContextCompat.registerReceiver(ShowSelfApp.getContext(), ConnectivityReceiver.getInstance(), intentFilter, ContextCompat.RECEIVER_EXPORTED);
        return true;
    }

    public void unregisterConnectivityReceiver() {
        // Skips unregistering when nothing was ever registered, for example when the service
        // stopped itself with an empty list.
        if (receiverRegistered) {
            ShowSelfApp.getContext().unregisterReceiver(ConnectivityReceiver.getInstance());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 向服务器请求预加载功能设置
        fetchPreloadSettings();

        // Registering for events makes onRoomPlayerEvent receive the connectivity receiver's START
        // and STOP posts.
        EventBus.getDefault().register(this);
        // 初始化预加载引擎
        ResourcePreloader.getInstance().init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterConnectivityReceiver();

        ResourcePreloader.getInstance().stop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(DownloadEvent event) {
        switch (event.getType()) {
            case START_DOWNLOAD:
                // A START while the preloader is already working is ignored, so the queue is not
                // enqueued a second time.
                if (!ResourcePreloader.getInstance().isBusy()) {
                    startDownloadOrStop();
                }
                break;
            case STOP_DOWNLOAD:
                stopDownloads();
                break;
        }
    }

    public static void callStartPreload(DownloadService self) {
        self.loadPreloads();
    }

    public static ArrayList getPreloadResources(DownloadService self) {
        return self.preloadResources;
    }

    /**
     * One shared instance is used for both registration and unregistration. It decides whether
     * preloading may run after each connectivity change.
     */
    public static final class ConnectivityReceiver extends BroadcastReceiver {
        public static class SingletonHolder {
            public static final ConnectivityReceiver instance = new ConnectivityReceiver();

            public static ConnectivityReceiver getInstance() {
                return instance;
            }
        }

        public static ConnectivityReceiver getInstance() {
            return SingletonHolder.getInstance();
        }

        public boolean receiving;

        public ConnectivityReceiver() {
            // Read once, when the singleton is built, so later config changes do not affect it.
            receiving = ResourceConfig.isPreLoadEnterRoom();
        }

        /**
         * When the flag is false, preloading is blocked while either streaming activity is
         * running, so it does not compete with the stream for bandwidth.
         */
        public final boolean checkNetworkAllowed() {
            if (receiving) return true;

            if (Utils.isActivityRunning(PullStreamActivity.class.getCanonicalName()) ||
                    Utils.isActivityRunning(PushStreamActivity.class.getCanonicalName())) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Waits 500 ms on the UI thread before checking, so the network state has time to
                // settle after the broadcast. The result is posted as an event, not acted on here.
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                    @Override
                    public void run() {
                        if (ResourcePreloader.isNetworkAllowed() && checkNetworkAllowed()) {
                            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.DownloadOperation.START_DOWNLOAD));
                        } else {
                            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.DownloadOperation.STOP_DOWNLOAD));
                        }
                    }
                }, 500);
            }
        }
    }
}
