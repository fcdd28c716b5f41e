package emoji;

/**
 * Remembers the emoji panel page last shown, so the next panel opens on it.
 */
public class EmojiPageRecorder {
    private static final EmojiPageRecorder INSTANCE = new EmojiPageRecorder();

    private int currentPage;

    public static EmojiPageRecorder getInstance() {
        return INSTANCE;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
