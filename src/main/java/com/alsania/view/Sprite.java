package com.alsania.view;

import android.graphics.Bitmap;

/**
 * One bitmap that WallpaperView moves a step each frame: in mode 104 up and to the right from the
 * bottom, otherwise down from the top with a little sideways drift.
 */
class Sprite {
    final WallpaperView view;
    final Bitmap bitmap;
    float x;
    float y;
    private final float speed;
    private final float drift;

    Sprite(WallpaperView view, float x, float y, Bitmap bitmap) {
        this.view = view;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
        this.speed = 4 + view.random.nextFloat() * 6;
        this.drift = view.random.nextFloat() * 2 - 1;
    }

    void move(float extra) {
        if (view.mode == 104) {
            x += speed;
            y -= speed + extra;
        } else {
            x += drift;
            y += speed + extra;
        }
    }
}
