/*
 * Finds the emoji codes loaded into EmojiCache inside text and replaces them with image spans
 * drawn from cached files. compilePattern builds one alternation regex from every key of
 * EmojiCache.emojisByNormalizedCode the first time any key exists, then keeps it, so the pattern
 * is not rebuilt when a later load changes the maps. needsDownload, containsEmoji and preloadEmoji
 * test text against that pattern and fetch missing files through EmojiDownloader.
 * toEmojiSpannable, appendEmojiText and toBitmapSpannable set a BitmapImageSpan 24 dp high over
 * each match; the first two call EmojiCache.downloadIfMissing, which reads from the network on the
 * calling thread.
 */
package emoji;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.emoji.EmojiItem;
import app.util2.DensityUtils;

import chat.badge.BitmapImageSpan;
import richtext.CallbackGifDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EmojiParser - finds emoji codes in text and replaces them with image spans.
 */
public class EmojiParser {
    /**
     * Stays null until compilePattern runs with a non-empty map; the methods using it check for
     * null, except getSelfEmojiMap, whose caller checks first.
     */
    public static Pattern pattern;

    /**
     * Compile the regex pattern from all emoji codes.
     */
    public static void compilePattern() {
        // Runs once: after a pattern exists, further calls return at once.
        if (pattern == null && EmojiCache.emojisByNormalizedCode.size() > 0) {
            StringBuilder sb = new StringBuilder(EmojiCache.emojisByNormalizedCode.size() * 3);
            sb.append('(');
            for (String key : EmojiCache.emojisByNormalizedCode.keySet()) {
                // quote makes each code match literally, e.g. keys [smile] and [cry] give
                // (\Q[smile]\E|\Q[cry]\E).
                sb.append(Pattern.quote(key));
                sb.append('|');
            }
            // Overwrites the trailing '|' with the closing parenthesis. Alternatives are tried in
            // the map's insertion order, so where one code is a prefix of another at the same
            // position, the one inserted first wins.
            sb.replace(sb.length() - 1, sb.length(), ")");
            String regex = sb.toString();
            pattern = Pattern.compile(regex);
        }
    }

    /**
     * Check if text contains any emoji codes that need downloading.
     */
    /**
     * The text with its cached emojis as images (EmojiSpanHelper's spannable); an empty text stays
     * empty, as views append it. Callers reach it also through getInstance().
     */
    public static SpannableStringBuilder parse(CharSequence text) {
        SpannableStringBuilder spannable = EmojiSpanHelper.toEmojiSpannable(text);
        return spannable == null ? new SpannableStringBuilder() : spannable;
    }

