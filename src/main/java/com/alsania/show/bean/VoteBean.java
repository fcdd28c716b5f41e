/*
 * Holds a vote and its options as a Serializable pair of classes: VoteBean carries the vote's ids,
 * timing values, title and status, and the nested ItemsDTO carries each option's counts and
 * per-user map. Both are plain getter and setter holders with no logic, so every boxed field reads
 * null until set, while canVote starts true. Java serialization of a VoteBean reaches its items,
 * so each ItemsDTO and the List and Map objects stored in them must be serializable too.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VoteBean implements Serializable {
    private Integer id;
    private Long endDateline;
    private Long expire;
    private List<ItemsDTO> items;
    private Integer ratio;
    private Integer roomId;
    private Long startDateline;
    private Integer status;
    private Integer time;
    private String title;
    private Integer type;
    private Integer uid;
    /**
     * Starts true, unlike the boxed fields, so a new bean allows voting until setCanVote(false) is
     * called.
     */
    private boolean canVote = true;

    public boolean getCanVote() {
        return canVote;
    }

    public Long getEndDateline() {
        return endDateline;
    }

    public Long getExpire() {
        return expire;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null until
     * setItems is called.
     */
    public List<ItemsDTO> getItems() {
        return items;
    }

    public Integer getRatio() {
        return ratio;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public Long getStartDateline() {
        return startDateline;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUid() {
        return uid;
    }

    public void setCanVote(boolean canVote) {
        this.canVote = canVote;
    }

    public void setEndDateline(Long endDateline) {
        this.endDateline = endDateline;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItems(List<ItemsDTO> items) {
        this.items = items;
    }

    public void setRatio(Integer ratio) {
        this.ratio = ratio;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public void setStartDateline(Long startDateline) {
        this.startDateline = startDateline;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     * One option of a vote; it implements Serializable itself because VoteBean's items list is
     * serialized along with it.
     */
    public static class ItemsDTO implements Serializable {
        private Integer giftId;
        private Integer id;
        /**
         * Primitive, so it reads 0 until set.
         */
        private int num;
        private int ownNum;//用户自己当前投票总数
        private Integer roomId;
        private String text;
        private Map<Integer, Integer> userVoteMap;
        private Integer voteId;

        public Integer getGiftId() {
            return giftId;
        }

        public Integer getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public int getOwnNum() {
            return ownNum;
        }

        public Integer getRoomId() {
            return roomId;
        }

        public String getText() {
            return text;
        }

        /**
         * Returns the stored map itself, so changes made through it alter this item; it is null
         * until setUserVoteMap is called.
         */
        public Map<Integer,Integer> getUserVoteMap() {
            return userVoteMap;
        }

        public Integer getVoteId() {
            return voteId;
        }

        public void setGiftId(Integer giftId) {
            this.giftId = giftId;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * Unboxes its argument, so passing null throws NullPointerException and leaves num
         * unchanged.
         */
        public void setNum(Integer num) {
            this.num = num;
        }

        public void setOwnNum(int ownNum) {
            this.ownNum = ownNum;
        }

        public void setRoomId(Integer roomId) {
            this.roomId = roomId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUserVoteMap(Map<Integer,Integer> userVoteMap) {
            this.userVoteMap = userVoteMap;
        }

        public void setVoteId(Integer voteId) {
            this.voteId = voteId;
        }
    }
}
