/*
 * Part of the stand-in for the Tencent IM SDK (see V2TIMManager): the in-memory cloud that holds
 * every user's profile, the one-to-one messages and each user's unread counts; the app's server
 * sets an account's profile and sends as an account through it (setProfile, sendText), as it
 * would through the IM server's own interface.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class V2TIMCloud {
    private static final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    /** In the order sent; userID holds the receiver. */
    private static final List<V2TIMMessage> messages = new ArrayList<>();
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
    private static final Set<String> deleted = new HashSet<>();
    private static long nextId = 1;

    private V2TIMCloud() {
    }

    static synchronized V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
            profiles.put(userID, info);
        }
        return info;
    }

    /** The server sets an account's nickname, avatar and custom profile fields. */
    public static synchronized void setProfile(String userID, String nickName, String faceUrl, Map<String, byte[]> customInfo) {
        V2TIMUserFullInfo info = profile(userID);
        info.setNickname(nickName);
        info.setFaceUrl(faceUrl);
        info.customInfo.putAll(customInfo);
    }

    /**
     * The server sends a text as sender to receiver; the receiver, when logged in here, hears of
     * it on the main thread, as the SDK's listeners do.
     */
    public static void sendText(String sender, String receiver, String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.textElem = new V2TIMTextElem(text);
        String id = store(message, sender, receiver);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (!receiver.equals(V2TIMManager.getInstance().loginUser)) return;
            V2TIMManager.getConversationManager().changed(java.util.Collections.singletonList(conversation(receiver, sender)));
            for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) l.onRecvNewMessage(find(id, receiver));
        });
    }

    static synchronized String store(V2TIMMessage message, String sender, String receiver) {
        V2TIMMessage stored = message.copy();
        stored.msgID = sender + "-" + (nextId++);
        stored.sender = sender;
        stored.userID = receiver;
        stored.timestamp = System.currentTimeMillis() / 1000;
        stored.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        messages.add(stored);
        unread.computeIfAbsent(receiver, k -> new HashMap<>()).merge(sender, 1, Integer::sum);
        return stored.msgID;
    }

    /** The message as viewer sees it. */
    static synchronized V2TIMMessage view(V2TIMMessage stored, String viewer) {
        V2TIMMessage m = stored.copy();
        m.self = stored.sender.equals(viewer);
        m.userID = m.self ? stored.userID : stored.sender;
        V2TIMUserFullInfo from = profile(stored.sender);
        m.nickName = from.nickName;
        m.faceUrl = from.faceUrl;
        return m;
    }

    static synchronized V2TIMMessage find(String msgID, String viewer) {
        for (V2TIMMessage m : messages) {
            if (m.msgID.equals(msgID)) return view(m, viewer);
        }
        return null;
    }

    private static boolean between(V2TIMMessage m, String viewer, String other) {
        return (m.sender.equals(viewer) && m.userID.equals(other)) || (m.sender.equals(other) && m.userID.equals(viewer));
    }

    /** Newest first: up to count messages of viewer's chat with other, older than before (if given). */
    static synchronized List<V2TIMMessage> history(String viewer, String other, String beforeMsgID, int count) {
        List<V2TIMMessage> list = new ArrayList<>();
        boolean older = beforeMsgID == null;
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            V2TIMMessage m = messages.get(i);
            if (!older) {
                older = m.msgID.equals(beforeMsgID);
                continue;
            }
            if (between(m, viewer, other) && !deleted.contains(viewer + "/" + m.msgID)) {
                list.add(view(m, viewer));
            }
        }
        return list;
    }

    static synchronized void delete(String viewer, String msgID) {
        deleted.add(viewer + "/" + msgID);
    }

    static synchronized void markRead(String viewer, String other) {
        Map<String, Integer> counts = unread.get(viewer);
        if (counts != null) counts.remove(other);
    }

    static synchronized int unreadCount(String viewer, String other) {
        Map<String, Integer> counts = unread.get(viewer);
        Integer n = counts == null ? null : counts.get(other);
        return n == null ? 0 : n;
    }

    static synchronized long totalUnread(String viewer) {
        long total = 0;
        Map<String, Integer> counts = unread.get(viewer);
        if (counts != null) for (int n : counts.values()) total += n;
        return total;
    }

    /** viewer's conversations, the most recent first. */
    static synchronized List<V2TIMConversation> conversations(String viewer) {
        List<V2TIMConversation> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            V2TIMMessage m = messages.get(i);
            String other = m.sender.equals(viewer) ? m.userID : m.userID.equals(viewer) ? m.sender : null;
            if (other != null && seen.add(other)) list.add(conversation(viewer, other));
        }
        return list;
    }

    static synchronized V2TIMConversation conversation(String viewer, String other) {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = "c2c_" + other;
        c.userID = other;
        V2TIMUserFullInfo info = profile(other);
        c.showName = info.nickName;
        c.faceUrl = info.faceUrl;
        c.unreadCount = unreadCount(viewer, other);
        List<V2TIMMessage> last = history(viewer, other, null, 1);
        c.lastMessage = last.isEmpty() ? null : last.get(0);
        return c;
    }
}
