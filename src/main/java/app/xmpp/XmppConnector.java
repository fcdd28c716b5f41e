/*
 * Owns one XMPP connection plus a dedicated handler thread. The public connect, sendIQ,
 * closeConnect and cleanup methods only queue messages tagged by arg1, and ConnectorHandler
 * performs them in order on that thread. Host, port and resource must be set before connect,
 * because init2 builds the connection only when host is non-empty and port is non-zero. Login
 * derives credentials from the stored login type, registers the provider that turns showspace IQ
 * replies into ResponseIQ, and broadcasts success; sendIQ sends the payload as CDATA, waits for
 * the matching reply and hands parsed JSON or null to the callback.
 */
package app.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import app.common.AppConstants;
import app.common.AppLog;
import app.common.LoginStore;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * XMPP Connector with a single handler thread, which handles all the requests.
 */
public class XmppConnector {
	private String resource = null;
	private String host = null;
	private int port = 0;
	private XMPPConnection connection = null;

	/**
	 * Index passed to the last connect; -1 initially and again after cleanup, and connectAndLogin
	 * refuses negative values.
	 */
	private int accountIndex = -1;
	/**
	 * Mirror of the packet listeners registered on the connection, used to avoid registering one
	 * twice; null until init2 runs and again after cleanup.
	 */
	private List<PacketListener> listeners = null;

	private ConnectorHandler connectorHandler = null;
	private HandlerThread handlerThread = null;
	public static final String SHOW_SPACE_PREFIX = "showspace_A_"
			+  AppConstants.appVersion;

	/**
	 * Every queued message carries this what value so cleanup can remove all pending ones at once;
	 * the action itself travels in arg1.
	 */
	private final int MSG_WHAT = 9999;
	private final int ACTION_CONNECT = 0;
	private final int ACTION_SEND_IQ = 1;
	private final int ACTION_DISCONNECT = 2;
	private final int ACTION_CLEANUP = 3;

	private class ConnectorHandler extends Handler {

