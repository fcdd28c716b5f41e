/*
 * Builds asset paths for room emojis at class initialization. Three name arrays come from
 * string-array resources; the vip and common ones use the same arrays that EmojiItem reads as
 * aliases and labels. The static block lists six asset folders, common, aristocrat and vip, each
 * in png and gif. It rewrites each listed entry into a full path under its folder, so callers can
 * pass it straight to the asset manager. containsGift tests a name against the gift list.
 */
package app.emoji;

import com.sjbase.SJBaseApplication;
import com.jalmeza.R;

import java.io.IOException;

/**
 * 表情加载器
 */
public class EmojiLoader {
    public static final String[] vipNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.b);
    public static final String[] commonNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.a);

    /**
     * Read from the same resource array that EmojiItem exposes as emojiCodes.
     */
    public static final String[] giftNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.c);

    public static String[] commonPngPaths;
    public static String[] commonGifPaths;

    public static String[] aristocratPngPaths;
    public static String[] aristocratGifPaths;

    public static String[] vipPngPaths;
    public static String[] vipGifPaths;

    static {
        // Each field is still null when this block runs, so every guard passes; the block runs
        // once per class load.
        if (commonPngPaths == null) {
            try {
                commonPngPaths = SJBaseApplication.getContext().getAssets().list("emoji/room/png/common");
            } catch (IOException e) {
                // On IOException the field stays null and only a stack trace is printed, so
                // readers of any path array must handle null.
                e.printStackTrace();
            }
            if (commonPngPaths != null) {
                // For an entry smile.png the element becomes emoji/room/png/common/smile.png; an
                // empty array passes through unchanged.
                for (int i = 0; i < commonPngPaths.length; i++) {
                    // 添加前缀
                    commonPngPaths[i] = "emoji/room/png/common/" + commonPngPaths[i];
                }
            }

        }

        if (commonGifPaths == null) {
            try {
                commonGifPaths = SJBaseApplication.getContext().getAssets().list("emoji/room/gif/common");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (commonGifPaths != null) {
                for (int i = 0; i < commonGifPaths.length; i++) {
                    // 添加前缀
                    commonGifPaths[i] = "emoji/room/gif/common/" + commonGifPaths[i];
                }
            }
        }


        if (aristocratPngPaths == null) {
            try {
                aristocratPngPaths = SJBaseApplication.getContext().getAssets().list("emoji/room/png/aristocrat");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (aristocratPngPaths != null) {
                for (int i = 0; i < aristocratPngPaths.length; i++) {
                    // 添加前缀
                    aristocratPngPaths[i] = "emoji/room/png/aristocrat/" + aristocratPngPaths[i];
                }
            }

        }


        if (aristocratGifPaths == null) {
            try {
                aristocratGifPaths = SJBaseApplication.getContext().getAssets().list("emoji/room/gif/aristocrat");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (aristocratGifPaths != null) {
                for (int i = 0; i < aristocratGifPaths.length; i++) {
                    // 添加前缀
                    aristocratGifPaths[i] = "emoji/room/gif/aristocrat/" + aristocratGifPaths[i];
                }
            }

        }


        if (vipPngPaths == null) {
            try {
                vipPngPaths = SJBaseApplication.getContext().getAssets().list("emoji/room/png/vip");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (vipPngPaths != null) {
                for (int i = 0; i < vipPngPaths.length; i++) {
                    // 添加前缀
                    vipPngPaths[i] = "emoji/room/png/vip/" + vipPngPaths[i];
                }
            }
        }


        if (vipGifPaths == null) {
            try {
                vipGifPaths = SJBaseApplication.getContext().getAssets().list("emoji/room/gif/vip");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (vipGifPaths != null) {
                for (int i = 0; i < vipGifPaths.length; i++) {
                    // 添加前缀
                    vipGifPaths[i] = "emoji/room/gif/vip/" + vipGifPaths[i];
                }
            }
        }
    }

    public static boolean containsGift(String str) {
        // Linear, case-sensitive equals scan; null input and an unmatched name both give false.
        for (int i = 0; i < giftNames.length; i++) {
            if (giftNames[i].equals(str)) {
                return true; // 找到匹配的字符串，返回 true
            }
        }
        return false; // 未找到匹配的字符串，返回 false
    }

}
