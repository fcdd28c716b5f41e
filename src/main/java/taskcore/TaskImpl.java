/*
 * Holds a one-shot outcome under a lock: the completion flag, the result or exception, and the
 * listeners waiting for them. The first setResult or setException completes the task and calls the
 * matching listeners on the completing thread, outside the lock, then clears both lists. A
 * listener added later is called at once on the adding thread if its outcome matches.
 */
package taskcore;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;

/**
 * The task that a TaskCompletionSource or Tasks.call completes: its first setResult or
 * setException completes it, and the listeners then run on the thread that completed it.
 */
public class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<SuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<FailureListener> failureListeners = new ArrayList<>();

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Success is judged by a null exception, so setResult(null) still counts as
            // successful.
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                // On a failed task, callers get a RuntimeException that wraps the cause, not the
                // cause itself.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addSuccessListener(SuccessListener<TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        // Past the lock the task is complete, so only a listener that matches the outcome runs;
        // the other kind is dropped without being called.
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    @Override
    public Task<TResult> addFailureListener(FailureListener listener) {
        synchronized (lock) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            // A second completion throws IllegalStateException here, before any field is written,
            // so the first outcome stays.
            completeOnce();
            this.result = result;
        }
        for (SuccessListener<TResult> listener : successListeners) {
            listener.onSuccess(result);
        }
        // Clearing both lists also releases the listeners for the outcome that did not happen;
        // they are never called.
        clearListeners();
    }

    public void setException(Exception exception) {
        // Null is refused because isSuccessful treats a null exception as success.
        if (exception == null) {
            throw new NullPointerException("exception must not be null");
        }
        synchronized (lock) {
            completeOnce();
            this.exception = exception;
        }
        for (FailureListener listener : failureListeners) {
            listener.onFailure(exception);
        }
        clearListeners();
    }

    private void completeOnce() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }

    private void clearListeners() {
        synchronized (lock) {
            successListeners.clear();
            failureListeners.clear();
        }
    }
}
