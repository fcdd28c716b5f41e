package com.alsania.bean;

import com.alsania.show.bean.PrivilegeInfo;

import java.util.ArrayList;

/** A guard on a user's card: its image, name and the privileges it gives. */
public class WardInfo {
    private String imageUrl;
    private String name;
    private ArrayList<PrivilegeInfo> privilegeList;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PrivilegeInfo> getPrivilegeList() {
        return privilegeList;
    }
}
