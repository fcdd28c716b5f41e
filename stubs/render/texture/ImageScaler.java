// Stand-in for the maker's live-push SDK's renderer (served by no registry): a bitmap to be drawn
// at a given size.
package render.texture;

import android.graphics.Bitmap;

public class ImageScaler {
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private boolean dirty = true;

    public ImageScaler(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
