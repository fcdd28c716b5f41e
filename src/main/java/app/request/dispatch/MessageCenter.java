/*
 * Routes the results of background request tasks back to screens. Submit methods add the task to
 * tasks and run an ApiRequestTask either on a new thread or on the calling thread, giving it the
 * shared handler or one the caller supplies. The shared handler reads activityName from the result
 * map and hands the message to the first registered listener and the first registered activity
 * whose class simple name matches, so screens must register to receive results and unregister when
 * done.
 */
package app.request.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.common.AppLog;
import com.alsania.ui.BaseBindingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static registries shared by all callers; only tasks, which request threads add to, is
 * synchronized. tasks keeps growing until removeTask is called.
 */
public class MessageCenter {
    public final static List<MessageTask> tasks = Collections.synchronizedList(new ArrayList<MessageTask>());
    public final static ArrayList<BaseBindingActivity> activities = new ArrayList<BaseBindingActivity>();
    public final static Set<MessageListener> listeners = new HashSet<MessageListener>();

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that first
     * initializes this class, and handleMessage runs there.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Expects msg.obj to be a HashMap; messages without a non-empty activityName are
            // dropped.
            HashMap<Object, Object> result = (HashMap) msg.obj;

            String whichActivity = (String) result.get("activityName");
            if (whichActivity == null || "".equals(whichActivity)) {
                return;
            }

            // The listener gets dispatch first and the activity then gets refresh, so a name
            // matching both receives the message twice.
            MessageListener listener = MessageCenter.findListenerByName(whichActivity);
            if (listeners.size() > 0 && listener != null) {
                listener.dispatch(msg.what, msg.obj, msg.arg1);
            }

            AppLog.logVerbose("------->", Thread.currentThread().getName());
            BaseBindingActivity activity = MessageCenter.findActivityByName(whichActivity);
            if (activity != null) {
                activity.refresh(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    public static void registerActivity(BaseBindingActivity activity) {
        // Removing first keeps a single entry and moves the activity to the end of the list.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        activities.add(activity);
    }

    public static void registerListener(MessageListener listener) {
        // A set already holds at most one equal listener, so this only replaces it.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    /**
     * 提交任务，并把请求所依附的Activity类名写入任务数据
     *
     * @param task     请求任务
     * @param activity 请求所依附的Activity
     */
    public static void submitTaskWithName(MessageTask task, Context activity) {
        // Tags the task data with the context's simple class name, which the shared handler
        // matches to route the result; getData must not be null.
        String whichActivity = activity.getClass().getSimpleName();
        task.getData().put("activityName", whichActivity);
        tasks.add(task);
        ApiRequestTask apiRequestTask = new ApiRequestTask(activity, handler, task);
        new Thread(apiRequestTask).start();
    }


    /**
     * 数据加载任务的提交
     *
     * @param task     请求任务
     * @param activity 请求所依附的Activity
     */
    public static void submitTask(MessageTask task, Context activity) {
        // Adds no activityName, so the shared handler drops the result unless the caller already
        // put one in the data.
        tasks.add(task);
        ApiRequestTask apiRequestTask = new ApiRequestTask(activity, handler, task);
        new Thread(apiRequestTask).start();
    }

    public static void runTaskSync(MessageTask task, Context activity, Handler handler) {
        tasks.add(task);
        ApiRequestTask apiRequestTask = new ApiRequestTask(activity, handler, task);
        // Runs on the calling thread and blocks it until the task returns; results go to the
        // caller's handler.
        apiRequestTask.run();
    }


    public static void submitTaskToHandler(MessageTask task, Context activity, Handler handler) {
        tasks.add(task);
        ApiRequestTask apiRequestTask = new ApiRequestTask(activity, handler, task);
        // Runs on a new thread but posts to the caller's handler instead of the shared one.
        new Thread(apiRequestTask).start();
    }

    /**
     * 在当前线程为指定activity执行任务
     */
    public static void runTaskForActivity(MessageTask task,
                                          BaseBindingActivity activity) {
        tasks.add(task);
        ApiRequestTask apiRequestTask = new ApiRequestTask(activity, handler, task);
        // Runs synchronously on the current thread with the shared handler, which still routes by
        // activityName.
        apiRequestTask.run();
    }

    /** Drops the screen's tasks once it has its results, as TaskManager.finishTask does. */
    public static void finishTask(Context context) {
        com.alsania.service.TaskManager.removeTasks(context);
    }

    public static void removeTask(MessageTask task) {
        tasks.remove(task);
    }

    /**
     * Returns the first registered activity with that simple name; classes in different packages
     * that share a simple name cannot be told apart.
     */
    public static BaseBindingActivity findActivityByName(String name) {
        for (BaseBindingActivity activity : activities) {
            if (activity.getClass().getSimpleName().equals(name)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 根据名字获取监听
     */
    public static MessageListener findListenerByName(String name) {
        for (MessageListener listener : listeners) {
            if (listener.getClass().getSimpleName().equals(name)) {
                return listener;
            }
        }
        return null;
    }

    public static void unregisterActivity(BaseBindingActivity baseActivity) {
        // Pair with registerActivity; until removed, the static list keeps the activity reachable
        // and findActivityByName can still return it.
        activities.remove(baseActivity);
    }

    public static void unregisterListener(MessageListener baseActivity) {
        listeners.remove(baseActivity);
    }
}
