/*
 * Retries message sends on a dedicated HandlerThread. scheduleTask stores a ResendTask keyed by
 * message id and posts it, and each task reposts itself after 10 seconds until its state check
 * ends it. cancelTask takes a task out of both the map and the queue, and resendAll reposts every
 * pending task from a separate thread. Tasks send through AppConstants using the context last
 * passed to getInstance.
 */
package app.chat3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.db.MessageDao;

import app.util2.AppConstants;

public class MessageResendManager {
    /**
     * Although the map is synchronized, resendAll still locks it while iterating, as
     * Collections.synchronizedMap requires.
     */
    public Map<Long, ResendTask> pendingTasks = Collections.synchronizedMap(new HashMap<>());
    public Handler workHandler;
    public static Context appContext;
    public static MessageResendManager instance;

    public MessageResendManager() {
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static MessageResendManager getInstance(Context context) {
        // Every call replaces the context shared by all tasks, even when the instance already
        // exists.
        appContext = context;

        if (instance == null) {
            instance = new MessageResendManager();
        }
        return instance;
    }

    public Handler getThreadHandler() {
        return workHandler;
    }

    public synchronized void scheduleTask(final int fromId, final long msgId, final String msgContent, final MessageDao state) {
        ResendTask task = new ResendTask(fromId, msgId, msgContent, state);
        // Scheduling the same msgId again replaces its map entry, so cancelTask afterwards removes
        // only the newer task from the queue.
        pendingTasks.put(msgId, task);
        workHandler.post(task);
    }

    public synchronized void cancelTask(Long msgId) {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            // This removes the map entry and its queued run together, but a run already in
            // progress can still repost itself.
            workHandler.removeCallbacks(pendingTasks.remove(msgId));
        }
    }

    public void resendAll() {
        new Thread() {
            @Override
            public void run() {
                synchronized (MessageResendManager.this) {
                    if (pendingTasks == null || pendingTasks.size() == 0)
                        return;
                    synchronized (pendingTasks) {
                    for (Map.Entry<Long, ResendTask> entry : pendingTasks.entrySet()) {
                        // Removing before posting leaves one queued copy of each task, which then
                        // runs at once instead of waiting out its 10-second delay.
                        workHandler.removeCallbacks(entry.getValue());
                        workHandler.post(entry.getValue());
                    }
                    }
                }
            }

        }.start();
    }

    public class ResendTask implements Runnable {
        public int retryCount;
        public int fromId;
        public long msgId;
        public String content;
        public MessageDao statusChecker;

        public ResendTask(int fromId, long msgId, String content, MessageDao state) {
            this.fromId = fromId;
            this.msgId = msgId;
            this.content = content;
            this.statusChecker = state;
        }

        @Override
        public void run() {
            // The first run, at count 0, sends and reposts. The second run, at count 1, sends
            // again only while the stored state is 2. The third run, at count 2, calls
            // updateMessageState and broadcasts the failure intent when that returns false. In
            // either outcome it removes the task and stops.
            if (retryCount == 0) {
                // 重试信息
                AppConstants.getInstance().setRetryCount(retryCount);
                AppConstants.getInstance().sendMessage(fromId + "", content, appContext);
                retryCount++;
            } else if (retryCount > 1) {
                // 检查状态，必要时广播发送失败
                if(!statusChecker.updateMessageState(msgId + "", 2, 4)){
                    Intent sentfail = new Intent("com.valsatia.action_openfire_msg_sendfail");
                    sentfail.putExtra("msgid", msgId);
                    appContext.sendOrderedBroadcast(sentfail, null);
                    // 取消重试
                    pendingTasks.remove(Long.valueOf(msgId));
                    return;
                }
                pendingTasks.remove(Long.valueOf(msgId));
                return;
            } else {
                if (statusChecker.getMessageState(msgId + "") != 2) {
                    // 状态不为2时取消重试
                    pendingTasks.remove(Long.valueOf(msgId));
                    return;
                }
                AppConstants.getInstance().setRetryCount(retryCount);
                AppConstants.getInstance().sendMessage(fromId + "", content, appContext);
                retryCount++;
            }
            // Only the first two attempts reach this repost, because the later branch and the
            // state-check exit both return earlier.
            workHandler.postDelayed(this, 10 * 1000);
        }
    }

}
