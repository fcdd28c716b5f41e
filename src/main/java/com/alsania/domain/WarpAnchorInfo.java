/*
 * Serializable record of one anchor for a selection list: room and anchor ids, name, avatar, a
 * selected flag, a list of PropShallBean items, and level and live status values. level_url and
 * live_status have only getters in this class, while the other fields each have a getter and
 * setter pair.
 */
package com.alsania.domain;

import com.alsania.show.bean.PropShallBean;

import java.io.Serializable;
import java.util.ArrayList;

public class WarpAnchorInfo implements Serializable {
    /**主播的房间id*/
    private int roomId;
    /**主播id*/
    private int fid;
    /**主播名字*/
    private String anchorName;
    /**主播头像*/
    private String anchorAvatar;
    /**是否被选中了*/
    private boolean select = false;
    /** 道具列表*/
    private ArrayList<PropShallBean> propShallBean;
    /** The anchor's level icon and live status (1 live), as the room's manager list sends them. */
    private String level_url;
    private int live_status;
    
    private static final long serialVersionUID = 1L;

    public String getLevel_url() {
        return level_url;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public void setAnchorAvatar(String anchorAvatar) {
        this.anchorAvatar = anchorAvatar;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Selection state defaults to false and is kept per instance, so toggling one anchor does not
     * affect the others.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public ArrayList<PropShallBean> getPropShallBean() {
        return propShallBean;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getPropShallBean.
     */
    public void setPropShallBean(ArrayList<PropShallBean> propShallBean) {
        this.propShallBean = propShallBean;
    }
  
}
