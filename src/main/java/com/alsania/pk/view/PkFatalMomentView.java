/*
 * Shows an image for the given string and blinks the background by switching it every 200 ms. show
 * posts offStep, which applies the enabled state. applyState then posts onStep, which applies the
 * disabled state and posts offStep again. The two runnables keep alternating until cancelPending
 * nulls them, clears the handler queue and hides the view.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkFatalMomentLayoutBinding;

import app.config.ImageLoader2;

public class PkFatalMomentView extends ConstraintLayout {
    public RoomPkFatalMomentLayoutBinding binding;
    public Handler handler = new Handler();
    public Runnable onStep;
    public Runnable offStep;

    public PkFatalMomentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void applyState(boolean enabled) {
        binding.mainBackgroundV.setBackgroundColor(Color.parseColor(enabled ? "" : ""));
        // The handler is null after detach, which stops the alternation even if a runnable is
        // already running.
        if (handler != null) {
            if (enabled && onStep != null) {
                handler.postDelayed(onStep, 200L);
            } else if (offStep != null) {
                handler.postDelayed(offStep, 200L);
            }
        }
    }

    public final Runnable createStateRunnable(boolean enabled) {
        return () -> applyState(enabled);
    }

    public final void inflateLayout(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_fatal_moment_layout, this, true);
    }

    public void stop() {
        cancelPending();
    }

    public void release() {
        cancelPending();
    }

    public void show(String threshold) {
        // Cancelling first stops any earlier blink cycle, so only one chain of runnables is
        // posted.
        cancelPending();
        setVisibility(View.VISIBLE);
        ImageLoader2.load(threshold, binding.thresholdIv);
        offStep = createStateRunnable(true);
        onStep = createStateRunnable(false);
        if (handler != null) {
            handler.postDelayed(offStep, 200L);
        }
    }

    public void cancelPending() {
        offStep = null;
        onStep = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        // Nulled after release has cleared the queue, so a later show call posts nothing.
        handler = null;
    }
}
