package com.alsania.view.combo.flower;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

import app.animation.ValueUpdater;

/**
 * One flower that a combo hit throws. The particle initializers set where it heads (velocity), how
 * it is pulled (offset, an acceleration), its size, its start angle and its spin; the value
 * updaters change it over its life (comboCount is its alpha, 0 to 255). Speeds are in px per ms,
 * the pull in px per ms², the spin in degrees per second.
 */
public class ComboFlowerView extends ImageView {
    public float scale = 1f;
    public float velocityX;
    public float velocityY;
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float rotationSpeed;
    public int comboCount = 255;

    private float startX;
    private float startY;
    private long timeToLive;
    private List<ValueUpdater> updaters;

    public ComboFlowerView(Context context, Drawable drawable) {
        super(context);
        setImageDrawable(drawable);
    }

    /** Starts the flower with its centre at (x, y) of its parent, for timeToLive ms. */
    public void start(float x, float y, long timeToLive, List<ValueUpdater> updaters) {
        Drawable drawable = getDrawable();
        startX = x - drawable.getIntrinsicWidth() / 2f;
        startY = y - drawable.getIntrinsicHeight() / 2f;
        this.timeToLive = timeToLive;
        this.updaters = updaters;
        update(0);
    }

    /** Places the flower as it is millis after it was thrown; false once its life is over. */
    public boolean update(long millis) {
        for (ValueUpdater updater : updaters) {
            updater.update(this, millis);
        }
        setX(startX + velocityX * millis + offsetX * millis * millis);
        setY(startY + velocityY * millis + offsetY * millis * millis);
        setRotation(rotation + rotationSpeed * millis / 1000f);
        setScaleX(scale);
        setScaleY(scale);
        setImageAlpha(comboCount);
        return millis < timeToLive;
    }
}
