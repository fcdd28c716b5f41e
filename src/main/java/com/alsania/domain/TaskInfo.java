/*
 * Holds one task's fields and derives display values from status: a label, one of three int
 * constants, and a skip flag. isSkip checks task_id against two id lists built once when the class
 * loads.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {
    private static final ArrayList<Integer> MAN_TYPE = new ArrayList<>();
    private static final ArrayList<Integer> WOMAN_TYPE = new ArrayList<>();

    static {
        // Upper bounds are exclusive, so MAN_TYPE holds the six ids 7 to 12 and WOMAN_TYPE holds
        // the six ids 507 to 512.
        for (int i = 7; i < 13; i++) {
            MAN_TYPE.add(i);
        }

        for (int i = 507; i < 513; i++) {
            WOMAN_TYPE.add(i);
        }
    }

    public int task_id;           //任务id
    public String iconUrl;       //图标Url
    public String title;           //标题
    public String award;          //奖励描述
    public String desc;           //任务描述
    public int status;            //任务状态
    public String help;  //任务帮助

    public String task_type;      //任务类别  任务主线

    public boolean isClick;

    public TaskInfo(int task_id, String iconUrl, String title, String award, String desc, int status, String help, String task_type) {
        this.task_id = task_id;

        this.iconUrl = iconUrl;
        this.title = title;
        this.award = award;
        this.desc = desc;
        this.status = status;
        this.help = help;
        this.task_type = task_type;
    }

    public TaskInfo() {
    }

    /**
     * Status 0 and status 1 each map to their own constant; every other status, 10 included, gets
     * the third constant.
     */
    public int getDrawable() {
        switch (this.status) {
            case 0:
                return 2131233806;
            case 1:
                return 2131233807;
        }
        return 2131233805;
    }

    public String getStatus() {
        switch (this.status) {
            case 0:
                return "领取奖励";
            case 1:
                return "进行中";
            case 10:
                return "已领取";
        }
        return "可领取";
    }

    public boolean isSkip() {
        // For example, task_id 9 with status 1 gives true, while task_id 13 or status 0 gives
        // false.
        if ((MAN_TYPE.contains(task_id) || WOMAN_TYPE.contains(task_id)) && status == 1) {
            return true;
        }

        return false;
    }
}
