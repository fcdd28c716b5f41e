package com.alsania.show.bean;

public class ArmyApproveAddBean {

    public long applyDate;
    public String avatar;
    public long disposeDate;
    public String managerNickName;
    public String normallmage;
    public int status;
    public int type;
    public String userNickName;
    public int userUid;

    public long getApplyDate() {
        return applyDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDisposeDate() {
        return disposeDate;
    }

    public String getManagerNickName() {
        return managerNickName;
    }

    public String getNormallmage() {
        return normallmage;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public int getUserUid() {
        return userUid;
    }
}
