package helper;

/** Remembers that the user closed the quick-chat bar. */
public class QuickChatHelper {

    private static boolean closed;

    public static void onClosed() {
        closed = true;
    }
}
