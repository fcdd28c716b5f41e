package live;

import android.app.Application;

import java.io.File;

import app.zego.live.PlayerEngine;
import app.zego.live.ZegoLiveService;
import config.AppConfig;

/**
 * The app's entry to its mic-link engine (ZegoLiveService), set up once when the app starts with
 * the app id and key from the resource config.
 */
public class LiveManager {
    private static final LiveManager instance = new LiveManager();
    private File licenseFile;

    public static LiveManager getInstance() {
        return instance;
    }

    public void init(Application application, long appId, byte[] appKey, String appSign) {
        ZegoLiveService engine = ZegoLiveService.getInstance();
        engine.setApplication(application);
        engine.init(appId, appKey, appSign, "");
    }

    /** Lets the engine use the camera, or leaves it to another streamer that has taken it. */
    public void setEnabled(boolean enabled) {
        AppConfig.settings.setDisabled(!enabled);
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
}
