/*
 * Posts Runnables to a Handler on a given Looper while keeping each pending task in a doubly
 * linked list behind a sentinel node, so the task stays strongly reachable until it runs. post
 * wraps the task in a QueueNode inserted just before the sentinel and posts that node's
 * RunnableTask, which holds only weak references; when it runs, it unlinks its node and then runs
 * the task. Every node shares one ReentrantLock for all list edits.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SerialHandlerPoster {
    private Lock lock = new ReentrantLock();
    private final CallbackHandler handler;
    private final Handler.Callback callback = null;

    /**
     * Sentinel with no task; queue.prev always points to the newest pending node, and older nodes
     * follow through prev.
     */
    final QueueNode queue = new QueueNode(lock, null);

    public SerialHandlerPoster(Looper looper) {
        handler = new CallbackHandler(looper);
    }

    private RunnableTask wrapTask(Runnable task) {
        Objects.requireNonNull(task, "Runnable can't be null");
        QueueNode node = new QueueNode(this.lock, task);
        // Linking from the sentinel is what keeps the node, and through it the task, from being
        // collected while the Handler holds only the weakly referencing wrapper.
        queue.insertBefore(node);
        return node.wrapper;
    }

    public final boolean post(Runnable task) {
        return handler.post(wrapTask(task));
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef==null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback==null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    static class RunnableTask implements Runnable {
        private final WeakReference<Runnable> taskRef;
        private final WeakReference<QueueNode> nodeRef;

        RunnableTask(WeakReference<Runnable> task, WeakReference<QueueNode> node) {
            this.taskRef = task;
            this.nodeRef = node;
        }

        /**
         * Unlinks before running, so a task that throws is already off the list; a step is skipped
         * if its reference was cleared.
         */
        @Override
        public void run() {
            Runnable task = this.taskRef.get();
            QueueNode node = this.nodeRef.get();
            if (node!=null) node.unlink();
            if (task!=null) task.run();
        }
    }

    static class QueueNode {
        final Runnable task;
        final RunnableTask wrapper;
        Lock lock;
        QueueNode prev;
        QueueNode next;

        public QueueNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            this.wrapper = new RunnableTask(new WeakReference<>(task), new WeakReference<>(this));
        }

        /**
         * Splices node between this and its current prev: with list A<->S, inserting B before S
         * gives A<->B<->S.
         */
        public void insertBefore(QueueNode node) {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }
                node.prev = prev;
                prev = node;
                node.next = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Joins the two neighbours and then clears both links, so a second call changes nothing.
         */
        public RunnableTask unlink() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }
                if (prev != null) {
                    prev.next = next;
                }
                next = prev = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }
    }
}
