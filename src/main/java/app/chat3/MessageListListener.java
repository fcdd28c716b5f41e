/*
 * Callbacks telling the UI which list positions were inserted or removed.
 */
package app.chat3;

public interface MessageListListener {
    void onItemsInflated(int posStart, int itemCount, boolean fromTail, boolean needResume);
    void onItemRemoved(int position);
}
