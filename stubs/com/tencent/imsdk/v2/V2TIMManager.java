/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2). The served 5.1.62 lacks the 7.x API the
 * code calls, and the real SDK carries messages only through its maker's cloud. This one carries
 * one-to-one messages through an in-memory cloud (V2TIMCloud) shared by the whole process: a
 * message sent by one user is stored there, counts as unread for the receiver, is handed to the
 * receiver's listeners when the receiver is the one logged in, and shows in both users' history
 * and conversation lists. Groups, friends and offline push are not kept.
 */
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    private boolean initialized;
    volatile String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = true;
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!sdkListeners.contains(listener)) sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (!groupListeners.contains(listener)) groupListeners.add(listener);
    }

    /** Needs initSDK first, a user id and a non-empty user signature. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(6013, "sdk not initialized");
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(70001, "invalid userID or userSig");
            return;
        }
        for (V2TIMSDKListener l : sdkListeners) l.onConnecting();
        loginUser = userID;
        V2TIMCloud.profile(userID);
        for (V2TIMSDKListener l : sdkListeners) l.onConnectSuccess();
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        if (callback != null) callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        V2TIMUserFullInfo mine = V2TIMCloud.profile(loginUser);
        mine.nickName = info.nickName;
        mine.faceUrl = info.faceUrl;
        mine.customInfo.putAll(info.customInfo);
        for (V2TIMSDKListener l : sdkListeners) l.onSelfInfoUpdated(mine);
        callback.onSuccess();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) list.add(V2TIMCloud.profile(id));
        callback.onSuccess(list);
    }
}
