package app.common;

import emoji.EmojiParser;

/**
 * Formats user text for display: its emoji codes become emoji images.
 */
public class TextFormatter {
    private static final TextFormatter INSTANCE = new TextFormatter();

    public static TextFormatter getInstance() {
        return INSTANCE;
    }

    public CharSequence format(CharSequence text) {
        return text == null ? "" : EmojiParser.toEmojiSpannable(text);
    }
}
