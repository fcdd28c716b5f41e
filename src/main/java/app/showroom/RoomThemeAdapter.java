/*
 * Splits a room list into rows of columns rooms, two by default, and binds each row into one card
 * view; a null or empty list shows a single placeholder row instead. setData stores the rooms and
 * style and computes pageCount, and getView then slices the stored list per row through pageItems.
 * Both view types are counted so the placeholder and card layouts are recycled separately.
 */
package app.showroom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.R;
import com.galtenix.checkVersion.view.RoomThemeItemNew;

import java.util.ArrayList;

import app.util2.DensityUtils;

/**
 * 主题分类适配器
 */
public class RoomThemeAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<ShowRoomBean> items;
    public int pageCount = 0;
    public int columns = 2;
    public int style;

    public RoomThemeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // pageCount keeps its old value when setData gets an empty list, so the empty case is
        // decided here from items instead.
        if (items == null || items.size() == 0)
            return 1;
        else
            return pageCount;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            // The placeholder is inflated anew each time rather than reusing the recycled view.
            return LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.layout_room_theme_card_empty, viewGroup, false);
        }
        if (view == null) {
            view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.layout_room_theme_card, viewGroup, false);
        }
        // The card layout's root view must be a RoomThemeItemNew, or this cast fails.
        RoomThemeItemNew theme = (RoomThemeItemNew) view;
        theme.bindRooms(pageItems(i, items), DensityUtils.dip2px(activity, 5.0F), style, false, false);

        return view;
    }

    public final ArrayList<ShowRoomBean> pageItems(int i, ArrayList<ShowRoomBean> roomBeans) {
        ArrayList<ShowRoomBean> page = new ArrayList<ShowRoomBean>();

        // Row i starts at index i * columns: with five rooms, row 2 starts at index 4 and holds
        // only room 4, since index 5 fails the size check.
        int next = i * columns;
        for (int j = 0; j < columns; j++) {
            if (roomBeans.size() > next + j) {
                page.add(roomBeans.get(next + j));
            }
        }
        return page;
    }


    public void setData(ArrayList<ShowRoomBean> roomBeans, int style) {
        items = roomBeans;
        this.style = style;

        if (items != null && items.size() > 0) {
            // Rounds up: 5 rooms in 2 columns give 5 / 2 + 1 = 3 rows, while 4 rooms give exactly
            // 2.
            pageCount = items.size() % columns == 0 ? items.size() / columns : items.size() / columns + 1;
        }
    }
}
