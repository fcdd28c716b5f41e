package emoji;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.util2.DensityUtils;

import app.emoji.ChatEmojiTable;

import chat.badge.CenteredImageSpan2;
import chat.badge.MultiCallbackGifDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiSpanHelper {
	public static interface SuccessCallback {
		public void onSuccess();
	}

	/**
	 * Built lazily from the BitmapCache keys. buildPattern never replaces it once set, so keys
	 * added later are not matched.
	 */
	protected static Pattern pattern;

	protected static void buildPattern() {
		if (pattern != null) {
			return;
		}
		// An empty cache leaves pattern null, so callers must check for null after building.
		if (BitmapCache.cache.size() <= 0) {
			return;
		}
		StringBuilder patternStr = new StringBuilder(BitmapCache.cache.size() * 3);
		patternStr.append('(');
		for (String s : BitmapCache.cache.keySet()) {
			patternStr.append(Pattern.quote(s));
			patternStr.append('|');
		}
		// Replaces the trailing '|' with ')'. For example, keys a and b give (\Qa\E|\Qb\E).
		patternStr.replace(patternStr.length() - 1, patternStr.length(), ")");
		pattern = Pattern.compile(patternStr.toString());
	}

	/**
	 * Calls back at once when nothing is missing. Otherwise it starts a download per uncached
	 * emoji. Each download's listener calls back once none in the text is left uncached, so the
	 * callback may run more than once.
	 */
	public static void preloadEmojis(final CharSequence text, final SuccessCallback callback) {
		if (!hasUndownloadedEmoji(text)) {
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}
		if (text.toString().equals("")) {
			return;
		}
		buildPattern();
		if (pattern == null) {
			return;
		}
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			ChatEmojiTable item = BitmapCache.cache.get(m.group());
			if (item == null) {
				continue;
			}
			String url = item.getGifPath();
			if (!BitmapCache.isCached(url)) {
				EmojiDownloader ed = new EmojiDownloader(url, new EmojiDownloader.DownloadCallback() {
					@Override
					public void onSuccess() {
						if (!hasUndownloadedEmoji(text)) {
							if (callback != null) {
								callback.onSuccess();
							}
						}
					}
				});
				ed.load();
			}
		}
	}

	/**
	 * Pairs each sticker match, in order, with the next selfEmoji number, keyed by match start.
	 * Returns null when data is null, and needs pattern already built.
	 */
	public static HashMap<Integer, Integer> parseSelfEmojiSpans(SpannableStringBuilder viewText, JSONObject data) {
		if (data != null) {
			JSONArray selfEmojis = data.optJSONArray("selfEmoji");
			ArrayList<Integer> selfNums = new ArrayList<>();
			if (selfEmojis != null) {
				for (int i = 0; i < selfEmojis.length(); i++) {
						selfNums.add(selfEmojis.optInt((i)));
				}
			}
			HashMap<Integer, Integer> selfNumsHashMap = new HashMap<>();
			Matcher m = pattern.matcher(viewText);
			int emojiIndex = 0;
			while (emojiIndex < selfNums.size() && m.find()) {
				String faceCode = m.group();
				if (!ChatEmojiTable.containsSticker(faceCode)) {
					continue;
				}
				selfNumsHashMap.put(m.start(), selfNums.get(emojiIndex));
				emojiIndex ++;
				// Stops when the numbers run out, so later stickers get no entry.
				if (emojiIndex >= selfNums.size()) {
					break;
				}
			}
			return selfNumsHashMap;
		}
		return null;
	}

	public static boolean containsEmoji(CharSequence text) {
		if (text == null || text.toString().equals("")) {
			return false;
		}
		buildPattern();
		return pattern != null && pattern.matcher(text).find();
	}

	private static boolean hasUndownloadedEmoji(CharSequence text) {
		if (text == null || text.toString().equals("")) {
			return false;
		}
		buildPattern();
		if (pattern == null) {
			return false;
		}
		if (!containsEmoji(text)) {
			return false;
		}
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			ChatEmojiTable item = BitmapCache.cache.get(m.group());
			if (item == null) {
				continue;
			}
			String url = item.getGifPath();
			if (!BitmapCache.isCached(url)) {
				return true;
			}
		}
		return false;
	}

	public static void appendEmojiSpans(String text, SpannableStringBuilder viewText,
			String textColor, int textSize, JSONObject data) {
		try {
			if (TextUtils.isEmpty(text)) {
				return;
			}
			// A bad color string throws here. The outer catch then drops the whole segment, and
			// nothing is appended.
			int color = Color.parseColor(textColor);
			SpannableStringBuilder span = new SpannableStringBuilder(text);
			HashMap<Integer, Integer> selfNumsHashMap = parseSelfEmojiSpans(span, data);
			if (pattern != null) {
				Matcher m = pattern.matcher(text);
				int textStart = 0;
				while (m.find()) {
					// Plain text between matches gets color and size. The true flag makes textSize
					// a dp value.
					if (m.start() > textStart) {
						span.setSpan(new ForegroundColorSpan(color), textStart, m.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						span.setSpan(new AbsoluteSizeSpan(textSize, true), textStart, m.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					ChatEmojiTable item = BitmapCache.cache.get(m.group());
					// An unknown key leaves textStart in place, so that token is styled together
					// with the plain text after it.
					if (item == null) {
						continue;
					}
					String url = item.getGifPath();
					BitmapCache.preload(url);
					// Grab the embryo of a drawable, we haven't got a handle on its size yet
					Drawable emojiDrawable;
					if (ChatEmojiTable.containsSticker(m.group())) {
						if (selfNumsHashMap != null) {
							emojiDrawable = new MultiCallbackGifDrawable(BitmapCache.getGifBytes(url));
						} else {
							emojiDrawable = new MultiCallbackGifDrawable(BitmapCache.getGifBytes(url));
						}
					} else {
						emojiDrawable = new MultiCallbackGifDrawable(BitmapCache.getGifBytes(url));
					}
					// Bounds keep the aspect ratio at this height. For example, a 48x32 gif with
					// size 72 gets bounds 108x72.
					int size = DensityUtils.dpToPx(24f);
					// Scale to the target height, keeping the aspect ratio
					emojiDrawable.setBounds(0, 0, (emojiDrawable.getIntrinsicWidth() * size) / emojiDrawable.getIntrinsicHeight(), size);
					// Insert our emoji
					span.setSpan(new CenteredImageSpan2(emojiDrawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textStart = m.end();
				}
				// Set what's left as normal
				if (textStart < text.length()) {
					span.setSpan(new ForegroundColorSpan(color), textStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new AbsoluteSizeSpan(textSize, true), textStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			viewText.append(span);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only emojis already cached get an image; the rest stay plain text. Null or empty input
	 * returns null.
	 */
	public static SpannableStringBuilder toEmojiSpannable(CharSequence text) {
		buildPattern();
		if (text == null || text.toString().equals("")) {
			return null;
		}
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		if (pattern != null) {
			Matcher m = pattern.matcher(text);
			while (m.find()) {
				ChatEmojiTable item = BitmapCache.cache.get(m.group());
				if (item == null) {
					continue;
				}
				String url = item.getGifPath();
				BitmapCache.preload(url);
				Drawable emojiDrawable;
				try {
					if (!BitmapCache.isCached(url)) {
						continue;
					}
					emojiDrawable = new MultiCallbackGifDrawable(BitmapCache.getGifBytes(url));
				} catch (Exception e) {
					continue;
				}
				int size = DensityUtils.dpToPx(24f);
				// Scale to the target height, keeping the aspect ratio
				emojiDrawable.setBounds(0, 0, (emojiDrawable.getIntrinsicWidth() * size) / emojiDrawable.getIntrinsicHeight(), size);
				// Insert our emoji
				span.setSpan(new CenteredImageSpan2(emojiDrawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	/**
	 * Uses the static image path rather than the gif, so these spans do not animate.
	 */
	public static SpannableStringBuilder toBitmapEmojiSpannable(CharSequence text) {
		buildPattern();
		if (text == null || text.toString().equals("")) {
			return null;
		}
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		if (pattern != null) {
			Matcher m = pattern.matcher(text);
			while (m.find()) {
				ChatEmojiTable item = BitmapCache.cache.get(m.group());
				if (item == null) {
					continue;
				}
				Bitmap b = BitmapCache.getBitmap(item.getImagePath());
				Drawable emojiDrawable = new BitmapDrawable(b);
				int size = DensityUtils.dpToPx(24f);
				// Scale to the target height, keeping the aspect ratio
				emojiDrawable.setBounds(0, 0, (emojiDrawable.getIntrinsicWidth() * size) / emojiDrawable.getIntrinsicHeight(), size);
				// Insert our emoji
				span.setSpan(new CenteredImageSpan2(emojiDrawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
