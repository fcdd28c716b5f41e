/*
 * Shows GloryInfo items as icon-and-title cells built from the gift_grid layout. Each icon is
 * loaded from the item's image URL through the ImageLoader obtained in the constructor. Recycled
 * cells keep their looked-up views in a ViewHolder stored as the view tag.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GloryInfo;
import com.alsania.ui.R;

import java.util.List;

public class GloryAdapter extends BaseAdapter {
	public Context context;
	public ImageLoader imageLoader;
	public List<GloryInfo> gloryList;
	/**
	 * Holds the icon and title views of one inflated cell so a recycled cell skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView title;
	}

	public GloryAdapter(Context context, List<GloryInfo> gloryList) {
		this.context = context;
		this.gloryList = gloryList;
		imageLoader=ImageLoader.getInstance(context);
	}

	/**
	 * Only swaps the list; it does not call notifyDataSetChanged, so the caller has to do that
	 * before the change appears.
	 */
	public void setGloryList(List<GloryInfo> gloryList) {
		this.gloryList = gloryList;
	}

	@Override
	public int getCount() {
		return gloryList.size();
	}

	@Override
	public Object getItem(int position) {
		return gloryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled cell is available, so one is inflated and its
		// holder saved as the tag; otherwise that tag is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.gift_grid, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icon and title are set on every call, for new and recycled cells alike, so a reused cell
		// never keeps the previous item's content.
		imageLoader.displayImage(gloryList.get(position).getImage(), holder.icon);
		
		holder.title.setText(gloryList.get(position).getTitle());
		return convertView;
	}

}
