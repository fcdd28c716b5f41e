package live;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.zego.live.PlayerEngine;
import app.zego.live.ZegoLiveService;
import lifecycle.AppStateListener;
import pushstream.Streamer;
import room.RoomController;

/**
 * The app's entry to its mic-link engine (ZegoLiveService), set up once when the app starts with
 * the app id and key from the resource config.
 */
public class LiveManager {
    private static final LiveManager instance = new LiveManager();
    private File licenseFile;
    private final List<AppStateListener> appStateListeners = new ArrayList<>();

    public static LiveManager getInstance() {
        return instance;
    }

    public void init(Application application, long appId, byte[] appKey, String appSign) {
        ZegoLiveService engine = ZegoLiveService.getInstance();
        engine.setApplication(application);
        engine.init(appId, appKey, appSign, "");
        // The beauty/effect SDK that the camera view sizes and styles itself through.
        app.beauty.panel.AppSdk.getInstance().init(application, String.valueOf(appId));
        // The app broadcasts when its first activity starts and when its last one stops.
        IntentFilter filter = new IntentFilter("com.valsatia.action_enter_foreground");
        filter.addAction("com.valsatia.action_enter_background");
        ContextCompat.registerReceiver(application, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onForegroundChanged("com.valsatia.action_enter_foreground".equals(intent.getAction()));
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** Lets the engine use the camera, or leaves it to another streamer that has taken it. */
    public void setEnabled(boolean enabled) {
        ZegoLiveService.getInstance().enableCamera(enabled);
    }

    /** The effect SDK's licence: the file named name in the folder that was downloaded. */
    public void setLicense(String dir, String name) {
        this.licenseFile = new File(dir, name);
    }

    /** The engine that plays and publishes; its Streamer is the app's handle on it. */
    public PlayerEngine getEngine() {
        return PlayerEngine.getInstance();
    }

    public Streamer getStreamer() {
        return getEngine().getStreamer();
    }

    /** The room controller that the engine's rooms are driven through. */
    public RoomController getRoomController() {
        return ZegoLiveService.getInstance();
    }

    /** listener hears each switch of the app between foreground and background. */
    public void addAppStateListener(AppStateListener listener) {
        appStateListeners.add(listener);
    }

    public void removeAppStateListener(AppStateListener listener) {
        appStateListeners.remove(listener);
    }

    public void onForegroundChanged(boolean foreground) {
        for (AppStateListener listener : new ArrayList<>(appStateListeners)) {
            listener.onForegroundChanged(foreground);
        }
    }
}
