/*
 * Producer side of a task: code that computes a value completes the Task handed out by getTask
 * through setResult or setException.
 */
package tasks;

import taskcore.TaskImpl;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> source = new TaskImpl<>();

    public Task<TResult> getTask() {
        return source;
    }

    public void setException(Exception exception) {
        source.setException(exception);
    }

    public void setResult(TResult result) {
        source.setResult(result);
    }
}
