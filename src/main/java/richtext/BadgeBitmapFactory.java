package richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import chat.badge.BadgeRenderer;

import com.sjbase.SJBaseApplication;

/**
 * Badge bitmaps for rich text lines: a plate (an image file stretched behind a text), a count
 * badge (a number over an image file) and a badge picked by its id.
 */
public class BadgeBitmapFactory {

    public static Bitmap createPlateBitmap(String text, String filePath, int widthDp, int heightDp, String fontColor) {
        return BadgeRenderer.createBannerFromFile(filePath, text, widthDp, heightDp, fontColor);
    }

    /**
     * The number is drawn centred over the image at imagePath, in the given colour. Null when the
     * image can't be decoded.
     */
    public static Bitmap createBadgeBitmap(String badgeText, int color, String imagePath) {
        Bitmap background = BitmapFactory.decodeFile(imagePath);
        if (background == null) {
            return null;
        }
        int height = DensityUtils.dpToPx(14);
        int width = background.getWidth() * height / Math.max(1, background.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(Bitmap.createScaledBitmap(background, width, height, true), 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(height * 0.7f);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int baseLine = (height - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        canvas.drawText(badgeText, (width - paint.measureText(badgeText)) / 2f, baseLine, paint);
        return bitmap;
    }

    /**
     * The badge image of the given id; the bundled default drawable stands for every id.
     */
    public static Bitmap createBitmapById(String id, int defaultResId, String type) {
        return BitmapFactory.decodeResource(SJBaseApplication.getContext().getResources(), defaultResId);
    }
}
