// Stand-in for the maker's live-push SDK's stream mixer (served by no registry): what the pusher
// view asks of it (push to an address, link, PK, chat, audio house, push tower, game channels) and
// the push status it reports to its LivingEventListener. It keeps which stream it pushes and how;
// the anchor's own stream, a link or PK and the audio house go through the app's live engine
// (ZegoLiveService, which mixes them); no media is encoded or mixed here.
package mixer;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import app.pk.VideoResolution;
import app.render.PlaybackController;
import app.zego.live.ZegoLiveService;
import callback.StartCallback;
import config.AppConfig;
import live.VideoConfig;
import streamer.LayoutConfig;
import streamer.QualityListener;
import streamer.SpeakerCallback;
import streamer.StreamerMixApi;

public class LivingListeners {
    /** Told how pushing goes: 0 when a stream runs, else an error code. */
    public interface LivingEventListener {
        void onStreamStatus(int code);
    }

    /** -1 before setup; 0 single anchor, 1 video link or PK, 2 game channel, 4 audio link,
     * 5 push tower, 6 audio house, 8 video or voice chat. */
    private int streamType = -1;
    private final PlaybackController renderer;
    private final LivingEventListener listener;
    private StreamerMixApi mixApi;
    private QualityListener qualityListener;
    private VideoConfig config;
    private VideoResolution resolution;
    private String pushUrl;
    private String channel;
    private boolean videoChat;
    private boolean paused;
    private boolean muted;
    private int captureVolume = 100;
    private int outputMode;
    private FrameLayout selfView;
    private FrameLayout otherView;
    /** The audio house's channel once joined, until release. */
    private String audioHouse;

    public LivingListeners(PlaybackController renderer, LivingEventListener listener) {
        this.renderer = renderer;
        this.listener = listener;
    }

    public void setup(VideoConfig config) {
        this.config = config;
        streamType = 0;
    }

    /** Once set up, the pusher tells the app it can start a stream. */
    public void setStreamerMixApi(StreamerMixApi mixApi) {
        this.mixApi = mixApi;
        if (mixApi != null && streamType != -1) {
            mixApi.onInitDone();
        }
    }

    public void setQualityListener(QualityListener listener) {
        qualityListener = listener;
    }

    /** A new push address: the running stream goes on there. */
    public void setPushUrl(String url) {
        pushUrl = url;
        if (streamType != -1) {
            listener.onStreamStatus(0);
        }
    }

    private void start(int type, String channel) {
        streamType = type;
        this.channel = channel;
        listener.onStreamStatus(0);
    }

    public void startLink(String channel, ArrayList<String> streamIds, LayoutConfig layout, String pkId,
                          FrameLayout selfView, FrameLayout otherView, boolean publish) {
        setViews(selfView, otherView);
        if (publish) {
            // the engine joins the link's channel, publishes the anchor there and mixes for its push
            ZegoLiveService live = ZegoLiveService.getInstance();
            live.setMixConfig(new video.VideoConfig());
            live.startLink(channel, AppConfig.streamParams.getRoomId(), AppConfig.streamParams.getRoomId());
            live.startLinkMixer();
        }
        start(1, channel);
    }

    public void stopLink() {
        if (streamType == 1) {
            ZegoLiveService.getInstance().stopLink();
        }
        start(0, null);
    }

    public void startAudioLink(boolean publish) {
        if (publish) {
            ZegoLiveService.getInstance().startPublishSelf();
        }
        start(4, channel);
    }

    /**
     * Joins the audio house: the callback hears the result, then who speaks; once in, it stays in,
     * and a further open publishes this device's voice there (until stopPublish).
     */
    public void openAudioHouse(String channel, StartCallback callback, SpeakerCallback speakerCallback) {
        boolean joined = java.util.Objects.equals(audioHouse, channel);
        start(6, channel);
        if (joined && !ZegoLiveService.getInstance().voiceRoomMixer.publishing) {
            ZegoLiveService.getInstance().startVoicePublish();
        } else if (!joined) {
            audioHouse = channel;
            ZegoLiveService live = ZegoLiveService.getInstance();
            live.setMixConfig(new video.VideoConfig());
            live.joinVoiceRoom(channel, callback, (info, local) -> {
                if (speakerCallback != null) {
                    speakerCallback.onSpeaker(info, local);
                }
            });
        }
    }

    public void setViews(FrameLayout selfView, FrameLayout otherView) {
        this.selfView = selfView;
        this.otherView = otherView;
    }

    public void startChat(String channel, String userId, String chatId, boolean publish) {
        videoChat = !AppConfig.audioChat;
        start(8, channel);
    }

    public boolean isVideoChat() {
        return videoChat;
    }

    public void prepareLayout() {
    }

    public void startTuiTaPush(View view, String roomId, String userId, String channel, boolean publish) {
        start(5, channel);
    }

    /** A game channel (video, game or DDZ PK) given as JSON with its channel name. */
    public void pushChannel(JSONObject json, String userId, boolean publish) {
        start(2, json.optString("channel"));
    }

    public int getStreamType() {
        return streamType;
    }

    public void stopPublish() {
        if (streamType == 4) {
            ZegoLiveService.getInstance().stopPublishSelf();
        } else if (streamType == 1) {
            ZegoLiveService.getInstance().stopLink();
        } else if (streamType == 6) {
            ZegoLiveService.getInstance().stopVoicePublish();
        }
        streamType = -1;
    }

    /** The app went to the background: pushing stops until the next status reply. */
    public void restore() {
        paused = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setMixLayer(int layerIndex, boolean enable) {
    }

    public void setResolution(VideoResolution resolution) {
        this.resolution = resolution;
    }

    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    /** The captured audio of the last frame; none is captured here. */
    public byte[] getAudioData() {
        return new byte[0];
    }

    public void release() {
        stopPublish();
        if (audioHouse != null) {
            ZegoLiveService.getInstance().leaveVoiceRoom();
            audioHouse = null;
        }
        selfView = null;
        otherView = null;
    }
}
