/*
 * Part of the stand-in for the Tencent IM SDK (see V2TIMManager): the logged-in user's
 * one-to-one conversations and unread counts, from the in-memory cloud.
 */
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    void changed(List<V2TIMConversation> list) {
        String viewer = V2TIMManager.getInstance().loginUser;
        for (V2TIMConversationListener l : listeners) {
            l.onConversationChanged(list);
            l.onTotalUnreadMessageCountChanged(viewer == null ? 0 : V2TIMCloud.totalUnread(viewer));
        }
    }

    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        String viewer = V2TIMManager.getInstance().loginUser;
        if (viewer == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMCloud.conversations(viewer));
    }

    /** conversationID is "c2c_" and the other user's id. */
    public void cleanConversationUnreadMessageCount(String conversationID, V2TIMCallback callback) {
        String other = conversationID == null ? "" : conversationID.replaceFirst("^c2c_", "");
        V2TIMManager.getMessageManager().markC2CMessageAsRead(other, callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String viewer = V2TIMManager.getInstance().loginUser;
        if (viewer == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMCloud.totalUnread(viewer));
    }
}
