package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A GuideMessageInfo as the server sends it; the parsers read each field under its own name.
 */
public class GuideMessageInfo implements Serializable {
    private List<GuideActionInfo> action_arrays;
    private String foxid;
    private String foximage;

    public List<GuideActionInfo> getAction_arrays() {
        return action_arrays;
    }

    public void setAction_arrays(List<GuideActionInfo> action_arrays) {
        this.action_arrays = action_arrays;
    }

    public String getFoxid() {
        return foxid;
    }

    public void setFoxid(String foxid) {
        this.foxid = foxid;
    }

    public String getFoximage() {
        return foximage;
    }

    public void setFoximage(String foximage) {
        this.foximage = foximage;
    }
}
