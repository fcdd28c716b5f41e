/*
 * Part of the stand-in for the Tencent IM SDK (see V2TIMManager): creates, sends, lists, reads and
 * deletes one-to-one messages through the in-memory cloud.
 */
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.textElem = new V2TIMTextElem(text);
        m.self = true;
        m.timestamp = System.currentTimeMillis() / 1000;
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = createTextMessage(null);
        m.textElem = null;
        m.customElem = new V2TIMCustomElem(data);
        return m;
    }

    /** An image message of the file at imagePath: one image, its path and its size as decoded. */
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = createTextMessage(null);
        m.textElem = null;
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(imagePath, size);
        m.imageElem = new V2TIMImageElem();
        m.imageElem.getImageList().add(new V2TIMImageElem.V2TIMImage(imagePath, size.outWidth, size.outHeight));
        return m;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a one-to-one message from the logged-in user to receiver. The message given gets its id,
     * time and status, and is handed back on success.
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, V2TIMSendCallback<V2TIMMessage> callback) {
        String sender = V2TIMManager.getInstance().loginUser;
        if (sender == null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            callback.onError(6014, "not logged in");
            return;
        }
        if (receiver == null || receiver.isEmpty()) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            callback.onError(6017, "no receiver");
            return;
        }
        String id = V2TIMCloud.store(message, sender, receiver);
        V2TIMMessage sent = V2TIMCloud.find(id, sender);
        message.msgID = id;
        message.sender = sender;
        message.userID = receiver;
        message.timestamp = sent.timestamp;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        callback.onProgress(100);
        callback.onSuccess(message);
        V2TIMManager.getConversationManager().changed(Collections.singletonList(V2TIMCloud.conversation(sender, receiver)));
        if (receiver.equals(sender)) {
            for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(V2TIMCloud.find(id, receiver));
        }
    }

    /** Newest first, older than the option's lastMsg; one-to-one chats only. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String viewer = V2TIMManager.getInstance().loginUser;
        if (viewer == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        // The option's getType is never read here, so a V2TIM_GET_CLOUD_NEWER_MSG request is
        // served like any other, whereas the real SDK then returns messages newer than lastMsg.
        V2TIMMessage last = option.getLastMsg();
        callback.onSuccess(V2TIMCloud.history(viewer, option.getUserID(), last == null ? null : last.msgID, option.getCount()));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String viewer = V2TIMManager.getInstance().loginUser;
        if (viewer == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        V2TIMCloud.markRead(viewer, userID);
        V2TIMManager.getConversationManager().changed(Collections.singletonList(V2TIMCloud.conversation(viewer, userID)));
        callback.onSuccess();
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String viewer = V2TIMManager.getInstance().loginUser;
        if (viewer == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        for (V2TIMMessage m : messages) {
            if (m.msgID != null) V2TIMCloud.delete(viewer, m.msgID);
        }
        callback.onSuccess();
    }
}
