/*
 * Holds the recommend section of the left-slide panel: a description and a list of ShowRoomInfo
 * rooms, stored and returned by reference with no filtering or copying.
 */
package com.alsania.show.bean.leftSlide;

import com.alsania.show.bean.ShowRoomInfo;

import java.util.List;

public class RoomLeftSlideRecommend {

    private String typeDesc;
    private List<ShowRoomInfo> recommendList;

    public List<ShowRoomInfo> getRecommendList() {
        return recommendList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setRecommendList(List<ShowRoomInfo> recommendList) {
        this.recommendList = recommendList;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }
}
