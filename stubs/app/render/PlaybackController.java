// Stand-in for the maker's live-push SDK's renderer (served by no registry): what the pusher view
// sets on the picture it pushes (capture size, beauty, filter, makeup, sticker, watermark,
// background, mirror, audio). It keeps each setting and runs the camera preview; no GL drawing
// or audio processing happens here.
package app.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.model.ResourceItem;
import camera.CameraManager;
import camera.StreamCallback;
import capture.CaptureConfig;
import effect.EffectItem;
import media.VideoRenderHandler;
import render.texture.VertexQuad;

public class PlaybackController {
    CaptureConfig captureConfig;
    StreamCallback statusListener;
    EffectItem beautyEffect;
    String beautyStyle;
    ResourceItem stickerEffect;
    String filterName;
    float filterValue;
    final Set<String> makeups = new LinkedHashSet<>();
    VertexQuad waterMark;
    String background;
    boolean showMosaic;
    boolean frontMirror;
    boolean audioMuted;
    int gameRtcType;
    boolean released;
    /** What the pushed picture shows: 0 the anchor's own stream, 1 a PK's mixed streams, 2 a
     * game PK's played streams. */
    int streamState;
    /** The game PK's played streams and the handler that takes their frames. */
    VideoRenderHandler pkRenderer;
    final ArrayList<String> pkStreams = new ArrayList<>();
    /** The PK streams were handed to the player, which plays them until stopPlayer. */
    boolean playerStarted;
    /** A video played beside the picture (app.player.VideoPlayerView): 1 once it plays, 0 after. */
    int playState;

    public void applyCaptureConfig(CaptureConfig config) {
        captureConfig = config;
    }

    /** Lays the picture out again at the current capture size. */
    public void refresh() {
        applyCaptureConfig(captureConfig);
    }

    public void setStatusListener(StreamCallback listener) {
        statusListener = listener;
    }

    public void setStreamState(int state) {
        streamState = state;
    }

    public void updatePkStreams(VideoRenderHandler renderer, ArrayList<String> streams) {
        pkRenderer = renderer;
        pkStreams.clear();
        pkStreams.addAll(streams);
    }

    public void sendUrlToPlayer() {
        playerStarted = true;
    }

    public void stopPlayer() {
        playerStarted = false;
        pkRenderer = null;
        pkStreams.clear();
    }

    public void setPlayState(int state) {
        playState = state;
    }

    /** The renderer's one callback is its status listener. */
    public void setCallback(StreamCallback callback) {
        setStatusListener(callback);
    }

    public void setFocusPoint(float x, float y, int areaSize) {
    }

    public void setShowMosaic(boolean show) {
        showMosaic = show;
    }

    public void setBeautyEffect(EffectItem effect) {
        beautyEffect = effect;
    }

    public void setBeautyStyle(String style) {
        beautyStyle = style;
    }

    public void setStickerEffect(ResourceItem sticker) {
        stickerEffect = sticker;
    }

    public void setFilterName(String name) {
        filterName = name;
    }

    public void setFilterValue(float value) {
        filterValue = value;
    }

    public void setMakeupValue(String type, String path, float value) {
        makeups.add(path);
    }

    /** True when any of the paths was not on yet. */
    public boolean addMakeup(String[] paths) {
        return makeups.addAll(Arrays.asList(paths));
    }

    /** True when any of the paths was on. */
    public boolean removeMakeup(String[] paths) {
        return makeups.removeAll(Arrays.asList(paths));
    }

    public void setWaterMark(VertexQuad quad) {
        waterMark = quad;
    }

    public void setBackground(String url) {
        background = url;
    }

    public void setFrontMirror(boolean mirror) {
        frontMirror = mirror;
    }

    public void muteAudio(boolean useRtcAudioCapture, int rtcState) {
        audioMuted = useRtcAudioCapture;
    }

    public void resetAudio() {
        audioMuted = false;
    }

    public void setGameRtcType(int type) {
        gameRtcType = type;
    }

    public void stopRtc() {
        gameRtcType = 0;
    }

    public void startPreview() {
        CameraManager.getInstance().startPreview();
    }

    public void stopPreview() {
        CameraManager.getInstance().stopPreview();
    }

    /** Stops the preview and tells the status listener the stream stopped. */
    public void release() {
        stopPreview();
        released = true;
        if (statusListener != null) {
            statusListener.onStreamerStopped();
        }
    }
}
