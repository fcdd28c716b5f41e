/*
 * Lists TeamMassListBean entries as rows. Each row shows a 1-based index, a short date-time, an
 * HTML line with the nickname and room id in orange, and a rounded avatar. The last row swaps the
 * normal marker for the end marker. Tapping a row enters that row's room through RoomEnterHelper
 * with the ARMY_ASSEMBLE_HISTORY entry source. setItems swaps the list and refreshes.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.R;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.ui.show.RoomEnterHelper.RoomEntrySource;
import com.alsania.utils.Utils;

import app.common.DateUtils;

import java.util.List;

public class TeamMassAdapter extends BaseAdapter {

	private Context context;
	private List<TeamMassListBean> items;
	ImageLoader imageLoader;

	public TeamMassAdapter(Context context, List<TeamMassListBean> items) {
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance(context);
	}

	public void setItems(List<TeamMassListBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as 0 rows.
		if (items == null || items.size() <= 0)
			return 0;
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, so it relies on items holding more than
		// position entries.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates against parent without attaching it, so the row root's XML layout params
			// take effect.
			view = LayoutInflater.from(context).inflate(R.layout.item_team_mass, parent, false);
			holder.avatarView = (ImageView) view.findViewById(R.id.item_avatar);
			holder.indexView = (TextView) view.findViewById(R.id.item_index);
			holder.massView = (TextView) view.findViewById(R.id.item_time);
			holder.roomView = (TextView) view.findViewById(R.id.item_room);
			holder.normalMark = (ImageView) view.findViewById(R.id.item_normal_mark);
			holder.lastMark = (ImageView) view.findViewById(R.id.item_last_mark);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final TeamMassListBean item = items.get(position);
		// Adds first and then converts to text, so position 0 shows "1".
		holder.indexView.setText(position + 1 + "");
		holder.massView.setText(DateUtils.formatShortDateTime(item.getMassData()));
		String str = context.getResources().getString(R.string.prefix_enter_room);
		// The prefix and suffix strings surround an orange span "nickname(roomId)". For example,
		// nickname A in room 123 renders as prefix + A(123) + suffix after Html.fromHtml.
		str += "<font color=\"#ff7a2c\">" + item.getNickName() + "(" + item.getRoomID() + ")</font>";
		str += context.getResources().getString(R.string.suffix_enter_room);
		holder.roomView.setText(Html.fromHtml(str));
		// The listener replaces the loaded avatar with a rounded copy of it.
		imageLoader.displayImage(item.getAvatar(), holder.avatarView, new ImageLoadListener(holder.avatarView));

		// Only the final row shows lastMark. Both marks are set every time because a recycled row
		// may carry the other state.
		if (position == items.size() - 1) {
			holder.normalMark.setVisibility(View.GONE);
			holder.lastMark.setVisibility(View.VISIBLE);
		} else {
			holder.normalMark.setVisibility(View.VISIBLE);
			holder.lastMark.setVisibility(View.GONE);
		}

		// A new listener is made per bind and captures this position's item, so a recycled row
		// enters the room it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoomEnterHelper.enterRoomWithContext(context, item.getRoomID(), null, RoomEntrySource.ARMY_ASSEMBLE_HISTORY.getCode());
			}
		});

		return view;
	}

	private class ViewHolder {
		ImageView avatarView;
		TextView indexView;
		TextView massView;
		TextView roomView;
		ImageView normalMark;
		ImageView lastMark;
	}

	public class ImageLoadListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public ImageLoadListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			imageView.setImageBitmap(Utils.toRoundedBitmap(imageContainer.getBitmap(), 0.0F));
		}

		/**
		 * Load errors are ignored, so the avatar view keeps whatever image it already had.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
}
