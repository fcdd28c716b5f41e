/*
 * Loads one conversation's messages from MessageStore on a single background thread, then applies
 * the results to the in-memory list on the main thread through mainHandler and tells the listener
 * which positions changed. init loads the first page, loadMore prepends older pages, and
 * pollNewMessage appends the newest row. removeMessage drops an item locally and deletes it in the
 * store in the background. Work stops when the activity is destroyed or the view leaves its
 * window.
 */
package app.chat3;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsania.domain.MessageInfo;
import com.alsania.ui.BaseActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.db.MessageStore;

import app.util2.AppPrefs;

public class MessageListPresenter {
    public MessageListListener listener;
    public MessageStore repository = new MessageStore();
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Handler mainHandler = new Handler();
    public List<MessageInfo> messages = new ArrayList<>();
    /**
     * Set false once a page returns fewer than 10 rows, after which loadMore does nothing.
     */
    public boolean hasMore = true;
    /**
     * Set by loadMore and cleared on the main thread once an older page is applied or comes back
     * empty, so only one older-page load is queued at a time.
     */
    public boolean loading;
    public int userId = AppPrefs.getLoginInfo().getUserId();
    public int peerId;
    /**
     * Row offset for the next older page, captured on the calling thread before the background
     * load reads it.
     */
    private int olderOffset;

    public MessageListPresenter (@NonNull BaseActivity activity,
                                 int peerId, @NonNull MessageListListener listener) {
        this.peerId = peerId;
        this.listener = listener;
        activity.lifecycle().subscribe(e -> onLifecycleEvent (e));
    }

    /// 当依附的View从窗口分离时，清理资源
    public MessageListPresenter (@NonNull View view, int peerId, @NonNull MessageListListener listener) {
        this.peerId = peerId;
        this.listener = listener;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops the executor and drops queued main-thread posts, and the listener removes
                // itself so this cleanup runs once.
                executor.shutdownNow();
                mainHandler.removeCallbacksAndMessages(null);
                view.removeOnAttachStateChangeListener(this);
            }
        });
    }

    public void removeMessage (String uuid, long cSeq) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Linear search by id, so only the first match is removed and the search stops there.
        for (int i = 0; i < messages.size(); i++) {
            if (uuid.equals(messages.get(i).getId())) {
                messages.remove(i);
                // The local removal happens immediately, while the store deletion waits its turn
                // on the executor behind any queued loads.
                executor.execute(() -> deleteRemote (uuid, cSeq));
                // Since i is the removed item's old index, the listener gets the position that
                // item held.
                listener.onItemRemoved(i);
                return;
            }
        }
    }

    public List<MessageInfo> getMessages () {
        return messages;
    }

    public void init () {
        executor.execute(() -> loadInitialMessages());
    }

    public void markRead () {
        repository.markConversationRead(1, peerId, userId);
    }

    public void pollNewMessage () {
        executor.execute(() -> fetchNewestMessage());
    }

    public void loadMore () {
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        // For example, with 10 messages shown, the next query starts at offset 10.
        olderOffset = messages.size();
        executor.execute(() -> loadOlderMessages ());
    }

    private void loadInitialMessages () {
        int i = 0;
        int limit = 10;
        List<MessageInfo> result1 = repository.getMessages(userId, peerId, i, limit);
        if (result1 != null && result1.size() > 0) {
            // Rows are reversed before use, so the list holds them in the opposite order to the
            // store's result. A full page of 10 keeps hasMore true, while 7 rows set it false. An
            // empty result posts nothing.
            Collections.reverse(result1);
            if (result1.size() < limit) {
                hasMore = false;
            }else {
                hasMore = true;
            }
            mainHandler.post(() -> appendMessages (result1));
        }
    }

    private void fetchNewestMessage () {
        repository.markConversationRead(1, userId, peerId);
        int i = 0;
        int limit = 1;
        List<MessageInfo> list = repository.getMessages(userId, peerId, i, limit);
        // Offset 0 with limit 1 fetches a single row, which onNewMessage appends at the end.
        if (list.size() > 0) {
            mainHandler.post(() -> onNewMessage (list));
        }
    }

    private void loadOlderMessages () {
        int pos = olderOffset;
        int limit = 10;
        List<MessageInfo> result1 = repository.getMessages(userId, peerId, pos, limit);
        if (result1 != null && result1.size() > 0) {
            Collections.reverse(result1);
            if (result1.size() < limit) {
                hasMore = false;
            }else {
                hasMore = true;
            }
            mainHandler.post(() -> prependMessages (result1));
        } else {
            // An empty page leaves hasMore unchanged and only clears loading, so a later loadMore
            // queries the same offset again.
            mainHandler.post(() -> loading = false);
        }

    }

    private void onNewMessage (List<MessageInfo> list) {
        messages.add(list.get(0));
        listener.onItemsInflated(messages.size() - 1, 1, false, false);
    }

    private void appendMessages (List<MessageInfo> list) {
        messages.addAll(list);
        // The first page is reported as inserted from position 0, with fromTail set.
        listener.onItemsInflated(0, list.size(), true, false);
    }

    private void prependMessages (List<MessageInfo> list) {
        // Older rows go before the current ones, shifting existing positions by list.size().
        // loading is cleared only after the listener has been told.
        messages.addAll(0, list);
        listener.onItemsInflated(0, list.size(), false, true);
        loading = false;
    }

    private void deleteRemote (String uuid, long cSeq) {
        repository.deleteMessage(uuid, cSeq);
    }

    private void onLifecycleEvent (ActivityEvent event) throws Exception {
        switch (event) {
            case DESTROY: {
                executor.shutdownNow();
                mainHandler.removeCallbacksAndMessages(null);
                break;
            }
            default:
                break;
        }
    }
}
