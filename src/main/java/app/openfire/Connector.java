/*
 * Manages one XMPP connection on its own handler thread: connect, disconnect, cleanup and IQ
 * requests are posted as messages and run one after another on that thread, while listeners are
 * added directly from the caller. init3 creates the thread, handler, connection and listener list
 * only where they are null, and it creates the connection only once host and port are set, so
 * setHost and setPort must come before connect. An IQ request carries a payload's text inside a
 * custom element, and the reply text is parsed into a JSONObject for the task callback. Cleanup
 * tears all of it down, and a later connect builds it again through init3.
 */
package app.openfire;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.util2.AppConfig;
import app.util2.Logger;

import com.alsania.ui.ShowSelfApp;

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

public class Connector {

	public static final String resourceName = "showspace_A_" + AppConfig.appVersion;
	/**
	 * Passed to login as the XMPP resource; stays null unless setResource is called.
	 */
	public String resource = null;
	public String host = null;
	public int port = 0;
	public XMPPConnection connection = null;
	public int userId = -1;
	public List<PacketListener> listeners = null;
	public ConnectorHandler handler = null;
	public HandlerThread handlerThread = null;

	/**
	 * Every posted message uses this what value so cleanup can drop pending ones with
	 * removeMessages; arg1 holds the action code.
	 */
	public final int MSG_WHAT = 9999;
	public final int ACTION_CONNECT = 0;
	public final int ACTION_SEND_IQ = 1;
	public final int ACTION_DISCONNECT = 2;
	public final int ACTION_CLEANUP = 3;

