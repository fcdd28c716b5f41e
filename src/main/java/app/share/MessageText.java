package app.share;

import app.common.TextFormatter;

/** A share's message text as the app formats user text (its emoji codes read as emoji). */
public class MessageText {

    public static String format(String text) {
        return TextFormatter.getInstance().format(text).toString();
    }
}
