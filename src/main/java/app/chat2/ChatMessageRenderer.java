/*
 * Turns a list of resolved message fragments into one styled SpannableStringBuilder by walking the
 * fragments in order and appending an image span or colored, possibly clickable text for each.
 * Badge bitmaps are painted here on a Canvas from local image files. Nine-patch backgrounds come
 * from loadNinePatch and plain ones from loadBitmapDrawable, and the three build methods lay white
 * or colored text over them. Other badges are handed to BadgeRenderer, TalkManager's bitmap
 * provider or RichTextBuilder, which also appends the spacers and links. The builders return null
 * when a path is empty or an image cannot be loaded, and renderMessage then appends nothing for
 * that fragment.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.sjbase.SJBaseApplication;
import com.jalmeza.R;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.SJBitmapStyle;
import com.jalmeza.domain.JalmeZaBitmapStyle;

import app.roomchat.BitmapProvider;
import emoji.EmojiParser;
import emoji.EmojiSpanHelper;
import ninepatch.NinePatchChunk;
import chat.badge.BadgeRenderer;
import chat.badge.BitmapImageSpan;
import chat.badge.ClickableLinkSpan;
import richtext.DensityUtils;
import chat.badge.RichTextBuilder;
import id.ScreenUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders chat-message fragments into a SpannableStringBuilder
 * (badges, level/fans-club icons, lucky numbers, links, plain text).
 */
public class ChatMessageRenderer {

    /**
     * Draws a badge of fixed 59x15 dp size. The icon file is stretched over the whole bitmap, then
     * the numeric level and levelText are painted on it in white 9 dp text. Returns null for a
     * null context, an empty icon path or a file that cannot be opened.
     */
    public static Bitmap buildLevelBadgeBitmap(Context context, String iconUrl, int level, String levelText) {
        if (context == null) {
            return null;
        }

        String strLevel = String.valueOf(level);
        String iconPath = iconUrl;
        if (TextUtils.isEmpty(iconPath)) {
            return null;
        }
        Drawable drawable = loadBitmapDrawable(context, iconPath);
        if (drawable == null) {
            return null;
        }
        int textSize = DensityUtils.dpToPx(9);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        Rect bounds = new Rect();
        paint.getTextBounds(levelText, 0, levelText.length(), bounds);
        // The second getTextBounds call overwrites the first, so asc is the height of the level
        // digits, and that height is used to place both strings vertically.
        paint.getTextBounds(strLevel, 0, strLevel.length(), bounds);
        int asc = bounds.height();
        int uWidth = DensityUtils.dpToPx(59);
        int uHeight = DensityUtils.dpToPx(15);
        Bitmap bitmap = Bitmap.createBitmap(uWidth, uHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // Levels of two or more digits start 2 dp further left and sit 1 dp higher than single
        // digits. For example, level 9 is drawn at x=10 dp and level 12 at x=8 dp. Since drawText
        // takes the baseline, uHeight/2 + asc/2 roughly centers the glyphs.
        if (level >= 10) {
            canvas.drawText(strLevel, DensityUtils.dpToPx(8), uHeight / 2 + asc / 2 - DensityUtils.dpToPx(1), paint);
        } else {
            canvas.drawText(strLevel, DensityUtils.dpToPx(10), uHeight / 2 + asc / 2, paint);
        }
        // levelText always starts at x=27 dp, to the right of the level digits. Anything that runs
        // past the 59 dp edge is cut off by the bitmap bounds.
        canvas.drawText(levelText, DensityUtils.dpToPx(27), uHeight / 2 + asc / 2, paint);
        return bitmap;
    }

    /**
     * Builds a badge whose width follows the text: a nine-patch background from bgPath stretched
     * to the whole bitmap, an icon from iconPath on the left, and bold white 9 dp text after it.
     * Both paths are local files, and if either is empty or cannot be decoded the result is null.
     */
    public static Bitmap buildBadgeBitmap(Context context, String bgPath, String iconPath, String text) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(bgPath) || TextUtils.isEmpty(iconPath)) {
            return null;
        }
        Drawable bgDrawable = loadNinePatch(bgPath);
        Bitmap icon = BitmapFactory.decodeFile(iconPath);

        if (bgDrawable == null || icon == null) {
            return null;
        }

