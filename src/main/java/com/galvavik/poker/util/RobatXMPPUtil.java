/*
 * Keeps one shared Smack XMPPConnection, created lazily through the static accessors, for sending
 * game packets, chat messages and broadcasts. The constructor only builds the connection from the
 * host and port in PokerSharedPreferences; each send method first calls connectOpenfire, which
 * connects, logs in and announces available presence as needed, then sends on that same
 * connection. Credentials come from setUserInfo when set, otherwise from PokerSharedPreferences.
 * Address helpers append the server's service name and a "/Smack" resource to bare names, taking
 * the service name from SendMessage's connection rather than this one.
 */
package com.galvavik.poker.util;

import android.text.TextUtils;
import android.util.Log;

import com.galvavik.poker.PokerSharedPreferences;
import com.galvavik.poker.bean.Broadcasts;
import com.galvavik.poker.bean.GameMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

public class RobatXMPPUtil {

	/**
	 * Shared instance; createInstance and getInstance fill it, and destroyInstance clears it.
	 */
	private static RobatXMPPUtil sInstance;

	/**
	 * Built once by initConnect in the constructor and reused by every later call; connectOpenfire
	 * only rebuilds it when it is null.
	 */
	private ConnectionConfiguration config = null;
	private XMPPConnection conn = null;
	/**
	 * Last presence packet built by connectOpenfire; each login path replaces it.
	 */
	private Presence presence;
	private static final String TAG = "RobatXMPPUtil";

	/**
	 * Credentials set by setUserInfo; while null or empty, getUsername and getPassword fall back
	 * to PokerSharedPreferences.
	 */
	private String mUserName;
	private String mPassword;

	/**
	 * Creates the connection object without opening a network connection; that happens on the
	 * first connect or connectOpenfire call.
	 */
	public RobatXMPPUtil() {
		initConnect();
	}

	/**
	 * Synchronized on the class, so concurrent first calls still produce a single instance.
	 */
	public static synchronized RobatXMPPUtil createInstance() {
		if (null == sInstance) {
			Log.v("njm", "createInstance()");
			sInstance = new RobatXMPPUtil();
		}
		return sInstance;
	}

	/**
	 * Drops the shared reference without closing its connection; the next getInstance builds a new
	 * instance with a fresh connection, and listeners stay on the old one.
	 */
	public static void destroyInstance() {
		sInstance = null;
	}

	/**
	 * 获取单例
	 * 
	 */
	public static synchronized RobatXMPPUtil getInstance() {
		if (null == sInstance) {
			Log.v("njm", "getInstance()");
			createInstance();
		}
		return sInstance;
	}

	/**
	 * 获得连接
	 * 
	 */
	private void initConnect() {
		if (conn == null) {
			Log.v("njm", "initConnect()");
			config = new ConnectionConfiguration(PokerSharedPreferences
					.getInstance().getXmppUrl(), PokerSharedPreferences
					.getInstance().getXmppSpot());
			config.setSecurityMode(SecurityMode.enabled);
			config.setSendPresence(true);
			config.setReconnectionAllowed(true);
			conn = new XMPPConnection(config);
		}
	}

	/**
	 * 请求某用户是否在线
	 * 
	 * @param user
	 * @return
	 */
	public short IsUserOnLine(String user) {

		while (true) {
			short nValue = 0;
			try {
				java.net.URL url = new java.net.URL(user);

				java.net.URLConnection urlConnection = url.openConnection();
				if (urlConnection == null) {
					nValue = 0;
					return nValue;
				}

				BufferedReader in = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));
				if (in == null) {
					nValue = 0;
					return nValue;
				}

				try {
					user = in.readLine();
				} finally {
					in.close();
				}

				// Here: might use some RegEx class.
				// Determine the user's state to be: Offline: "unavailable"
				// Invisible: "error"
				// Online: "priority", "id="***"""
				if (user.indexOf("type=\"unavailable\"") >= 0)
					nValue = 2;
				if (user.indexOf("type=\"error\"") >= 0) {
					nValue = 0;
					return nValue;
				}
				if (user.indexOf("priority") >= 0 || user.indexOf("id=\"") >= 0)
					nValue = 1;

			} catch (Exception e) {
				nValue = 0;
			}

