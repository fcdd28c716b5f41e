/*
 * Turns codes from EmojiLoader's static name tables into GIF spans read from the app's assets,
 * with no network access. The first instance fills static tables that every later instance shares:
 * codeToUrl maps each code to an asset path, and allCodes feeds buildPattern's single alternation
 * regex. appendEmojiText colors and sizes the plain text between matches and replaces each match
 * with an image 24 dp high. It uses getSelfEmojiMap to give gift codes a loop count from the
 * message JSON's "selfEmoji" array.
 */
package emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.emoji.EmojiLoader;

import chat.badge.BitmapImageSpan;
import richtext.CallbackGifDrawable;
import richtext.DensityUtils;
import richtext.LoopCountGifDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds emoji spans from the GIFs bundled in the app's assets.
 */
public class EmojiSpanBuilder {

    /**
     * Used only to open the asset files for each drawable.
     */
    public Context context;
    public static String[] allCodes;
    public static String[] unescapedCodes;
    public static Pattern pattern;
    public static HashMap<String, String> codeToUrl = new HashMap<>();

    public EmojiSpanBuilder(Context context) {
        this.context = context;
        initTables();
    }

    /**
     * Codes are quoted so they match literally, and null slots in allCodes are skipped.
     * Alternatives keep allCodes order, so a code that is a prefix of a later one wins at the same
     * position.
     */
    public final void buildPattern() {
        StringBuilder sb = new StringBuilder(allCodes.length * 3);
        sb.append('(');
        for (String code : allCodes) {
            if (code != null) {
                sb.append(Pattern.quote(code));
                sb.append('|');
            }
        }
        sb.replace(sb.length() - 1, sb.length(), ")");
        String regex = sb.toString();
        pattern = Pattern.compile(regex);
    }

    public final void initTables() {
        // The tables are static and built only while allCodes is null, so later instances reuse
        // them.
        if (allCodes == null) {
            unescapedCodes = new String[EmojiLoader.vipNames.length];
            for (int i = 0; i < EmojiLoader.vipNames.length; i++) {
                // Collapses doubled backslashes, e.g. a\\b (two backslash characters) becomes a\b,
                // so both the map key and the pattern use the single form.
                unescapedCodes[i] = EmojiLoader.vipNames[i].replace("\\\\", "\\");
            }
            for (int i = 0; i < unescapedCodes.length; i++) {
                // Each path array must be at least as long as the name array it is paired with, or
                // the lookup throws ArrayIndexOutOfBoundsException; for a code that appears twice,
                // later puts replace earlier ones.
                codeToUrl.put(unescapedCodes[i], EmojiLoader.commonGifPaths[i]);
            }
            for (int i = 0; i < EmojiLoader.commonNames.length; i++) {
                codeToUrl.put(EmojiLoader.commonNames[i], EmojiLoader.aristocratGifPaths[i]);
            }
            for (int i = 0; i < EmojiLoader.giftNames.length; i++) {
                codeToUrl.put(EmojiLoader.giftNames[i], EmojiLoader.vipGifPaths[i]);
            }
            // The middle section is sized by aristocratPngPaths.length while commonNames is copied
            // into it, so that length must be at least commonNames.length; any extra slots stay
            // null at the end, and buildPattern skips them.
            allCodes = new String[EmojiLoader.vipNames.length + EmojiLoader.aristocratPngPaths.length + EmojiLoader.giftNames.length];
            System.arraycopy(unescapedCodes, 0, allCodes, 0, EmojiLoader.vipNames.length);
            System.arraycopy(EmojiLoader.commonNames, 0, allCodes, EmojiLoader.vipNames.length, EmojiLoader.commonNames.length);
            System.arraycopy(EmojiLoader.giftNames, 0, allCodes, EmojiLoader.vipNames.length + EmojiLoader.commonNames.length, EmojiLoader.giftNames.length);
            buildPattern();
        }
    }

    /**
     * Example: a\\0 (two backslashes then 0) becomes a\0; empty and null codes are returned as
     * they are.
     */
    public String unescapeCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            return code.replace("\\\\0", "\\0");
        }
        return code;
    }

    public boolean containsEmoji(CharSequence charSequence) {
        if (charSequence == null || charSequence.toString().equals("")) {
            return false;
        } else {
            // Clearing allCodes forces initTables to rebuild the tables and pattern.
            if (pattern == null) {
                allCodes = null;
                initTables();
            }
            return pattern.matcher(charSequence).find();
        }
    }

    /**
     * Requires a non-null jSONObject, since getSelfEmojiMap reads it directly, and a pattern,
     * which the constructor ensures. An invalid textColor makes parseColor throw out of this
     * method.
     */
    public void appendEmojiText(String str, SpannableStringBuilder spb, String textColor, int size, JSONObject jSONObject) {
        if (str != null && !str.equals("")) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);

            HashMap<Integer, Integer> selfEmojiMap = getSelfEmojiMap(ssb, jSONObject);

            int last = 0;
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                if (matcher.start() > last) {
                    // Plain text before each match gets the color and a size in dp.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), last, matcher.start(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new AbsoluteSizeSpan(size, true), last, matcher.start(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Drawable drawable;
                try {
                    String url = codeToUrl.get(matcher.group());
                    if (EmojiLoader.containsGift(matcher.group()) && selfEmojiMap.containsKey(matcher.start())) {
                        // The loop count is looked up by match offset. Gift codes beyond the
                        // number of "selfEmoji" values have none and are drawn like other codes.
                        drawable = new LoopCountGifDrawable(context.getAssets(), url, selfEmojiMap.get(matcher.start()));
                    } else {
                        drawable = new CallbackGifDrawable(context.getAssets(), url);
                    }
                    // Keeps the aspect ratio: a 48×32 GIF with a 72 px target height is drawn 108
                    // px wide.
                    int height = DensityUtils.dpToPx(24.0f);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(), height);
                    BitmapImageSpan span = new BitmapImageSpan(drawable);
                    ssb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e) {
                    // An asset that fails to open leaves the match without an image; since last
                    // still moves past it below, the code's characters get no color or size span
                    // either.
                    e.printStackTrace();
                }
                last = matcher.end();
            }

            if (last < str.length()) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), last, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(size, true), last, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spb.append(ssb);
        }
    }

    /**
     * Example: selfEmoji [3, 1] with gift codes at offsets 0, 6 and 10 gives {0=3, 6=1}, and the
     * third gift has no entry. Offsets are valid for the original string because ssb was built
     * from it unchanged.
     */
    public HashMap<Integer, Integer> getSelfEmojiMap(SpannableStringBuilder str, JSONObject jSONObject) {
        JSONArray jSONArray = jSONObject.optJSONArray("selfEmoji");
        ArrayList<Integer> msgSelfEmojiList = new ArrayList();
        if (jSONArray != null) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                msgSelfEmojiList.add(Integer.valueOf(jSONArray.optInt(i2)));
            }
        }

        HashMap<Integer, Integer> loopCountMap = new HashMap();
        int index = 0;
        Matcher matcher = pattern.matcher(str);
        while (index < msgSelfEmojiList.size() && matcher.find()) {
            if (EmojiLoader.containsGift(matcher.group())) {
                loopCountMap.put(matcher.start(), msgSelfEmojiList.get(index));
                index ++;
            }
        }
        return loopCountMap;
    }

}
