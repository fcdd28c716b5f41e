/*
 * Loads the room's quick chat templates and passes them on. The controller hands itself to a
 * RoomChatTemplateLoader as the callback. When the loader reports data, it fills both the inline
 * and the "more" quick chat views and posts an ON_DATA_OBTAINED DataEvent carrying the loader,
 * which QuickChatPanel picks up. Clicks from the two views, and GuideEvents that the panel posts
 * on the EventBus, are forwarded to the outer listener when one is set. It stays subscribed to the
 * default EventBus from construction until onDestroy.
 */
package app.show.overlay;

import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.show.TelraFenActivity;

import app.audio.show.QuickChatEvents;
import app.audio.show.QuickChatListener;
import app.audio.show.RoomChatTemplateLoader;

import event.DataEvent;
import event.GuideEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickChatController implements PanelCallback, QuickChatListener {
    public RoomInputQuickChatView quickChatView;
    public RoomInputQuickChatMoreView moreView;
    public RoomChatTemplateLoader repository;
    public QuickChatListener listener;

    public QuickChatController(TelraFenActivity activity,
                               RoomInputQuickChatView quickChatView,
                               RoomInputQuickChatMoreView moreView,
                               QuickChatListener listener) {
        registerBus();
        this.quickChatView = quickChatView;
        this.moreView = moreView;
        this.repository = new RoomChatTemplateLoader(activity, this);
        this.listener = listener;
        // bindListeners has to come after the field assignments above, because it dereferences
        // both views and the repository and starts the template load.
        bindListeners();
        EventBus.getDefault().register(this);
    }

    /**
     * Tells QuickChatPanel that the input area has opened; the panel then sets inputShown, hides
     * its guide and will not show it again until release.
     */
    public void onShowInput() {
        EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.HAS_SHOW_INPUT));
    }

    public final void bindListeners() {
        quickChatView.setListener(this);
        moreView.setListener(this);
        repository.loadChatTemplate();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQuickChatGuideMoreButtonClick() {
        // The listener is optional; each forwarding method drops the call when it is null.
        if (listener != null) {
            listener.onQuickChatGuideMoreButtonClick();
        }
    }

    @Override
    public void onQuickChatRepositoryObtained() {
        // The loader object itself travels in args[0]; QuickChatPanel casts it back and reads
        // chatTemplates and showGuideView from it.
        EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.ON_DATA_OBTAINED, repository));
        quickChatView.setQuickChats(repository.chatTemplates);
        moreView.setQuickChats(repository.chatTemplates);
    }

    /**
     * ThreadMode.MAIN delivers this on the Android main thread whatever thread posted the event,
     * so the forwarded listener calls may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GuideEvent event) {
        switch (event.type) {
            case ON_GUIDE_MORE_BUTTON_CLICK:
                this.onQuickChatGuideMoreButtonClick();
                break;
            case ON_SEND_GUIDE_MESSAGE:
                this.onSendGuideMessage((String) event.args[0], (long) event.args[1]);
                break;
        }
    }

    @Override
    public void onSendGuideMessage(String text, long relatedUid) {
        if (listener != null) {
            listener.onSendGuideMessage(text, relatedUid);
        }
    }

    public void registerBus() {
        MessageObserverRegistry.register(this);
    }

    @Override
    public void onSendChatMessage(String msg, String eventType) {
        QuickChatEvents.fireSendChatMessage(this, msg, eventType);
    }

    @Override
    public void onSendMessage(String pos, boolean isGuide) {
        if (listener != null) {
            listener.onSendMessage(pos, isGuide);
        }
    }

    @Override
    public void onShowMoreQuickChat() {
        if (listener != null) {
            listener.onShowMoreQuickChat();
        }
    }

    @Override
    public void release() {

    }
}
