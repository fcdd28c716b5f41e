/*
 * Shows a list of region entries at one of four levels: plain names, provinces, cities or zones.
 * The int set through setLevel decides which list getCount, getItem and getView read, so all three
 * always index the same list. Each row's view is inflated once and reused through a ViewHolder
 * kept in the view's tag. The row background gives the first and last rows rounded corners, and
 * iconMode decides whether the icon is shown.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
	private Context context;
	private List<String> names;
	private List<ProvinceInfo> provinces;
	private List<CityInfo> cities;
	private List<ZoneInfo> zones;
	/**
	 * Chooses the backing list: 1 names, 2 provinces, 3 cities, 4 zones. Any other value,
	 * including the initial 0, gives zero rows.
	 */
	private int level;
	/**
	 * 0 shows the icon and 1 hides it. Any other value leaves the icon as the recycled row had it.
	 */
	private int iconMode;

	LayoutInflater inflater;

	public RegionAdapter(Context context, List<String> names,
			List<ProvinceInfo> provinces, List<CityInfo> cities, List<ZoneInfo> zones) {
		this.context = context;
		this.names = names;
		this.provinces = provinces;
		this.cities = cities;
		this.zones = zones;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only stores the level. The list is redrawn for the new level only when the caller triggers a
	 * refresh.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public void setIconMode(int iconMode) {
		this.iconMode = iconMode;
	}

	@Override
	public int getCount() {
		// Stays 0 when level is outside 1 to 4, so the list shows no rows.
		int count = 0;
		switch (level) {
			case 1:
				count = names.size();
				break;
			case 2:
				count = provinces.size();
				break;
			case 3:
				count = cities.size();
				break;
			case 4:
				count = zones.size();
				break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// For a level outside 1 to 4, a fresh placeholder Object is returned rather than null.
		Object obj = new Object();
		switch (level) {
			case 1:
				obj = names.get(position);
				break;
			case 2:
				obj = provinces.get(position);
				break;
			case 3:
				obj = cities.get(position);
				break;
			case 4:
				obj = zones.get(position);
				break;
			default:
				break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views only for a new row. A recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_region, parent, false);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.icon_view);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.root_layout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (iconMode == 0) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else if (iconMode == 1) {
			holder.iconView.setVisibility(View.GONE);
		}

		//设置背景
		if (position == 0) {
			// With one row, the row is rounded on all sides. With three rows, row 0 is rounded on
			// top, row 2 on the bottom, and row 1 is square. Every branch sets a background, so a
			// recycled row never keeps a stale one.
			if (getCount() == 1) {
				holder.rootLayout.setBackgroundResource(R.drawable.radius_circle_common_white);
			} else {
				holder.rootLayout.setBackgroundResource(R.drawable.radius_top_common_white);
			}
		} else if (position == getCount() - 1) {
			holder.rootLayout.setBackgroundResource(R.drawable.radius_bottom_common_white);
		} else {
			holder.rootLayout.setBackgroundResource(R.drawable.common_white);

		}

		// Reads the name from the same list getCount measured, so position is always in range for
		// the current level.
		switch (level) {
			case 1:
				holder.nameText.setText(names.get(position));
				break;
			case 2:
				holder.nameText.setText(provinces.get(position).getProName());
				break;
			case 3:
				holder.nameText.setText(cities.get(position).getCityName());
				break;
			case 4:
				holder.nameText.setText(zones.get(position).getZoneName());
				break;
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
		ImageView iconView;
		RelativeLayout rootLayout;
	}

}
