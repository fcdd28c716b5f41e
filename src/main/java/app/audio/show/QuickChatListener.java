/*
 * Callbacks for quick-chat actions. Implementers must supply onSendChatMessage and
 * onShowMoreQuickChat; the other four methods default to doing nothing.
 */
package app.audio.show;

public interface QuickChatListener {

    default void onSendGuideMessage(String message, long senderId) {
    }

    void onSendChatMessage(String message, String nickname);

    default void onSendMessage(String message, boolean allMicUsers) {
    }

    void onShowMoreQuickChat();

    default void onQuickChatGuideMoreButtonClick() {
    }

    default void onQuickChatRepositoryObtained() {
    }
}
