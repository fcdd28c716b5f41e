/*
 * Holds a room id, a media URL, an avatar and two player flags. Identity depends only on the room
 * id, so collections treat two beans for the same room as one.
 */
package com.alsania.domain;

import java.util.Objects;

public class RoomVerticalVewPagerBean {
    private int roomId;
    private String mediaUrlApp;
    private String avatar;
    private boolean isVerticalPlayer;
    private boolean isCylaRa;

    /**
     * The avatar argument comes before mediaUrlApp, which is the reverse of the field order.
     */
    public RoomVerticalVewPagerBean(int roomId, String avatar, String mediaUrlApp, boolean isVerticalPlayer, boolean isCylaRa) {
        this.roomId = roomId;
        this.avatar = avatar;
        this.mediaUrlApp = mediaUrlApp;
        this.isVerticalPlayer = isVerticalPlayer;
        this.isCylaRa = isCylaRa;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getMediaUrlApp() {
        return mediaUrlApp;
    }

    public void setMediaUrlApp(String mediaUrlApp) {
        this.mediaUrlApp = mediaUrlApp;
    }

    public void setCylaRa(boolean cylaRa) {
        isCylaRa = cylaRa;
    }

    public boolean isCylaRa() {
        return isCylaRa;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isVerticalPlayer() {
        return isVerticalPlayer;
    }

    public void setIsVerticalPlayer(boolean verticalPlayer) {
        isVerticalPlayer = verticalPlayer;
    }

    /**
     * Only roomId is compared, so beans that differ in URL, avatar or flags are still equal. The
     * getClass test stops a subclass instance from ever equalling this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RoomVerticalVewPagerBean other = (RoomVerticalVewPagerBean) obj;

        return this.roomId == other.roomId;
    }

    /**
     * Boxing makes this the Integer hash, which is the id itself, so roomId 42 hashes to 42,
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.roomId);
    }
}
