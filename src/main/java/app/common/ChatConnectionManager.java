/*
 * Keeps an XMPP chat session alive for the activity. tryStartLogin fetches a token over HTTP (a
 * GET, then a POST fallback when the token comes back empty), then connects and logs in on a
 * dedicated handler thread; a failed step posts a retry 3 seconds later. Once connected, a timer
 * sends a heartbeat every 5 seconds and expects a type 400 message between heartbeats; if none
 * arrives, it stops and logs in again. Incoming messages are parsed on the handler thread and
 * passed to the activity. enable must be called before any login can start, and destroy ends the
 * thread.
 */
package app.common;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.config.ResourceConfigHelper;
import app.xmpp.ChatPacket;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import id.StringUtils2;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatConnectionManager {
    private final TelraFenActivity activity;
    private LoginResultInfo loginResultInfo;
    private XMPPConnection xmppConnection;

    private CountDownTimer countDownTimer;
    private final PacketReceiver packetReceiver;
    private final ConnectionWatcher connectionWatcher;

    /**
     * Counts retry ticks since the last successful login; scheduleRetry stops posting at
     * maxRetries, so at 3 seconds apart retrying gives up after about 30 minutes plus request
     * time.
     */
    private int retryCount = 0;
    private final int maxRetries = 600;
    private boolean connected = false;
    /**
     * Set by tryStartLogin and cleared when the token or login step finishes or fails; while set,
     * further tryStartLogin calls return at once, so only one login chain runs.
     */
    private boolean loginInProgress = false;
    /**
     * Set only by enable; until then tryStartLogin does nothing.
     */
    private boolean started = false;
    /**
     * Three states drive HeartbeatTask: null means nothing is awaited, empty means a heartbeat was
     * sent and no type 400 reply has arrived, and any other text is the last reply received.
     */
    private String pendingHeartbeat;
    private Timer heartbeatTimer;

    /**
     * Single background thread for connecting, sending and handling packets; destroy quits it and
     * nulls both fields, after which runOnXmppThread drops work.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    static {
        try {
            // Touch ReconnectionManager so its static initializer runs
            Class.forName(ReconnectionManager.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatConnectionManager(TelraFenActivity activity) {
        xmppConnection = null;
        this.activity = activity;
        packetReceiver = new PacketReceiver();
        connectionWatcher = new ConnectionWatcher();
        handlerThread = new HandlerThread("gameOfThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Runs on the UI thread, posted by tryStartLogin; it loads the stored login data that
     * requestToken and connectXmpp read.
     */
    private void loadLoginInfo() {
        loginResultInfo = LoginInfoLoader.loadLoginInfo(activity);
        requestToken();
    }

    private void requestToken() {
        RequestParams params = new RequestParams();
        // The user id goes into the path, so user 42 gives v2/users/pcoftoken/42 before
        // convertText.
        String url = BaseHttpRequest.convertText(String.format("v2/users/pcoftoken/%d", loginResultInfo.getUserId()),1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, activity);
        httpRequest.executeJsonGet((request, response) -> onTokenResponse(request, response));
    }

    /**
     * Each failed check below does the same two things: it clears loginInProgress so the retry's
     * tryStartLogin is not blocked, and it posts a retry. Only the first entity's token is used.
     */
    private void onTokenResponse(BaseHttpRequest request, Object response) {
        JSONObject json = (JSONObject) response;

        if (json == null || json.optInt("statuscode") != 0) {
            loginInProgress = false;
            scheduleRetry();
            return;
        }

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            loginInProgress = false;
            scheduleRetry();
            return;
        }

        JSONArray entities = data.optJSONArray("entities");
        if (entities == null) {
            loginInProgress = false;
            scheduleRetry();
            return;
        }

        try {
            if (entities.length() <= 0) {
                loginInProgress = false;
                scheduleRetry();
                return;
            }
            JSONObject entity = entities.getJSONObject(0);
            String token = entity.optString("token");
            // A usable token logs in on the handler thread; an empty one switches to the POST
            // request, and loginInProgress stays set until that reply.
            if (!StringUtils2.isEmpty(token))
                runOnXmppThread(() -> loginWithToken(token));
            else requestFallbackToken();
        } catch (Exception ex) {
            ex.printStackTrace();
            loginInProgress = false;
            scheduleRetry();
        }
    }

    private void requestFallbackToken() {
        RequestParams params = new RequestParams();
        params.putInt("uid", loginResultInfo.getUserId());
        String url = BaseHttpRequest.convertText("v2/users/pcoftoken",1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, activity);
        httpRequest.executeJsonPost((request, response) -> onFallbackTokenResponse(request, response));
    }

    /**
     * Mirrors onTokenResponse, except that an empty token here ends in a retry instead of another
     * request.
     */
    private void onFallbackTokenResponse(BaseHttpRequest request, Object response) {
        JSONObject json = (JSONObject) response;

        if (json == null || json.optInt("statuscode") != 0) {
            loginInProgress = false;
            scheduleRetry();
            return;
        }

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            loginInProgress = false;
            scheduleRetry();
            return;
        }

        JSONArray entities = data.optJSONArray("entities");
        if (entities == null) {
            loginInProgress = false;
            scheduleRetry();
            return;
        }

        try {
            if (entities.length() <= 0) {
                loginInProgress = false;
                scheduleRetry();
                return;
            }
            JSONObject entity = entities.getJSONObject(0);
            String token = entity.optString("token");
            if (!StringUtils2.isEmpty(token))
                runOnXmppThread(() -> loginWithTokenAndReset(token));
            else{
                loginInProgress = false;
                scheduleRetry();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            loginInProgress = false;
            scheduleRetry();
        }
    }

    /**
     * Runs on the handler thread; on success it resets retryCount so a later drop gets the full
     * retry budget.
     */
    private void loginWithToken(String token) {
        boolean success = connectXmpp(loginResultInfo, token);
        connected = success;
        loginInProgress = false;
        if (!success) scheduleRetry();
        else {
            activity.notifyCocosState(2, 1);
            retryCount = 0;
        }
    }

    private void loginWithTokenAndReset(String token) {
        boolean success = connectXmpp(loginResultInfo, token);
        connected = success;
        loginInProgress = false;
        if (!success) scheduleRetry();
        else {
            activity.notifyCocosState(2, 1);
            retryCount = 0;
        }
    }

    /**
     * Returns true only when connect and login both complete without throwing; any exception,
     * including a rejected login, gives false.
     */
    private boolean connectXmpp(LoginResultInfo info, String token) {
        try {
            // The earlier connection is closed and loses both listeners first, so its callbacks
            // can't fire alongside the new session.
            if (xmppConnection != null) {
                xmppConnection.disconnect();
                xmppConnection.removeConnectionListener(connectionWatcher);
                if (packetReceiver != null)
                    xmppConnection.removePacketListener(packetReceiver);
                xmppConnection = null;
            }

            // With user id 42 the login name is im42@pandaof; the resource embeds the app version
            // and a value from SystemInfo.
            String username = "im" + info.getUserId() + "@" + "pandaof";
            String resource = "showspace_A_" + SystemInfo.getShareSystem().getA_appver()
                    + "_1_" + SystemInfo.getShareSystem().getIdfaClearDU();

            ConnectionConfiguration config =
                    new ConnectionConfiguration(ResourceConfigHelper.getOpServerIp(),
                            ResourceConfigHelper.getOpPort(), "pandaof");
            // Smack may reconnect on its own after an error; reconnectionSuccessful then resets
            // retryCount.
            config.setReconnectionAllowed(true);
            config.setSendPresence(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

            xmppConnection = new XMPPConnection(config);
            xmppConnection.connect();
            xmppConnection.login(username, token, resource);

            // The connection listener is attached only after login, so failures during connect or
            // login surface here as exceptions.
            if (xmppConnection.isConnected())
                xmppConnection.addConnectionListener(connectionWatcher);

            if (packetReceiver != null)
                xmppConnection.addPacketListener(packetReceiver,
                        new PacketTypeFilter(Message.class));

            startHeartbeat();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Posts one onRetryTick 3 seconds later on the handler thread; it does nothing once maxRetries
     * is reached or after destroy has nulled the handler.
     */
    private void scheduleRetry() {
        if (retryCount >= maxRetries) return;
        if (handler == null) return;
        handler.postDelayed(() -> onRetryTick(), 3000);
    }

    /**
     * An invalid activity ends the retry chain here; otherwise the attempt is counted and a new
     * login starts, which posts the next retry if it fails.
     */
    private void onRetryTick() {
        if (!Utils.isActivityValid(activity)) return;
        retryCount++;
        tryStartLogin();
    }

    /**
     * Cancels any earlier timer so only one HeartbeatTask runs; the new task first runs after 1
     * second, then every second.
     */
    private void startHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Data is dropped unless the connection is both connected and authenticated; send errors are
     * printed, not rethrown.
     */
    private void sendPacketIfConnected(Object data) {
        try {
            if (isXmppConnected())
                xmppConnection.sendPacket(new ChatPacket(data.toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isXmppConnected() {
        return xmppConnection != null
                && xmppConnection.isConnected()
                && xmppConnection.isAuthenticated();
    }

    /**
     * Pending retries are removed before the teardown is posted, so the teardown itself survives
     * the clear.
     */
    public void destroy() {
        try {
            stopHeartbeat();
            cancelCountDown();
            handler.removeCallbacksAndMessages(null);
            runOnXmppThread(new Runnable() {
                @Override
                public void run() {
                    if (xmppConnection != null) {
                        xmppConnection.disconnect();
                        xmppConnection.removeConnectionListener(connectionWatcher);
                        if (packetReceiver != null)
                            xmppConnection.removePacketListener(packetReceiver);
                        xmppConnection = null;
                    }
                    // After this, handler is null, so scheduleRetry and runOnXmppThread become
                    // no-ops.
                    handlerThread.quitSafely();
                    handler = null;
                    handlerThread = null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like destroy, but the handler thread stays alive so a later tryStartLogin can connect again.
     */
    public void disconnect() {
        try {
            stopHeartbeat();
            handler.removeCallbacksAndMessages(null);
            runOnXmppThread(new Runnable() {
                @Override
                public void run() {
                    if (xmppConnection != null) {
                        xmppConnection.disconnect();
                        xmppConnection.removeConnectionListener(connectionWatcher);
                        if (packetReceiver != null)
                            xmppConnection.removePacketListener(packetReceiver);
                        xmppConnection = null;
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reset() {
        try {
            // Clearing this makes the next heartbeat cycle send instead of treating a missing
            // reply as a timeout.
            pendingHeartbeat = null;
            tryStartLogin();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs inline when already on the handler thread and posts otherwise; after destroy the work
     * is silently dropped.
     */
    public final void runOnXmppThread(Runnable runnable) {
        if (handler == null || handlerThread == null)
            return;
        if (Thread.currentThread() != handlerThread) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Runs on the handler thread for each Message packet; the body must be JSON, possibly wrapped
     * in CDATA markers.
     */
    private class IncomingPacketTask implements Runnable {
        private final Packet packet;

        public IncomingPacketTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            if (!Utils.isActivityValid(activity)) return;
            try {
                Message message = (Message) packet;
                String body = message.getBody();
                if (TextUtils.isEmpty(body)) return;

                // 1. 去掉 "<![CDATA[" 和 "]]>" 标签
                String cleanContent = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("]]>", "");
                JSONObject object = new JSONObject(cleanContent);
                // A missing or zero timestamp skips the age check; otherwise, with now at
                // 1,000,000 ms, a timestamp of 600,000 is 400,000 ms old, above the 300,000 limit,
                // and is dropped.
                long timestamp = object.optLong("timestamp");

                // 2. 超过 5 分钟 丢弃
                if (timestamp != 0 && System.currentTimeMillis() - timestamp > 5 * 60 * 1000)
                    return;

                int type = object.optInt("type");

                // Storing a type 400 reply tells HeartbeatTask that the last heartbeat was
                // answered.
                if (type == 400) {
                    pendingHeartbeat = object.toString();
                } else if (type == 209 || type == 3009 || type == 3010) {
                    // 忽略这些类型
                } else {
                    activity.sendXmppMessage(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the send to the handler thread, so the timer thread never touches the connection
     * directly.
     */
    public void sendHeartbeat(Object data) {
        runOnXmppThread(() -> sendPacketIfConnected(data));
    }

    public void cancelCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Sets started, without which tryStartLogin never proceeds, then starts the first login.
     */
    public void enable() {
        started = true;
        tryStartLogin();
    }

    /**
     * Synchronized because the timer, the handler thread, connection callbacks and public callers
     * all reach it. Each guard returns without posting a retry, so a blocked call ends the retry
     * chain until something calls this again.
     */
    public synchronized void tryStartLogin() {
        if (!Utils.isActivityValid(activity)) return;
        if (!started)
            return;
        if (loginInProgress) return;

        if (!ShowSelfApp.getInstance().imLoginEnabled) return;
        loginInProgress = true;
        activity.runOnUiThread(() -> loadLoginInfo());
    }

    /**
     * Hands each Message packet to the handler thread, so parsing does not run on the thread that
     * delivered it.
     */
    private class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            if (!Utils.isActivityValid(activity)) return;
            runOnXmppThread(new IncomingPacketTask(packet));
        }
    }

    /**
     * An error close notifies the activity, starts a new login and stops the heartbeat so it
     * cannot trigger a second one; a normal close only notifies.
     */
    private class ConnectionWatcher implements ConnectionListener {
        @Override
        public void connectionClosedOnError(Exception ex) {
            activity.notifyCocosState(2, 0);
            tryStartLogin();
            pendingHeartbeat = null;
            stopHeartbeat();
        }

        @Override
        public void reconnectionSuccessful() {
            retryCount = 0;
        }

        @Override
        public void reconnectionFailed(Exception e) {

        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void connectionClosed() {
            activity.notifyCocosState(2, 0);
        }
    }

    /**
     * Runs every second but acts every fifth tick. tickCount goes from -1 to 0 on the first run,
     * which acts; ticks 1 to 4 return; tick 5 resets to 0 and acts. One cycle is therefore 5
     * seconds.
     */
    private class HeartbeatTask extends TimerTask {
        int tickCount = -1;
        String heartbeatJson = "";

        @Override
        public void run() {
            try {
                tickCount++;
                // Once the activity is finishing, the timer cancels itself and sends nothing.
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                        heartbeatTimer = null;
                    }
                    return;
                }
                if (tickCount % 5 != 0) return;
                else tickCount = 0;

                heartbeatJson = new JSONObject()
                            .put("messageId", 400)
                            .put("timestamp", System.currentTimeMillis())
                            .put("type", -1)
                            .put("uid", loginResultInfo.getUserId())
                            .put("roomId", activity.getRoomId())
                            .toString();
                // Null sends and waits. Empty means the previous heartbeat got no type 400 reply
                // within 5 seconds, so the heartbeat stops and a login restarts. Any reply text is
                // consumed and the next heartbeat is sent.
                if (pendingHeartbeat == null) {
                    pendingHeartbeat = "";
                    sendHeartbeat(heartbeatJson);
                } else if ("".equals(pendingHeartbeat)) {
                    pendingHeartbeat = null;
                    stopHeartbeat();
                    tryStartLogin();
                } else {
                    pendingHeartbeat = "";
                    sendHeartbeat(heartbeatJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
