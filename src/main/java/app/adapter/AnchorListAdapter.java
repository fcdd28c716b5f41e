/*
 * Feeds a list view with anchor entries. A caller hands over a list through setAnchors, which
 * triggers a redraw, and getView binds each row's name and avatar, reusing row views through a
 * ViewHolder kept in the view's tag. Avatars load through the shared image loader, and the
 * listener turns each delivered bitmap into a rounded one before showing it. Rows whose entry
 * reports isSelect get a white background.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 主播列表适配器
 *
 */
public class AnchorListAdapter extends BaseAdapter {
	/**
	 * Null until setAnchors is called; getCount then reports zero, so the list asks for no rows.
	 */
	private List<WarpAnchorInfo> anchors;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public AnchorListAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance(context.getApplicationContext());
	}

	public void setAnchors(List<WarpAnchorInfo> anchors) {
		this.anchors = anchors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (anchors != null) {
			return anchors.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Relies on setAnchors having supplied a list; the position comes from the list view and
		// stays below getCount.
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(2131492995, null);
			holder.avatarView = (ImageView) convertView.findViewById(2131296683);
			holder.nameView = (TextView) convertView.findViewById(2131296684);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WarpAnchorInfo anchor = this.anchors.get(position);
		// The background is set on both branches because a recycled row keeps whatever background
		// its previous entry left on it.
		if (anchor.isSelect()) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundDrawable(null);
		}
		// A new listener is built for each bind and tied to this row's avatar view, which is where
		// the rounded bitmap ends up.
		this.imageLoader.displayImage(anchor.getAnchorAvatar(), holder.avatarView, new ImageResponseListener(holder.avatarView));
		holder.nameView.setText(anchor.getAnchorName());
		return convertView;
	}

	class ViewHolder {
		ImageView avatarView;
		TextView nameView;
	}

	private class ImageResponseListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public ImageResponseListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			// The loaded bitmap is rounded by the shared helper, with 0.0f passed straight
			// through, before it replaces the image.
			imageView.setImageBitmap(Utils.toRoundedBitmap(imageContainer.getBitmap(), 0.0f));
		}

	}
}
