/*
 * Callbacks for insertions into and removals from a message list.
 */
package app.chat;

public interface MessageListListener {
    void onMessagesInserted(int start, int count, boolean isHistory, boolean isScrollToEnd);

    void onMessageRemoved(int index);
}
