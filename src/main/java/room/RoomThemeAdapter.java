/*
 * Adapter that shows one theme's rooms in rows of columnCount (2) cards, each row a
 * RoomThemeItemNew filled with that row's slice of the list. A null or empty list, including
 * before setData runs, yields a single no-data row instead.
 */
package room;

import com.alsania.ui.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomBean;
import com.galtenix.checkVersion.view.RoomThemeItemNew;

import app.util2.DensityUtils;

import java.util.ArrayList;

public class RoomThemeAdapter extends BaseAdapter {

    private ArrayList<ShowRoomBean> rooms;
    private int rowCount = 0;
    private int themeId;

    private Activity activity;
    private int columnCount = 2;

    /**
     * Returns the rooms from index row*columnCount up to the next row, skipping indexes past the
     * end: with 5 rooms, row 2 starts at 4 and holds only one room.
     */
    private ArrayList<ShowRoomBean> getRowItems(int row, ArrayList<ShowRoomBean> items) {
        ArrayList<ShowRoomBean> rowItems = new ArrayList<>();
        int startIndex = row * columnCount;
        for (int i = 0; i < columnCount; i++) {
            if (items.size() > startIndex + i) {
                rowItems.add(items.get(startIndex + i));
            }
        }
        return rowItems;
    }

    public void setData(ArrayList<ShowRoomBean> rooms, int themeId) {
        this.rooms = rooms;
        this.themeId = themeId;
        if (rooms != null && rooms.size() > 0) {
            // Ceiling division: 4 rooms give 2 rows and 5 rooms give 5/2 + 1 = 3. An empty or null
            // list leaves the previous rowCount, which getCount ignores in that case.
            if (rooms.size() % columnCount ==0   ) {
                rowCount = rooms.size() / columnCount;
            } else {
                rowCount = rooms.size() / columnCount + 1;
            }
        }
    }

    public RoomThemeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return rooms == null || rooms.size()==0? 1: rowCount;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (rooms == null || rooms.size()==0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The no-data view is inflated fresh every time. Only the room row reuses convertView,
        // which the list hands back only for the same view type, so the cast holds.
        if (getItemViewType(position) == 0) {
            convertView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.basic_ui_show_nodata, parent, false);
        } else {
            if (convertView == null) {
                convertView = (RoomThemeItemNew) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.room_theme_item_new, parent, false);
            }
            ((RoomThemeItemNew) convertView).setRoomList(getRowItems(position, rooms), DensityUtils.dpToPx(activity, 5f), themeId, false, false);
        }
        return convertView;
    }
}
