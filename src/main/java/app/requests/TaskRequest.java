package app.requests;

import java.util.HashMap;

import app.request.dispatch.MessageTask;

/**
 * A request task by its task id and params, run by DialogHelper through the same dispatch as
 * MessageTask: the id picks the call, the params carry its fields.
 */
public class TaskRequest extends MessageTask {

    public TaskRequest(int taskId, HashMap<Object, Object> params) {
        super(taskId, params);
    }

    public int getTaskId() {
        return getWhat();
    }

    public HashMap<Object, Object> getParams() {
        return getData();
    }
}
