// Stand-in for Tencent's VAP player (com.tencent.qgame.animplayer, not served by any registry): the
// view that plays a VAP (alpha video) file. No video decoder runs here: a file that can be read
// starts and counts as running until it is stopped (then the listener hears it destroyed); a file
// that can't be read fails at once.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public void setAnimListener(IAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void startPlay(File file) {
        if (file == null || !file.canRead()) {
            if (animListener != null) {
                animListener.onFailed(10007, "file can't read");
            }
            return;
        }
        running = true;
        if (animListener != null) {
            animListener.onVideoStart();
        }
    }

    public void stopPlay() {
        if (!running) {
            return;
        }
        running = false;
        if (animListener != null) {
            animListener.onVideoDestroy();
        }
    }

    public boolean isRunning() {
        return running;
    }
}
