package app.audio.show;

/**
 * Callbacks raised by the quick chat panel and its guide.
 */
public interface QuickChatListener {

    void onSendGuideMessage(String message, long senderId);

    void onSendChatMessage(String message, String nickname);

    void onSendMessage(String message, boolean allMicUsers);

    void onShowMoreQuickChat();

    void onQuickChatGuideMoreButtonClick();

    /**
     * Called once the quick chat repository has been obtained.
     */
    void onQuickChatRepositoryObtained();
}
