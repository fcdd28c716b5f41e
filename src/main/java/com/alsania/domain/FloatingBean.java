/*
 * Serializable holder for a floating window's state: a room id, a pull media URL and a live room
 * parameter string, each read and written through a plain getter and setter with no checks.
 */
package com.alsania.domain;

import java.io.Serializable;

//悬浮窗bean
public class FloatingBean implements Serializable {

    private int floatWindowRoomId;
    /**
     * Null until set; the setter stores whatever it is given, including null.
     */
    private String floatWindowPullMediaUrlApp;
    private String floatWindowLiveParameter;//直播间参数

    public String getFloatWindowLiveParameter() {
        return floatWindowLiveParameter;
    }

    public void setFloatWindowLiveParameter(String floatWindowLiveParameter) {
        this.floatWindowLiveParameter = floatWindowLiveParameter;
    }



    public int getFloatWindowRoomId() {
        return floatWindowRoomId;
    }

    public void setFloatWindowRoomId(int floatWindowRoomId) {
        this.floatWindowRoomId = floatWindowRoomId;
    }



    public String getFloatWindowPullMediaUrlApp() {
        return floatWindowPullMediaUrlApp;
    }

    public void setFloatWindowPullMediaUrlApp(String floatWindowPullMediaUrlApp) {
        this.floatWindowPullMediaUrlApp = floatWindowPullMediaUrlApp;
    }
}
