/*
 * Stand-in for the Huawei Mobile Services task type (com.huawei.hmf.tasks, not served): the result
 * of an HMS call. Here each task is already finished when it is handed out.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
