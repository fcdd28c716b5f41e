package app.util2;

import android.content.Context;

import app.common.XmppManager;

/**
 * The app's constants of app.common.AppConstants, and the chat (XMPP) connection of the signed-in
 * user under the names its callers use: each call hands on to XmppManager.
 */
public class AppConstants extends app.common.AppConstants {
    /** Starts the User-Agent the HTTP requests send, before the Android release and model. */
    public static final String userAgentPrefix = "valsatia_A_" + appVersion;
    public static final String USER_AGENT_PREFIX = userAgentPrefix;

    private static final AppConstants INSTANCE = new AppConstants();
    public int retryCount;
    public int userId;

    public static AppConstants getInstance() {
        return INSTANCE;
    }

    /** Logs the user in to the chat server; true when logged in. */
    public boolean login(int userId) {
        return XmppManager.getInstance().loginByUserId(userId);
    }

    public boolean load(int userId) {
        return login(userId);
    }

    public boolean init(int userId) {
        return login(userId);
    }

    public boolean initUser(int userId) {
        return login(userId);
    }

    /** The user whose connection openChat keeps up. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Opens the chat with friendId over the user's connection: logs in first when it is down. */
    public boolean openChat(String friendId, String chatKey, Context context) {
        return isConnected() || login(userId);
    }

    public boolean isConnected() {
        return XmppManager.getInstance().isLoggedIn();
    }

    /** 1 when the message was sent, else 0. */
    public int sendMessage(String toUserId, String message, Context context) {
        return XmppManager.getInstance().sendChatMessage(toUserId, message, context);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void disconnect() {
        XmppManager.getInstance().disconnect();
    }

    public void reset() {
        disconnect();
    }

    public void clear() {
        disconnect();
    }
}
