/*
 * Parses the all-tasks response into a map with the connect flag, status code and message, and on
 * status code 0 a single task list. The list joins the daily tasks and then the permanent tasks
 * from the data object, each converted by TaskAwardBean.json2Bean.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import com.alsania.show.bean.TaskAwardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FindAllTaskParser extends RequestConfig {

    public FindAllTaskParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseAllTaskList(String ret) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        if (ret.equals("fail")) {
            hashMap.put("connect", 1);
        } else {
            hashMap.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(ret);
                JSONObject status = jsonObject.getJSONObject("status");
                if (status == null) {
                    return null;
                } else {
                    int statusCode = Integer.parseInt(status.getString("statuscode"));
                    String message = status.getString("message");
                    hashMap.put(ApiConfig.statusCodeKey, statusCode);
                    hashMap.put(ApiConfig.messageKey, message);
                    // Only status code 0 adds "taskaward_list"; a nonzero code or missing data
                    // leaves the key absent, so callers must handle its absence.
                    if (statusCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            List<TaskAwardBean> taskAwardBeans = new ArrayList<>();
                            taskAwardBeans.addAll(TaskAwardBean.json2Bean(data, "dailyTask"));
                            taskAwardBeans.addAll(TaskAwardBean.json2Bean(data, "permanentTask"));
                            hashMap.put("taskaward_list", taskAwardBeans);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException, including one from a missing status or status field, leaves the
                // map holding only the keys put before it.
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null) {
            hashMap = parseAllTaskList(mResponse);
        }
        return hashMap;
    }
}
