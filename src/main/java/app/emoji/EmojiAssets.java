/*
 * Loads sticker, face and gift name arrays from string resources. In a static block it lists six
 * asset folders for room emoji, split into common, aristocrat and vip tiers in PNG and GIF forms.
 * Each listing is rewritten in place so every entry is a full asset path that can be opened from
 * the asset root. All of this runs once at class load and needs the application context from
 * SJBaseApplication.
 */
package app.emoji;

import com.jalmeza.R;

import java.io.IOException;

import com.sjbase.SJBaseApplication;

public class EmojiAssets {
    public static final String[] giftNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.gift_names);
    public static final String[] faceNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.face_names);
    public static final String[] stickerNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.sticker_names);
    /**
     * Null until the static block runs, and stays null if listing its folder throws IOException.
     */
    public static String[] commonPngFiles;
    public static String[] commonGifFiles;
    public static String[] aristocratPngFiles;
    public static String[] aristocratGifFiles;
    public static String[] vipPngFiles;
    public static String[] vipGifFiles;

    static {
        // Each of the six blocks has the same shape: list the folder, log any IOException, then
        // prefix the names only if a listing came back.
        if (commonPngFiles == null) {
            try {
                // AssetManager.list gives names relative to the folder, for example a.png rather
                // than emoji/room/png/common/a.png, hence the prefix loop below.
                commonPngFiles = SJBaseApplication.getContext().getAssets().list("emoji/room/png/common");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (commonPngFiles != null) {
                for (int i = 0; i < commonPngFiles.length; i++) {
                    // The prefix must match the folder listed above; a mismatch would give paths
                    // that fail to open.
                    commonPngFiles[i] = "emoji/room/png/common/" + commonPngFiles[i];
                }
            }
        }

        if (commonGifFiles == null) {
            try {
                commonGifFiles = SJBaseApplication.getContext().getAssets().list("emoji/room/gif/common");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (commonGifFiles != null) {
                for (int i = 0; i < commonGifFiles.length; i++) {
                    commonGifFiles[i] = "emoji/room/gif/common/" + commonGifFiles[i];
                }
            }
        }

        if (aristocratPngFiles == null) {
            try {
                aristocratPngFiles = SJBaseApplication.getContext().getAssets().list("emoji/room/png/aristocrat");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (aristocratPngFiles != null) {
                for (int i = 0; i < aristocratPngFiles.length; i++) {
                    aristocratPngFiles[i] = "emoji/room/png/aristocrat/" + aristocratPngFiles[i];
                }
            }
        }

        if (aristocratGifFiles == null) {
            try {
                aristocratGifFiles = SJBaseApplication.getContext().getAssets().list("emoji/room/gif/aristocrat");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (aristocratGifFiles != null) {
                for (int i = 0; i < aristocratGifFiles.length; i++) {
                    aristocratGifFiles[i] = "emoji/room/gif/aristocrat/" + aristocratGifFiles[i];
                }
            }
        }

        if (vipPngFiles == null) {
            try {
                vipPngFiles = SJBaseApplication.getContext().getAssets().list("emoji/room/png/vip");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (vipPngFiles != null) {
                for (int i = 0; i < vipPngFiles.length; i++) {
                    vipPngFiles[i] = "emoji/room/png/vip/" + vipPngFiles[i];
                }
            }
        }

        if (vipGifFiles == null) {
            try {
                vipGifFiles = SJBaseApplication.getContext().getAssets().list("emoji/room/gif/vip");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (vipGifFiles != null) {
                for (int i = 0; i < vipGifFiles.length; i++) {
                    vipGifFiles[i] = "emoji/room/gif/vip/" + vipGifFiles[i];
                }
            }
        }
    }


    /**
     * Linear match against the sticker names; returns false for null or for any name not in the
     * resource array.
     */
    public static boolean containsSticker(String item) {
        for (int i = 0; i < stickerNames.length; i++) {
            if (stickerNames[i].equals(item)) {
                return true;
            }
        }
        return false;
    }
}
