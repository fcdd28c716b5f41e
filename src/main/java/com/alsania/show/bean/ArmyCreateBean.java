package com.alsania.show.bean;

import org.json.JSONObject;

public class ArmyCreateBean {

    public int armyGroupId;

    public int getArmyGroupId() {
        return armyGroupId;
    }

    /** The army group that the create reply names; null for a null object. */
    public static ArmyCreateBean jsonToBean(JSONObject json) {
        if (json == null) return null;
        ArmyCreateBean bean = new ArmyCreateBean();
        bean.armyGroupId = json.optInt("armyGroupId");
        return bean;
    }
}
