package chat;

/** The room chat list's adapter; the pull-stream fragment only holds a field of this type. */
public class ChatListAdapter {
}
