package emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import app.emoji.EmojiAssets;

import chat.badge.CenteredImageSpan2;
import chat.badge.DpUtil;
import chat.badge.LoopLimitedGifDrawable;
import chat.badge.MultiCallbackGifDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pattern, codes and map are static and shared by all instances. They are filled from EmojiAssets
 * on the first construction.
 */
public class EmojiContextParser {
	protected Context context;
	protected static Pattern pattern;

	private static String[] emojiNames;
	private static String[] emojiCodes;
	protected static HashMap<String, String> emojiMap = new HashMap<>();// 表情符号名和图片路径的键值对

	public EmojiContextParser(Context context) {
		this.context = context;

		initData();
	}

	private void buildPattern() {
		StringBuilder patternStr = new StringBuilder(emojiCodes.length * 3);
		patternStr.append('(');
		for (String s : emojiCodes) {
			if (s == null) {
				continue;
			}
			patternStr.append(Pattern.quote(s));
			patternStr.append('|');
		}
		// Replaces the trailing '|' with ')'. Null codes are skipped, so they add no empty
		// alternative.
		patternStr.replace(patternStr.length() - 1, patternStr.length(), ")");
		pattern = Pattern.compile(patternStr.toString());
	}

	private void initData() {
		if (emojiCodes != null) {
			return;
		}

		emojiNames = new String[EmojiAssets.giftNames.length];
		for (int i = 0; i < EmojiAssets.giftNames.length; i++) {
			// Each doubled backslash becomes a single one, so names match text that carries single
			// backslashes.
			emojiNames[i] = EmojiAssets.giftNames[i].replace("\\\\", "\\");
		}
		for (int i = 0; i < emojiNames.length; i++) {
			// Names map to gif asset paths by index, so each name array must be as long as its
			// file array.
			emojiMap.put(emojiNames[i], EmojiAssets.commonGifFiles[i]);
		}
		for (int i = 0; i < EmojiAssets.faceNames.length; i++) {
			emojiMap.put(EmojiAssets.faceNames[i], EmojiAssets.aristocratGifFiles[i]);
		}
		for (int i = 0; i < EmojiAssets.stickerNames.length; i++) {
			emojiMap.put(EmojiAssets.stickerNames[i], EmojiAssets.vipGifFiles[i]);
		}

		// The middle slot is sized by aristocratPngFiles but filled from faceNames. Any extra
		// slots stay null, and buildPattern skips them.
		emojiCodes = new String[EmojiAssets.giftNames.length + EmojiAssets.aristocratPngFiles.length + EmojiAssets.stickerNames.length];
		System.arraycopy(emojiNames, 0, emojiCodes, 0, EmojiAssets.giftNames.length);
		System.arraycopy(EmojiAssets.faceNames, 0, emojiCodes, EmojiAssets.giftNames.length, EmojiAssets.faceNames.length);
		System.arraycopy(EmojiAssets.stickerNames, 0, emojiCodes, EmojiAssets.giftNames.length + EmojiAssets.faceNames.length, EmojiAssets.stickerNames.length);

		buildPattern();
	}

	/**
	 * Collapses a doubled backslash before 0 into one, like the unescaping of gift names. Null or
	 * empty text is returned as is.
	 */
	public String fixEscapes(String text) {
		if (!TextUtils.isEmpty(text)) {
			return text.replace("\\\\0", "\\0");
		}
		return text;
	}

	/**
	 * data must not be null. Sticker matches are paired in order with selfEmoji numbers, keyed by
	 * match start.
	 */
	public HashMap<Integer, Integer> parseSelfEmoji(SpannableStringBuilder viewText, JSONObject data) {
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
			if (!EmojiAssets.containsSticker(faceCode)) {
				continue;
			}
			selfNumsHashMap.put(m.start(), selfNums.get(emojiIndex));
			emojiIndex ++;
			if (emojiIndex >= selfNums.size()) {
				break;
			}
		}
		return selfNumsHashMap;
	}

	public boolean containsEmoji(CharSequence text) {
		if (text == null || text.toString().equals("")) {
			return false;
		}
		if (pattern == null) {
			// initData returns early while emojiCodes is set, so clearing it is what lets the data
			// be rebuilt.
			emojiCodes = null;  // 强制重新初始化静态变量
			initData();
		}
		return pattern.matcher(text).find();
	}

	/**
	 * Null or empty text appends nothing. data must not be null, since parseSelfEmoji reads it.
	 */
	public void appendEmojis(String text, SpannableStringBuilder viewText, String textColor, int textSize, JSONObject data) {
		if (text != null && !text.equals("")) {
			SpannableStringBuilder span = new SpannableStringBuilder(text);
			HashMap<Integer, Integer> selfNumsHashMap = parseSelfEmoji(span, data);
			Matcher m = pattern.matcher(text);
			int textStart = 0;
			while (m.find()) {
				if (m.start() > textStart) {
					// Color is parsed per segment. A bad color string escapes this method, since
					// only IOException is caught.
					span.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), textStart, m.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new AbsoluteSizeSpan(textSize, true), textStart, m.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Grab the embryo of a drawable, we haven't got a handle on its size yet
				Drawable emojiDrawable;
				// If an asset fails to load, no image is set but textStart still advances, so that
				// code stays in the text with no color or size.
				try {
					String emojiPath = emojiMap.get(m.group());
					if (EmojiAssets.containsSticker(m.group()) && selfNumsHashMap.containsKey(m.start())) {
						// Stickers are built with the selfEmoji number recorded at their start
						// position; one without a number plays as a plain gif.
						emojiDrawable = new LoopLimitedGifDrawable(context.getAssets(), emojiPath, selfNumsHashMap.get(m.start()));
					} else {
						emojiDrawable = new MultiCallbackGifDrawable(context.getAssets(), emojiPath);
					}
					int size = DpUtil.dpToPx(24f);
					// Scale to the target height, keeping the aspect ratio
					emojiDrawable.setBounds(0, 0, (emojiDrawable.getIntrinsicWidth() * size) / emojiDrawable.getIntrinsicHeight(), size);
					// Insert our emoji
					span.setSpan(new CenteredImageSpan2(emojiDrawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e) {
					e.printStackTrace();
				}
				textStart = m.end();
			}
			// Set what's left as normal
			if (textStart < text.length()) {
				span.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), textStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(textSize, true), textStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewText.append(span);
		}
	}

}
