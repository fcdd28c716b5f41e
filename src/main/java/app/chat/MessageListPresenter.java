/*
 * Keeps an in-memory list of one conversation's messages, filled from MessageStore pages read on a
 * single background thread. Each load runs on the executor, then posts a closure that edits the
 * list and tells the MessageListListener where rows were inserted or removed, so the list and the
 * listener are only touched on the thread that built the presenter. Older pages are read at an
 * offset equal to the current list size and prepended; the newest message is appended. Teardown,
 * by activity destroy or view detach, stops the executor and drops pending posts, so no callback
 * reaches the listener afterwards.
 */
package app.chat;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.common.AppPreferences;
import app.db.MessageStore;
import com.trello.rxlifecycle2.android.ActivityEvent;

import com.alsania.domain.MessageInfo;
import com.alsania.ui.BaseBindingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageListPresenter {
    private MessageStore cache = new MessageStore();
    /**
     * One thread runs every store access in submission order, so a history load and a later page
     * load cannot interleave.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the looper of the thread that builds the presenter; every list edit is posted here.
     */
    private Handler handler = new Handler();
    private List<MessageInfo> messages = new ArrayList<>();
    private boolean hasMore = true;
    private int userId = AppPreferences.getCachedLoginInfo().getUserId();
    private int sessionId;
    private boolean loading;
    /**
     * Set on the handler's thread before the background read starts, so the read uses the list
     * size at the moment loadMore was called.
     */
    private int olderOffset;
    private MessageListListener listener;

    public MessageListPresenter(@NonNull BaseBindingActivity activity, int sessionId, @NonNull MessageListListener listener) {
        this.sessionId = sessionId;
        this.listener = listener;
        activity.lifecycle().subscribe(this::onLifecycleEvent);
    }

    public MessageListPresenter(@NonNull View root, int sessionId, @NonNull MessageListListener listener) {
        this.sessionId = sessionId;
        this.listener = listener;
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // After shutdownNow the executor rejects new tasks, so load calls made after
                // detach throw instead of running.
                executor.shutdownNow();
                handler.removeCallbacksAndMessages(null);
                // Removing itself keeps this cleanup to a single run.
                root.removeOnAttachStateChangeListener(this);
            }
        });
    }

    private void onLifecycleEvent(ActivityEvent e) throws Exception {
        switch (e) {
            case DESTROY:
                executor.shutdownNow();
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public void loadInitial() {
        executor.execute(this::loadHistory);
    }

    private void loadHistory() {
        // Reads the first page of up to 10 at offset 0 and reverses the store's order. A full page
        // of 10 means more may exist; fewer means the start of the conversation was reached.
        List<MessageInfo> messageList = cache.getMessages(userId, sessionId, 0, 10);
        if (messageList != null && messageList.size() > 0) {
            Collections.reverse(messageList);
            if (messageList.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            handler.post(() -> appendMessages(messageList));
        }
    }

    private void appendMessages(List<MessageInfo> messageList) {
        messages.addAll(messageList);
        listener.onMessagesInserted(0, messageList.size(), true, false);
    }

    public void markAsRead() {
        cache.markConversationRead(1, sessionId, userId);
    }

    public void loadLatestAsync() {
        executor.execute(this::loadLatestMessage);
    }

    private void loadLatestMessage() {
        cache.markConversationRead(1, userId, sessionId);
        // Reads one message at offset 0 and, if present, appends it as the last row; unlike the
        // paged loads it leaves hasMore and loading unchanged.
        List<MessageInfo> messageList = cache.getMessages(userId, sessionId, 0, 1);
        if (messageList.size() > 0) {
            handler.post(() -> addNewMessage(messageList));
        }
    }

    private void addNewMessage(List<MessageInfo> newMessages) {
        messages.add(newMessages.get(0));
        listener.onMessagesInserted(messages.size() - 1, 1, false, false);
    }

    public void loadMore() {
        // loading is cleared once the page, or the lack of one, is posted back.
        if (!hasMore || loading)
            return;
        loading = true;
        // With 10 messages shown, the next read asks the store for rows 10 to 19 of the
        // conversation.
        olderOffset = messages.size();
        executor.execute(this::loadOlderMessages);
    }

    private void loadOlderMessages() {
        int offset = olderOffset;
        List<MessageInfo> messageList = cache.getMessages(userId, sessionId, offset, 10);
        if (messageList != null && messageList.size() > 0) {
            Collections.reverse(messageList);
            if (messageList.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            handler.post(() -> prependMessages(messageList));
        } else {
            // An empty page still clears loading; otherwise loadMore would return early forever.
            handler.post(() -> loading = false);
        }
    }

    private void prependMessages(List<MessageInfo> messageList) {
        messages.addAll(0, messageList);
        // The page goes in at index 0 with isScrollToEnd set, and loading is cleared only after
        // the listener has seen it.
        listener.onMessagesInserted(0, messageList.size(), false, true);
        loading = false;
    }

    public void removeMessage(String messageId, long datetime) {
        if (TextUtils.isEmpty(messageId))
            return;
        // Only the first message with a matching id is removed; the listener gets its index at
        // once while the store delete runs later on the executor.
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).getId())) {
                messages.remove(i);
                executor.execute(() -> removeFromCache(messageId, datetime));
                listener.onMessageRemoved(i);
                return;
            }
        }
    }

    private void removeFromCache(String messageId, long datetime) {
        cache.deleteMessage(messageId, datetime);
    }
}
