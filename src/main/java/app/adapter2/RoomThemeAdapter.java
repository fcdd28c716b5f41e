/*
 * Shows rooms two per list row using a custom RoomThemeOtherItem view. setRooms stores the list
 * and precomputes rowCount, which getCount returns, and getView passes the 0–2 rooms of a row,
 * sliced by pageRooms, to the row view together with the theme value.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.RoomThemeOtherItem;

import java.util.ArrayList;

/**
 * 其他的房间适配器
 *
 */
public class RoomThemeAdapter extends BaseAdapter
{
    //适配器对应的activity
    public Activity activity;
    //房间主题
    public int theme;
    public ArrayList<ShowRoomInfo> rooms;
    /**
     * This is 0 until setRooms is called and is recomputed only there, so the row count follows
     * changes to the list only when setRooms runs.
     */
    public int rowCount=0;
    public RoomThemeAdapter(Activity activity, int theme) {
        this.activity=activity;
       this.theme=theme;
    }

    // rooms shown in one row: at most two starting at position*2
    public final ArrayList<ShowRoomInfo> pageRooms(int position, ArrayList<ShowRoomInfo> showRoomInfos){
        // Returns a new list; for 3 rooms, row 0 yields rooms 0 and 1, and row 1 yields only room
        // 2.
        ArrayList<ShowRoomInfo> items=new ArrayList<>();
        for(int i=0;i<2;i++){
            if((position*2+i)<showRoomInfos.size()){
                items.add(showRoomInfos.get(position*2+i));
            }
        }
        return items;
    }
    public void  setRooms(ArrayList<ShowRoomInfo> rooms){
        this.rooms=rooms;
        if(rooms!=null&&rooms.size()>0){
            int count=rooms.size();
            // Rounds up, so 3 rooms give 2 rows; null or empty gives 0.
            rowCount=count%2==0?count/2:(count/2+1);
        }else{
            rowCount=0;
        }
    }

    @Override
    public int getCount()
    {
        return rowCount;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
       RoomThemeOtherItem theme2Item;
        if(convertView==null){
            // The layout's root must be a RoomThemeOtherItem for this cast; because the row is
            // that view itself, a recycled view is reused by casting without any holder.
            theme2Item= (RoomThemeOtherItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.room_theme_other_item, parent, false);
        }else{
            theme2Item=(RoomThemeOtherItem)convertView;
        }
        ArrayList<ShowRoomInfo> items=pageRooms(position, rooms);
        theme2Item.bindItems(items,theme);
        return theme2Item;
    }



}
