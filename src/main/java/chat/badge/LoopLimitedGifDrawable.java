/*
 * GIF drawable that plays three loops and stops on a chosen frame of the last one.
 */
package chat.badge;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * 循环3次，在最后一次循环播放到指定帧时停止的gif
 */
public class LoopLimitedGifDrawable extends MultiCallbackGifDrawable {
    private int stopFrame;
    public LoopLimitedGifDrawable(@NonNull AssetManager assets, @NonNull String assetName, int stopFrame) throws IOException {
        super(assets, assetName);
        setLoopCount(3);
        stopFrame = stopFrame < 1 && stopFrame > getNumberOfFrames() ? 1 : stopFrame;
        // Stored modulo the frame count, so stopFrame 10 with 10 frames becomes 0.
        this.stopFrame = stopFrame % getNumberOfFrames();
    }

    private void stopWhenReachedTarget() {
        if (getCurrentLoop() == 2 && getCurrentFrameIndex() == stopFrame) {
            stop();
        }
    }

    @Override
    public void invalidateSelf() {
        // The stop check runs after each frame invalidation and fires on the matching frame of
        // loop index 2.
        super.invalidateSelf();
        stopWhenReachedTarget();
    }
}
