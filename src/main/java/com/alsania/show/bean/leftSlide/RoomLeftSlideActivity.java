/*
 * Holds the activity section of a room's left-slide panel: a description string plus a list of
 * activity entries. Each entry carries a type, an app URL, an image URL and size, and integer
 * status, order and fillet values. All state is plain fields behind getters and setters, so
 * nothing is validated, defaulted or sorted here.
 */
package com.alsania.show.bean.leftSlide;

import java.util.List;

/**
 * 房间左滑活动
 */
public class RoomLeftSlideActivity {

    private String typeDesc;
    /**
     * Null until setActivityList is called. The getter hands back this same list, so a caller that
     * modifies it changes this bean.
     */
    private List<ActivityItem> activityList;

    public List<ActivityItem> getActivityList() {
        return activityList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setActivityList(List<ActivityItem> activityList) {
        this.activityList = activityList;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    /**
     * Non-static inner class, so constructing one directly needs an enclosing
     * RoomLeftSlideActivity instance.
     */
    public class ActivityItem {

        private String activityType;
        private String appurl;
        private int imgSize;
        private String imgUrl;
        private int status;
        /**
         * Stored as given; this class never sorts entries by this value.
         */
        private int order;
        private int filletDegree;

        public String getActivityType() {
            return activityType;
        }

        public String getAppurl() {
            return appurl;
        }

        public int getFilletDegree() {
            return filletDegree;
        }

        public int getImgSize() {
            return imgSize;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getOrder() {
            return order;
        }

        public int getStatus() {
            return status;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public void setAppurl(String appurl) {
            this.appurl = appurl;
        }

        public void setFilletDegree(int filletDegree) {
            this.filletDegree = filletDegree;
        }

        public void setImgSize(int imgSize) {
            this.imgSize = imgSize;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


}
