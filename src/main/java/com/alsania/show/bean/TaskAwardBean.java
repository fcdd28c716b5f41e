/*
 * Builds display rows from one task array: a title row first, then one row per JSON object. Each
 * task row is read with defaults, and getters expose the fields unchanged.
 */
package com.alsania.show.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One task of the task list, with its reward and state.
 */
public class TaskAwardBean {

    public int userTaskId;
    /**
     * Set only on the title row. Task rows leave it null, which is what tells the two kinds of row
     * apart.
     */
    public String taskaward_tile;
    public String taskDesc;
    public String rewardDesc;
    public int taskStatus;
    public String appJumpUrl;

    public int getUserTaskId() {
        return userTaskId;
    }

    public String getTaskaward_tile() {
        return taskaward_tile;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getAppJumpUrl() {
        return appJumpUrl;
    }

    /**
     * The tasks in the array under key, after one title row: daily tasks ("dailyTask") under
     * 每日任务, the others under 高级任务. Task rows have no title.
     */
    public static List<TaskAwardBean> json2Bean(JSONObject data, String key) {
        List<TaskAwardBean> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        // An absent or empty array returns an empty list with no title row, so a title never
        // appears alone.
        if (array == null || array.length() == 0) {
            return list;
        }
        // The title row keeps the defaults for the rest of its fields: ints of 0 and null strings.
        TaskAwardBean title = new TaskAwardBean();
        title.taskaward_tile = "dailyTask".equals(key) ? "每日任务" : "高级任务";
        list.add(title);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped. For example, an array of three with one
            // number in it gives four rows: the title and two tasks.
            if (item == null) {
                continue;
            }
            TaskAwardBean bean = new TaskAwardBean();
            // Missing keys give 0 for ints and "" for strings, never null.
            bean.userTaskId = item.optInt("userTaskId");
            bean.taskDesc = item.optString("taskDesc");
            bean.rewardDesc = item.optString("rewardDesc");
            bean.taskStatus = item.optInt("taskStatus");
            bean.appJumpUrl = item.optString("appJumpUrl");
            list.add(bean);
        }
        return list;
    }
}
