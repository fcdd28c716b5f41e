package com.alsania.service;

import java.util.HashMap;

import app.requests.TaskRequest;

/**
 * A TaskRequest under the name its callers use: the task id picks the call, the params carry its
 * fields.
 */
public class RequestTask extends TaskRequest {
    @SuppressWarnings("unchecked")
    public RequestTask(int taskId, HashMap<?, ?> params) {
        super(taskId, (HashMap<Object, Object>) params);
    }
}
