/*
 * Draws chat badges as bitmaps: a named level badge, a count badge with a level number, a banner
 * stretched from an image file, a coloured name tag, a small pink dot and a title badge. Each
 * static method sizes a new bitmap from dp values, draws background images scaled into fixed
 * slots, then draws text whose baseline is centred in a band using the paint's font metrics. Level
 * numbers are built from ten digit drawables, one decoded and scaled per digit, placed side by
 * side.
 */
package chat.badge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import app.util2.DensityUtils;

import com.jalmeza.R;

import java.util.HashMap;
import java.util.Map;

public class BadgeRenderer {

    private static Map<String, Drawable> drawableCache = new HashMap<>();

    /**
     * 绘制带等级的名字 返回Bitmap
     */
    public static Bitmap createNamedBadge(Context context, String name, String leftTopLevelIcon,
            String rightTopLevelIcon, int level, int heightDp) {
        // Every size here is a ratio of the height: for a height of 40 px the right icon is 30 px
        // wide, the text size is 32 and the name area is 32 × 34 / 16 = 68 px wide, giving a 98×40
        // bitmap.
        int height = DensityUtils.dpToPx(context, heightDp);
        int width = height * 15 / 20;
        int textSize = height * 16 / 20;
        int numberWidth = textSize * 34 / 16;
        Bitmap mBitmap = Bitmap.createBitmap(width + numberWidth, height, Bitmap.Config.ARGB_4444);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textH = fontMetrics.descent - fontMetrics.ascent;

        // shrink the text until it fits into the badge height
        int size = textSize;
        // Only the paint size changes while the target stays textSize minus 2 dp, so the final
        // line height ends at least 2 dp below the starting size; the loop also stops at size 0.
        while (size > 0 && textH >= textSize - DensityUtils.dpToPx(2.0F)) {
            size--;
            paint.setTextSize(size);
            fontMetrics = paint.getFontMetricsInt();
            textH = fontMetrics.descent - fontMetrics.ascent;
        }

        ApplicationInfo appInfo2 = context.getApplicationInfo();
        // getIdentifier returns 0 when the name matches no drawable in this package, which is what
        // the fallbacks below test for.
        int id = context.getResources()
                .getIdentifier(leftTopLevelIcon, "drawable", appInfo2.packageName);
        int id2 = context.getResources()
                .getIdentifier(rightTopLevelIcon, "drawable", appInfo2.packageName);

        if (id == 0) {
            id = R.drawable.level_badge_left_default;
        }
        if (id2 == 0) {
            id2 = R.drawable.level_badge_right_default;
        }

        Canvas canvas = new Canvas(mBitmap);
        // The left image fills the name area but only textSize tall, while the right image fills
        // the full height beside it from x = numberWidth.
        Bitmap bitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), id), numberWidth, textSize,
                true);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), id2), width, height, true);
        canvas.drawBitmap(bitmap2, numberWidth, 0, paint);

        //等级组成
        int[] arr = new int[] {
                R.drawable.level_digit_0, R.drawable.level_digit_1, R.drawable.level_digit_2,
                R.drawable.level_digit_3, R.drawable.level_digit_4, R.drawable.level_digit_5,
                R.drawable.level_digit_6, R.drawable.level_digit_7, R.drawable.level_digit_8,
                R.drawable.level_digit_9
        };

        // Digits are 7/20 of the height tall and 5/7 of that wide; with height 40 they are 10×14
        // px, drawn from x = 68 × 26 / 34 = 52 and from half height down.
        int numberH = height * 7 / 20;
        int numberW = numberH * 5 / 7;
        // One digit below 10, otherwise the tens digit first and the ones digit one digit width to
        // its right, so 37 draws 3 then 7; arr only has indices 0 to 9, so level must lie between
        // 0 and 99.
        if (level < 10) {
            Bitmap bit = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[level]), numberW,
                    numberH,
                    true);
            canvas.drawBitmap(bit, numberWidth * 26 / 34, height / 2, paint);
        } else {
            int numberL = level / 10;
            int numberR = level % 10;
            Bitmap bitL = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberL]), numberW,
                    numberH,
                    true);
            canvas.drawBitmap(bitL, numberWidth * 26 / 34, height / 2, paint);
            Bitmap bitR = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberR]), numberW,
                    numberH,
                    true);
            canvas.drawBitmap(bitR, numberWidth * 26 / 34 + numberW, height / 2, paint);
        }

        paint.setColor(Color.WHITE);
        // Centres the text box in the top textSize band, then moves up by descent to reach the
        // baseline; the name is centred horizontally over the name area.
        int baseLine = (textSize - (textSize - textH) / 2) - fontMetrics.descent;//设置文字基准线
        float textWidth = paint.measureText(name);
        canvas.drawText(name, (numberWidth - textWidth) / 2.0F, baseLine, paint);
        return mBitmap;
    }

    /**
     * badge : [0-9][10-99][100-999]  (1,2,3)digit
     */
    public static Bitmap createCountBadge(Context context, String count, Bitmap background,
            int level, float size) {
        // Without a context no digit drawables can be loaded, so no bitmap is made.
        if (context == null) {
            return null;
        }
        // The bitmap is height plus a 5 dp margin above and below; the background is drawn from y
        // = top, so both margins are left undrawn.
        int top = DpUtil.dpToPx(5);
        int height = DpUtil.dpToPx(size);
        // width is 8/3 of the height
        int width = (int)(height * 2.6666666666666665);
        Bitmap mBitmap = Bitmap.createBitmap(width, height + 2 * top, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBitmap);
        Bitmap bitmap =
                Bitmap.createScaledBitmap(background, width, height,
                        true);
        Paint paint = new Paint();
        paint.setTextSize(DpUtil.dpToPx(10));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textH = fontMetrics.descent - fontMetrics.ascent;
        canvas.drawBitmap(bitmap, 0, top, paint);

        //level组成
        int[] arr = new int[] {
                R.drawable.level_digit_0, R.drawable.level_digit_1, R.drawable.level_digit_2,
                R.drawable.level_digit_3, R.drawable.level_digit_4, R.drawable.level_digit_5,
                R.drawable.level_digit_6, R.drawable.level_digit_7, R.drawable.level_digit_8,
                R.drawable.level_digit_9
        };

        // Digits are 8 dp squares placed against the right edge; their top is height − numberW +
        // 2·top, so their bottom meets the bitmap's bottom edge inside the lower margin.
        int numberW = DpUtil.dpToPx(8);
        if (level < 10) {
            Bitmap bit = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[level]), numberW,
                    numberW,
                    true);
            canvas.drawBitmap(bit, width - numberW, height - numberW + 2 * top, paint);
        } else if (level < 100) {
            // Digits go right to left: for 42, numberL is 2 and drawn rightmost, numberR is 4 and
            // drawn one slot to its left.
            int numberL = level % 10;
            int numberR = level / 10;
            Bitmap bitL = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberL]), numberW,
                    numberW,
                    true);
            canvas.drawBitmap(bitL, width - numberW, height - numberW + 2 * top, paint);
            Bitmap bitR = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberR]), numberW,
                    numberW,
                    true);
            canvas.drawBitmap(bitR, width - numberW * 2, height - numberW + 2 * top, paint);
        } else {
            // For 345, numberL = 5 at the right edge, numberM = 4 one slot left and numberR = 3
            // two slots left; level must stay below 1000 for numberR to index arr.
            int numberL = level % 100 % 10;
            int numberM = level % 100 / 10;
            int numberR = level / 100;
            Bitmap bitL = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberL]), numberW,
                    numberW,
                    true);
            canvas.drawBitmap(bitL, width - numberW, height - numberW + 2 * top, paint);
            Bitmap bitR = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberM]), numberW,
                    numberW,
                    true);
            canvas.drawBitmap(bitR, width - numberW * 2, height - numberW + 2 * top, paint);

            Bitmap bitD = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(), arr[numberR]), numberW,
                    numberW,
                    true);
            canvas.drawBitmap(bitD, width - numberW * 3, height - numberW + 2 * top, paint);
        }
        paint.setColor(Color.WHITE);
        // Centres the count's text box in the background band, shifted down by the top margin, and
        // across the full width; the text size stays 10 dp whatever size is.
        int baseLine = (height - (height - textH) / 2) - fontMetrics.descent + top;//设置文字基准线
        float textWidth = paint.measureText(count);
        canvas.drawText(count, (width - textWidth) / 2.0F, baseLine, paint);
        return mBitmap;
    }

    public static Bitmap createBannerFromFile(String filepath, String name, int minWidthDp,
            int height, String color) {

        // A file that cannot be decoded gives null, and any exception while drawing, such as a
        // colour string Color.parseColor rejects, also gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        if (bitmap == null)
            return null;

        try {
            int paddingH = DensityUtils.dpToPx(3.0F);
            int heightPx = DensityUtils.dpToPx(height);
            int widthPx = DensityUtils.dpToPx(minWidthDp);
            Paint paint = new Paint();
            paint.setTextSize(heightPx);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int textH = fontMetrics.descent - fontMetrics.ascent;

            // shrink the text until it fits into the banner height
            int size = heightPx;
            // Shrinks the text until its line height is below the banner height, or size reaches
            // 0.
            while (size > 0 && textH >= heightPx) {
                size--;
                paint.setTextSize(size);
                fontMetrics = paint.getFontMetricsInt();
                textH = fontMetrics.descent - fontMetrics.ascent;
            }

            // When the name plus 3 dp padding on each side is wider than the minimum, the banner
            // widens to fit and its height follows the source image's aspect ratio: a 200×50 image
            // widened to 121 px gets 50 × 121 / 200 = 30 px.
            float textWidth = paint.measureText(name) + paddingH * 2;
            if (textWidth > widthPx) {
                widthPx = (int)textWidth + 1;
                heightPx = bitmap.getHeight() * widthPx / bitmap.getWidth();
            }
            Bitmap mBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mBitmap);

            Bitmap bitmap2 =
                    Bitmap.createScaledBitmap(bitmap, widthPx, heightPx,
                            true);
            canvas.drawBitmap(bitmap2, 0, 0, paint);

            paint.setColor(Color.WHITE);
            // The baseline uses the possibly recomputed height with the text height measured
            // earlier; the name is drawn left aligned after the padding in the parsed colour.
            int baseLine = (heightPx - (heightPx - textH) / 2) - fontMetrics.descent;//设置文字基准线
            paint.setColor(Color.parseColor(color));
            canvas.drawText(name, paddingH, baseLine, paint);
            return mBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap createTagBitmap(String fansName, int height, String color) {
        // Here height is in dp and width holds it in pixels, used as both the tag's height and the
        // limit the text line must stay under.
        int width = DensityUtils.dpToPx(height);
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.dpToPx(height));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textH = fontMetrics.descent - fontMetrics.ascent;

        // shrink the text until it fits into the tag height
        int size = DensityUtils.dpToPx(height);
        while (size > 0 && textH >= width) {
            size--;
            paint.setTextSize(size);
            fontMetrics = paint.getFontMetricsInt();
            textH = fontMetrics.descent - fontMetrics.ascent;
        }
        float textWidth = paint.measureText(fansName);
        float iconWidth = paint.measureText("靓");
        int gap = DensityUtils.dpToPx(3.0F);
        // The tag is gap, glyph, two gaps, name, gap wide, that is four gaps plus both text
        // widths, and width pixels tall.
        Bitmap mBitmap = Bitmap.createBitmap((int)(gap * 4 + iconWidth + textWidth), width, Bitmap.Config.ARGB_8888);

        int bgColor = Color.parseColor("#ff4433");
        // A null or empty colour keeps the default fill.
        if (!TextUtils.isEmpty(color)) {
            bgColor = Color.parseColor(color);
        }
        mBitmap.eraseColor(bgColor);
        Canvas canvas = new Canvas(mBitmap);

        int border = DensityUtils.dpToPx(1.0F);

        // A white box inset by border at top and bottom starts after the glyph and two gaps and
        // ends border pixels short of the right edge, so the fill shows as a frame on top, bottom
        // and right of the name.
        Bitmap bgBmp =
                Bitmap.createBitmap((int)(textWidth + 2 * gap) - border, width - 2 * border,
                        Bitmap.Config.ARGB_8888);

        bgBmp.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBmp, iconWidth + 2 * gap, border, null);

        int baseLine = (width - (width - textH) / 2) - fontMetrics.descent;//设置文字基准线
        paint.setColor(Color.WHITE);
        // The fixed glyph is drawn white on the fill, and the name in the fill colour on the white
        // box, one gap inside its left edge.
        canvas.drawText("靓", gap, baseLine, paint);
        paint.setColor(bgColor);
        canvas.drawText(fansName, gap * 3 + iconWidth, baseLine, paint);
        return mBitmap;
    }

    public static Bitmap createPinkDot() {
        // A 6 dp square with a circle of half that size as radius centred in it, so the circle
        // touches all four edges.
        int dotSize = DensityUtils.dpToPx(6.0F);
        Bitmap bitmap = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_4444);
        Paint paint;
        paint = new Paint();
        paint.setColor(Color.parseColor("#feabbf"));
        Canvas canvas = new Canvas(bitmap);
        float radius = dotSize / 2;
        canvas.drawCircle(radius, radius, radius, paint);
        return bitmap;
    }

    /**
     * 绘制头衔
     */
    public static Bitmap createTitleBadge(Context context, String title) {
        // Returns null without a context, or when the background drawable yields no bitmap.
        if (context == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable)ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.title_badge_bg, null)).getBitmap();
        if (bitmap == null)
            return null;

        // Same layout as the count badge: 5 dp margins above and below and a 16 dp background
        // three times as wide as it is tall.
        int top = DpUtil.dpToPx(5);
        int height = DpUtil.dpToPx(16);
        int width = height * 3;
        Bitmap mBitmap = Bitmap.createBitmap(width, height + 2 * top, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mBitmap);
        Bitmap bitmap2 =
                Bitmap.createScaledBitmap(bitmap, width, height,
                        true);
        Paint paint = new Paint();
        paint.setTextSize(DpUtil.dpToPx(9));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textH = fontMetrics.descent - fontMetrics.ascent;
        canvas.drawBitmap(bitmap2, 0, top, paint);
        paint.setColor(Color.WHITE);
        // The baseline is centred in the background band, then lowered a further 0.5 dp.
        int baseLine = (height - (height - textH) / 2)
                - fontMetrics.descent + top + DpUtil.dpToPx(0.5f);//设置文字基准线
        float textWidth = paint.measureText(title);
        // Centres the title in the right two-thirds, pulled 0.5 dp left; for a 144 px width and a
        // 40 px title, x = 48 + (96 − 40) / 2 = 76 px minus 0.5 dp.
        canvas.drawText(title,
                width / 3 - DpUtil.dpToPx(0.5f) + (width * 2 / 3 - textWidth) / 2.0F,
                baseLine, paint);
        return mBitmap;
    }
}
