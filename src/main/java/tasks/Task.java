package tasks;

import task.registry.TaskKey;

/**
 * A piece of work that completes once, with a result or with an exception. Success listeners hear
 * the result, failure listeners the exception; a listener added after completion hears at once.
 */
public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addSuccessListener(SuccessListener<TResult> listener);

    public abstract Task<TResult> addFailureListener(FailureListener listener);

    /**
     * The key that the effect engine's registry (task.registry.TaskRegistry) knows a task by; its
     * tasks answer their own, and a task that only carries a result has none.
     */
    public TaskKey getTaskKey() {
        return null;
    }

    public interface SuccessListener<TResult> {
        void onSuccess(TResult result);
    }

    public interface FailureListener {
        void onFailure(Exception exception);
    }
}