		public ConnectorHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs on handlerThread, so actions execute one at a time in the order they were
			// queued.
			switch (msg.arg1) {
			case ACTION_CONNECT:
				int accountIndex = msg.arg2;
				// The boolean result of login is not used here; success is signalled only by the
				// broadcast inside login.
				login(accountIndex);
				AppLog.logDebug("Connector", "XMPP connection connected");
				break;
			case ACTION_DISCONNECT:
				if (connection != null) {
					connection.disconnect();
					AppLog.logDebug("Connector", "XMPP connection disconnected");
				}
				break;
			case ACTION_CLEANUP:
				AppLog.logDebug("Connector", "cleanup start");
				// The listener methods and init2 synchronise on the connector too, so the list and
				// connection are not dropped while one of them is running.
				synchronized (XmppConnector.this) {
				if (listeners != null) // cleanup everything if needed
				{
					listeners.clear();
					listeners = null;
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
					AppLog.logDebug("Connector",
							"cleanup -> XMPPConnection instance cleaned");
				}
				}
				// Removing messages drops every action queued after this cleanup; once the handler
				// and thread are cleared, sendIQ, closeConnect and cleanup queue nothing until
				// connect runs init2 again.
				if (connectorHandler != null) {
					connectorHandler.removeMessages(MSG_WHAT);
					connectorHandler = null;
					AppLog.logDebug("Connector", "cleanup -> handler cleaned");
				}
				if (handlerThread != null) {
					// quit stops the looper, so this thread ends after the current message
					// returns.
					handlerThread.quit();
					handlerThread = null;
					AppLog.logDebug("Connector",
							"cleanup -> handler thread cleaned");
				}
				XmppConnector.this.accountIndex = -1;
				AppLog.logDebug("Connector", "cleanup end");
				break;
			case ACTION_SEND_IQ:
				// Each callback gets onResult once: with null when there is no connection, the
				// reply times out, the reply has no body, or parsing throws.
				if (connection != null) {
					IqCallback iqCallback = (IqCallback)msg.obj;
					JSONObject response = null;
					try {
						AppLog.logDebug("Connector", "Send ShowIQ");
						ResponseIQ responseIq = sendRequest(iqCallback.payload);
						if (responseIq != null) {
							AppLog.logDebug("Connector", "Got response: " + responseIq.body);
							String xml = responseIq.body;
							if (xml != null) {
								// Both CDATA markers are removed wherever they appear before
								// parsing, e.g. <![CDATA[{"a":1}]]> becomes {"a":1}.
								xml = xml.replaceAll("<!\\[CDATA\\[", "");
								xml= xml.replaceAll("\\]\\]>", "");
								response = new JSONObject(xml);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					iqCallback.onResult(response);
				} else {
					((IqCallback) msg.obj).onResult(null);
				}
				break;
			}
		}
	};

	public XmppConnector() {
		// only create data structures, can not create connection, can not
		// initialize connection
		AppLog.logDebug("Connector", "Connector singleton instance created");
		// Creates the handler thread and handler at once; a fresh instance has no host yet, so no
		// connection is built here.
		init2();
	}

	/**
	 * Maps the stored login type to an XMPP username and password. Most types use the account
	 * index as username and a prefixed stored value as password; type 4 uses the stored account
	 * and password, and any other type gives null.
	 */
	private Credentials buildCredentials(int accountIndex) {
		String username = null;
		String password = null;
		LoginStore store = LoginStore.getInstance();
		int type = store.getLoginType();
		switch (type) {
		case 0:
			username = "" + accountIndex;
			// String concatenation turns a missing map value into the text "null", so in these
			// cases username and password are never null references.
			password = "" + store.getCredentialsByType(type).get("password");
			break;
		case 1:
			username = "" + accountIndex;
			password = "sina"+store.getCredentialsByType(type).get("account");
			break;
		case 2:
			username = "" + accountIndex;
			password = "qq"+store.getCredentialsByType(type).get("account");
			break;
		case 4:
			username = "" + store.getCredentialsByType(type).get("account");
			password = "" + store.getCredentialsByType(type).get("password");
			break;
		case 5:
			username = "" + accountIndex;
			password = "wx"+store.getCredentialsByType(type).get("account");
			break;
		case 7:
			username = "" + accountIndex;
			String token = (String) store.getCredentialsByType(type).get("accesstoken");
			// The token needs at least 30 characters and only the first 30 are used, e.g. a
			// 40-character token yields "cm" plus characters 0 to 29.
			if (token == null || token.length() < 30) {
				return null;
			}
			password = "cm"+token.substring(0, 30);
			break;
		default:
			return null;
		}
		if (username == null || password == null) {
			return null;
		}
		return new Credentials(username, password);
	}

	private class Credentials {
		private String username = null;
		private String password = null;

		public Credentials(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public String getPassword() {
			return password;
		}

		public String getUsername() {
			return username;
		}
	}

	/**
	 * The index is recorded before the attempt so cleanup can reset it; the IQ provider is
	 * registered whether or not login succeeded.
	 */
	private boolean login(int accountIndex) {
		this.accountIndex = accountIndex;
		boolean result = connectAndLogin(accountIndex);
		ProviderManager.getInstance().addIQProvider("request",
				"jabber:iq:showspace", new RequestIQProvider());
		if (result) {
			// Send Broadcast notifying that the Openfire login succeeded
			ShowSelfApp.getInstance().sendBroadcast(
					new Intent("com.valsatia.action_openfire_login_success"));
		}
		return result;
	}

	/**
	 * Handles four states: no connection, disconnected, connected but unauthenticated, and
	 * authenticated. In the last case it reconnects only when the local part of the current user
	 * differs from the wanted username, e.g. user "12@host/res" with username "12" keeps the
	 * session. Any exception yields false.
	 */
	private boolean connectAndLogin(final int accountIndex) {
		if (accountIndex < 0) {
			return false;
		}
		Credentials credentials = buildCredentials(accountIndex);
		if (credentials == null) {
			return false;
		}
		if (credentials.getUsername() == null
				|| credentials.getPassword() == null) {
			return false;
		}
		try {
			if (connection == null) {
				// connection is not initialized, need to create new connection
				// and login
				init2();
				connection.connect();
				connection.login(credentials.getUsername(),
						credentials.getPassword(), resource);
			} else if (!connection.isConnected()) {
				// not connected
				connection.connect();
				if (!connection.isAuthenticated()) {
					connection.login(credentials.getUsername(),
							credentials.getPassword(), resource);
				}
			} else if (!connection.isAuthenticated()) {
				// connected, but not logged in
				connection.connect();
				connection.login(credentials.getUsername(),
						credentials.getPassword(), resource);
			} else {
				// connected, and also logged in
				// but with different username
				String[] nameSegments = connection.getUser().split("@");
				if (!nameSegments[0].equals(credentials.getUsername())) {
					// Unavailable presence goes out before the socket closes so the server sees
					// the old user leave.
					Presence presence = new Presence(Presence.Type.unavailable);
					connection.sendPacket(presence); // go offline
					connection.disconnect();
					connection.connect();
					if (!connection.isAuthenticated()) {
						connection.login(credentials.getUsername(),
								credentials.getPassword(), resource);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Each part is created only when missing, so connect can call this repeatedly and it rebuilds
	 * everything after cleanup.
	 */
	private synchronized void init2() {
		AppLog.logDebug("Connector", "init() start");
		if (handlerThread == null) {
			handlerThread = new HandlerThread("openfire_connector");
			handlerThread.start();
			AppLog.logDebug("Connector", "init() -> created handler thread");
		}
		if (connectorHandler == null) {
			connectorHandler = new ConnectorHandler(handlerThread.getLooper());
			AppLog.logDebug("Connector", "init() -> created handler");
		}

		if (connection == null && !TextUtils.isEmpty(host) && port != 0) {
			ConnectionConfiguration config = new ConnectionConfiguration(host,
					port);
			// Automatic reconnection is off, so a dropped connection is recovered only by the
			// disconnected branch of connectAndLogin on the next connect.
			config.setReconnectionAllowed(false);
			config.setSendPresence(true);
			if (AppLog.fileLogEnabled) {
				config.setDebuggerEnabled(true);
			}
			// TLS is used whenever the server offers it.
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			connection = new XMPPConnection(config);
			AppLog.logDebug("Connector", "init() -> created XMPPConnection");
		}

		if (listeners == null) {
			listeners = new ArrayList<PacketListener>();
			AppLog.logDebug("Connector", "init() -> created listener list");
		}

		AppLog.logDebug("Connector", "init() end");
	}

	/**
	 * sendRequest sends an IQ only when this holds, i.e. over a connected and authenticated
	 * session.
	 */
	private boolean isReady() {
		return connection != null && connection.isConnected()
				&& connection.isAuthenticated();
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Reply type built by RequestIQProvider; body holds the raw text of the request element, CDATA
	 * markers included.
	 */
	public class ResponseIQ extends IQ {
		public String body;
		public void setBody(String body) {
			this.body = body;
		}
		@Override
		public String getChildElementXML() {
			return "<request xmlns=\"jabber:iq:showspace\"></request>";
		}
	}

	/**
	 * Blocks the handler thread until a reply with the same packet id arrives or the Smack reply
	 * timeout passes; returns null when not ready, on timeout, or when the reply is not a
	 * ResponseIQ.
	 */
	private ResponseIQ sendRequest(Object payload) {
		ResponseIQ response = null;
		if (isReady()) {
			// Wrapping the payload text in CDATA means JSON characters need no XML escaping.
			RequestIQ request = new RequestIQ("<![CDATA[" + payload.toString()
					+ "]]>");
			request.setType(IQ.Type.SET);
			AndFilter filter = new AndFilter(new PacketIDFilter(
					request.getPacketID()), new PacketTypeFilter(IQ.class));
			// The collector is created before sending so that a fast reply cannot be missed.
			PacketCollector collector = connection.createPacketCollector(filter);
			connection.sendPacket(request);
			Object reply = collector
					.nextResult(SmackConfiguration.getPacketReplyTimeout());
			// Cancelling unregisters the collector so it stops queuing packets once this one
			// request is done.
			collector.cancel(); // Stop queuing results	
			if (reply instanceof ResponseIQ) {
				response = (ResponseIQ) reply;
			}
		}
		return response;
	}

	/**
	 * Parses the body of "request" IQ responses into a ResponseIQ.
	 */
	public class RequestIQProvider implements IQProvider {

		public RequestIQProvider() {
			super();
		}

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			ResponseIQ iq = new ResponseIQ();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.START_TAG) {
				eventType = parser.next();
			}
			if ("request".equals(parser.getName())) {
				iq.setBody(parser.nextText());
			}
			return iq;
		}
	}

	/**
	 * Registers the listener for Message packets on the connection and tracks it in the list, each
	 * only once; does nothing while no connection exists, e.g. before host and port are set.
	 */
	public synchronized void addListener(PacketListener listener) {
		if (connection == null) {
			return;
		}
		if (!listeners.contains(listener)) {
			connection.addPacketListener(listener, new PacketTypeFilter(
					Message.class));
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		AppLog.logDebug("Connector", "added listener");
	}

	public synchronized boolean hasListener(PacketListener listener) {
		if (connection == null || listener == null) {
			return false;
		}
		return listeners.contains(listener);
	}

	/**
	 * Unregisters from the connection and the list only if this connector tracks the listener;
	 * does nothing without a connection.
	 */
	public synchronized void removeListener(PacketListener listener) {
		if (connection == null) {
			return;
		}
		if (listeners.contains(listener)) {
			connection.removePacketListener(listener);
		}
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
		AppLog.logDebug("Connector", "removed listener");
	}

	/**
	 * Queues the request and returns at once; if the thread or handler is gone, nothing is queued
	 * and the callback is never called.
	 */
	public void sendIQ(IqCallback iqCallback) {
		if (connectorHandler != null && handlerThread != null
				&& handlerThread.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			// queued for the handler thread, which handles actions one by one
			msg.what = MSG_WHAT;
			msg.arg1 = ACTION_SEND_IQ;
			msg.obj = iqCallback;
			connectorHandler.sendMessage(msg);
		}
		AppLog.logDebug("Connector", "called sendIQ");
	}

	/**
	 * 使用此方法进行连接
	 */
	public void connect(int index) {
		// Running init2 first means a connect after cleanup rebuilds the thread, the handler and,
		// once host and port are set, the connection.
		init2();
		if (connectorHandler != null && handlerThread != null
				&& handlerThread.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			// queued for the handler thread, which handles actions one by one
			msg.what = MSG_WHAT;
			msg.arg1 = ACTION_CONNECT;
			// arg2 carries the account index that the handler passes to login.
			msg.arg2 = index;
			connectorHandler.sendMessage(msg);
		}
		AppLog.logDebug("Connector", "called connect");
	}

	/**
	 * 关闭连接
	 */
	public void closeConnect() {
		// Disconnects but keeps the connection object, so a later connect reuses it through the
		// disconnected branch of connectAndLogin.
		if (connectorHandler != null && handlerThread != null
				&& handlerThread.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			// queued for the handler thread, which handles actions one by one
			msg.what = MSG_WHAT;
			msg.arg1 = ACTION_DISCONNECT;
			connectorHandler.sendMessage(msg);
		}
		AppLog.logDebug("Connector", "called closeConnect");
	}

	/**
	 * 清理所有变量与资源
	 */
	public void cleanup() {
		// Queued behind earlier actions, so pending requests run before teardown, while actions
		// queued after it are removed by the cleanup itself.
		if (connectorHandler != null && handlerThread != null
				&& handlerThread.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			// queued for the handler thread, which handles actions one by one
			msg.what = MSG_WHAT;
			msg.arg1 = ACTION_CLEANUP;
			connectorHandler.sendMessage(msg);
		}
		AppLog.logDebug("Connector", "called cleanup");
	}

	// touches ReconnectionManager so that the class gets loaded
	static {
		try {
			// Loading ReconnectionManager runs its static initialiser before any connection is
			// created.
			Class.forName(ReconnectionManager.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
