/*
 * Static helpers that append styled pieces to a SpannableStringBuilder. Links, colours and sizes
 * are spanned over text already in the builder, while images are drawn over one appended filler
 * character. Images come from resources, local files, plate-style or count badges built by
 * BadgeBitmapFactory, or GIF files wrapped in CallbackGifDrawable, whose frames animate once
 * RichTextHelper attaches callbacks. Spans use SPAN_EXCLUSIVE_EXCLUSIVE, which is also the literal
 * 33, so text added at either edge stays outside them.
 */
package richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import app.util2.BitmapScaler;

import com.sjbase.SJBaseApplication;

import chat.badge.BitmapImageSpan;

import emoji.EmojiParser;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class RichTextBuilder {

    /**
     * Lazy holder: the 4 dp by 1 px bitmap and its ImageSpan are created when this class is first
     * used, and that one span instance is handed to every caller.
     */
    public static class PlaceholderSpanHolder{
        public static final Bitmap PLACEHOLDER_BITMAP =
                Bitmap.createBitmap(DensityUtils.dpToPx(4), 1, Bitmap.Config.RGB_565);
        public static final ImageSpan PLACEHOLDER_SPAN = new ImageSpan(PLACEHOLDER_BITMAP);

        public static ImageSpan getPlaceholderSpan() {
            return PlaceholderSpanHolder.PLACEHOLDER_SPAN;
        }
    }

    /**
     * Create a link span.
     * @param spanBuilder span builder
     * @param url your url
     * @param text your text
     * @param length text length
     * @param listener click listener
     */
    public static void appendLink(SpannableStringBuilder spanBuilder, String url, String text, int length, LinkSpan.LinkClickListener listener) {
        LinkSpan    linkSpan = new LinkSpan(url, text, listener);
        // Covers the last length characters, so the link text must already be appended; a length
        // larger than the builder gives a negative start and setSpan throws.
        spanBuilder.setSpan(linkSpan, spanBuilder.length() - length, spanBuilder.length(), 33);
    }

    /**
     * Append an image span over a single placeholder character.
     * @param spanBuilder span builder
     */
    public static void appendImageSpan(SpannableStringBuilder spanBuilder, ImageSpan imageSpan) {
        // The appended character only gives the span a range of length one; the image is drawn
        // instead of it.
        spanBuilder.append("1");
        spanBuilder.setSpan(imageSpan, spanBuilder.length() - 1, spanBuilder.length(), 33);
    }

    /**
     * Append a space covered by {@link PlaceholderSpanHolder#PLACEHOLDER_SPAN}.
     * @param spanBuilder span builder
     */
    public static void appendPlaceholderSpace(SpannableStringBuilder spanBuilder) {
        spanBuilder.append(" ");
        spanBuilder.setSpan(getPlaceholderSpan(),
                spanBuilder.length() - 1,
                spanBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * append json span
     * @param text your json text
     * @param span span builder
     * @param url your url
     * @param length text length
     * @param encryp extra JSON data
     */
    public static void appendJsonSpan(String text, SpannableStringBuilder span, String url, int length, JSONObject encryp) {
        // Delegates entirely to EmojiParser.appendEmojiText with the same arguments.
        EmojiParser.appendEmojiText(text, span, url, length, encryp);
    }

    public static boolean appendResourceImage(SpannableStringBuilder spanBuilder, Context context, int
            resId) {
        // decodeResource returns null for an undecodable resource, and then nothing is appended.
        // The span is built with the application context, not the context passed in.
        Bitmap resImage = BitmapFactory.decodeResource(context.getResources(), resId);
        if (resImage == null) {
            return false;
        }
        appendImageSpan(spanBuilder,
                new BitmapImageSpan(SJBaseApplication.getContext(), resImage));
        return true;
    }

    public static boolean appendImage(SpannableStringBuilder
            spanBuilder, String url, HashMap<String, Object> extraInfo, String badgeText) {
        Bitmap badgeBitmap = null;
        // Sizes are in dp, defaulting to 33 by 14, and are overridden by Integer values under
        // width and height; any other value type fails the cast.
        int desiredWidth = 33;
        if (extraInfo.containsKey("width")) {
            desiredWidth = (int) extraInfo.get("width");
        }
        int desiredHeight = 14;
        if (extraInfo.containsKey("height")) {
            desiredHeight = (int) extraInfo.get("height");
        }

        // A url ending in .gif is opened as a GIF file path; any failure, such as a missing file,
        // is printed and reported as false.
        if (url.endsWith(".gif")) {
            try {
                Drawable gifDrawable = new CallbackGifDrawable(url);
                // Bounds are set in pixels: at density 2 the default 33 by 14 dp becomes 66 by 28.
                gifDrawable.setBounds(0, 0, DensityUtils.dpToPx(desiredWidth), DensityUtils.dpToPx(desiredHeight));
                appendImageSpan(spanBuilder,
                        new EllipsisDrawableSpan(gifDrawable));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }


        // Outside the GIF path, extraInfo must hold a String under name, otherwise startsWith
        // throws.
        String badgeStyleName = (String) extraInfo.get("name");
        if (badgeStyleName.startsWith("plateStyle")) {
            String fontColor = (String) extraInfo.get("fontColor");
            // Plate badges are built only for a non-empty url; otherwise badgeBitmap stays null
            // and the method returns false.
            if (!TextUtils.isEmpty(url)) {
                badgeBitmap = BadgeBitmapFactory.createPlateBitmap(badgeText, url, desiredWidth, desiredHeight, fontColor);
            }
        } else {
            // Any other badge must be an existing local file, which is decoded directly from that
            // path.
            if (!isLocalFile(url)) {
                return false;
            }
            badgeBitmap = BitmapFactory.decodeFile(url);
        }
        if (badgeBitmap != null) {
            // Bitmaps from both sources are scaled to the same pixel size as the GIF bounds before
            // wrapping.
            Bitmap scaledBadgeBitmap =
                    BitmapScaler.scaleBitmap(badgeBitmap, DensityUtils.dpToPx(desiredWidth), DensityUtils.dpToPx(desiredHeight));
            appendImageSpan(spanBuilder,
                    new BitmapImageSpan(SJBaseApplication.getContext(), scaledBadgeBitmap));
            return true;
        } else {
            return false;
        }
    }

    /**
     * append badge image span
     * @param spanBuilder span builder
     * @param badgeText your text
     * @param imageUrl your image url
     * @param color color
     */
    public static boolean appendBadgeImage(SpannableStringBuilder spanBuilder, String badgeText, String
            imageUrl, int color) {
        // badgeText must be a decimal integer or parseLong throws NumberFormatException; a zero or
        // negative count appends nothing and returns false.
        long badgeValue = Long.parseLong(badgeText);
        if (badgeValue > 0) {
            Bitmap resImage = BadgeBitmapFactory.createBadgeBitmap(badgeText, color, imageUrl);
            if (resImage == null) {
                return false;
            }
            appendImageSpan(spanBuilder,
                    new BitmapImageSpan(SJBaseApplication.getContext(), resImage));
            return true;
        }  else {
            return false;
        }
    }

    /**
     * append colored span
     * @param spanBuilder span builder
     * @param colorText your text
     * @param fontSize font size in dip
     * @param colorStr color string accepted by {@link Color#parseColor(String)}
     */
    public static boolean appendColoredText(SpannableStringBuilder spanBuilder, String colorText, int
            fontSize, String colorStr) {
        spanBuilder.append(colorText);
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, and by
        // then the text is already appended without spans.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(colorStr)),
                spanBuilder.length() - colorText.length(),
                spanBuilder.length(),
                33);
        // The true flag makes fontSize a dip value rather than pixels.
        spanBuilder.setSpan(new AbsoluteSizeSpan(fontSize, true),
                spanBuilder.length() - colorText.length(),
                spanBuilder.length(),
                33);

        return true;
    }

    public static ImageSpan getPlaceholderSpan(){
        return PlaceholderSpanHolder.getPlaceholderSpan();
    }

    /**
     * Null or empty paths are rejected before the file system is touched.
     */
    public static boolean isLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            File file = new File(url);
            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        }
    }
    /**
     * 创建两段文本，分别设置文本颜色，拼成一个字符串
     * @param first 第一段文本，用于设置颜色
     * @param secondColor 第二段文字的颜色
     */
    public static SpannableString createTwoColorText(String first, int firstColor, String second, int secondColor) {

        // Example: first "ab" and second "cde" colour the ranges 0 to 2 and 2 to 5 of "abcde".
        int firstLength = first.length();
        int secondLength = second.length();
        int totalLength = firstLength + secondLength;
        SpannableString spannableString = new SpannableString(first + second);
        spannableString.setSpan(new ForegroundColorSpan(firstColor), 0, firstLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(secondColor), firstLength, totalLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
