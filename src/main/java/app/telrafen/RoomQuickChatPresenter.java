/*
 * Connects the quick-chat strip and its "more" panel to a ChatGuideLoader and forwards their
 * callbacks to an outer listener. When templates load, it broadcasts ON_DATA_OBTAINED with the
 * loader, which QuickChatController2 consumes, and fills both views. GuideEvents from the bus are
 * mapped back to listener calls.
 */
package app.telrafen;

import app.gift2.ChatGuideLoader;
import app.gift2.ChatTemplateListener;
import app.gift2.ListenerNotifier;

import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.show.TelraFenActivity;

import event.GuideEvent;
import event.NewbieEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomQuickChatPresenter implements Lifecycle2, ChatTemplateListener {

    private ChatTemplateListener listener;
    private RoomInputQuickChatView chatView;
    private RoomInputQuickChatMoreView moreView;
    private ChatGuideLoader dataSource;

    public RoomQuickChatPresenter(TelraFenActivity activity, RoomInputQuickChatView chatView, RoomInputQuickChatMoreView moreView, ChatTemplateListener listener) {
        registerObserver();
        this.chatView = chatView;
        this.moreView = moreView;
        this.dataSource = new ChatGuideLoader(activity, this);
        this.listener = listener;
        // Both views get their listener before loading starts, so a loader callback finds them
        // ready.
        bindListeners();
        EventBus.getDefault().register(this);
    }

    private void bindListeners() {
        chatView.setListener(this);
        moreView.setListener(this);
        dataSource.loadChatTemplates();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onOptionChanged(String id, boolean isSelected) {
        if (listener != null)
            listener.onOptionChanged(id, isSelected);
    }

    @Override
    public void onCleared() {
        if (listener != null)
            listener.onCleared();
    }

    @Override
    public void onCountChanged(String id, long count) {
        if (listener != null)
            listener.onCountChanged(id, count);
    }

    @Override
    public void onReset() {
        if (listener != null)
            listener.onReset();
    }

    @Override
    public void onTemplatesLoaded() {
        // The loader itself travels in the event; QuickChatController2 reads its templates and
        // showGuide flag.
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieEventType.ON_DATA_OBTAINED, dataSource));
        chatView.setData(dataSource.chatTemplates);
        moreView.setData(dataSource.chatTemplates);
    }

    /**
     * Makes QuickChatController2 hide its guide strip until its next refresh.
     */
    public void notifyInputShown() {
        EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieEventType.HAS_SHOW_INPUT));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GuideEvent event) {
        switch (event.type) {
            case ON_GUIDE_MORE_BUTTON_CLICK:
                onCleared();
                break;
            case ON_SEND_GUIDE_MESSAGE:
                // args[0] is read as the message text and args[1] as a Long count.
                onCountChanged((String) event.args[0], (Long) event.args[1]);
                break;
        }
    }

    @Override
    public void onTextChanged(String id, String msg) {
        ListenerNotifier.notifyText(this, id, msg);
    }

    public void registerObserver() {
        ObserverRegistry.register(this);
    }
}
