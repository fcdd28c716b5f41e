package smemoji;

import emoticon.SmEmoji;

/**
 * One entry of the SM emoji panel: its image and the emoji it sends.
 */
public class SmEmojiItem {
    private String image;
    private SmEmoji code;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public SmEmoji getCode() {
        return code;
    }

    public void setCode(SmEmoji code) {
        this.code = code;
    }
}
