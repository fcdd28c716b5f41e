/*
 * Runs every submitted Runnable on one shared pool of two threads. For each Runnable it keeps the
 * FutureTask that wraps it, keyed by that same Runnable object, so a caller holding the Runnable
 * can cancel it before a thread picks it up. The wrapper removes its own entry when the task ends,
 * whether it returns or throws.
 */
package com.quasator.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one thread pool that uploads and downloads run on; a task that has not started yet can be
 * taken back.
 */
public class ThreadPoolWrap {
    private static final ThreadPoolWrap INSTANCE = new ThreadPoolWrap();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final ConcurrentHashMap<Runnable, Future<?>> tasks = new ConcurrentHashMap<>();

    public static ThreadPoolWrap getThreadPool() {
        return INSTANCE;
    }

    public void executeTask(final Runnable task) {
        FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    tasks.remove(task);
                }
            }
        }, null);
        // The entry is stored before execute, so it already exists when the wrapper's finally
        // removes it. Submitting the same Runnable twice replaces the first entry, so removeTask
        // can then reach only the later one.
        tasks.put(task, future);
        executor.execute(future);
    }

    public void removeTask(Runnable task) {
        if (task == null) {
            return;
        }
        Future<?> future = tasks.remove(task);
        if (future != null) {
            // cancel(false) stops a task still waiting in the queue, but it does not interrupt a
            // task that is already running.
            future.cancel(false);
        }
    }
}
