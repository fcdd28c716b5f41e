/*
 * Shows rooms two per row, with each row bound by a RoomThemeOtherItem view together with the
 * theme id given at construction. setRooms stores the list and the row count. getView slices out
 * the pair for a row with pairRooms and hands it to the view.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.RoomThemeOtherItem;

import java.util.ArrayList;

public class RoomThemeAdapter extends BaseAdapter {
	private ArrayList<ShowRoomInfo> rooms;
	private Activity activity;
	private int rowCount = 0;
	private int themeId;

	/**
	 * Returns the rooms at rowIndex*2 and the next index, skipping any past the end. With 5 rooms,
	 * row 2 gives only room 4.
	 */
	private ArrayList<ShowRoomInfo> pairRooms(int rowIndex,
			ArrayList<ShowRoomInfo> rooms) {
		ArrayList<ShowRoomInfo> pairs = new ArrayList<ShowRoomInfo>();
		int startIndex = rowIndex * 2;
		for (int i = 0; i < 2; i++) {
			int size = rooms.size();
			if(size > startIndex+i){
				pairs.add(rooms.get(startIndex + i));
			}
		}
		return pairs;
	}

	public RoomThemeAdapter(Activity activity, int themeId) {
		this.activity = activity;
		this.themeId = themeId;

	}

	/**
	 * A non-empty list sets rowCount to size/2 rounded up, so 5 rooms give 3 rows. A null or empty
	 * list sets rowCount to 0.
	 */
	public void setRooms(ArrayList<ShowRoomInfo> rooms) {
		this.rooms = rooms;
		if (rooms != null && rooms.size() > 0) {
			int size = rooms.size();
			if (size % 2 == 0) {
				this.rowCount = size / 2;
			} else {
				this.rowCount = size / 2 + 1;
			}

		} else {
			this.rowCount = 0;
		}

	}

	@Override
	public int getCount() {
		return this.rowCount;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomThemeOtherItem view = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.activity
					.getBaseContext());
			// The layout's root must be a RoomThemeOtherItem for this cast. Inflating with
			// attachToRoot false uses the parent for layout params without adding the view to it.
			view = (RoomThemeOtherItem) inflater.inflate(
					R.layout.room_theme_other_item, parent, false);
		} else {
			view = (RoomThemeOtherItem) convertView;
		}
		ArrayList<ShowRoomInfo> paritRooms = pairRooms(position, this.rooms);
		view.bindItems(paritRooms, themeId);
		return view;
	}

}
