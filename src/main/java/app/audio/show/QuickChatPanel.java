/*
 * Operations a quick-chat panel offers: guide control, sending quick chats, repository refresh and
 * recent user ids.
 */
package app.audio.show;

import java.util.List;

public interface QuickChatPanel {

    void setGuidePage(int i);

    void hideGuide();

    boolean isGuideVisible();

    void sendQuickChat(boolean isMultiLine, String content, int obtainType);

    void refreshRepository();

    List<Long> getRecentUserIds();
}
