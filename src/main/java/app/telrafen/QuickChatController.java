/*
 * Connects the quick-chat bar and its "more" panel to a ChatTemplateLoader. Both views report
 * events back here; some go out through ListenerNotifier and the rest to the listener given at
 * construction. When the loader finishes, onTemplatesLoaded fills both views from its data.
 */
package app.telrafen;

import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;

import app.gift2.ChatTemplateListener;
import app.gift2.ChatTemplateLoader;
import app.gift2.ListenerNotifier;

public class QuickChatController implements ChatTemplateListener {
    private QuickChatView quickChatView;
    private QuickChatMoreView quickChatMoreView;
    private ChatTemplateLoader presenter;
    private ChatTemplateListener listener;
    private boolean deferLoad;

    public QuickChatController(QuickChatView quickChatView, QuickChatMoreView quickChatMoreView, int uid, boolean isLoad, ChatTemplateListener templateListener) {
        this.quickChatView = quickChatView;
        this.quickChatMoreView = quickChatMoreView;
        // A true isLoad means no load at construction; templates then arrive only after reload()
        // is called.
        this.deferLoad = isLoad;
        presenter = new ChatTemplateLoader(quickChatView.getContext(), uid, this);
        listener = templateListener;
        bindListeners();
    }

    private void bindListeners() {
        quickChatView.setListener(this);
        quickChatMoreView.setListener(this);
        if (!deferLoad) {
            presenter.load();
        }
    }

    @Override
    public void onCountChanged(final String count, final long flag) {
        ListenerNotifier.notifyCount(this, count, flag);
    }

    @Override
    public void onOptionChanged(final String count, final boolean flag) {
        ListenerNotifier.notifyFlag(this, count, flag);
    }

    @Override
    public void onTextChanged(final String count, final String text) {
        if (listener != null) {
            listener.onTextChanged(count, text);
        }
    }

    @Override
    public void onReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onCleared() {
        ListenerNotifier.notifyStop(this);
    }

    /**
     * Stops any load in progress before starting a new one, so an earlier request does not run
     * alongside the new one.
     */
    public void reload() {
        presenter.cancel();
        presenter.load();
    }

    @Override
    public void onTemplatesLoaded() {
        // The bar gets the top items plus a flag that is true only when at least one private
        // template exists; the panel gets the full private list.
        quickChatView.setData(presenter.topItems, presenter.privateTemplates.size() > 0);
        quickChatMoreView.setData(presenter.privateTemplates);
    }
}
