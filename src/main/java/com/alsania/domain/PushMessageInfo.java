package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A PushMessageInfo as the server sends it; the parsers read each field under its own name.
 */
public class PushMessageInfo implements Serializable {
    private List<GuideActionInfo> actionInfos;
    private String pushid;

    public List<GuideActionInfo> getActionInfos() {
        return actionInfos;
    }

    public void setActionInfos(List<GuideActionInfo> actionInfos) {
        this.actionInfos = actionInfos;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
}
