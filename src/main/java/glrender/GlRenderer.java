package glrender;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.List;

import render.StreamResolver;

/**
 * The anchor's GL preview that the publishers drive: rotation, aspect mode, the game stream's
 * single-stream mode and the frames it hands to the capture devices.
 */
public interface GlRenderer {

    /** Frames drawn by the renderer: the game layer's texture and the composed preview texture. */
    interface FrameCallback {
        void onStreamFrame(int tex);

        void onFrameReady(int tex);
    }

    void setFrameListener(FrameCallback callback);

    void setRotation(int rotation);

    void startPreview();

    void stopPreview();

    void setStreamSource(StreamResolver resolver, List<ZegoStreamInfo> streams);

    int getAspectMode();

    void setAspectMode(int mode);

    boolean isGameRunning();

    void setGameCode(int gameCode, String errorMessage);

    void setSingleStreamMode(boolean singleStream);
}
