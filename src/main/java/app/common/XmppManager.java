/*
 * Keeps one static Smack XMPP connection for chat and logs the current user in on it. getInstance
 * builds the connection from the saved server and port. loginByUserId derives a password from the
 * stored login type and passes it to login. login connects, authenticates and sends presence as
 * the connection's state requires, then registers listeners and broadcasts success. disconnect
 * drops both the connection and the instance, so the next getInstance starts over.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.chat.MessageSendScheduler;
import app.util2.AppPrefs;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.Utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class XmppManager {
	/**
	 * Sent as the resource on every login call, so it includes AppConstants.appVersion.
	 */
	public static final String resource = "valsatia" + "_A_" + AppConstants.appVersion;
	/**
	 * Shared by all instances. It stays null until initConnection finds a saved server, and
	 * disconnect resets it.
	 */
	private static XMPPConnection connection = null;
	private static XmppManager instance;
	/**
	 * Time in ms of the last forced reconnect in checkConnection; starting at 0 lets the first one
	 * run at once.
	 */
	private static long lastLoginTime;
	private ConnectionListener connectionListener;

	// 触发 ReconnectionManager 的静态初始化
	static {
		try {
			// Loading ReconnectionManager's class runs its static setup
			// before any connection is created.
			Class.forName(ReconnectionManager.class.getName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private XmppManager() {
		
	}

	private void registerConnectionListener() {
		// Each successful login call replaces the previous listener, but only while connected.
		if (!connection.isConnected())
			return;
		if (connectionListener != null)
			connection.removeConnectionListener(connectionListener);
		connection.addConnectionListener(connectionListener = new ConnectionListener() {
			// When Utils.isDoubleClick() returns true the event is dropped. Otherwise success is
			// broadcast and MessageSendScheduler flushes its pending tasks.
			public void reconnectionSuccessful() {
				if (Utils.isDoubleClick())
					return;
				Intent intent = new Intent("com.valsatia.action_openfire_login_success");
				ShowSelfApp.getInstance().sendBroadcast(intent);
				MessageSendScheduler.getInstance(ShowSelfApp.getInstance()).flushPendingTasks();
			}

			public void reconnectionFailed(Exception e) {
				// connect failed
			}

			public void reconnectingIn(int seconds) {

			}

			// Broadcasts the close action unless Utils.isDoubleClick() returns true;
			// connectionClosed sends nothing.
			public void connectionClosedOnError(Exception e) {
				if (Utils.isDoubleClick())
					return;
				Intent intent = new Intent("com.valsatia.action_openfire_connect_close");
				ShowSelfApp.getInstance().sendBroadcast(intent);
			}

			public void connectionClosed() {

			}
		});
	}

	/**
	 * Needs a non-null connection, which its callers set or check beforehand. Without a
	 * ShowselfService instance it does nothing.
	 */
	private static void registerPacketListener() {
		ShowselfService service = ShowselfService.getInstance();
		if(null!=service){
			if (service.packetListener == null) {
				service.initPacketListener();
			}
			// This runs on every isLoggedIn and initConnection; Smack keeps a listener once (adding it
			// again replaces it), so only a missing listener is kept out.
			if (service.packetListener != null)
				connection.addPacketListener(service.packetListener, new PacketTypeFilter(Message.class));
		}
	}

	/**
	 * One branch runs at most, chosen by the connection's state: no connection yet, not connected,
	 * connected but not authenticated, or authenticated as a different user. When the connection
	 * is already authenticated as userId, no branch runs and flag stays false. Both listeners are
	 * still registered, but no success broadcast is sent.
	 */
	private boolean login(String userId, String password) {
		boolean flag = false;
		try {
			// If no server is saved, initConnection leaves connection null and connect() throws,
			// which the catch below turns into false.
			if (connection == null) {
				initConnection();
				connection.connect();
				connection.login(userId, password, resource);
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				flag = true;
			} else if (!connection.isConnected()) {
				connection.connect();
				if (!connection.isAuthenticated()) {
					connection.login(userId, password, resource);
				}
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				flag = true;
			} else if (!connection.isAuthenticated()) {
				connection.connect();
				connection.login(userId, password, resource);
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				flag = true;
			} else if (!connection.getUser().split("@")[0].equals(userId)) {
				Presence presence1 = new Presence(Presence.Type.unavailable);
				connection.sendPacket(presence1);
				connection.disconnect();
				connection.connect();
				if (!connection.isAuthenticated())
					connection.login(userId, password, resource);
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				flag = true;
			}

			registerConnectionListener();
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		try {
			registerPacketListener();
			if (flag)
				ShowSelfApp.getInstance().sendBroadcast(
						new Intent("com.valsatia.action_openfire_login_success"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Runs initConnection on every call, so a connection is built once the saved login info has a
	 * server.
	 */
	public static XmppManager getInstance() {
		if (instance == null) {
			instance = new XmppManager();
		}
		initConnection();
		return instance;
	}

	/**
	 * Does nothing while a connection exists, and an empty saved server leaves it null.
	 * Reconnection is allowed, which lets the ReconnectionManager loaded above restore the link
	 * and fire reconnectionSuccessful.
	 */
	private static void initConnection() {
		if (connection == null) {
			LoginResultInfo loginResultInfo = LoginInfoLoader.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
			if (TextUtils.isEmpty(loginResultInfo.getXmppServer())) {
				return;
			}
			ConnectionConfiguration connConfig = new ConnectionConfiguration(loginResultInfo.getXmppServer(), 
					loginResultInfo.getXmppPort());
			AppLog.logVerbose("ConnectOfManager:", "ip:" + loginResultInfo.getXmppServer() + "---port:"
					+ loginResultInfo.getXmppPort());
			connConfig.setReconnectionAllowed(true);
			connConfig.setSendPresence(true);
			connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			connection = new XMPPConnection(connConfig);
			registerPacketListener();
		}
	}

	/**
	 * Clearing instance as well means the next getInstance creates a new manager and a new
	 * connection.
	 */
	public synchronized void disconnect() {
		if ((connection != null)){
			connection.disconnect();
			connection = null;
			instance = null;
		}
	}

	/**
	 * In the isBanner path, userId is ignored and the saved login info is used. Otherwise the
	 * password depends on the login type: 0 uses the stored password, 1/2/5 put "sina"/"qq"/"wx"
	 * before the account, 3 (SMS code) uses the chat token the start fetched (openfirePassword, as
	 * the rooms' chat does), and 7 uses "cm" plus the first 30 token characters. Other types pass
	 * null for both.
	 */
	public synchronized boolean loginByUserId(int userId) {
		boolean isLogin = false;
		String accountId = null;
		String pwd = null;
		// The banner flow takes the account and password from the saved login info instead of the
		// stored login type.
		if (ChatServiceCenterActivity.isBanner) {
			ShowSelfApp showSelfApp = ShowSelfApp.getInstance();
			accountId = LoginInfoLoader.loadLoginInfo(showSelfApp).getUserId()+"";
			pwd = LoginInfoLoader.getPassword(showSelfApp);
		} else {
			LoginStore loginStore = LoginStore.getInstance();
			int type = loginStore.getLoginType();
			// 按登录类型拼出登录密码
			switch (type) {
			case 0:
				accountId = userId + "";
				pwd = "" + loginStore.getCredentialsByType(type).get("password");
				break;
			case 1:
				accountId = userId + "";
				pwd = "sina" + loginStore.getCredentialsByType(type).get("account");
				break;
			case 2:
				accountId = userId + "";
				pwd = "qq" + loginStore.getCredentialsByType(type).get("account");
				break;
			case 3:
				accountId = userId + "";
				pwd = AppPrefs.getLoginInfo().getOpenfirePassword();
				break;
			case 5:
				accountId = userId + "";
				pwd = "wx" + loginStore.getCredentialsByType(type).get("account");
				break;
			case 7:
				accountId = userId + "";
				// A missing token or one shorter than 30 characters leaves pwd null, so the login fails.
				String token_cmcc = (String) loginStore.getCredentialsByType(type).get("accesstoken");
				if (token_cmcc == null || token_cmcc.length() < 30)
					break;
				String accessToken_cmcc = token_cmcc.substring(0, 30);
				pwd = "cm" + accessToken_cmcc;
				break;
			default:
				break;
			}
		}
		
		isLogin = login(accountId, pwd);
		return isLogin;
	}

	/**
	 * 判断是否登陆成功
	 */
	public synchronized boolean isLoggedIn() {
		// After disconnect both are null, so this returns false until a new connection logs in.
		if (connection == null || instance == null) {
			return false;
		}
		// Each check also re-registers the packet listener, so one that ShowselfService creates
		// later still gets attached.
		registerPacketListener();
		return connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * Returns 1 once the message is handed to a new chat. It returns 0 when not logged in, when
	 * the message is null or empty, or when sending throws. The recipient is toUserId trimmed,
	 * plus @ and the service name.
	 */
	public synchronized int sendChatMessage(String toUserId, String message, Context context) {
		int result = 0;
		boolean flag = isLoggedIn();
		if ((flag) && (message != null) &&(!message.equals(""))) {
			try {
				String toUser = toUserId.trim() + "@" + connection.getServiceName();
				ChatManager chatmanager = connection.getChatManager();
				Chat newChat = chatmanager.createChat(toUser, null);
				newChat.sendMessage(message);
				result = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Logs in again with the saved user id whenever the check fails. networkState 3 also forces a
	 * disconnect and a fresh login, at most once per 60000 ms. If the last forced login was at 0,
	 * a call at 30000 is skipped and a call at 61000 runs.
	 */
	public synchronized void checkConnection(int networkState) {
		boolean loggedIn = isLoggedIn();
		if (!loggedIn) {
			loginByUserId(LoginInfoLoader.loadLoginInfo(ShowSelfApp.getInstance()).getUserId());
		}
		if (networkState == 3) {
			long now = System.currentTimeMillis();
			if (now - lastLoginTime > 60000) {
				lastLoginTime = now;
				disconnect();
				initConnection();
				loginByUserId(LoginInfoLoader.loadLoginInfo(ShowSelfApp.getInstance()).getUserId());
			}
		}
	}

}
