package svga;

import com.opensource.svgaplayer.SVGACallback;

/**
 * The code's short name for the SVGA player's callback, with its own names for the player's
 * stop (onCancel) and step (onProgress).
 */
public interface SvgaAnimationListener extends SVGACallback {
    void onFinished();

    void onProgress(int frame, double percentage);

    void onCancel();

    @Override
    default void onPause() {
        onCancel();
    }

    @Override
    default void onRepeat() {
    }

    @Override
    default void onStep(int frame, double percentage) {
        onProgress(frame, percentage);
    }
}
