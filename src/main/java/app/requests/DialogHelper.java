package app.requests;

import android.content.Context;
import android.os.Handler;

import com.alsania.utils.Utils;

import app.request.dispatch.MessageCenter;

/**
 * Submits TaskRequests through MessageCenter, registers the listeners that receive their results,
 * and closes the loading dialog once a screen has handled a result.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static void register(ResponseListener listener) {
        MessageCenter.registerListener(listener);
    }

    public static void unregister(ResponseListener listener) {
        MessageCenter.unregisterListener(listener);
    }

    /** Runs the task on its own thread; the result goes to the listener or screen named after context. */
    public static void submit(TaskRequest request, Context context) {
        MessageCenter.submitTaskWithName(request, context);
    }

    public static void addTask(TaskRequest request, Context context) {
        submit(request, context);
    }

    public static void submitTask(TaskRequest request, Context context) {
        submit(request, context);
    }

    public static void sendRequest(TaskRequest request, Context context) {
        submit(request, context);
    }

    /** Runs the task on the calling thread and posts its result to handler. */
    public static void runTask(TaskRequest request, Context context, Handler handler) {
        MessageCenter.runTaskSync(request, context, handler);
    }

    /** Runs the task on its own thread and posts its result to handler. */
    public static void runTaskAsync(TaskRequest request, Context context, Handler handler) {
        MessageCenter.submitTaskToHandler(request, context, handler);
    }

    /** Closes the loading dialog shown while a screen's request ran. */
    public static void dismiss(Context context) {
        Utils.dismissLoading(context);
    }

    public static void dismissLoading(Context context) {
        dismiss(context);
    }

    public static void dismissProgress(Context context) {
        dismiss(context);
    }

    public static void dismissDialog(Context context) {
        dismiss(context);
    }

    public static void hideLoading(Context context) {
        dismiss(context);
    }

    public static void dismissAll(Context context) {
        dismiss(context);
    }

    public static void onTaskFinished(Context context) {
        dismiss(context);
    }

    public static void onTaskComplete(Context context) {
        dismiss(context);
    }

    public static void release(Context context) {
        dismiss(context);
    }

    /** Takes a task off MessageCenter's list once its result has been posted to its handler. */
    public static void onRequestDone(TaskRequest request) {
        MessageCenter.removeTask(request);
    }
}
