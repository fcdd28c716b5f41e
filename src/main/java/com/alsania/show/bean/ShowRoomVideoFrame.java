/*
 * Bundles one room's id, two URL strings, room bean and hosting Android ViewGroup; each field is
 * set once in the constructor and has no setter.
 */
package com.alsania.show.bean;

import android.view.ViewGroup;

public class ShowRoomVideoFrame {
    private int tag_id;
    private int roomId;
    private String url;
    private String svgaUrl;
    private ShowRoomBean roomInfo;
    private ViewGroup container;


    /**
     * Stores every argument as given with no checks, so roomId need not match roomInfo.getRoomid()
     * and any argument may be null.
     */
    public ShowRoomVideoFrame(int tag_id, int roomId, String url, String svgaUrl,ShowRoomBean roomInfo,ViewGroup container) {
        this.tag_id = tag_id;
        this.roomId = roomId;
        this.url = url;
        this.svgaUrl = svgaUrl;
        this.roomInfo = roomInfo;
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getRoomId() {
        return roomId;
    }

    public ShowRoomBean getRoomInfo() {
        return roomInfo;
    }



    public String getSvgaUrl() {
        return svgaUrl;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getUrl() {
        return url;
    }
}
