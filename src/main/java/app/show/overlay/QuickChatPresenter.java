/*
 * Connects a quick-chat view and a "more" view to a PrivateChatTemplates repository and acts as
 * the listener for all three. The constructor wires the views and, unless told otherwise, starts a
 * template load; when the repository reports back, both views are filled from its topEntries and
 * privateTemplates. Send and show-more calls are passed on to the outer listener, while guide and
 * plain-send calls are posted through QuickChatEvents.
 */
package app.show.overlay;

import app.audio.show.PrivateChatTemplates;
import app.audio.show.QuickChatEvents;
import app.audio.show.QuickChatListener;

import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;

public class QuickChatPresenter implements QuickChatListener {
    public QuickChatView chatView;
    public QuickChatMoreView moreView;
    public PrivateChatTemplates repository;
    public boolean repositoryReady;

    public QuickChatListener listener;

    public QuickChatPresenter(QuickChatView view, QuickChatMoreView quickChatMoreView, int targetUserid, boolean needLoadQuickChat, QuickChatListener listener) {
        this.chatView = view;
        this.moreView = quickChatMoreView;
        // When true, bindListeners skips loadTemplates, so the views are filled only if the
        // repository reports on its own.
        this.repositoryReady = needLoadQuickChat;
        // The presenter is given to the repository as its callback, so
        // onQuickChatRepositoryObtained arrives here.
        this.repository = new PrivateChatTemplates(view.getContext(), targetUserid, this);

        this.listener = listener;
        bindListeners();
    }

    /**
     * Runs as the last step of the constructor, after both views and the repository are set,
     * because a load can call back into methods that read them.
     */
    public final void bindListeners() {
        this.chatView.setListener(this);
        this.moreView.setListener(this);

        if (this.repositoryReady == false) {
            this.repository.loadTemplates();
        }
    }

    /**
     * Calls clearCallback on the repository; intended for when the views are going away.
     */
    public void stop() {
        repository.clearCallback();
    }

    /**
     * 获取到消息模板
     */
    @Override
    public void onQuickChatRepositoryObtained() {
        // The second argument tells the chat view whether any private templates exist; an empty
        // list passes false.
        this.chatView.updateMessages(this.repository.topEntries, this.repository.privateTemplates.size() > 0);
        this.moreView.bindItems(this.repository.privateTemplates);
    }

    /**
     * 点击发送按钮
     */
    @Override
    public void onSendChatMessage(String text, String tag) {
        // With no outer listener the send is dropped.
        if (this.listener != null) {
            this.listener.onSendChatMessage(text, tag);
        }
    }

    /**
     * 点击更多打招呼
     */
    @Override
    public void onShowMoreQuickChat() {
        if (this.listener != null) {
            this.listener.onShowMoreQuickChat();
        }
    }

    @Override
    public void onQuickChatGuideMoreButtonClick() {
        // Guide and plain-send calls go to QuickChatEvents, not to listener, so the outer listener
        // only ever receives tagged sends and show-more requests.
        QuickChatEvents.fireGuideMoreButtonClick(this);
    }

    @Override
    public void onSendGuideMessage(String text, long onlineDuration) {
        QuickChatEvents.fireSendGuideMessage(this, text, onlineDuration);
    }

    @Override
    public void onSendMessage(String text, boolean activeSend) {
        QuickChatEvents.fireSendMessage(this, text, activeSend);
    }

}
