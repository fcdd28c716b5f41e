package emojipanel;

public interface EmojiListener {
}
