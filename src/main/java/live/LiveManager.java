package live;

import android.app.Application;

import app.zego.live.ZegoLiveService;

/**
 * The app's entry to its mic-link engine (ZegoLiveService), set up once when the app starts with
 * the app id and key from the resource config.
 */
public class LiveManager {
    private static final LiveManager instance = new LiveManager();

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
        ZegoLiveService.getInstance().enableCamera(enabled);
    }
}
