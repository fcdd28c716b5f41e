/*
 * Each static method takes a QuickChatListener and the arguments of a matching callback, but its
 * body is empty. Calling one neither notifies the listener nor changes any state.
 */
package app.audio.show;

/**
 * Default no-op handlers for the {@link QuickChatListener} callbacks.
 */
public final class QuickChatEvents {

    public static void fireSendGuideMessage(QuickChatListener listener, String message, long senderId) {
    }

    public static void fireSendChatMessage(QuickChatListener listener, String message, String nickname) {
    }

    public static void fireSendMessage(QuickChatListener listener, String message, boolean allMicUsers) {
    }

    public static void fireShowMoreQuickChat(QuickChatListener listener) {
    }

    public static void fireGuideMoreButtonClick(QuickChatListener listener) {
    }

    public static void fireRepositoryObtained(QuickChatListener listener) {
    }
}
