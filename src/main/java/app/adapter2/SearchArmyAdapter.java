/*
 * Shows army search results, each row with an icon, a level badge and a name line that embeds the
 * army's display group id in orange. updateArmies replaces the list and refreshes the view, and
 * getView recycles rows through a holder and rebinds every field. The last row swaps its normal
 * divider for a separate end marker, and tapping any row opens the team screen with that army's id
 * and name. Icons load through a listener that rounds the bitmap before setting it.
 */
package app.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.R;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import app.util2.AppPrefs;
import app.util2.ImageViewUtils;

import java.util.List;

/**
 * 搜索军团的适配器
 *
 */
public class SearchArmyAdapter extends BaseAdapter {
	/**
	 * Used for inflating, string lookup, image loading and starting the team screen.
	 */
	private Context context;
	private List<SearchArmyBean> armies;
	private ImageLoader imageLoader;
	private LoginResultInfo loginInfo;
	public Activity activity;

	public SearchArmyAdapter(Context context, Activity activity) {
		this.context = context;
		this.loginInfo = AppPrefs.loadLoginInfo(context);
		this.activity = activity;
		imageLoader = ImageLoader.getInstance(context);
	}

	public void updateArmies(List<SearchArmyBean> armies) {
		this.armies = armies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (armies != null && armies.size() > 0) {
			return armies.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return armies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArmyViewHolder holder;
		if (convertView == null) {
			holder = new ArmyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_army_rank_item2, parent, false);

			holder.avatarView = convertView.findViewById(R.id.iv_rank_list_army_head);
			holder.divider = convertView.findViewById(R.id.u_tool_top_line);
			holder.lastMarker = convertView.findViewById(R.id.u_tool_top_red_line);
			holder.badgeView = convertView.findViewById(R.id.siv_rank_list_army_badge);
			holder.nameText = convertView.findViewById(R.id.tv_rank_list_army_name);
			convertView.setTag(holder);
		} else {
			holder = (ArmyViewHolder) convertView.getTag();
		}

		SearchArmyBean army = armies.get(position);
		// Built as HTML so that Html.fromHtml colors only the group id: the name, then a localized
		// label, then the id in parentheses.
		final String text = army.getArmyName()
				+ context.getResources().getString(R.string.search_army_num)
				+ "(<font color=\"#ff7a2c\">" + army.getShowArmyGroupId() + "</font>)";
		holder.nameText.setText(Html.fromHtml(text));
		// The badge view receives level, name and badge url together.
		holder.badgeView.setBadgeNumber(army.getLevel(), army.getArmyName(), army.getBadge_url());
		imageLoader.displayImage(army.getArmyIcon(), holder.avatarView, new ArmyImageListener(holder.avatarView));

		// 适配器要处理分割线的显示逻辑
		if (position == armies.size() - 1) {
			// The check uses the list size at bind time, so after updateArmies the marker moves to
			// the new last row on refresh.
			holder.divider.setVisibility(View.GONE);
			holder.lastMarker.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
			holder.lastMarker.setVisibility(View.GONE);
		}

		// 每一个军团item里面的点击，要有一直跳逻辑
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The team screen receives the army id under "jid" and the name under "name".
				Intent intent = new Intent(context, TeamPersonActivity.class);
				intent.putExtra("jid", army.getId());
				intent.putExtra("name", army.getArmyName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ArmyViewHolder {
		public ImageView avatarView; // 头像
		public ImageView divider; // 每一个item分割线
		public ImageView lastMarker; // 列表最后一个item分割线
		public ArmyBadgeView badgeView; // 级别区域view
		public TextView nameText; // 描述文本：军团名+编号
	}

	// 每一个cell头像加载的监听器
	private class ArmyImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;// 显示头像的ImageView

		public ArmyImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			Bitmap bitmap = response.getBitmap();// 获得头像
			// Rounds with a 0.0F argument before handing the bitmap to the setter.
			bitmap = Utils.toRoundedBitmap(bitmap, 0.0F);
			ImageViewUtils.setBitmapSafe(imageView, bitmap);
		}

		/**
		 * Failed loads are ignored, so the view keeps its current image.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
}
