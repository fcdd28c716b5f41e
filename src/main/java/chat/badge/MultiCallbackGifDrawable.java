/*
 * GIF drawable that can drive several views at once. A Drawable holds one callback, so the first
 * addCallback installs a forwarder as that callback, and each frame invalidation fans out to every
 * registered callback. Registrations are counted per callback in a WeakHashMap. One view with
 * several spans of the same GIF therefore adds and removes once per span, and callbacks no longer
 * referenced elsewhere drop out on their own.
 */
package chat.badge;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.WeakHashMap;

/**
 * 支持多个不同 View 的 Callback
 */
public class MultiCallbackGifDrawable extends pl.droidsonroids.gif.GifDrawable
        implements CallbackDrawable, Drawable.Callback {

    private CallbackForwarder innerCallback = new CallbackForwarder();

    private WeakHashMap<Drawable.Callback, Integer> callbackCounts;

    public MultiCallbackGifDrawable(@NonNull AssetManager assets, @NonNull String assetName) throws IOException {
        super(assets, assetName);
    }

    public MultiCallbackGifDrawable(@NonNull String filePath) throws IOException {
        super(filePath);
    }

    private boolean hasCallback(Drawable.Callback target) {
        return callbackCounts != null
                && callbackCounts.containsKey(target);
    }

    /**
     * The map and forwarder are created lazily. Before the first add, setCallback is never called
     * here and removeCallback returns at once.
     */
    @Override
    public void addCallback(Drawable.Callback callback) {
        if (callbackCounts == null) {
            callbackCounts = new WeakHashMap<>();
            setCallback(innerCallback);// 刷新经内部转发器分发给所有已注册的 Callback
        }
        if (!hasCallback(callback)) {
            callbackCounts.put(callback, 1);
        } else {
            int c = callbackCounts.get(callback);
            callbackCounts.put(callback, c + 1);
        }
    }

    /**
     * Returns duration divided by frame count, which is the average frame time in ms; for example,
     * 1200ms over 12 frames gives 100.
     */
    @Override
    public int getFrameCount() {
        return getDuration() / getNumberOfFrames();
    }

    @Override
    public void removeCallback(Drawable.Callback callback) {
        if (callbackCounts == null) {
            return;
        }
        if (hasCallback(callback)) {
            int c = callbackCounts.get(callback);
            // A count of 1 removes the entry, so after as many removes as adds the callback stops
            // receiving frames.
            if (c <= 1) {
                callbackCounts.remove(callback);
            } else {
                callbackCounts.put(callback, c - 1);
            }
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        if (callbackCounts != null) {
            for (Drawable.Callback callback : callbackCounts.keySet()) {
                callback.invalidateDrawable(who);
            }
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }

    /**
     * Always true, which makes ImageSpanText's non-animated mode consider this drawable.
     */
    @Override
    public boolean isShared() {
        return true;
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

    }

    class CallbackForwarder implements Callback {
        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            if (callbackCounts != null) {
                for (Drawable.Callback callback : callbackCounts.keySet()) {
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
