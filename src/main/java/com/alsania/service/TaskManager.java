/*
 * Removes pending tasks from the shared MessageCenter.tasks list whose data map has an
 * "activityName" equal to the context's simple class name. The other five public methods all just
 * call removeTasks.
 */
package com.alsania.service;

import android.content.Context;

import java.util.Iterator;

import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

/**
 * Drops a screen's request tasks from MessageCenter once the screen has its results or is gone:
 * every task tagged with the screen's name.
 */
public class TaskManager {
    public static void removeTasks(Context context) {
        // Matching uses the simple name, so two classes with the same simple name in different
        // packages also remove each other's tasks.
        String name = context.getClass().getSimpleName();
        // Removal goes through the iterator, which avoids the ConcurrentModificationException that
        // list.remove inside the loop would cause.
        synchronized (MessageCenter.tasks) {
            Iterator<MessageTask> it = MessageCenter.tasks.iterator();
            while (it.hasNext()) {
                MessageTask task = it.next();
                // Tasks without a data map are kept. Calling equals on name stays null-safe when
                // the key is missing.
                if (task.getData() != null && name.equals(task.getData().get("activityName"))) {
                    it.remove();
                }
            }
        }
    }

    public static void removeTask(Context context) {
        removeTasks(context);
    }

    public static void remove(Context context) {
        removeTasks(context);
    }

    public static void removeContext(Context context) {
        removeTasks(context);
    }

    public static void finishTask(Context context) {
        removeTasks(context);
    }

    public static void unregister(Context context) {
        removeTasks(context);
    }
}