			return nValue;

		}
	}

	/**
	 * Mutates and returns the same message, expanding to and from into full addresses; null or
	 * empty fields, and values that already contain both "@" and "/Smack", are left unchanged.
	 * Example: to "p1" becomes "p1@" + service name + "/Smack".
	 */
	public GameMessage checkGameMessage(GameMessage message) {
		if (message.getTo() != null && !message.getTo().equals("")) {
			if (!(message.getTo().contains("@") && message.getTo().contains(
					"/Smack")))
				message.setTo(getOpenfireUsername(message.getTo()));
		}
		if (message.getFrom() != null && !message.getFrom().equals("")) {
			if (!(message.getFrom().contains("@") && message.getFrom().contains(
					"/Smack")))
				message.setFrom(getOpenfireUsername(message.getFrom()));
		}
		return message;
	}

	/**
	 * 断开连接
	 */
	public synchronized void closeConnect() {
		if (conn.isConnected()) {
			Log.v("njm", "---->closeConnect");
			Log.v(TAG, "---->closeConnect");
			conn.disconnect();
		}
	}

	/**
	 * 连接服务器
	 */
	public synchronized void connect() {

		if (!conn.isConnected()) {
			try {
				conn.connect();
			} catch (XMPPException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登陆
	 * 
	 * @param account
	 * @param password
	 * @return
	 */
	public synchronized boolean connectOpenfire(String account, String password) {
		try {
			if (conn == null) {
				Log.v("njm", "connectOpenfire()------>1");
				// This branch reads host and port from ReadProperTies' openfireurl and
				// openfirespot properties, not from PokerSharedPreferences as initConnect does.
				config = new ConnectionConfiguration(ReadProperTies
						.getInstance().getProperties().getProperty("openfireurl").trim(),
						TypeChange.stringTolnt(ReadProperTies.getInstance()
								.getProperties().getProperty("openfirespot").trim()));
				config.setSecurityMode(SecurityMode.enabled);
				config.setReconnectionAllowed(true);
				config.setSendPresence(true);
				conn = new XMPPConnection(config);
				conn.connect();
				conn.login(account, password);
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				return true;
			} else if (!conn.isConnected()) {
				Log.v("njm", "connectOpenfire()------>2");
				conn.connect();
				if (!conn.isAuthenticated()) {
					conn.login(account, password);
				}
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				return true;
			} else if (!conn.isAuthenticated()) {
				Log.v("njm", "connectOpenfire()------>3");
				conn.connect();
				conn.login(account, password);
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				return true;
			} else { // 已经登陆了openfire，判断当前的用户和登陆的用户是否一致
				// Logged in as a different account: go offline with an unavailable presence, then
				// reconnect and log in as the requested account; the shared connection then
				// belongs to the new user for every caller.
				if (!conn.getUser().split("@")[0].equals(account)) {
					Log.v("njm", "connectOpenfire()------>4");
					presence = new Presence(Presence.Type.unavailable);
					conn.disconnect(presence);

					conn.connect();
					if (!conn.isAuthenticated()) {
						conn.login(account, password);
					}
					presence = new Presence(Presence.Type.available);
					conn.sendPacket(presence);
					return true;
				}
			}
		} catch (XMPPException e) {
			Log.v("njm", "connectOpenfire()------>e=" + e.toString());
			// The message is read and discarded; the method then falls through to return false.
			e.getMessage();
		}
		return false;

	}

	/**
	 * 聊天业务
	 * 
	 */
	public void doChat() {
		JSONObject jo = new JSONObject();
		String to = "gamemaster@" + conn.getServiceName();
		GameMessage message = new GameMessage();
		message.setElementName("message");
		message.setNamespace("com:galvavik:game:chat");
		message.setBody(jo.toString());
		message.setType(IQ.Type.SET);
		connectOpenfire(getUsername(), getPassword());
		conn.sendPacket(message);
	}

	/**
	 * 亮牌业务
	 * 
	 */
	public void doShowhandAction() {
		JSONObject jo = new JSONObject();
		GameMessage message = new GameMessage();
		message.setElementName("message");
		message.setNamespace("");
		message.setBody(jo.toString());
		message.setType(IQ.Type.SET);
		connectOpenfire(getUsername(), getPassword());
		conn.sendPacket(message);
	}

	public XMPPConnection getConn() {
		return conn;
	}

	/**
	 * 格式化username
	 * 
	 * @param username
	 * @return
	 */
	public String getOpenfireUsername(String username) {
		if (!(username.contains("@") && username.contains("/Smack")))
			username = username + "@" + SendMessage.getInstance().getConn().getServiceName() + "/Smack";
		return username;
	}

	public String getPassword() {
		return TextUtils.isEmpty(mPassword) ? PokerSharedPreferences
				.getInstance().getPassword() : mPassword;
	}

	public String getUsername() {
		return TextUtils.isEmpty(mUserName) ? PokerSharedPreferences
				.getInstance().getUserName() : mUserName;
	}

	/**
	 * 新增监听事件
	 * 
	 * @param packetListener
	 * @param packetFilter
	 */
	public void initRobatListener(PacketListener packetListener, PacketFilter packetFilter) {
		conn.addPacketListener(packetListener, packetFilter);
	}

	public boolean isConnected() {
		return conn.isConnected();
	}

	/**
	 * The only status check here that is null-safe on conn.
	 */
	public boolean isLogin() {
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}
	/**
	 * Returns connectOpenfire's result, so it is false when the same user is already logged in.
	 */
	public boolean login() {
		return connectOpenfire(getUsername(), getPassword());
	}
	public void logout() {
		closeConnect();
	}
	public void removePacketListener(PacketListener packetListener) {
		conn.removePacketListener(packetListener);
	}

	/**
	 * 发送IQ,通用消息通道，使用面向对象开发
	 * 
	 * @param body
	 * @param namespace
	 */
	public void sendIQMessage(String body, String namespace) {
		GameMessage message = new GameMessage();
		message.setElementName("message");
		message.setNamespace(namespace);
		message.setBody(body);
		message.setType(IQ.Type.SET);
		connectOpenfire(getUsername(), getPassword());
		conn.sendPacket(message);
	}

	/**
	 * 发送XML
	 * 
	 * @param action
	 * @return
	 */
	public synchronized boolean sendBeanPacket(GameMessage action) {
		connectOpenfire(getUsername(), getPassword());
		try {
			conn.sendPacket(action);
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		}
	}

	/**
	 * 发送消息到openfire服务器
	 */
	public synchronized int sendBeanPacket(String myName, String myPass, GameMessage action) {
		connectOpenfire(myName, myPass);
		conn.sendPacket(action);
		return 1;
	}

	/**
	 * 广播消息
	 * 
	 * @param from
	 * @param pwd
	 * @param message
	 * @return
	 */
	public synchronized int sendBroadcast(String from, String pwd, String message) {
		connectOpenfire(from, pwd);
		Broadcasts broadcasts = new Broadcasts();
		broadcasts.setBody(message);
		broadcasts.setType(IQ.Type.SET);
		conn.sendPacket(broadcasts);
		return 1;
	}

	/**
	 * 点对点发送消息
	 */
	public synchronized int sendMessage(String to, String content) {

		connectOpenfire(getUsername(), getPassword());
		try {
			String user = to.trim() + "@" + conn.getServiceName();
			Chat chat = conn.getChatManager().createChat(user, null);
			chat.sendMessage(content);
		} catch (XMPPException e) {
			System.out.println("send message error" + to);
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * 点对点发送消息
	 * 
	 * @param from
	 * @param pwd
	 * @param to
	 * @param content
	 * @return
	 */
	public synchronized int sendMessage(String from, String pwd, String to, String content) {
		connectOpenfire(from, pwd);
		try {
			String user = to.trim() + "@" + conn.getServiceName();
			Chat chat = conn.getChatManager().createChat(user, null);
			chat.sendMessage(content);
		} catch (XMPPException e) {
			System.out.println("send message error" + to);
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
	
	/**
	 * Takes effect on the next login or send, because getUsername and getPassword read these
	 * fields on each call.
	 */
	public void setUserInfo(String userName, String password) {
		mUserName = userName;
		mPassword = password;
	}
}
