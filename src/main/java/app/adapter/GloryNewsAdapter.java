/*
 * Shows glory news entries, each with avatar, nickname, relative time, content and an action
 * button. The list is assigned only in the constructor, and getCount and getView read it directly.
 * Tapping the avatar opens the card screen for the entry's fuid. Tapping the button opens a chat
 * screen preloaded with that user's fuid, avatar, nickname and gender.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GloryNewsInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.List;

/**
 *  荣耀动态适配器
 */
public class GloryNewsAdapter extends BaseAdapter {

	/**
	 * Also used to launch the card and chat screens from the click handlers.
	 */
	private Context context; //上下文
	/**
	 * May be null; getCount then returns zero.
	 */
	private List<GloryNewsInfo> gloryList; //荣耀动态列表
	LayoutInflater inflater; //布局解析器
	ImageLoader imageLoader; //图片加载器

	/**
	 * 构造函数
	 * @param context  上下文
	 * @param gloryList 荣耀动态实体列表
	 */
	public GloryNewsAdapter(Context context, List<GloryNewsInfo> gloryList) {
		super();
		this.context = context;
		this.gloryList = gloryList;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 打开名片页面
	 * @param glory  荣耀动态实体
	 * @param v  View对象
	 */
	private void openCard(GloryNewsInfo glory, View v) {

		// The card screen receives the user under the key "id", while the chat screen below
		// receives the same value under "fuid".
		Intent intent = new Intent(context, CardActivity.class);
		intent.putExtra("id", glory.getFuid());
		context.startActivity(intent);

	}

	/**
	 * 打开聊天页面
	 * @param glory 荣耀动态实体
	 * @param v  View对象
	 */
	private void openChat(GloryNewsInfo glory, View v) {

		// All four extras come from the tapped entry, so the chat screen opens with that user's
		// identity and display data.
		Intent intent = new Intent(context,
				ChatActivity.class);
		intent.putExtra("fuid", glory.getFuid());
		intent.putExtra("favatar", glory.getAvatar());
		intent.putExtra("fnickname", glory.getNickname());
		intent.putExtra("f_gender", glory.getGender());
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		if (gloryList == null) {
			return 0;
		} else {
			return gloryList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so getItem cannot be used to reach
		// the GloryNewsInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private ImageView avatarView;
		private TextView nicknameView;
		private TextView contentView;
		private TextView datelineView;
		private Button actionButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(2131494189, null);

			holder = new ViewHolder();

			holder.avatarView = (ImageView) convertView
					.findViewById(2131297473);
			holder.nicknameView = (TextView) convertView
					.findViewById(2131300360);
			holder.contentView = (TextView) convertView
					.findViewById(2131300357);
			holder.datelineView = (TextView) convertView
					.findViewById(2131300359);
			holder.actionButton = (Button) convertView
					.findViewById(2131296535);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click handlers below can capture the entry that belongs to this
		// bind.
		final GloryNewsInfo info = gloryList.get(position);

		imageLoader.displayImage(info.getAvatar(), holder.avatarView);
		// Listeners are attached again on every bind because a recycled row would otherwise still
		// open the entry it showed before.
		holder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openCard(info, v);

			}
		});

		holder.nicknameView.setText(info.getNickname());

		holder.datelineView.setText(Utils.formatRelativeTime(info.getDateline()));
		holder.contentView.setText(info.getContent());

		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChat(info, v);
			}
		});
		// The label and visibility are set on every bind, so each row shows the same chat action
		// whatever state its recycled view had.
		holder.actionButton
				.setText(2131820977);
		holder.actionButton.setVisibility(View.VISIBLE);
		return convertView;
	}

}
