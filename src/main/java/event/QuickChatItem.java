package event;

/**
 * One quick-chat template: the text sent to the room and an optional image.
 */
public class QuickChatItem {

    private final String text;
    private final String imageUrl;

    public QuickChatItem(String text, String imageUrl) {
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    /** The text the template sends. */
    public String getContent() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
