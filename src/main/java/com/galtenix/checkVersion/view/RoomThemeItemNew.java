package com.galtenix.checkVersion.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.view.RoomThemeItem;

import java.util.List;

/**
 * The room lists' row of up to two room cards under the name the theme adapters use
 * (room.RoomThemeAdapter, app.showroom.RoomThemeAdapter): RoomThemeItem's row, bound through the
 * two forms those adapters call. The gap between the cards is RoomThemeItem's own 5 dp, which both
 * adapters pass; the theme or style id is the click's report type, and the first flag is the row's
 * vertical flag (both adapters pass false for both flags).
 */
public class RoomThemeItemNew extends RoomThemeItem {

    public RoomThemeItemNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoomList(List<ShowRoomBean> rooms, int spacing, int themeId, boolean vertical, boolean video) {
        bindItems(rooms, vertical, themeId);
    }

    public void bindRooms(List<ShowRoomBean> rooms, int spacing, int style, boolean vertical, boolean video) {
        setRoomList(rooms, spacing, style, vertical, video);
    }
}
