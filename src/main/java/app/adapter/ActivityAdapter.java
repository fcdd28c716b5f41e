/*
 * Binds a list of activity records to cells that show a poster image, a status bookmark badge and
 * an optional action badge. The constructor computes one poster height from the screen width, and
 * getView applies it to each newly inflated cell. Recycled cells find their view holder in the
 * view's tag. setDisplayMode only changes whether action badges may appear, and it takes effect
 * the next time cells are bound.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util2.DensityUtils;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.TheActivityInfo;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private List<TheActivityInfo> activities;
	private int posterHeight;
	private int displayMode = 1;// 显示状态，1普通，2，隐藏标签

	public ActivityAdapter(Context context, List<TheActivityInfo> activities) {

		this.activities = activities;
		imageLoader = ImageLoader.getInstance(context);
		// The poster height is half of the screen width after subtracting 6dp, so two cells fit
		// side by side. For example, on a 1080px wide screen where 6dp converts to 18px, the
		// height is (1080 - 18) / 2 = 531px.
		posterHeight = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - DensityUtils.dip2px(context, 6.0F)) / 2;

		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	@Override
	public int getCount() {
		return activities != null ? activities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the activity record at that position.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View contentView, ViewGroup parent) {


		ActivityViewHolder holder;
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.activity_item, null);
			holder = new ActivityViewHolder();
			holder.posterLayout = contentView.findViewById(R.id.rl_poster);
			holder.statusIconView = (ImageView) contentView.findViewById(R.id.iv_status);
			holder.statusBadge = (ImageView) contentView.findViewById(R.id.iv_status_badge);
			holder.actionBadge = (ImageView) contentView.findViewById(R.id.iv_action);
			// The height is set only when a cell is inflated. This is enough because posterHeight
			// never changes after construction.
			holder.posterLayout.getLayoutParams().height = posterHeight;
			contentView.setTag(holder);
		} else {
			holder = (ActivityViewHolder) contentView.getTag();
		}
		TheActivityInfo activity = activities.get(arg0);
		// A null entry skips all binding, so a recycled cell keeps the images and badge visibility
		// of the row it last showed.
		if (activity != null) {
			imageLoader.displayImage(activity.getPosterimage(), holder.statusIconView, R.drawable.majia_badge_72x72);
			// Statuses other than 1, 2 and 3 clear the badge image. Within status 1, joinflag 1 picks
			// the joined badge.
			switch (activity.getStatus()) {
				case 1:
					if (activity.getJoinflag() == 1) {
						holder.statusBadge.setImageResource(R.drawable.activity_item_bookmark_joined);
					} else {
						holder.statusBadge.setImageResource(R.drawable.activity_item_bookmark_going);
					}
					break;
				case 2:
					holder.statusBadge.setImageResource(R.drawable.activity_item_bookmark_ended);
					break;
				case 3:
					holder.statusBadge.setImageResource(R.drawable.activity_item_bookmark_end_soon);
					break;
				default:
					holder.statusBadge.setImageDrawable(null);
					break;
			}
			// The action badge needs both a positive action id and display mode 1. Any other mode,
			// such as 2, hides it.
			if (activity.getActionid()>0&&displayMode==1){
				holder.actionBadge.setVisibility(View.VISIBLE);
			}else{
				holder.actionBadge.setVisibility(View.GONE);
			}
		}
		return contentView;

	}

	private class ActivityViewHolder {
		private View posterLayout;
		private ImageView statusIconView;
		private ImageView statusBadge;
		private ImageView actionBadge;
	}

}
