/*
 * Feeds a list view with one row per GloryInfo, each row showing that item's image loaded by URL
 * and its title. Rows are recycled through a holder stored in the view's tag, so each inflated
 * row's child views are looked up only once.
 */
package app.adapter;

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

	private Context context;
	private List<GloryInfo> glories;
	ImageLoader imageLoader;

	public GloryAdapter(Context context, List<GloryInfo> glories) {
		this.context = context;
		this.glories = glories;

		imageLoader = ImageLoader
				.getInstance(context);
	}

	/**
	 * Swaps the list reference only and asks for no redraw, so the caller must call
	 * notifyDataSetChanged afterwards for the list to show the new items.
	 */
	public void setGlories(List<GloryInfo> glories){
		this.glories = glories;
	}

	@Override
	public int getCount() {
		return glories.size();
	}
	
	@Override
	public Object getItem(int position) {
		return glories.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GloryViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// icon and title views are cached in a new holder.
		if(convertView == null){
			holder = new GloryViewHolder();
			convertView = View.inflate(context, R.layout.glory_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (GloryViewHolder) convertView.getTag();
		}
		GloryInfo info = glories.get(position);
		imageLoader.displayImage(
				info.getImage(),
				holder.iconView);
		holder.titleView.setText(info.getTitle());
		return convertView;
	}
	
	private class GloryViewHolder{
		ImageView iconView;
		TextView titleView;
	}
}
