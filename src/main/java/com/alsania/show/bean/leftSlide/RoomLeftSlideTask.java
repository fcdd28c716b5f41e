/*
 * Holds the task section of the left-slide panel: a subtype, a redirect app URL, a description and
 * a list of task entries. Each TaskItem keeps an id, a title, done and total counts, a long end
 * time, a status and its own list of RewardItem objects. Each reward keeps an amount, an icon and
 * a name. Everything is plain fields behind getters and setters with no checks.
 */
package com.alsania.show.bean.leftSlide;

import java.util.List;

public class RoomLeftSlideTask {

    private String subType;
    /**
     * One redirect URL for the whole section, held apart from the per-task fields.
     */
    private String taskRedirectAppUrl;
    private String typeDesc;
    private List<TaskItem> taskList;

    public String getSubType() {
        return subType;
    }

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public String getTaskRedirectAppUrl() {
        return taskRedirectAppUrl;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTaskList(List<TaskItem> taskList) {
        this.taskList = taskList;
    }

    public void setTaskRedirectAppUrl(String taskRedirectAppUrl) {
        this.taskRedirectAppUrl = taskRedirectAppUrl;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing RoomLeftSlideTask
     * instance.
     */
    public class TaskItem {

        private int taskId;
        private String title;
        private int done;
        /**
         * done and total are stored independently; nothing here keeps done at or below total or
         * computes a ratio from them.
         */
        private int total;
        /**
         * Kept as a long, unlike the int fields beside it; this class does not fix its unit.
         */
        private long endTime;
        private int taskStatus;
        private List<RewardItem> rewardList;

        public int getDone() {
            return done;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<RewardItem> getRewardList() {
            return rewardList;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public void setDone(int done) {
            this.done = done;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setRewardList(List<RewardItem> rewardList) {
            this.rewardList = rewardList;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Declared beside TaskItem rather than inside it, so TaskItem's rewardList refers to
     * RoomLeftSlideTask.RewardItem. It is also non-static and needs an enclosing RoomLeftSlideTask
     * instance.
     */
    public class RewardItem {

        private int amount;
        private String icon;
        private String name;

        public int getAmount() {
            return amount;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
