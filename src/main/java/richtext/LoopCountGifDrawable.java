package richtext;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * 用于播放指定次数的GifDrawable，多余播放次数会一直停留在指定好的那一帧.
 *
 */

public class LoopCountGifDrawable extends CallbackGifDrawable {

    /**
     * 将显示的最后一帧
     */
    public int stopFrame;


    /**
     * 构造方法
     *
     * @param assets          asset对象
     * @param assetName       播放的asset文件名
     * @param stopWhenLoopEnd 最后停在第几帧
     * @throws IOException
     */

    public LoopCountGifDrawable(@NonNull AssetManager assets, @NonNull String assetName, int stopWhenLoopEnd)
            throws IOException {
        super(assets, assetName);
        setLoopCount(3);
        if (stopWhenLoopEnd < 1 && stopWhenLoopEnd > getNumberOfFrames()) {
            stopWhenLoopEnd = 1;
        }
        stopFrame = stopWhenLoopEnd % getNumberOfFrames();
    }

    /**
     * The stop check runs on every invalidation, so playback halts at the first redraw where the
     * condition holds.
     */
    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        stopWhenLoopEnds();
    }

    /**
     * Stops only when the current loop is 2 and the current frame matches stopFrame.
     */
    public final void stopWhenLoopEnds() {
        if (getCurrentLoop() == 2 && getCurrentFrameIndex() == stopFrame) {
            stop();
        }
    }
}