        Paint nickPaint = new Paint();
        nickPaint.setTextSize(DensityUtils.dpToPx(9));
        nickPaint.setColor(Color.WHITE);
        nickPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        Rect bounds = new Rect();
        nickPaint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();
        int iconWidth = DensityUtils.dpToPx(22);
        int iconHeight = DensityUtils.dpToPx(12);
        // The width is the text width plus 22 dp for the icon plus 6 dp of padding. For example,
        // text 40 px wide, where those dp values come to 66 px and 18 px, gives a bitmap 124 px
        // wide.
        int totalWidth = textWidth + iconWidth + DensityUtils.dpToPx(6);
        int totalHeight = DensityUtils.dpToPx(15);

        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        // Draw background
        bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bgDrawable.draw(canvas);

        // Draw icon
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, iconWidth, iconHeight, true);
        // The icon is rescaled to exactly 22x12 dp whatever its aspect ratio, and it is offset 1
        // dp from the left and 1.5 dp from the top inside the 15 dp height.
        canvas.drawBitmap(scaledIcon, DensityUtils.dpToPx(1), DensityUtils.dpToPx(1.5f), nickPaint);

        // Draw text
        int textY = (totalHeight / 2) + (textHeight / 2) - DensityUtils.dpToPx(1);
        // The text starts at iconWidth plus 1 dp, right where the 1 dp offset icon ends, which
        // leaves about 5 dp of the padding after the text.
        canvas.drawText(text, iconWidth + DensityUtils.dpToPx(1), textY, nickPaint);

        return bitmap;
    }

    /**
     * Resolves moduleUrl to a cached local file through TalkManager.getCachedImagePath; that file
     * must be a nine-patch. The lucky number is drawn on it in bold text of fontSize dp, and the
     * bitmap is showHeightDp dp tall.
     */
    public static Bitmap buildLuckyNumberBitmap(String luckyNum, String moduleUrl, String fontColor, int showHeightDp, int fontSize) {
        if (TextUtils.isEmpty(moduleUrl)) {
            return null;
        }

        String imagePath = TalkManager.getCachedImagePath(moduleUrl);
        Drawable drawable = loadNinePatch(imagePath);
        if (drawable == null) {
            return null;
        }

        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.dpToPx(fontSize));
        paint.setColor(Color.WHITE);
        // Color.parseColor throws on a null or unparsable fontColor. The empty catch then keeps
        // the white set just above.
        try {
            paint.setColor(Color.parseColor(fontColor));
        } catch (Exception e) {
        }
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        Rect bounds = new Rect();
        paint.getTextBounds(luckyNum, 0, luckyNum.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();
        int rightIcon = DensityUtils.dpToPx(15);
        int iconMargin = DensityUtils.dpToPx(4);
        // The width reserves 15 dp on the left, 4 dp margins on both sides and 3 dp beyond the
        // text width. If dpToPx maps 15, 4 and 3 dp to 45, 12 and 9 px, text 30 px wide gives 30 +
        // 45 + 24 + 9 = 108 px.
        int totalWidth = textWidth + rightIcon + (iconMargin * 2) + DensityUtils.dpToPx(3);
        int totalHeight = DensityUtils.dpToPx(showHeightDp);
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        // The text starts at 19 dp, which is the 15 dp area plus one margin. It is centered
        // vertically by putting the baseline at half the height plus half the text height.
        canvas.drawText(luckyNum, rightIcon + iconMargin, totalHeight / 2 + textHeight / 2, paint);

        return bitmap;
    }

    /**
     * Decodes a 9-patch image file (drawn for density 320) scaled to the screen density.
     */
    public static Drawable loadNinePatch(String iconPath) {
        // Any failure is caught by the Throwable catch and yields null. This includes a missing
        // file, where decodeFile returns null and getNinePatchChunk then throws.
        try {
            BitmapFactory.Options mOptions;
            DisplayMetrics metrics = SJBaseApplication.getContext().getResources().getDisplayMetrics();

            // Density is multiplied before rounding, so 2.75 gives 440 and 1.5 gives 240 against
            // inDensity 320.
            int density = Math.round(metrics.density * 160);

            mOptions = new BitmapFactory.Options();
            // Declaring the file as 320 dpi makes BitmapFactory scale it by density/320. On a 480
            // density screen, an image 100 px wide decodes 150 px wide.
            mOptions.inDensity = 320;
            mOptions.inTargetDensity = density;
            mOptions.inScreenDensity = density;

            Bitmap bitmap = BitmapFactory.decodeFile(iconPath, mOptions);

            byte[] chunk = bitmap.getNinePatchChunk();

            // The raw chunk bytes define the stretch regions, while the parsed chunk supplies the
            // padding rectangle that NinePatchDrawable takes.
            NinePatchChunk nc = NinePatchChunk.parse(chunk);
            NinePatchDrawable drawable = new NinePatchDrawable(SJBaseApplication.getContext().getResources(),
                    bitmap, chunk, nc.padding, null);
            return drawable;
        }catch (Throwable throwable) {}
        return null;
    }

    /**
     * Returns the default locale's ISO language code, such as "ar", which renderMessage compares
     * to decide whether to add right-to-left marks.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Being static and synchronized, only one thread renders at a time. Fragments with no style or
     * an empty value add nothing. extras goes to the emoji helpers and listener to every clickable
     * span.
     */
    public static synchronized SpannableStringBuilder renderMessage(List<ResolvedMessage.Fragment> fragments,
            JSONObject extras, ClickableLinkSpan.OnLinkClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        for (int i = 0; i < fragments.size(); i++) {
            ResolvedMessage.Fragment fragment = fragments.get(i);
            if (fragment.getStyle() != null) {
                // Values read from style are cast directly, so height and fontSize must be
                // Integers and fontColor must be a String.
                HashMap style = (HashMap) fragment.getStyle();
                String value = (String) fragment.getValue();
                if (!TextUtils.isEmpty(value) && style != null) {
                    String url = (String) fragment.getUrl();
                    String styleName = (String) style.get("name");
                    // The type is compared by enum constant name. The Image checks below run top
                    // to bottom and the first match wins, so a value naming several keys gets only
                    // the earliest badge.
                    if ("Image".equals(fragment.getType().name())) {
                        // contains matches the key name anywhere in the raw value text, even
                        // inside another field, before any JSON parsing.
                        if (value.contains("fansGroupName")) {
                            try {
                                String groupName = new JSONObject(value).optString("fansGroupName");
                                if (!TextUtils.isEmpty(groupName)) {
                                    Bitmap bitmap = BadgeRenderer.createTitleBadge(SJBaseApplication.getContext(), groupName);
                                    if (bitmap != null) {
                                        RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), bitmap));
                                        RichTextBuilder.appendPlaceholderSpace(builder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (value.contains("fansName")) {
                            try {
                                JSONObject json = new JSONObject(value);
                                String fansName = json.optString("fansName");
                                String backdropPath = json.optString("backdropFilePath");
                                String iconPath = json.optString("iconFilePath");
                                if (!TextUtils.isEmpty(fansName) && !TextUtils.isEmpty(backdropPath) && !TextUtils.isEmpty(iconPath)) {
                                    Bitmap bitmap = buildBadgeBitmap(SJBaseApplication.getContext(), backdropPath, iconPath, fansName);
                                    if (bitmap != null) {
                                        BitmapImageSpan badgeSpan = new BitmapImageSpan(SJBaseApplication.getContext(), bitmap);
                                        // A single "1" character is appended as the anchor that
                                        // the image span covers, so the badge takes up one
                                        // character of the text.
                                        builder.append("1");
                                        builder.setSpan(badgeSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // The space after the badge is covered by an ALPHA_8 image
                                        // span 1 px tall. The gap therefore has a fixed width
                                        // rather than the width of the font's space.
                                        builder.append(" ");
                                        // 4dp wide transparent spacer
                                        Bitmap spacer = Bitmap.createBitmap(DensityUtils.dpToPxInContext(SJBaseApplication.getContext(),
                                                4.0F), 1, Bitmap.Config.ALPHA_8);
                                        builder.setSpan(new ImageSpan(spacer), builder.length() - 1, builder.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("fansClubStyle".equals(styleName)) {
                            try {
                                JSONObject json = new JSONObject(value);
                                // optInt gives 0 when fansClubLevel is missing, so the badge then
                                // shows level 0 at the single-digit position.
                                int clubLevel = json.optInt("fansClubLevel");
                                String clubName = json.optString("fansClubName");
                                String clubIcon = json.optString("fansClubIcon");
                                if (!TextUtils.isEmpty(clubName) && !TextUtils.isEmpty(clubIcon)) {
                                    Bitmap bitmap = buildLevelBadgeBitmap(SJBaseApplication.getContext(), clubIcon, clubLevel, clubName);
                                    if (bitmap != null) {
                                        BitmapImageSpan badgeSpan = new BitmapImageSpan(SJBaseApplication.getContext(), bitmap);
                                        // Uses the same anchor character and spacer layout as the
                                        // fansName badge above.
                                        builder.append("1");
                                        builder.setSpan(badgeSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(" ");
                                        // 4dp wide transparent spacer
                                        Bitmap spacer = Bitmap.createBitmap(DensityUtils.dpToPxInContext(SJBaseApplication.getContext(),
                                                4.0F), 1, Bitmap.Config.ALPHA_8);
                                        builder.setSpan(new ImageSpan(spacer), builder.length() - 1, builder.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (value.contains("armyLevel")) {
                            try {
                                JalmeZaBitmapStyle bitmapStyle = new JalmeZaBitmapStyle();
                                bitmapStyle.bitmapStyle = SJBitmapStyle.ARMY_STYLE;
                                bitmapStyle.content = value;
                                // A registered bitmap provider takes precedence. The badge is
                                // drawn locally from the JSON only when the provider is absent or
                                // returns null.
                                BitmapProvider provider = TalkManager.bitmapProvider;
                                if (provider != null && provider.createBitmap(bitmapStyle) != null) {
                                    RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), TalkManager.bitmapProvider.createBitmap(bitmapStyle)));
                                    RichTextBuilder.appendPlaceholderSpace(builder);
                                } else {
                                    // height is in pixels. If the style has none, 14 dp converted
                                    // by ScreenUtils is used.
                                    int height = style.containsKey("height") ? ((Integer) style.get("height")).intValue()
                                            : ScreenUtils.dpToPx(14.0F);
                                    JSONObject json = new JSONObject(value);
                                    String armyName = json.optString("armyName");
                                    String badgePath = json.optString("badgUrl");
                                    int armyLevel = json.optInt("armyLevel");
                                    if (TextUtils.isEmpty(badgePath)) {
                                        // continue moves on to the next fragment, so an army badge
                                        // without a badge path adds nothing, not even a trailing
                                        // space.
                                        continue;
                                    }
                                    // badgUrl is read as a local file path here. A file that
                                    // cannot be decoded also leaves the fragment out.
                                    Bitmap badge = BitmapFactory.decodeFile(badgePath, null);
                                    if (badge != null) {
                                        Bitmap armyBitmap = BadgeRenderer.createCountBadge(SJBaseApplication.getContext(), armyName, badge, armyLevel, height);
                                        if (armyBitmap != null) {
                                            RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), armyBitmap));
                                            RichTextBuilder.appendPlaceholderSpace(builder);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (TalkManager.isExtraBadgeEnabled() && value.contains("wehubChatHistory")) {
                            try {
                                // Any non-empty wehubChatHistory string counts as set. The
                                // resource image is appended first, and the link and space follow
                                // only if that append reports success.
                                if (!TextUtils.isEmpty(new JSONObject(value).optString("wehubChatHistory"))
                                        && RichTextBuilder.appendResourceImage(builder, SJBaseApplication.getContext(), R.drawable.v)) {
                                    if (!NetworkStreams.isEmpty(url)) {
                                        RichTextBuilder.appendClickableText(builder, null, url, 1, listener);
                                    }
                                    RichTextBuilder.appendPlaceholderSpace(builder);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TalkManager.isExtraBadgeEnabled() && value.contains("wehubPusher")) {
                            try {
                                String flag = new JSONObject(value).optString("wehubPusher");
                                // Unlike the history flag, wehubPusher must be exactly "true".
                                // optString also turns a JSON boolean true into that string.
                                if (!TextUtils.isEmpty(flag) && flag.equals("true")
                                        && RichTextBuilder.appendResourceImage(builder, SJBaseApplication.getContext(), R.drawable.g)) {
                                    if (!NetworkStreams.isEmpty(url)) {
                                        RichTextBuilder.appendClickableText(builder, null, url, 1, listener);
                                    }
                                    RichTextBuilder.appendPlaceholderSpace(builder);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (TalkManager.isExtraBadgeEnabled() && value.contains("cpsUser")) {
                            try {
                                // cpsUser follows the same exact "true" rule as wehubPusher.
                                String flag = new JSONObject(value).optString("cpsUser");
                                if (!TextUtils.isEmpty(flag) && flag.equals("true")
                                        && RichTextBuilder.appendResourceImage(builder, SJBaseApplication.getContext(), R.drawable.e)) {
                                    if (!NetworkStreams.isEmpty(url)) {
                                        RichTextBuilder.appendClickableText(builder, null, url, 1, listener);
                                    }
                                    RichTextBuilder.appendPlaceholderSpace(builder);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("newLuckyNumberStyle".equals(styleName)) {
                            try {
                                JSONObject json = new JSONObject(value);
                                String luckyNum = json.optString("luckynum");
                                String bgUrl = json.optString("luckyNumBgAndroid");
                                String fontColor = json.optString("luckyNumFontColor");
                                if (TextUtils.isEmpty(fontColor)) {
                                    fontColor = "#ffffff";
                                }
                                // A missing font color has already fallen back to white. The badge
                                // still needs both the number and the background url.
                                if (!TextUtils.isEmpty(luckyNum) && !TextUtils.isEmpty(bgUrl)) {
                                    // The style height is in pixels, but buildLuckyNumberBitmap
                                    // takes dp, so the height is divided by the display density
                                    // and rounded. For example, 42 px at density 2.625 becomes 16
                                    // dp. Without a height, 15 dp is used, and the text size is
                                    // fixed at 10 dp.
                                    Bitmap bitmap = buildLuckyNumberBitmap(luckyNum, bgUrl, fontColor,
                                            style.containsKey("height") ? Math.round(((Integer) style.get("height")).intValue()
                                            / SJBaseApplication.getContext().getResources().getDisplayMetrics().density)
                                            : 15, 10);
                                    if (bitmap != null) {
                                        RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), bitmap));
                                        RichTextBuilder.appendPlaceholderSpace(builder);
                                    }
                                }
                            } catch (Exception e) {}
                        } else if (RichTextBuilder.appendImage(builder, value, style, url)) {
                            // Every other image goes to RichTextBuilder.appendImage. The link and
                            // trailing space are added only when that call returns true.
                            if (!NetworkStreams.isEmpty(url)) {
                                RichTextBuilder.appendClickableText(builder, null, url, 1, listener);
                            }
                            RichTextBuilder.appendPlaceholderSpace(builder);
                        }
                    } else if ("armyStyle".equals(styleName)) {
                        // Non-image armyStyle fragments follow the same provider-first rule as the
                        // armyLevel image branch. The fallback is BadgeRenderer.createNamedBadge
                        // with the badge and title urls, and it is tried even when those are
                        // empty.
                        try {
                            JalmeZaBitmapStyle bitmapStyle = new JalmeZaBitmapStyle();
                            bitmapStyle.bitmapStyle = SJBitmapStyle.ARMY_STYLE;
                            bitmapStyle.content = value;
                            BitmapProvider provider = TalkManager.bitmapProvider;
                            if (provider != null && provider.createBitmap(bitmapStyle) != null) {
                                RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), TalkManager.bitmapProvider.createBitmap(bitmapStyle)));
                                RichTextBuilder.appendPlaceholderSpace(builder);
                            } else {
                                int height = style.containsKey("height") ? ((Integer) style.get("height")).intValue()
                                        : ScreenUtils.dpToPx(14.0F);
                                JSONObject json = new JSONObject(value);
                                String armyName = json.optString("armyName");
                                String badgeUrl = json.optString("badgUrl");
                                String titleUrl = json.optString("armyTitleUrl");
                                int armyLevel = json.optInt("armyLevel");
                                Bitmap bitmap = BadgeRenderer.createNamedBadge(SJBaseApplication.getContext(), armyName, badgeUrl, titleUrl, armyLevel, height);
                                if (bitmap != null) {
                                    RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), bitmap));
                                    RichTextBuilder.appendPlaceholderSpace(builder);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (value.equals("systeminfo_flag")) {
                        // Only the exact value systeminfo_flag becomes a pink dot, and no trailing
                        // space follows it.
                        Bitmap bitmap = BadgeRenderer.createPinkDot();
                        if (bitmap != null) {
                            RichTextBuilder.appendImageSpan(builder, new BitmapImageSpan(SJBaseApplication.getContext(), bitmap));
                        }
                    } else {
                        // The remaining fragments are text: white and size 13 unless the style
                        // overrides them.
                        String fontColor = "#ffffff";
                        if (style.containsKey("fontColor")) {
                            fontColor = (String) style.get("fontColor");
                        }
                        int fontSize;
                        if (style.containsKey("fontSize")) {
                            fontSize = (Integer) style.get("fontSize");
                        } else {
                            fontSize = 13;
                        }
                        if ("luckyNumberStyle".equals(styleName)) {
                            // luckyNumberStyle text is drawn by RichTextBuilder at the style
                            // height. The space is added only when that call reports success.
                            if (RichTextBuilder.appendLuckyNumber(builder, value, fontColor, (Integer) style.get("height"))) {
                                RichTextBuilder.appendPlaceholderSpace(builder);
                            }
                        } else if (TalkManager.getPlatform().equals("sampleapp")) {
                            // On the sampleapp platform the value first goes through EmojiParser.
                            // Text with emoji is appended whole by appendEmojiText, without a link
                            // or the space before a following image.
                            String text = EmojiParser.parse(value).toString();
                            if (EmojiParser.containsEmoji(text)) {
                                EmojiParser.appendEmojiText(text, builder, fontColor, fontSize, extras);
                            } else {
                                if (!NetworkStreams.isEmpty(url)) {
                                    // wrap in right-to-left embedding marks for Arabic
                                    if (getLanguage().equals("ar")) {
                                        // U+202B opens a right-to-left embedding and U+202C closes
                                        // it, so the length given to the clickable span counts
                                        // these two extra characters.
                                        text = "\u202b" + text + "\u202c";
                                    } else if (url.startsWith("sampleapp://user/") && TalkManager.shouldTruncateNames() && text.length() > 10) {
                                        // Truncation applies only outside Arabic, to user links,
                                        // and only when enabled. A 14-character name keeps its
                                        // first 10 characters plus "...", giving 13 characters.
                                        text = text.substring(0, 10) + "...";
                                    }
                                    RichTextBuilder.appendColoredText(builder, text, fontSize, fontColor);
                                    // The clickable span receives the final text and its length
                                    // after any wrapping or truncation.
                                    RichTextBuilder.appendClickableText(builder, text, url, text.length(), listener);
                                } else {
                                    RichTextBuilder.appendColoredText(builder, text, fontSize, fontColor);
                                }
                                int size = fragments.size();
                                int next = i + 1;
                                // A space is added only when the next fragment is an Image, judged
                                // by type alone even if that fragment later renders nothing, so
                                // the text does not touch the following badge.
                                if (size > next && "Image".equals(fragments.get(next).getType().name())) {
                                    RichTextBuilder.appendPlaceholderSpace(builder);
                                }
                            }
                        } else if (EmojiSpanHelper.containsEmoji(value)) {
                            // Outside sampleapp, values containing emoji go to
                            // RichTextBuilder.appendFromJson and get no link or trailing space.
                            RichTextBuilder.appendFromJson(value, builder, fontColor, fontSize, extras);
                        } else {
                            if (!NetworkStreams.isEmpty(url)) {
                                // wrap in right-to-left embedding marks for Arabic
                                if (getLanguage().equals("ar")) {
                                    // Applies the same direction marks and truncation rule as the
                                    // sampleapp branch, here to the raw value.
                                    value = "\u202b" + value + "\u202c";
                                } else if (url.startsWith("sampleapp://user/") && TalkManager.shouldTruncateNames() && value.length() > 10) {
                                    value = value.substring(0, 10) + "...";
                                }
                                RichTextBuilder.appendColoredText(builder, value, fontSize, fontColor);
                                RichTextBuilder.appendClickableText(builder, value, url, value.length(), listener);
                            } else {
                                RichTextBuilder.appendColoredText(builder, value, fontSize, fontColor);
                            }
                            int size = fragments.size();
                            int next = i + 1;
                            if (size > next && "Image".equals(fragments.get(next).getType().name())) {
                                RichTextBuilder.appendPlaceholderSpace(builder);
                            }
                        }
                    }
                }
            }
        }
        return builder;
    }

    /**
     * Decodes a local file into a BitmapDrawable with the context's resources. Returns null for a
     * null or empty path or a file that cannot be opened. The finally block closes the stream
     * whenever it was opened.
     */
    public static Drawable loadBitmapDrawable(Context context, String imagePath) {
        BitmapDrawable bg = null;

        if (imagePath == null || imagePath.isEmpty()) {
            return bg;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);

            bg = new BitmapDrawable(context.getResources(), bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return bg;
    }

}
