/*
 * Pairs an int request code with a data map; the map is held by reference, so MessageCenter's
 * activityName tag and any later caller changes land in that same map.
 */
package app.request.dispatch;

import java.util.HashMap;

/**
 * Data container for request.
 */
public class MessageTask {
    /**
     * 任务标识
     */
    private int what;
    /**
     * 任务数据
     */
    private HashMap<Object, Object> data;

    public MessageTask(int what, HashMap<Object, Object> data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public HashMap<Object, Object> getData() {
        return data;
    }

}
