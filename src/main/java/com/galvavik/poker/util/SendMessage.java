/*
 * Owns one eagerly created XMPPConnection, built from the host and port properties in
 * ReadProperTies, and sends server-side packets over it. Each send first calls connectOpenfire,
 * with either the configured username and password properties or explicit credentials, switching
 * the logged-in account when they differ, and then sends. sendBeanPacket wraps a game message in a
 * forward packet whose JSON body carries the original addressee, namespace and body.
 * sendRobatPacket expands addresses and sends the message as is; sendMessage uses a Smack chat,
 * and sendBroadcast sends a Broadcasts IQ. RobatXMPPUtil also reads the service name from this
 * shared connection.
 */
package com.galvavik.poker.util;

import com.galvavik.poker.bean.Broadcasts;
import com.galvavik.poker.bean.ForwardPacket;
import com.galvavik.poker.bean.GameMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class SendMessage {

	/**
	 * Created by the constructor, so it is non-null for every instance built through it.
	 */
	private ConnectionConfiguration config = null;
	private XMPPConnection conn = null;

	private Presence presence;

	/**
	 * Built when the class loads, so the property reads in the constructor run at that moment; an
	 * exception there surfaces as ExceptionInInitializerError.
	 */
	private static SendMessage instance = new SendMessage();

	/**
	 * Only host and port are configured; nothing connects until connect or connectOpenfire is
	 * called.
	 */
	public SendMessage() {

		// 连接登陆openfire
		if (conn == null) {

			config = new ConnectionConfiguration(ReadProperTies.getInstance()
					.getProperties().getProperty("openfireurl").trim(),
					TypeChange.stringTolnt(
							ReadProperTies.getInstance().getProperties()
									.getProperty("openfirespot").trim())
					);

			conn = new XMPPConnection(config);

			// Puts PLAIN at the front of Smack's SASL preference list; the setting is static, so
			// it applies to every connection in the process.
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		}
	}

	/**
	 * 转换对象
	 * 
	 * @param message
	 * @return
	 */
	private GameMessage convertToForwardPacket(GameMessage message) {
		ForwardPacket forwardPacket = new ForwardPacket();
		forwardPacket.setFrom("webserver");
		forwardPacket.setTo(message.getTo());
		forwardPacket.setNamespace(message.getNamespace());
		forwardPacket.setBody(message.getBody());

		GameMessage message2 = new GameMessage();
		message2.setElementName("message");
		message2.setNamespace("com:galvavik:packet:forward");
		message2.setBody(new JSONObjectUtil().BeanToJson(forwardPacket)
				.toString());
		message2.setType(IQ.Type.SET);
		return message2;
	}

	/**
	 * 返回单例模式
	 * 
	 * @return
	 */
	public static SendMessage getInstance() {
		return instance;
	}

	/**
	 * 检查用户在线状态
	 * 
	 * @param userInfo
	 * @return
	 */
	public short IsUserOnLine(String userInfo) {

		while (true) {
			short nValue = 0;
			try {
				java.net.URL url = new java.net.URL(userInfo);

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
					userInfo = in.readLine();
				} finally {
					in.close();
				}

				// Here: might use some RegEx class.
				// Determine the user's state to be: Offline: "unavailable"
				// Invisible: "error"
				// Online: "priority", "id="***"""

				if (userInfo.indexOf("type=\"unavailable\"") >= 0)
					nValue = 2;
				if (userInfo.indexOf("type=\"error\"") >= 0) {
					nValue = 0;
					return nValue;
				}
				if (userInfo.indexOf("priority") >= 0
						|| userInfo.indexOf("id=\"") >= 0)
					nValue = 1;

			} catch (Exception e) {
				nValue = 0;
			}

			return nValue;

		}
	}

	/**
	 * 初始化信息
	 * 
	 * @param message
	 * @return
	 */
	public GameMessage checkGameMessage(GameMessage message) {

		if (message.getTo() != null && !message.getTo().equals("")) {
			if (!(message.getTo().contains("@") && message.getTo().contains(
					"/Smack"))) {
				message.setTo(getOpenfireUsername(message.getTo()));
			}
		}
		if (message.getFrom() != null && !message.getFrom().equals("")) {
			if (!(message.getFrom().contains("@") && message.getFrom()
					.contains("/Smack"))) {
				message.setFrom(getOpenfireUsername(message.getFrom()));
			}
		}

		return message;
	}

	/**
	 * 断开连接
	 */
	public synchronized void closeConnect() {
		// 断开连接
		if (conn.isConnected()) {
			Presence presence = new Presence(Presence.Type.unavailable);
			conn.sendPacket(presence);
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
				e.printStackTrace();
			}
		}
	}

	/**
	 * 链接openfire服务器
	 * 
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 * @return true：连接成功，false：连接失败
	 */
	public synchronized boolean connectOpenfire(String account, String password) {
		try {
			if (conn == null || !conn.isConnected()) {

				conn.connect();
				if (!conn.isAuthenticated()) {
					conn.login(account, password);
				}
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				return true;

			} else if (!conn.isAuthenticated()) {
				conn.login(account, password);
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				return true;
			} else {
				// 已经登陆了openfire，判断当前的用户和登陆的用户是否一致
				if (!conn.getUser().split("@")[0].equals(account)) {
					presence = new Presence(Presence.Type.unavailable);
					conn.sendPacket(presence);
					if (conn.isConnected()) {
						conn.disconnect();
					}
					conn.connect();
					conn.login(account, password);

					presence = new Presence(Presence.Type.available);

					conn.sendPacket(presence);
					return true;
				}
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取connection
	 * 
	 * @return
	 */
	public XMPPConnection getConn() {
		return conn;
	}

	/**
	 * 构造openfire中的用户名
	 * 
	 * @param username
	 *            用户名
	 * @return
	 */
	public String getOpenfireUsername(String username) {
		if (!(username.contains("@") && username.contains("/Smack")))
		{
			username = username + "@" + getInstance().getConn().getServiceName()
					+ "/Smack";
		}
		return username;
	}

	/**
	 * 初始化监听
	 */
	public void initListener() {

		PacketTypeFilter filter = new PacketTypeFilter(IQ.class);

		conn.addPacketListener(new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				packet.getFrom().trim().split("@");

			}
		}, filter);

	}

	/**
	 * 网关通用方法
	 * 
	 * @param message
	 * @return
	 */
	public synchronized int sendBeanPacket(GameMessage message) {
		connectOpenfire(ReadProperTies.getInstance().getProperties()
				.getProperty("username"), ReadProperTies.getInstance().getProperties()
				.getProperty("password"));
		GameMessage message2 = convertToForwardPacket(message);
		conn.sendPacket(message2);
		return 1;
	}

	/**
	 * 网关通用方法
	 * 
	 * @param myName
	 * @param myPass
	 * @param message
	 * @return
	 */
	public synchronized int sendBeanPacket(String myName, String myPass,
			GameMessage message) {
		// Explicit credentials may switch the shared connection away from the configured account.
		connectOpenfire(myName, myPass);
		GameMessage message2 = convertToForwardPacket(message);
		conn.sendPacket(message2);
		return 1;
	}

	/**
	 * 广播消息
	 * 
	 * @param myName
	 * @param myPass
	 * @param json
	 * @return
	 */
	public synchronized int sendBroadcast(String myName, String myPass,
			String json) {
		connectOpenfire(myName, myPass);
		Broadcasts message = new Broadcasts();
		message.setBody(json);
		message.setType(IQ.Type.SET);

		conn.sendPacket(message);
		return 1;
	}

	/**
	 * 发送消息到openfire服务器
	 * 
	 * @param usersStr
	 * @param json
	 * @return
	 */
	public synchronized int sendMessage(String usersStr, String json) {

		connectOpenfire(ReadProperTies.getInstance().getProperties()
				.getProperty("username"), ReadProperTies.getInstance().getProperties()
				.getProperty("password"));

		try {
			String user = usersStr.trim() + "@" + conn.getServiceName(); // 登陆的用户名+openfire的主机名

			Chat newchat = conn.getChatManager().createChat(user, null);

			newchat.sendMessage(json);

		} catch (XMPPException e) {
			System.out.println("send message error" + usersStr);
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * 客户端点对点发送消息
	 * 
	 * @param myName
	 * @param myPass
	 * @param usersStr
	 * @param json
	 * @return
	 */
	public synchronized int sendMessage(String myName, String myPass,
			String usersStr, String json) {
		// Logs in as myName first, then sends exactly as the two-argument version does.
		connectOpenfire(myName, myPass);
		try {
			String user = usersStr.trim() + "@" + conn.getServiceName(); // 登陆的用户名+openfire的主机名
			Chat newchat = conn.getChatManager().createChat(user, null);
			newchat.sendMessage(json);

		} catch (XMPPException e) {
			System.out.println("send message error" + usersStr);
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * 核心方法
	 * 
	 * @param packet
	 * @return
	 */
	public synchronized int sendRobatPacket(GameMessage packet) {
		connectOpenfire(ReadProperTies.getInstance().getProperties()
				.getProperty("username"), ReadProperTies.getInstance().getProperties()
				.getProperty("password"));
		packet = checkGameMessage(packet);
		conn.sendPacket(packet);
		return 1;
	}

	/**
	 * 核心方法
	 * 
	 * @param myName
	 * @param myPass
	 * @param packet
	 * @return
	 */
	public synchronized int sendRobatPacket(String myName, String myPass,
			GameMessage packet) {
		connectOpenfire(myName, myPass);
		packet = checkGameMessage(packet);
		conn.sendPacket(packet);
		return 1;
	}
}
