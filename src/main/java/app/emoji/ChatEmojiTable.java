/*
 * Holds the face, gift and sticker name arrays read from string resources when the class loads, a
 * sticker-name lookup, and per-instance name, image and GIF path fields set through setters.
 */
package app.emoji;

import com.jalmeza.R;

import com.sjbase.SJBaseApplication;

public class ChatEmojiTable {
    /**
     * These are read in static initialisers, so the application context must be available before
     * this class is first touched.
     */
    public static final String[] faceNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.face_names);
    public static final String[] giftNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.gift_names);
    public static final String[] stickerNames = SJBaseApplication.getContext().getResources().getStringArray(R.array.sticker_names);

    private String name;
    private String imagePath;
    private String gifPath;


    /**
     * Linear scan with String.equals; a null item never matches and returns false.
     */
    public static boolean containsSticker(String item) {
        for (int i = 0; i < stickerNames.length; i++) {
            if (stickerNames[i].equals(item)) {
                return true;
            }
        }
        return false;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getGifPath() {
        return gifPath;
    }

    public void setName(String str) {
        name = str;
    }

    public void setImagePath(String str) {
        imagePath = str;
    }

    public void setGifPath(String str) {
        gifPath = str;
    }

}
