/*
 * Keeps one XMPP chat session alive for the activity. start2 enables login, and tryStartLogin
 * loads the stored login info on the UI thread and asks the server for a token with a GET, falling
 * back to a POST when the token is empty. It then connects on a dedicated handler thread, and
 * every connect, send and incoming packet goes through that thread via runOnChatThread. Once
 * connected, a one-second Timer pings every fifth tick and reads the shared pendingMessage field
 * to see whether a type-400 reply came back. A missed reply, a connection error or a failed token
 * step leads back into tryStartLogin, with delayed retries every 3 seconds up to maxRetries times.
 */
package app.util2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.openfire.ChatMessage;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天客户端：负责 XMPP 连接、登录与重试、心跳保活与消息收发。
 * <p>
 * 作用：连接/登录/重连、心跳 ping/pong、XMPP 消息收发；供 TelraFenActivity 使用。
 */
public class ChatClient {

    static {
        // Class.forName loads and initializes the Smack ReconnectionManager class so its static
        // initialization has run before the first XMPPConnection is built; a failure here is only
        // printed.
        try {
            // 触发 ReconnectionManager 类加载
            Class.forName(org.jivesoftware.smack.ReconnectionManager.class.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 主业务 Activity 引用。
     */
    public final TelraFenActivity activity;

    /**
     * Refilled by loadLoginInfo before each token request; the token requests and the heartbeat
     * ping both read its user id.
     */
    public LoginResultInfo loginInfo;

    /**
     * Replaced on every connectXmpp call and set to null by the disconnect paths; isChatConnected
     * checks for null, connected and authenticated before any send.
     */
    public XMPPConnection connection = null;
    public CountDownTimer countDownTimer;

    /**
     * scheduleRetry increments this, and a successful login or Smack reconnection resets it to 0;
     * with maxRetries 600 and a 3 s delay, retrying stops after about 600 × 3 s = 30 minutes of
     * consecutive failures.
     */
    public int retryCount = 0;
    public final int maxRetries = 600;
    /**
     * startHeartbeat always replaces this timer, and stopHeartbeat or a finishing activity cancels
     * it and sets it to null.
     */
    public Timer timer;
    public final PacketReceiver packetListener;
    public final ConnectionWatcher connectionListener;
    /**
     * After shutdown both handler and handlerThread are null, which makes runOnChatThread and
     * scheduleReconnect drop their work without error.
     */
    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * loginFlag holds the result of the last connectXmpp, loginStart blocks a second login while
     * one is in progress, and startFlag stays false until start2, so earlier tryStartLogin calls
     * do nothing.
     */
    public boolean loginFlag = false;
    public boolean loginStart = false;
    public boolean startFlag = false;

    public ChatClient(TelraFenActivity activity) {
        this.activity = activity;
        this.packetListener = new PacketReceiver();
        this.connectionListener = new ConnectionWatcher();
        //  创建线程队列
        handlerThread = new HandlerThread("gameOfThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 重置并立即再次尝试启动登录流程。
     */
    public void resetAndRetry() {
        try {
            // Clearing pendingMessage first makes the next heartbeat start with a fresh ping
            // instead of judging an old reply.
            pendingMessage = null;
            tryStartLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 消息包接收器，将接收到的消息封装为 PacketDispatcher 并交由聊天线程处理。
     */
    public class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Packets are ignored once the activity is unavailable; otherwise parsing moves to the
            // chat thread rather than the thread that delivered the packet.
            if (!Utils.isAvailable(activity)) {
                return;
            }
            runOnChatThread(new PacketDispatcher(packet));
        }
    }

    /**
     * 负责将接收的数据包分发到主 Activity 处理。
     */
    public class PacketDispatcher implements Runnable {
        public final Packet pkg;

        PacketDispatcher(Packet packet) {
            this.pkg = packet;
        }

        @Override
        public void run() {
            // Checked again because the activity may have gone away between posting and running.
            if (!Utils.isAvailable(activity)) {
                return;
            }
            try {
                // The cast relies on connectXmpp registering this listener with a Message-only
                // PacketTypeFilter.
                org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) pkg;
                String data = msg.getBody();
                if (!TextUtils.isEmpty(data)) {
                    // CDATA markers are stripped so the body parses as plain JSON text.
                    data = data.replaceAll("<!\\[CDATA\\[", "").replaceAll("]]>", "");
                    JSONObject json = new JSONObject(data);
                    long timestamp = json.optLong("timestamp");// 服务端毫秒
                    //过滤过期离线消息
                    if (timestamp != 0 && System.currentTimeMillis() - timestamp > 5 * 60 * 1000) {//5分钟过期
                        return;
                    }
                    int type = json.optInt("type");
                    // Type 400 is the heartbeat reply: storing its non-empty JSON tells the next
                    // HeartbeatTask check that the pong arrived. Types 209, 3009 and 3010 are
                    // dropped, and every other type goes to the activity.
                    if (type == 400) {
                        synchronized (ChatClient.this) {
                            pendingMessage = json.toString();
                        }
                    } else if (type != 209 && type != 3009 && type != 3010) {
                        activity.sendXmppMessage(json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听 XMPP 连接状态并触发重连与状态收集。
     */
    public class ConnectionWatcher implements ConnectionListener {
        @Override
        public void connectionClosed() {
            // A normal close only reports state 2/0 to the activity; no login is attempted.
            activity.notifyCocosState(2, 0);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // After an error the activity is told, a new login is tried (ignored if one is running
            // or login is disabled), and the ping state and heartbeat timer are cleared.
            activity.notifyCocosState(2, 0);
            tryStartLogin();
            pendingMessage = null;
            stopHeartbeat();
        }

        @Override
        public void reconnectionSuccessful() {
            // Smack's own reconnection succeeded, so the retry budget starts over.
            retryCount = 0;
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    }

    /**
     * 定时器心跳任务，负责发送 ping，并监控 pong 是否按时返回。
     */
    public class HeartbeatTask extends TimerTask {
        /**
         * Starts at -1 so the first tick, one second after scheduling, makes it 0 and pings at
         * once; after that every fifth tick, i.e. every 5 seconds, sends or checks.
         */
        public int secondsElapsed = -1;
        public String jsonStr2;

        public void run() {
            try {
                secondsElapsed++;
                // When the activity is finishing, the task cancels its own timer instead of
                // pinging.
                if (activity.isFinishing()) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    return;
                }
                if (secondsElapsed % 5 == 0) {
                    secondsElapsed = 0;//复位
                    JSONObject obj = new JSONObject();
                    obj.put("messageId", 400);
                    obj.put("timestamp", System.currentTimeMillis());
                    obj.put("type", -1);
                    obj.put("uid", loginInfo.getUserId());
                    obj.put("roomId", activity.getRoomId());
                    jsonStr2 = obj.toString();
                    // pendingMessage is a three-state handshake shared with PacketDispatcher under
                    // the ChatClient lock: null means no ping outstanding, "" means a ping was
                    // sent with no reply yet, and other text is the received pong. Example: a ping
                    // at 0 s sets "", and a pong at 2 s stores its JSON. At 5 s that text resets
                    // to "" and the next ping goes out; had no pong come, the "" case at 5 s would
                    // stop the heartbeat and log in again.
                    synchronized (ChatClient.this) {
                        if (pendingMessage == null) {
                            pendingMessage = "";
                            // 发送ping
                            sendMessage(jsonStr2);
                        } else {
                            if ("".equals(pendingMessage)) {//未收到pong
                                pendingMessage = null;
                                stopHeartbeat();
                                tryStartLogin();
                            } else {//收到pong,继续
                                pendingMessage = "";//继续
                                sendMessage(jsonStr2);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将消息提交到聊天线程中执行（若在自线程则直接执行）。
     */
    public final void runOnChatThread(Runnable runnable) {
        // After shutdown both are null, so the runnable is discarded.
        if(handler == null || handlerThread == null){
            return;
        }
        // Code already on the chat thread runs immediately; calls from any other thread are queued
        // to it.
        if (Thread.currentThread() != handlerThread) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 尝试登录：获取 token，连接 XMPP，并启动心跳。
     */
    public synchronized void tryStartLogin() {
        // Each guard returns with no side effects: activity gone, start2 not yet called, a login
        // already running, or IM login disabled app-wide. loginStart is set only after all pass,
        // and the token and login chain clears it on every path except the empty-token handoff,
        // which keeps it true until the fallback response.
        if (!Utils.isAvailable(activity)) {
            return;
        }
        if (!startFlag) {
            return;
        }
        if (loginStart) {
            return;
        }
        if (!ShowSelfApp.getInstance().imLoginEnabled) {
            return;
        }
        loginStart = true;
        // Reading stored login info and starting the HTTP request both happen on the UI thread.
        activity.runOnUiThread(() -> loadLoginInfo());
    }


    /**
     * 加载登录信息，并发起 token 获取流程。
     */
    private void loadLoginInfo() {
        loginInfo = AppPrefs.loadLoginInfo(activity);
        requestTokenFromServer();
    }

    /**
     * 调用服务供接口获取登录所需 token。
     */
    public final void requestTokenFromServer() {
        RequestParams params = new RequestParams();
        // The user id goes into the path, e.g. user 42 gives v2/users/pcoftoken/42.
        String uri = String.format("v2/users/pcoftoken/%d", loginInfo.getUserId());
        String url = BaseHttpRequest.getSetting(uri, 1);
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, params, config, activity).get(this::onTokenResponse);
    }
    /**
     * 处理 token 接口响应并尝试带 token 登录。
     */
    private void onTokenResponse(BaseHttpRequest request, Object result) {
        JSONObject json = (JSONObject) result;
        // A token is taken only from data.entities[0].token when statuscode is 0. A present but
        // empty token switches to the POST fallback, while any other shape or a parse error ends
        // this attempt and schedules a retry.
        if (json != null && json.optInt("statuscode") == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray entities = data.optJSONArray("entities");
                if (entities != null) {
                    try {
                        if (entities.length() > 0) {
                            JSONObject obj = entities.getJSONObject(0);
                            String token = obj.optString("token");
                            if(!com.blankj.utilcode.util.StringUtils.isEmpty(token)) {
                                // connectXmpp blocks on the network, so it is posted to the chat
                                // thread.
                                runOnChatThread(() -> loginWithToken(token));
                                return;
                            }else{
                                requestToken();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        loginStart = false;
        scheduleReconnect();
    }
    /**
     * 使用备用接口再次请求 token。
     */
    public final void requestToken() {
        RequestParams params = new RequestParams();
        // Unlike the first request, the user id travels as a uid field in a JSON POST body.
        params.put("uid", loginInfo.getUserId());
        String url = BaseHttpRequest.getSetting("v2/users/pcoftoken", 1);
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, params, config, activity).postJson2(this::onFallbackTokenResponse);
    }
    /**
     * 处理备用 token 请求返回结果。
     */
    private void onFallbackTokenResponse(BaseHttpRequest request, Object result) {
        JSONObject json = (JSONObject) result;
        // Same parsing as onTokenResponse, but an empty token here has no further fallback and
        // ends in a delayed retry.
        if (json != null && json.optInt("statuscode") == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONArray array = data.optJSONArray("entities");
                if (array != null) {
                    try {
                        if (array.length() > 0) {
                            JSONObject obj = array.getJSONObject(0);
                            String token = obj.optString("token");
                            if(!com.blankj.utilcode.util.StringUtils.isEmpty(token)) {
                                runOnChatThread(() -> loginWithTokenFallback(token));
                                return;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        loginStart = false;
        scheduleReconnect();
    }
    /**
     * 使用备用 token 发起登录。
     */
    private void loginWithTokenFallback(String token) {
        // loginStart is cleared either way; failure schedules a retry, while success reports state
        // 2/1 and resets retryCount.
        loginFlag = connectXmpp(loginInfo, token);
        loginStart = false;
        if (!loginFlag) {
            scheduleReconnect();
        } else {
            activity.notifyCocosState(2, 1);
            retryCount = 0;
        }
    }

    /**
     * 使用 token 登录 XMPP。
     */
    private void loginWithToken(String token) {
        loginFlag = connectXmpp(loginInfo, token);
        loginStart = false;
        if (!loginFlag) {
            scheduleReconnect();
        } else {
            activity.notifyCocosState(2, 1);
            retryCount = 0;
        }
    }
    /**
     * 重试登录前的检查与调度。
     */
    private void scheduleRetry() {
        // Runs on the chat thread 3 seconds after scheduleReconnect; the count rises before the
        // attempt, so maxRetries bounds the number of delayed retries.
        if (!Utils.isAvailable(activity)) {
            return;
        }
        retryCount++;
        tryStartLogin();
    }
    /**
     * 安排下一次重连，遵循最大重试次数，延迟 3 秒。
     */
    public final void scheduleReconnect() {
        // No retry is scheduled once 600 have been counted, or after shutdown has nulled the
        // handler.
        if (retryCount >= maxRetries) {
            return;
        }
        if (handler == null) {
            return;
        }
        handler.postDelayed(this::scheduleRetry, 3 * 1000);
    }
    /**
     * 建立 XMPP 连接并完成登录，注册监听器。
     */
    public final boolean connectXmpp(LoginResultInfo info, String token) {
        try {
            // The previous connection is closed and its listeners detached first, so listeners are
            // not left on a replaced connection.
            if (connection != null) {
                connection.disconnect();
                connection.removeConnectionListener(connectionListener);
                if (packetListener != null) {
                    connection.removePacketListener(packetListener);
                }
                connection = null;
            }
            int userId = info.getUserId();
            // User 42 logs in as im42@pandaof; the resource appends the app version and the
            // SystemInfo getIdfaClearDU value.
            String userName = "im" + userId + "@pandaof";
            String resource = "showspace_A_" + SystemInfo.getShareSystem().getA_appver() + "_1_" + SystemInfo.getShareSystem().getIdfaClearDU();
            ConnectionConfiguration config = new ConnectionConfiguration(ResourceConfig.getOpServerIp(), ResourceConfig.getOpPort(), "pandaof");
            // Smack's own reconnection is enabled and reports through ConnectionWatcher, alongside
            // this class's token retry loop; SecurityMode.enabled uses TLS when the server offers
            // it.
            config.setReconnectionAllowed(true);
            config.setSendPresence(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connection = new XMPPConnection(config);
            // connect and login throw on failure, which the catch turns into false so the caller
            // schedules a retry.
            connection.connect();
            connection.login(userName, token, resource);
            if (connection.isConnected()) {
                // The connection listener is attached only when connected, while the Message-only
                // packet filter is always registered.
                connection.addConnectionListener(connectionListener);
            }
            if (packetListener != null) {
                PacketFilter filter = new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class);
                connection.addPacketListener(packetListener, filter);
            }
            // The heartbeat starts only after a successful login and replaces any earlier timer.
            startHeartbeat();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 发送任意消息，封装到聊天线程执行。
     */
    public void sendMessage(Object msg) {
        // The message is sent as its toString text, so JSONObject and String both work; sending
        // happens later on the chat thread.
        runOnChatThread(() -> sendPacket(msg));
    }
    /** Sends a message the caller has already built (the room fragment's replies). */
    public void send(ChatMessage message) {
        sendMessage(message.body);
    }
    /**
     * 通过 XMPP 发送消息包，注意线程安全。
     */
    private void sendPacket(Object msg) {
        try {
            if (isChatConnected()) {
                // Nothing is sent unless connected and authenticated, and send errors are only
                // printed, so callers get no error back.
                connection.sendPacket(new ChatMessage(msg.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 判定聊天连接是否可用。
     */
    public final boolean isChatConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }
    /**
     * 启动心跳定时任务。
     */
    public final void startHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First tick after 1000 ms, then one per second; HeartbeatTask turns these into 5-second
        // pings.
        timer.schedule(new HeartbeatTask(), 1000L, 1000L);
    }
    /**
     * 停止心跳定时任务。
     */
    public final void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 取消倒计时器。
     */
    public void cancelCountDownTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * The heartbeat timer thread, the chat thread and the login paths all write this field, so it
     * is volatile; the heartbeat handshake also locks on ChatClient.
     */
    public volatile String pendingMessage;
    /**
     * 断开 XMPP 连接，保留聊天线程。
     */
    public void disconnectConnection() {
        try {
            stopHeartbeat();
            // Clearing the queue before posting drops pending retries and sends but not the
            // disconnect runnable posted next.
            handler.removeCallbacksAndMessages(null);
            runOnChatThread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                        connection.removeConnectionListener(connectionListener);
                        if (packetListener != null) {
                            connection.removePacketListener(packetListener);
                        }
                        connection = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源并清理全部资源，关闭线程。
     */
    public void shutdown() {
        try {
            stopHeartbeat();
            cancelCountDownTimer();
            handler.removeCallbacksAndMessages(null);
            runOnChatThread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                        connection.removeConnectionListener(connectionListener);
                        if (packetListener != null) {
                            connection.removePacketListener(packetListener);
                        }
                        connection = null;
                    }
                    // Quitting from inside this runnable lets the disconnect finish first; nulling
                    // handler and handlerThread turns later runOnChatThread and scheduleReconnect
                    // calls into no-ops.
                    handlerThread.quitSafely();
                    handlerThread = null;
                    handler = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 允许登录并尝试启动登录流程。
     */
    public void start2(){
        // Until this runs every tryStartLogin returns at once; this call begins the first login.
        startFlag = true;
        tryStartLogin();
    }
}
