/*
 * Callbacks for the chat template loaders, including the quick-chat events it inherits. Each
 * inherited QuickChatListener method has a default that forwards its arguments unchanged to one of
 * the six abstract callbacks here. Implementers therefore need to supply only those six.
 */
package app.gift2;

import app.audio.show.QuickChatListener;

public interface ChatTemplateListener extends QuickChatListener {
    void onReset();
    void onTemplatesLoaded();
    void onTextChanged(String field, String path);
    void onOptionChanged(String field, boolean flag);
    void onCountChanged(String field, long cnt);
    void onCleared();

    // The quick-chat views call QuickChatListener's names; each is this listener's same callback.
    default void onSendGuideMessage(String message, long senderId) { onCountChanged(message, senderId); }
    /**
     * The message arrives as the field argument and the nickname as the path argument.
     */
    default void onSendChatMessage(String message, String nickname) { onTextChanged(message, nickname); }
    default void onSendMessage(String message, boolean allMicUsers) { onOptionChanged(message, allMicUsers); }
    default void onShowMoreQuickChat() { onReset(); }
    default void onQuickChatGuideMoreButtonClick() { onCleared(); }
    default void onQuickChatRepositoryObtained() { onTemplatesLoaded(); }
}
