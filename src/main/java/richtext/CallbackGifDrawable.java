/*
 * Lets one animated GIF drawable drive redraws in several hosts at once. The first addCallback
 * installs innerCallback as the drawable's own platform callback, and each invalidation it
 * receives is passed on to every callback registered through addCallback. Registrations are
 * reference-counted in a WeakHashMap, so a host added twice must be removed twice, and a host that
 * is garbage collected drops out without a removeCallback call.
 */
package richtext;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;

public class CallbackGifDrawable extends GifDrawable implements SharedDrawable, Drawable.Callback {

    public CallbackForwarder innerCallback = new CallbackForwarder();
    /**
     * Maps each callback to its registration count; it stays null until the first addCallback.
     */
    public WeakHashMap<Callback, Integer> callbacks;

    public CallbackGifDrawable(@NonNull AssetManager assets, @NonNull String assetName) throws IOException {
        super(assets, assetName);
    }

    public CallbackGifDrawable(@NonNull String filePath) throws IOException {
        super(filePath);
    }

    @Override
    public boolean isSharable() {
        return true;
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }

    @Override
    public void addCallback(Callback callback) {
        // Creating the map lazily means setCallback(innerCallback) runs once, on the first
        // registration.
        if (callbacks == null) {
            callbacks = new WeakHashMap<>();
            this.setCallback(innerCallback);
        }

        // Example: adding A twice gives {A=2}; removeCallback(A) then leaves {A=1}, and a second
        // call removes A.
        if (!hasCallback(callback)) {
            callbacks.put(callback, 1);
        } else {
            int count = callbacks.get(callback);
            callbacks.put(callback, ++count);
        }
    }

    @Override
    public int getAverageFrameDuration() {
        // Integer division: a 1000 ms GIF with 12 frames gives 83; zero frames throws
        // ArithmeticException.
        return getDuration() / getNumberOfFrames();
    }

    @Override
    public void removeCallback(Callback callback) {
        // Removing before any add, or removing an unknown callback, does nothing.
        if (callbacks == null) return;
        if (hasCallback(callback)) {
            int count = callbacks.get(callback);
            if (count > 1) {
                callbacks.put(callback, --count);
            } else {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Passes invalidations on in the same way as CallbackForwarder, for when this drawable is
        // itself used as a callback.
        if (callbacks != null) {
            for (Callback callback : callbacks.keySet()) {
                callback.invalidateDrawable(who);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
    }

    public final boolean hasCallback(Callback callback) {
        return callbacks != null && callbacks.containsKey(callback);
    }

    public class CallbackForwarder implements Callback {

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            if (callbacks != null) {
                for (Callback callback : callbacks.keySet()) {
                    callback.invalidateDrawable(who);
                }
            }
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        }
    }
}