    /**
     * Returns true at the first match whose item's url file is not yet cached. Returns false for
     * null or empty text, before any emoji list has loaded, or when every matched file exists.
     */
    public static boolean needsDownload(CharSequence text) {
        if (text == null || text.toString().equals("")) {
            return false;
        } else {
            compilePattern();
            if (pattern == null) {
                return false;
            }
            if (containsEmoji(text)) {
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    // Can be null if a later load replaced the map without this code, since the
                    // pattern keeps older codes.
                    EmojiItem item = EmojiCache.emojisByNormalizedCode.get(matcher.group());
                    if (item != null && !EmojiCache.isCached(item.getPath())) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Pre-load all emoji in the text, downloading if needed.
     *
     * @param charSequence The text to preload emoji for.
     * @param emojiLoadCallback Called when loading is finished.
     */
    public static void preloadEmoji(final CharSequence charSequence, final EmojiLoadCallback emojiLoadCallback) {
        // When nothing is missing the callback runs at once on the caller's thread; a null
        // callback is allowed throughout.
        if (!needsDownload(charSequence)) {
            if (emojiLoadCallback != null) {
                emojiLoadCallback.onSuccess();
                return;
            }
            return;
        }
        if (charSequence.toString().equals("")) {
            return;
        }
        compilePattern();
        if (pattern != null) {
            Matcher matcher = pattern.matcher(charSequence);
            // Each uncached match starts an EmojiDownloader; a code repeated in the text yields
            // several downloaders for one URL, which EmojiDownloader's pending list folds into one
            // download.
            while (matcher.find()) {
                EmojiItem emojiItem = EmojiCache.emojisByNormalizedCode.get(matcher.group());
                if (emojiItem != null) {
                    String url = emojiItem.getPath();
                    if (!EmojiCache.isCached(url)) {
                        new EmojiDownloader(url, new EmojiDownloader.DownloadCallback() {
                            @Override // emoji.EmojiDownloader.DownloadCallback
                            public void onSuccess() {
                                // Each finished download rechecks the whole text, so the callback
                                // runs only once nothing is missing. It can run more than once,
                                // for example when the same code appears twice and both
                                // downloaders for it are notified, and it never runs if any file
                                // fails to download.
                                if (!EmojiParser.hasUncachedEmoji(charSequence) && emojiLoadCallback != null) {
                                    emojiLoadCallback.onSuccess();
                                }
                            }
                        }).load();
                    }
                }
            }
        }
    }

    public interface EmojiLoadCallback {
        void onSuccess();
    }

    /**
     * Check if any emoji in the text is not cached yet.
     */
    public static boolean hasUncachedEmoji(CharSequence text) {
        return needsDownload(text);
    }

    /**
     * Compiles the pattern on demand and reports whether it finds at least one match.
     */
    public static boolean containsEmoji(CharSequence charSequence) {
        if (charSequence == null || charSequence.toString().equals("")) {
            return false;
        }
        compilePattern();
        if (pattern == null) {
            return false;
        }
        return pattern.matcher(charSequence).find();
    }

    /**
     * Builds the text with colored, sized plain parts and image matches, then appends it to
     * spannableStringBuilder. The pattern is not compiled here; when it is null the text is
     * appended without spans. An invalid color makes parseColor throw, and the catch then appends
     * nothing.
     */
    public static void appendEmojiText(String input, SpannableStringBuilder spannableStringBuilder, String color, int size, JSONObject jSONObject) {
        try {
            if (!TextUtils.isEmpty(input)) {
                int color2 = Color.parseColor(color);
                SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(input);
                HashMap<Integer, Integer> hashMap = pattern != null ? getSelfEmojiMap(spannableStringBuilder2, jSONObject) : null;
                if (pattern != null) {
                    Matcher matcher = pattern.matcher(input);
                    boolean find = matcher.find();
                    int i = 0;
                    while (find) {
                        if (matcher.start() > i) {
                            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the size is in dp
                            // because of the true flag. Trace "hi[a]yo": "hi" gets color and size
                            // here, [a] gets the image, and "yo" is handled after the loop.
                            spannableStringBuilder2.setSpan(new ForegroundColorSpan(color2), i, matcher.start(), 33);
                            spannableStringBuilder2.setSpan(new AbsoluteSizeSpan(size, true), i, matcher.start(), 33);
                        }
                        EmojiItem emojiItem = EmojiCache.emojisByNormalizedCode.get(matcher.group());
                        if (emojiItem != null) {
                            String path = emojiItem.getPath();
                            // Downloads in the calling thread before the drawable reads the cached
                            // file.
                            EmojiCache.downloadIfMissing(path);
                            Drawable drawable = EmojiItem.containsEmoji(matcher.group())
                                ? (hashMap != null
                                    ? new CallbackGifDrawable(EmojiCache.getCachePath(path))
                                    : new CallbackGifDrawable(EmojiCache.getCachePath(path)))
                                : new CallbackGifDrawable(EmojiCache.getCachePath(path));
                            int dpToDp = DensityUtils.dpToPx(24.0f);
                            // Width keeps the aspect ratio with integer division: a 48×32 drawable
                            // with a target height of 72 px gets width 48 × 72 / 32 = 108. An
                            // intrinsic height of 0 throws, and the catch drops the whole text.
                            drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * dpToDp) / drawable.getIntrinsicHeight(), dpToDp);
                            spannableStringBuilder2.setSpan(new BitmapImageSpan(drawable), matcher.start(), matcher.end(), 33);
                            // i moves only for matches with a known item, so the characters of a
                            // match with no item are colored along with the following plain part.
                            i = matcher.end();
                        }
                        find = matcher.find();
                    }
                    // Colors the text after the last image; when no code matched at all, this
                    // covers the whole input from 0.
                    if (i < input.length()) {
                        spannableStringBuilder2.setSpan(new ForegroundColorSpan(color2), i, input.length(), 33);
                        spannableStringBuilder2.setSpan(new AbsoluteSizeSpan(size, true), i, input.length(), 33);
                    }
                }
                spannableStringBuilder.append(spannableStringBuilder2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Pairs the n-th match for which EmojiItem.containsEmoji is true with the n-th "selfEmoji"
     * value, keyed by the match's start offset; matches beyond the list get no entry. Example:
     * selfEmoji [3, 1] with two such matches at offsets 0 and 5 gives {0=3, 5=1}. Returns null for
     * a null JSON object, and needs pattern to be non-null.
     */
    public static HashMap<Integer, Integer> getSelfEmojiMap(SpannableStringBuilder spannableStringBuilder, JSONObject jSONObject) {
        if (jSONObject != null) {
            JSONArray optJSONArray = jSONObject.optJSONArray("selfEmoji");
            ArrayList arrayList = new ArrayList();
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    arrayList.add(Integer.valueOf(optJSONArray.optInt(i)));
                }
            }
            HashMap<Integer, Integer> hashMap = new HashMap<>();
            Matcher matcher = pattern.matcher(spannableStringBuilder);
            int i2 = 0;
            while (i2 < arrayList.size() && matcher.find()) {
                if (EmojiItem.containsEmoji(matcher.group())) {
                    hashMap.put(matcher.start(), (Integer) arrayList.get(i2));
                    i2++;
                    if (i2 >= arrayList.size()) {
                        break;
                    }
                }
            }
            return hashMap;
        }
        return null;
    }

    public static final EmojiParser INSTANCE = new EmojiParser();

    public static EmojiParser getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for null or empty text, and the text without spans when no pattern exists. Each
     * match is downloaded if missing; codes still uncached, or whose drawable cannot be built,
     * stay plain text.
     */
    public static SpannableStringBuilder toEmojiSpannable(CharSequence charSequence) {
        compilePattern();
        if (charSequence == null || charSequence.toString().equals("")) {
            return null;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        if (pattern == null) {
            return spannableStringBuilder;
        }
        Matcher matcher = pattern.matcher(charSequence);
        while (matcher.find()) {
            EmojiItem emojiItem = EmojiCache.emojisByNormalizedCode.get(matcher.group());
            if (emojiItem != null) {
                String url = emojiItem.getPath();
                EmojiCache.downloadIfMissing(url);
                CallbackGifDrawable callbackGifDrawable;
                try {
                    if (!EmojiCache.isCached(url)) {
                        continue;
                    }
                    callbackGifDrawable = new CallbackGifDrawable(EmojiCache.getCachePath(url));
                } catch (Exception e2) {
                    // Skip emoji whose drawable cannot be created
                    continue;
                }
                int dpToDp = DensityUtils.dpToPx(24.0f);
                callbackGifDrawable.setBounds(0, 0, (callbackGifDrawable.getIntrinsicWidth() * dpToDp) / callbackGifDrawable.getIntrinsicHeight(), dpToDp);
                spannableStringBuilder.setSpan(new BitmapImageSpan(callbackGifDrawable), matcher.start(), matcher.end(), 33);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Draws from bitmaps stored under the hash of the item's static_url, for example by saveBitmap
     * with that URL. It never downloads, and loadBitmap gives null when no such file exists.
     */
    public static SpannableStringBuilder toBitmapSpannable(CharSequence charSequence) {
        compilePattern();
        if (charSequence == null || charSequence.toString().equals("")) {
            return null;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        if (pattern == null) {
            return spannableStringBuilder;
        }
        Matcher matcher = pattern.matcher(charSequence);
        while (true) {
            boolean find = matcher.find();
            if (find) {
                EmojiItem emojiItem = EmojiCache.emojisByNormalizedCode.get(matcher.group());
                if (emojiItem == null) {
                    continue;
                } else {
                    Bitmap loadBitmap = EmojiCache.loadBitmap(emojiItem.getText());
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(loadBitmap);
                    int dpToDp = DensityUtils.dpToPx(24.0f);
                    bitmapDrawable.setBounds(0, 0, (bitmapDrawable.getIntrinsicWidth() * dpToDp) / bitmapDrawable.getIntrinsicHeight(), dpToDp);
                    BitmapImageSpan bitmapImageSpan = new BitmapImageSpan(bitmapDrawable);
                    spannableStringBuilder.setSpan(bitmapImageSpan, matcher.start(), matcher.end(), 33);
                }
            } else {
                return spannableStringBuilder;
            }
        }
    }
}
