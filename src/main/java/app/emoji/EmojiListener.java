package app.emoji;

/**
 * What an emoji panel page reports to the screen that holds it: the close button, a pick from the
 * hot list (by code) and a pick from the full grid (by position and code).
 */
public interface EmojiListener {
    void onCloseClick();

    void onHotEmojiSelected(String code);

    void onAllEmojiSelected(int position, String code);
}
