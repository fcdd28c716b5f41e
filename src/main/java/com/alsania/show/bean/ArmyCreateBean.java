package com.alsania.show.bean;

public class ArmyCreateBean {

    public int armyGroupId;

    public int getArmyGroupId() {
        return armyGroupId;
    }
}
