/*
 * Plain key, text and path holder for one emoji, plus three string arrays read from app resources
 * when the class is first used; containsEmoji checks a string against one of them.
 */
package app.emoji;

import com.sjbase.SJBaseApplication;
import com.jalmeza.R;

public class EmojiItem {
    /**
     * These arrays are read through the application context at class initialization, so that
     * context must exist before the class is touched.
     */
    public static final String[] labels = SJBaseApplication.getContext().getResources().getStringArray(R.array.a);
    public static final String[] emojiCodes = SJBaseApplication.getContext().getResources().getStringArray(R.array.c);
    public static final String[] aliases = SJBaseApplication.getContext().getResources().getStringArray(R.array.b);


    public String key, text, path;

    public EmojiItem() {

    }

    public String getCode() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 静态方法，用于判断给定的字符串是否在 emojiCodes 数组中。
     */
    public static boolean containsEmoji(String str) {
        for (int i = 0; i < emojiCodes.length; i++) {
            // Exact, case-sensitive match in a linear scan; null input gives false.
            if (emojiCodes[i].equals(str)) {
                return true; // 找到匹配的字符串，返回 true
            }
        }
        return false; // 未找到匹配的字符串，返回 false
    }
}
