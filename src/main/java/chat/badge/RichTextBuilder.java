/*
 * Static helpers that append styled pieces of a chat message to a SpannableStringBuilder. Images
 * go in as an ImageSpan over one placeholder character, and text goes in with colour, size and
 * bold spans. Each span range is computed from builder.length() after appending, so every helper
 * styles only the tail and pieces must be appended in display order. Boolean helpers return false
 * before appending when no bitmap can be made.
 */
package chat.badge;

import com.sjbase.SJBaseApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import app.util2.BitmapScaler;
import app.util2.DensityUtils;

import emoji.EmojiSpanHelper;

import richtext.BadgeBitmapFactory;

import java.util.HashMap;

import org.json.JSONObject;

public class RichTextBuilder {
    /**
     * Appends nothing: it covers the last titleLength characters already in the builder, so the
     * title must be appended first. A titleLength larger than the builder makes setSpan throw.
     */
    public static void appendClickableText(SpannableStringBuilder builder, String title, String clickUrl, int titleLength, ClickableLinkSpan.OnLinkClickListener linkClickCallback) {
        builder.setSpan(new ClickableLinkSpan(title, clickUrl, linkClickCallback), builder.length() - titleLength, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendImageSpan(SpannableStringBuilder builder, ImageSpan imageSpan) {
        // The span hides the "1" on screen, but the character stays in the text, for example when
        // it is copied.
        builder.append("1");
        builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendPlaceholderSpace(SpannableStringBuilder builder) {
        builder.append(" ");
        // Every call uses the same bitmap from PlaceholderHolder, in its own ImageSpan.
        builder.setSpan(createPlaceholderSpan(), builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendFromJson(String text, SpannableStringBuilder builder, String myAppId,
                                      int maxWidth, JSONObject msgExtraObj) {
        EmojiSpanHelper.appendEmojiSpans(text, builder, myAppId, maxWidth, msgExtraObj);
    }

    public static boolean appendResourceImage(SpannableStringBuilder builder, Context context, int resRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resRes);
        if (bitmap == null) {
            return false;
        }
        ImageSpan imageSpan = new CenteredImageSpan2(SJBaseApplication.getContext(), bitmap);
        appendImageSpan(builder, imageSpan);
        return true;
    }

    public static boolean appendImage(SpannableStringBuilder builder, String fileFullPath, HashMap<String, Object> config, String myAppId) {
        int width = 33;
        // Sizes are in dp, 33×14 by default. Config values must be Integer, since the cast unboxes
        // them.
        if (config.containsKey("width")) {
            width = (int) config.get("width");
        }
        int height = 14;
        if (config.containsKey("height")) {
            height = (int) config.get("height");
        }
        // A GIF becomes an animated shared drawable with pixel bounds. Any exception while loading
        // or sizing it returns false.
        if (fileFullPath.endsWith(".gif")) {
            try {
                MultiCallbackGifDrawable gifDrawable = new MultiCallbackGifDrawable(fileFullPath);
                gifDrawable.setBounds(0, 0, DensityUtils.dpToPx(width), DensityUtils.dpToPx(height));
                ImageSpan imageSpan = new CenteredImageSpan(gifDrawable);
                appendImageSpan(builder, imageSpan);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Bitmap bitmap = null;
            // config must contain "name" here. Plate styles are rendered from the path, size and
            // fontColor, and an empty path leaves the bitmap null.
            if (((String) config.get("name")).startsWith("plateStyle")) {
                String fontColor = (String) config.get("fontColor");
                if (!TextUtils.isEmpty(fileFullPath)) {
                    bitmap = BadgeBitmapFactory.createPlateBitmap(myAppId, fileFullPath, width, height, fontColor);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(fileFullPath);
            }
            if (bitmap == null) {
                return false;
            }
            // Scaled to the dp size in pixels, so at density 3 the default becomes 99×42.
            Bitmap resizedBitmap = BitmapScaler.scaleBitmap(bitmap, DensityUtils.dpToPx(width), DensityUtils.dpToPx(height));
            ImageSpan imageSpan = new CenteredImageSpan2(SJBaseApplication.getContext(), resizedBitmap);
            appendImageSpan(builder, imageSpan);
            return true;
        }
    }

    public static boolean appendBitmapById(SpannableStringBuilder builder, String trackingId, String sType, int defaultId) {
        // trackingId must parse as a long. Zero or negative ids return false without building a
        // bitmap.
        long reqId = Long.parseLong(trackingId);
        Bitmap ret = null;
        boolean success = false;
        if (reqId > 0) {
            ret = BadgeBitmapFactory.createBitmapById(trackingId, defaultId, sType);
            if (ret != null) {
                appendImageSpan(builder, new CenteredImageSpan2(SJBaseApplication.getContext(), ret));
                success = true;
            }
        }
        return success;
    }

    public static boolean appendColoredText(SpannableStringBuilder builder, String text, int textSize, String colorStr) {
        builder.append(text);
        // colorStr uses Color.parseColor syntax such as "#FF8800". textSize is in dp because
        // AbsoluteSizeSpan is given dip=true.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)), builder.length() - text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(textSize, true), builder.length() - text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /** A lucky number: its digits bold, in the fragment's colour, at the style's height (13 without one). */
    public static boolean appendLuckyNumber(SpannableStringBuilder builder, String number, String colorStr, Integer height) {
        // Returns before appending when number is null or empty. Otherwise the bold span is laid
        // over the same range as the colour and size spans.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        appendColoredText(builder, number, height == null ? 13 : height, colorStr);
        builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), builder.length() - number.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Holder class whose static block runs once, on the first use of createPlaceholderSpan; the
     * JVM makes that initialisation thread-safe.
     */
    private static class PlaceholderHolder {
        private static final Bitmap placeholderBitmap;
        private static final ImageSpan placeholderSpan;

        static {
            // 4dp wide and 1px tall, giving a fixed-width gap that does not depend on the font.
            placeholderBitmap = Bitmap.createBitmap(DensityUtils.dpToPx(4), 1, Bitmap.Config.RGB_565);
            placeholderSpan = new ImageSpan(placeholderBitmap);
        }
    }

    private static ImageSpan createPlaceholderSpan() {
        return new ImageSpan(PlaceholderHolder.placeholderBitmap);
    }

    /**
     * The two spans split at the first string's length, so "Lv" and "12" are coloured over 0–2 and
     * 2–4.
     */
    public static SpannableString createTwoColorText(String firstStr, int firstColor, String secondStr, int secondColor) {
        int firstStrLen = firstStr.length();
        int secondStrLen = secondStr.length();
        int totalLen = firstStrLen + secondStrLen;

        String finalStr = firstStr + secondStr;
        SpannableString spanStr = new SpannableString(finalStr);
        // 第一部分颜色
        spanStr.setSpan(new ForegroundColorSpan(firstColor), 0, firstStrLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 第二部分颜色
        spanStr.setSpan(new ForegroundColorSpan(secondColor), firstStrLen, totalLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }
}
