/*
 * Animates falling or rising bitmap sprites. start stores the bitmap list and the mode, clears the
 * sprite sets, and sends message 0 to a FrameHandler. Each later onDraw runs drawFrame, which
 * spawns sprites, moves and draws them, and drops those that have left the canvas. release clears
 * the sets and the bitmap list and sets them to null, so start must not follow release.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WallpaperView extends View {

    Random random = new Random();

    /**
     * Sprites currently on screen. finishedSprites collects the ones to drop, so that nothing is
     * removed during the iterator loop, where a HashSet would throw
     * ConcurrentModificationException.
     */
    private Set sprites = new HashSet();
    private Set finishedSprites = new HashSet();
    int spawnCounter;
    public boolean running = true;
    int mode;

    public Handler handler = new FrameHandler(WallpaperView.this);
    private List bitmaps;
    private Bitmap currentBitmap;
    /**
     * Holds the canvas from the latest onDraw. drawFrame reads its height when spawning in mode
     * 104.
     */
    Canvas canvas;

    public WallpaperView(Context context) {
        super(context);
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawFrame(Canvas canvas) {
        // A random bitmap is picked each frame and is used only for sprites spawned in this frame.
        // bitmaps must not be empty, since nextInt(0) throws IllegalArgumentException.
        int index = random.nextInt(bitmaps.size());
        currentBitmap = (Bitmap) bitmaps.get(index);
        if (currentBitmap == null) {
            throw new IllegalArgumentException("Bitmap is null!pleast call setBitMaps method frist!");
        }
        // An empty set gets one sprite at once. In mode 104 it goes at x 0, lower than the canvas
        // height by one bitmap height; otherwise it goes at a random x, one bitmap height above
        // the top.
        if (sprites.size() == 0) {
            if (mode == 104) {
                Sprite firstSprite = new Sprite(this, 0,  (canvas.getHeight()+currentBitmap.getHeight()), currentBitmap);
                sprites.add(firstSprite);
            } else {
                Sprite firstSprite = new Sprite(this, (random.nextFloat() * canvas.getWidth()), -currentBitmap.getHeight(), currentBitmap);
                sprites.add(firstSprite);
            }
        }

        // spawn a new sprite every 31 frames, at most 16 at a time
        if (sprites.size() < 16) {
            // The counter advances only while fewer than 16 sprites exist. It passes 30 on the
            // 31st such frame and then resets to 0.
            spawnCounter++;
            if (spawnCounter > 30) {
                spawnCounter = 0;
                if (mode == 104) {
                    // Mode 104 spawns at a random x within the left half, at the bottom edge,
                    // using this.canvas, which onDraw set to this same canvas.
                    Sprite firstSprite = new Sprite(this, (random.nextFloat() * canvas.getWidth() / 2), this.canvas.getHeight(), currentBitmap);
                    sprites.add(firstSprite);
                } else {
                    Sprite firstSprite = new Sprite(this, (random.nextFloat() * canvas.getWidth()), -currentBitmap.getHeight(), currentBitmap);
                    sprites.add(firstSprite);

                }
            }
        }
        Iterator iterator = sprites.iterator();
        while (iterator.hasNext()) {
            Sprite sprite = (Sprite) iterator.next();
            sprite.move(0.0F);
            canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, null);
            // After drawing, a sprite past the right edge, wholly past the left edge, or below the
            // bottom is marked for removal.
            if (sprite.x > canvas.getWidth() || sprite.x < -sprite.bitmap.getWidth() || sprite.y > canvas.getHeight()) {
                finishedSprites.add(sprite);
            }
        }
        // Removed after the loop finishes, then the marker set is emptied for the next frame.
        sprites.removeAll(finishedSprites);
        finishedSprites.clear();
    }

    private void postFrame() {
        // Removing first keeps at most one message 0 queued at a time.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void release() {
        if (sprites != null) {
            sprites.clear();
            sprites = null;
        }
        if (finishedSprites != null) {
            finishedSprites.clear();
            finishedSprites = null;
        }
        if (bitmaps != null) {
            bitmaps.clear();
            bitmaps = null;
        }
    }

    public void start(List bitmaps,int m) {
        mode = m;
        this.bitmaps = bitmaps;
        sprites.clear();
        finishedSprites.clear();
        postFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stored before drawFrame runs, so that spawn positions can read this.canvas. Drawing is
        // skipped until start supplies bitmaps.
        this.canvas = canvas;
        super.onDraw(canvas);
        if (bitmaps != null)
            drawFrame(canvas);
    }
}
