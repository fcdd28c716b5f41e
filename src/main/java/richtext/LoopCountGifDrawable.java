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
        l(3);
        if (stopWhenLoopEnd < 1 && stopWhenLoopEnd > h()) {
            stopWhenLoopEnd = 1;
        }
        stopFrame = stopWhenLoopEnd % h();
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
     * Stops only when g() returns 2 and the current f() matches stopFrame.
     */
    public final void stopWhenLoopEnds() {
        if (g() == 2 && f() == stopFrame) {
            stop();
        }
    }
}
