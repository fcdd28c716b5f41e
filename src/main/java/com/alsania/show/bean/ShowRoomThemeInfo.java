/*
 * Public-field holder with no methods that groups a theme's id, ranking, title, icon, colour and
 * room list with two list-view counters.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class ShowRoomThemeInfo {

    public int theme_id;
    public int theme_ranking;
    public String theme_title;
    public int isRecommendAnchor;
    public String theme_icon;
    public String title_color;
    public ArrayList<ShowRoomBean> roomList;

    public int listViewItemCount;
    public int minListViewPosition;


}
