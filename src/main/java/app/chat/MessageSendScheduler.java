/*
 * Sends chat messages over XMPP from a background HandlerThread and rechecks their delivery on a
 * timer. submitTask records a SendTask under its message id and posts it; each run does one stage
 * and reposts itself ten seconds later, so a task walks through a first send, a state check with
 * one resend, and a final state update. pendingTasks lets cancelTask stop a task and
 * flushPendingTasks rerun every pending task at once. The singleton keeps the last Context passed
 * to getInstance in a static field and uses it for every send and broadcast.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import app.common.XmppManager;
import app.db.MessageDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MessageSendScheduler {
    private static MessageSendScheduler scheduler = null;
    private Handler handler;
    /**
     * Overwritten on each getInstance call, so tasks already queued send and broadcast with the
     * latest context.
     */
    private static Context context;

    private MessageSendScheduler() {
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static MessageSendScheduler getInstance(Context c) {
        context = c;
        if (scheduler == null) {
            scheduler = new MessageSendScheduler();
        }
        return scheduler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Keyed by message id; cancelTask looks up its argument under this same key.
     */
    private Map<Long, SendTask> pendingTasks = Collections.synchronizedMap(new HashMap<Long, SendTask>());

    public synchronized void cancelTask(Long dateline) {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            SendTask task = pendingTasks.remove(dateline);
            handler.removeCallbacks(task);
        }
    }

    public void flushPendingTasks() {
        new Thread() {
            @Override
            public void run() {
                synchronized (MessageSendScheduler.this) {
                    if (pendingTasks != null && pendingTasks.size() != 0) {
                        // Iterating a synchronized map's entry set requires holding the map's own
                        // lock, hence this second block.
                        synchronized (pendingTasks) {
                            Iterator<Entry<Long, SendTask>> iterator = pendingTasks
                                    .entrySet().iterator();
                            while (iterator.hasNext()) {
                                Entry<Long, SendTask> entry = iterator.next();
                                handler.removeCallbacks(entry.getValue());
                                // Drops any delayed run and posts the task to run now; retryCount
                                // is not reset, so the task runs its next stage early.
                                handler.post(entry.getValue());
                            }
                        }
                    }
                }
            }
        }.start();
    }

    public synchronized void submitTask(int toUserId, long msgId,
                                        String contentString, MessageDao sendCallback) {
        SendTask sendTask = new SendTask(toUserId, msgId, contentString, sendCallback);
        pendingTasks.put(msgId, sendTask);
        handler.post(sendTask);
    }

    public class SendTask implements Runnable {
        private int toUserId;
        private long messageId;
        private String content;
        private MessageDao sendCallback;
        /**
         * Counts runs: 0 does the first send, 1 checks state and resends, 2 or more does the final
         * update.
         */
        private int retryCount;

        public SendTask(int toUserId, long msgId, String contentString,
                        MessageDao sendCallback) {
            super();
            this.toUserId = toUserId;
            this.messageId = msgId;
            this.content = contentString;
            this.sendCallback = sendCallback;
        }

        @Override
        public void run() {
            if (retryCount == 0) {
                XmppManager.getInstance().checkConnection(retryCount);
                XmppManager.getInstance().sendChatMessage(toUserId + "", content, context);
            } else if (retryCount > 1) {
                if (!sendCallback.updateMessageState(messageId + "", 2, 4)) {
                    Intent intent1 = new Intent("com.valsatia.action_openfire_msg_sendfail");
                    intent1.putExtra("msgid", messageId);
                    context.sendOrderedBroadcast(intent1, null);
                    pendingTasks.remove(messageId);
                } else {
                    pendingTasks.remove(messageId);
                }
                return;
            } else {
                int state = sendCallback.getMessageState(messageId + "");
                // Any state other than 2 ends the task without a resend or repost.
                if (state != 2) {
                    pendingTasks.remove(messageId);
                    return;
                } else {
                    XmppManager.getInstance().checkConnection(retryCount);
                    XmppManager.getInstance().sendChatMessage(toUserId + "", content, context);
                }
            }

            // Reached only after the first send and after the resend, so a task reposts itself at
            // most twice.
            retryCount++;
            handler.postDelayed(this, 10 * 1000);// retry after 10 seconds
        }
    }
}
