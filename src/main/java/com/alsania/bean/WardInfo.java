package com.alsania.bean;

import com.alsania.show.bean.PrivilegeInfo;

import java.util.ArrayList;

/** A guard on a user's card: the privileges it gives. */
public class WardInfo {
    private ArrayList<PrivilegeInfo> privilegeList;

    public ArrayList<PrivilegeInfo> getPrivilegeList() {
        return privilegeList;
    }
}