	// 提前加载 ReconnectionManager 类
	static {
		try {
			// A failure is only printed, so the class still loads.
			Class.forName(ReconnectionManager.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Connector() {
		Logger.debug("Connector", "Connector singleton instance created");
		// Creates the thread and handler at once; no connection yet, because host and port are
		// still unset.
		init3();
	}

	/**
	 * 设置连接地址
	 */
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
	 * 向session添加监听，若目标包符合过滤条件即触发事件。
	 */
	public synchronized void addListener(PacketListener listener) {
		// With no connection there is nothing to register on, so the listener is not recorded
		// either.
		if (connection == null)
			return;
		// The listener receives only Message packets, and the contains check keeps the same
		// listener from being registered twice.
		if (!listeners.contains(listener)) {
			PacketTypeFilter filter = new PacketTypeFilter(Message.class);
			connection.addPacketListener(listener, filter);
		}
		if (!listeners.contains(listener))
			listeners.add(listener);
		Logger.debug("Connector", "added listener");

	}
	
	public synchronized boolean hasListener(PacketListener listener) {
		return connection!=null && listener!=null && listeners.contains(listener);
	}

	/**
	 * 操作完毕后释放所有资源
	 */
	public synchronized void cleanup() {
		// Posting the work queues cleanup behind any connect or IQ message already waiting; if the
		// thread is gone the call does nothing.
		if (handler != null && handlerThread != null && handlerThread.isAlive()) {
			android.os.Message message = android.os.Message.obtain();
			message.what = MSG_WHAT;
			message.arg1 = ACTION_CLEANUP;
			handler.sendMessage(message);
		}
		Logger.debug("Connector", "called cleanup");
	}

	/**
	 * 关闭当前XMPP连接（必须在子线程中进行）
	 */
	public synchronized void disconnect() {
		// Runs the disconnect on the handler thread after queued work; does nothing if the thread
		// is gone.
		if (handler != null && handlerThread != null && handlerThread.isAlive()) {
			android.os.Message message = android.os.Message.obtain();
			message.what = MSG_WHAT;
			message.arg1 = ACTION_DISCONNECT;
			handler.sendMessage(message);
		}
		Logger.debug("Connector", "called closeConnect");
	}

	/**
	 * 连接Openfire（必须在子线程中进行）
	 */
	public synchronized void connect(int userId, String password) {
		// init3 comes first so a thread and handler exist again after cleanup; if host or port
		// were never set the connection stays null and the queued login returns false.
		init3();
		if (handler != null && handlerThread != null && handlerThread.isAlive()) {
			android.os.Message message = android.os.Message.obtain();
			message.what = MSG_WHAT;
			message.arg1 = ACTION_CONNECT;
			message.arg2 = userId;
			message.obj = password;
			handler.sendMessage(message);
		}
		Logger.debug("Connector", "called connect");
	}

	/**
	 * 登陆Openfire
	 */
	public final boolean login(int userId, String password) {
		// Stored even when the login that follows fails.
		this.userId = userId;
		boolean success = connectAndLogin(userId, password);
		ProviderManager pm = ProviderManager.getInstance();
		// Registered on each call, success or not, so showspace IQ replies are parsed by
		// ShowIqProvider into ShowIqResponse.
		pm.addIQProvider("request", "jabber:iq:showspace", new ShowIqProvider());

		if (success) {
			// The broadcast goes out only after a successful login.
			Intent intent = new Intent("com.valsatia.action_openfire_login_success");
			ShowSelfApp.getInstance().sendBroadcast(intent);
		}
		return success;
	}

	public final boolean connectAndLogin(int userId, String password) {
		// A negative id, such as the -1 left by cleanup, cannot log in.
		if (userId < 0)
			return false;
		Credentials credentials = buildCredentials(userId, password);
		if (credentials == null)
			return false;
		if (credentials.getUsername() == null || credentials.getPassword() == null)
			return false;
		try {
			// Four cases: no connection builds one, connects and logs in; a dropped connection
			// reconnects and logs in if needed; a connected but unauthenticated one connects and
			// logs in; an authenticated one for a different user goes unavailable, reconnects and
			// logs in. The same user needs no action and still returns true.
			if (connection == null) {
				init3();
				connection.connect();
				connection.login(credentials.getUsername(), credentials.getPassword(), resource);
			} else if (!connection.isConnected()) {
				connection.connect();
				if (!connection.isAuthenticated())
					connection.login(credentials.getUsername(), credentials.getPassword(), resource);
			} else if (!connection.isAuthenticated()) {
				connection.connect();
				connection.login(credentials.getUsername(), credentials.getPassword(), resource);
			} else {
				String user = connection.getUser();
				// getUser returns a full address such as 42@host/resource, so the part before @,
				// here 42, is compared with the numeric username.
				String username = user.split("@")[0];
				if (!username.equals(credentials.getUsername())) {
					Presence presence = new Presence(Presence.Type.unavailable);
					connection.sendPacket(presence);
					connection.disconnect();
					connection.connect();
					if (!connection.isAuthenticated())
						connection.login(credentials.getUsername(), credentials.getPassword(), resource);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public final synchronized void init3() {
		Logger.debug("Connector", "init() start");
		// Each piece is created only when null, so repeated calls keep the existing thread,
		// handler, connection and list.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("openfire_connector");
			handlerThread.start();
			Logger.debug("Connector", "init() -> created handler thread");
		}
		if (handler == null) {
			handler = new ConnectorHandler(handlerThread.getLooper());
			Logger.debug("Connector", "init() -> created handler");
		}
		if (connection == null) {
			// Needs a non-empty host and a non-zero port; otherwise connection stays null until
			// both are set and init3 runs again.
			if (!TextUtils.isEmpty(host) && port != 0) {
				ConnectionConfiguration connConfig = new ConnectionConfiguration(host, port);
				// 不自动重连
				connConfig.setReconnectionAllowed(false);
				// 登录时发送在线状态
				connConfig.setSendPresence(true);
				// The Smack debugger is on only while app debug logging is enabled.
				if (Logger.debugEnabled) {
					connConfig.setDebuggerEnabled(true);
				}
				// 服务器提供时启用TLS安全加密
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				connection = new XMPPConnection(connConfig);
				Logger.debug("Connector", "init() -> created XMPPConnection");
			}
		}
		if (listeners == null) {
			listeners = new ArrayList<PacketListener>();
			Logger.debug("Connector", "init() -> created listener list");
		}
		Logger.debug("Connector", "init() end");
	}

	public final boolean isLoggedIn() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * 移除session内指定的监听
	 */
	public synchronized void removeListener(PacketListener listener) {
		if (connection == null)
			return;
		// Only a tracked listener is removed from the connection, so the list and the connection
		// stay in step.
		if (listeners.contains(listener))
			connection.removePacketListener(listener);
		if (listeners.contains(listener))
			listeners.remove(listener);
		Logger.debug("Connector", "removed listener");
	}

	/**
	 * 发送IQ信息
	 */
	public final ShowIqResponse sendShowIq(Object payload) {
		// Returns null when not connected and authenticated; the handler passes that null on to
		// the task.
		if (!isLoggedIn())
			return null;
		ShowIqResponse response = null;
		// The payload's toString text is wrapped in CDATA, so a JSONObject goes out as its JSON
		// string; a null payload throws here, and the handler catches that and hands the task
		// null.
		ShowIqPacket request = new ShowIqPacket("<![CDATA[" + payload.toString() + "]]>");
		request.setType(IQ.Type.SET);
		// Matching on this request's packet id and the IQ type means only its reply is collected.
		AndFilter filter = new AndFilter(new PacketIDFilter(request.getPacketID()), new PacketTypeFilter(IQ.class));
		PacketCollector collector = connection.createPacketCollector(filter);
		connection.sendPacket(request);
		// Blocks for up to Smack's reply timeout and gives null if nothing arrives in time.
		response = (ShowIqResponse) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelling removes the collector so it stops holding packets.
		collector.cancel();
		return response;
	}

	public synchronized void sendRequest(ShowIqTask task) {
		if (handler != null && handlerThread != null && handlerThread.isAlive()) {
			android.os.Message message = android.os.Message.obtain();
			message.what = MSG_WHAT;
			message.arg1 = ACTION_SEND_IQ;
			message.obj = task;
			handler.sendMessage(message);
		}
		Logger.debug("Connector", "called sendIQ");
	}

	public class Credentials {

		public String username = null;
		public String password = null;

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

	public final Credentials buildCredentials(int userId, String password) {
		// The username is the decimal user id, e.g. 42 gives "42", so it is never empty; only an
		// empty password returns null.
		String username = "" + userId;
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
			return null;
		return new Credentials(username, password);
	}

	public class ShowIqResponse extends IQ {

		public String content;

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public String getChildElementXML() {
			// Writes an empty request element; content is never sent, as the object is filled in
			// only by the provider.
			return "<request xmlns=\"jabber:iq:showspace\"></request>";
		}

	}

	public class ShowIqProvider implements IQProvider {

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			ShowIqResponse packet = new ShowIqResponse();
			int eventType = parser.getEventType();
			// Skips to the first start tag before reading.
			while (eventType != XmlPullParser.START_TAG) {
				eventType = parser.next();
			}
			// Content is set only for a request element; otherwise it stays null and the handler
			// passes null to the task.
			if ("request".equals(parser.getName()))
				packet.setContent(parser.nextText());
			return packet;
		}
	}

	public class ConnectorHandler extends Handler {

		public ConnectorHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// The action code is in arg1; the what value is the same for every message.
			switch (msg.arg1) {
			case ACTION_CONNECT:
				int userId = msg.arg2;
				String password = (String) msg.obj;
				// The login result is not checked, so the log line is written whether or not it
				// succeeded.
				Connector.this.login(userId, password);
				Logger.debug("Connector", "XMPP connection connected");
				break;
			case ACTION_SEND_IQ:
				if (connection != null) {
					ShowIqTask task = (ShowIqTask) msg.obj;
					JSONObject jsonResponse = null;
					try {
						Logger.debug("Connector", "Send ShowIQ");
						ShowIqResponse iq = Connector.this.sendShowIq(task.payload);
						if (iq != null) {
							Logger.debug("Connector", "Got response: " + iq.content);
							if (iq.content != null) {
								// CDATA markers are removed before parsing in case they remain in
								// the text; invalid JSON throws, and the catch leaves the result
								// null.
								String content = iq.content.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
								JSONObject js = new JSONObject(content);
								jsonResponse = js;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each IQ task is answered exactly once here: with the parsed JSON, or null on
					// no reply, no content or any exception.
					task.onResult(jsonResponse);
				} else {
					((ShowIqTask) msg.obj).onResult(null);
				}
				break;
			case ACTION_DISCONNECT:
				if (connection != null) {
					connection.disconnect();
					Logger.debug("Connector", "XMPP connection disconnected");
				}
				break;
			case ACTION_CLEANUP:
				// Holding the Connector lock keeps synchronized public methods from seeing
				// half-cleared state while the fields are nulled.
				synchronized (Connector.this) {
				Logger.debug("Connector", "cleanup start");
				if (listeners != null) {
					listeners.clear();
					listeners = null;
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
					Logger.debug("Connector", "cleanup -> XMPPConnection instance cleaned");
				}
				if (handler != null) {
					// Drops every message still queued behind this one, so work posted before the
					// cleanup ran never executes.
					handler.removeMessages(MSG_WHAT);
					handler = null;
					Logger.debug("Connector", "cleanup -> handler cleaned");
				}
				if (handlerThread != null) {
					// quit stops the looper once this message returns; the next connect starts a
					// new thread through init3.
					handlerThread.quit();
					handlerThread = null;
					Logger.debug("Connector", "cleanup -> handler thread cleaned");
				}
				// Resets to -1 so connectAndLogin rejects this id until a new login sets it again.
				Connector.this.userId = -1;
				Logger.debug("Connector", "cleanup end");
				}
				break;
			}
		}
	}
}
