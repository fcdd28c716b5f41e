/*
 * Lays out ShowRoomInfo entries two per row through a data-binding layout whose left and right
 * items are SearchRecommendationView instances. getRoom maps a row and a slot to an index in
 * rooms. Every bind passes the shared itemClickListener, which stays null until
 * setItemClickListener is called.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutSearchRecommendItemBinding;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.view.SearchRecommendationView;

import java.util.ArrayList;

public class SearchRecommendAdapter extends BaseAdapter {
    public ArrayList<ShowRoomInfo> rooms;
    public Context context;
    public View.OnClickListener itemClickListener;

    public SearchRecommendAdapter(Context context, ArrayList<ShowRoomInfo> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last room still gets a row: five rooms give (5 + 1) / 2 = 3 rows.
        return (rooms.size() + 1) / 2;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index, not a room.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutSearchRecommendItemBinding binding;
        if (view == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_search_recommend_item, null, false);
            view = binding.getRoot();
        } else {
            // Retrieves the binding attached when the view was first inflated, so recycled rows
            // reuse it.
            binding = DataBindingUtil.getBinding(view);
        }
        // 每行显示两个房间
        ((SearchRecommendationView) binding.leftItem).bindRoomInfo(getRoom(i, 0), itemClickListener);
        ((SearchRecommendationView) binding.rightItem).bindRoomInfo(getRoom(i, 1), itemClickListener);
        return view;
    }

    public final ShowRoomInfo getRoom(int position, int index) {
        // Row 2, slot 1 gives index 5. With five rooms that is past the end, so null is passed to
        // bindRoomInfo for the empty right slot.
        int realIndex = position * 2 + index;
        return rooms.size() > realIndex ? rooms.get(realIndex) : null;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
