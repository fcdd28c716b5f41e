/*
 * Lays out show rooms two to a list row. Row p holds the rooms at indexes 2p and 2p+1, and each
 * slot of the inflated data-binding layout binds one room. The listener from setClickListener is
 * handed to both slots each time a row is bound.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.alsania.show.bean.ShowRoomInfo;

import java.util.ArrayList;

import app.binding.SearchRecommendationBinding;

public class ShowRoomRowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShowRoomInfo> rooms;
	private View.OnClickListener clickListener;
	
	public ShowRoomRowAdapter(Context context, ArrayList<ShowRoomInfo> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	/**
	 * Maps a row and slot to a list index, returning null past the end. With 5 rooms, row 2 slot 0
	 * is index 4; row 2 slot 1 is index 5, which gives null.
	 */
	private ShowRoomInfo getRoomAt(int position, int index) {
		int i = position * 2 + index;
		ShowRoomInfo room = null;
		if (rooms.size() > i) {
			room = rooms.get(i);
		}
		return room;
	}
	
	/**
	 * Read at bind time, so only rows bound after this call get the new listener.
	 */
	public void setClickListener(View.OnClickListener l) {
		this.clickListener = l;
	}

	@Override
	public int getCount() {
		// Rounds up: 5 rooms give (5+1)/2 = 3 rows, 4 give 2, and 0 give 0.
		return (rooms.size() + 1) / 2;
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
		SearchRecommendationBinding binding = null;
		if (convertView == null) {
			// A new row builds its binding here. A recycled view gets its binding back from
			// DataBindingUtil.getBinding.
			binding = (SearchRecommendationBinding) DataBindingUtil.inflate(
					LayoutInflater.from(context), R.layout.item_recommended, null, false);
			convertView = binding.getRoot();
		} else {
			binding = (SearchRecommendationBinding) DataBindingUtil.getBinding(convertView);
		}
		// The second slot of a short last row receives null, and bindRoomInfo has to handle it.
		binding.firstSearchView.bindRoomInfo(getRoomAt(position, 0), clickListener);
		binding.secondSearchView.bindRoomInfo(getRoomAt(position, 1), clickListener);
		return convertView;
	}
}
