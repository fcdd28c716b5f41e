package dialog;

/**
 * Told when the user confirms a notice.
 */
public interface NoticeListener {
    void onNotice(boolean confirmed);
}
