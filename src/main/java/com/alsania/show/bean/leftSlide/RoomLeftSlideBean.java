/*
 * Groups five left-slide sections of a room (activity, game, task, recommend and other) into one
 * object, each reached through its own getter and setter. A section stays null until its setter
 * runs, so callers should check each one before use. No section reads or depends on another.
 */
package com.alsania.show.bean.leftSlide;

public class RoomLeftSlideBean {

    private RoomLeftSlideActivity activity;
    private RoomLeftSlideGame game;
    private RoomLeftSlideTask task;
    private RoomLeftSlideRecommend recommend;
    private RoomLeftSlideOther other;

    public RoomLeftSlideActivity getActivity() {
        return activity;
    }

    public RoomLeftSlideGame getGame() {
        return game;
    }

    public RoomLeftSlideOther getOther() {
        return other;
    }

    public RoomLeftSlideRecommend getRecommend() {
        return recommend;
    }

    public RoomLeftSlideTask getTask() {
        return task;
    }

    public void setActivity(RoomLeftSlideActivity activity) {
        this.activity = activity;
    }

    public void setGame(RoomLeftSlideGame game) {
        this.game = game;
    }

    public void setOther(RoomLeftSlideOther other) {
        this.other = other;
    }

    public void setRecommend(RoomLeftSlideRecommend recommend) {
        this.recommend = recommend;
    }

    public void setTask(RoomLeftSlideTask task) {
        this.task = task;
    }


}
