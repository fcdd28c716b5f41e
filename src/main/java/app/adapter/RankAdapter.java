package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowMember;

import java.util.ArrayList;
import java.util.List;

import app.show.overlay.VolleyBadgeListener;

import app.util2.AvatarLoadListener;
import app.util2.LottieViewHelper;
import app.util2.TextFormatter;

/**
 * Binds ranked ShowMember rows. The rank shown comes from the row position, so the list order is
 * the ranking.
 */
public class RankAdapter extends BaseAdapter {

	public List<ShowMember> members = new ArrayList<>();
	public Context context;

	public RankAdapter(Context context, List<ShowMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null member list yields zero rows.
		return this.members == null ? 0 : this.members.size();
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
		RankViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rank_member_item_new, null);
			viewHolder = new RankViewHolder();
			viewHolder.a = (ImageView) convertView.findViewById(R.id.iv_rank_item_icon);
			viewHolder.b = (TextView) convertView.findViewById(R.id.tv_rank_num);
			viewHolder.c = (ImageView) convertView.findViewById(R.id.iv_show_member_item_avatar);
			viewHolder.d = (ImageView) convertView.findViewById(R.id.iv_show_member_item_type);
			viewHolder.j = (ImageView) convertView.findViewById(R.id.iv_member_item_wealth);
			viewHolder.k = (ImageView) convertView.findViewById(R.id.iv_prince);
			viewHolder.e = (TextView) convertView.findViewById(R.id.tv_show_member_item_nickname);
			viewHolder.f = (TextView) convertView.findViewById(R.id.tv_rank_member_item_hot_value);
			viewHolder.h = (ImageView) convertView.findViewById(R.id.iv_member_item_charming); // 魔法棒
			viewHolder.i = (ImageView) convertView.findViewById(R.id.iv_member_item_vip); // vip
			viewHolder.g = (TextView) convertView.findViewById(R.id.tv_show_num);
			viewHolder.l = (LottieAnimationView) convertView.findViewById(R.id.iv_avatar_frame);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}

		ShowMember member = members.get(position);

		// The show-count view is hidden on every bind.
		viewHolder.g.setVisibility(View.GONE);
		// A contribution of zero or less leaves the text empty, while the view itself stays
		// visible.
		viewHolder.f.setText(member.day_contribute > 0 ? member.day_contribute + "" : "");

		// 前三名名次显示不同logo
		if (position < 3) {
			viewHolder.a.setVisibility(View.VISIBLE);
			viewHolder.b.setVisibility(View.GONE);
			switch (position) {
				case 0:
					viewHolder.a.setBackgroundResource(R.drawable.gold_rank_logo);
					break;
				case 1:
					viewHolder.a.setBackgroundResource(R.drawable.silver_rank_logo);
					break;
				case 2:
					viewHolder.a.setBackgroundResource(R.drawable.copper_rank_logo);
					break;
			}
		} else {
			viewHolder.a.setVisibility(View.GONE);
			viewHolder.b.setVisibility(View.VISIBLE);
			// The number is the position plus one: position 3 shows "4" and position 98 shows
			// "99". From position 99 on, every row shows "99+".
			viewHolder.b.setText(position > 98 ? "99+" : (position + 1) + "");
		}


		// 成员头像
		ImageLoader.getInstance(context).displayImage(member.getAvatar(),
				viewHolder.c, 2131233060,
				new AvatarLoadListener(viewHolder.c));

		String nickname = member.getNickname();

		// 成员角色图标
		if (!TextUtils.isEmpty(member.role_icon)) {
			viewHolder.d.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.role_icon, viewHolder.d, new VolleyBadgeListener(viewHolder.d, context));
		} else {
			viewHolder.d.setVisibility(View.GONE);
		}

		viewHolder.e.setText(TextFormatter.ellipsize(member.getNickname(), 8));

		// 财富值图标
		if (!TextUtils.isEmpty(member.credit_url)) {
			viewHolder.j.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.credit_url, viewHolder.j, new VolleyBadgeListener(viewHolder.j, context));
			// The rank mask is only considered when a wealth icon exists. Without a wealth icon,
			// both views are hidden.
			if (!TextUtils.isEmpty(member.rank_mask)) {
				viewHolder.k.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(member.rank_mask, viewHolder.k, new VolleyBadgeListener(viewHolder.k, context));
			} else {
				viewHolder.k.setVisibility(View.GONE);
			}
		} else {
			viewHolder.k.setVisibility(View.GONE);
			viewHolder.j.setVisibility(View.GONE);
		}
		// 魔法棒图标
		if (!TextUtils.isEmpty(member.wand_icon)) {
			viewHolder.h.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.wand_icon, viewHolder.h, new VolleyBadgeListener(viewHolder.h, context));
		} else {
			viewHolder.h.setVisibility(View.GONE);
		}

		// vip图标
		if (!TextUtils.isEmpty(member.vip_icon)) {
			viewHolder.i.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.vip_icon, viewHolder.i, new VolleyBadgeListener(viewHolder.i, context));
		} else {
			viewHolder.i.setVisibility(View.GONE);
		}
		loadAvatarFrame(viewHolder.l, member.avatarFrame);
		return convertView;
	}

	/**
	 * An empty URL hides the frame view. Otherwise the helper loads the URL as a looping
	 * animation.
	 */
	public final void loadAvatarFrame(LottieAnimationView view, String url) {
		if (view.isAnimating()) {
			view.cancelAnimation();
		}
		if (TextUtils.isEmpty(url)) {
			view.setVisibility(View.GONE);
		} else {
			LottieViewHelper.loadAnimationFromUrlLooping(view, url);
		}
	}

	/**
	 * Holds the row's views, filled once per inflation and reused through the row's tag.
	 */
	public class RankViewHolder {
		public ImageView a;
		public TextView b;
		public ImageView c;
		public ImageView d;
		public TextView e;
		public TextView f;
		public TextView g;
		public ImageView h;
		public ImageView i;
		public ImageView j; //财富值
		public ImageView k;
		public LottieAnimationView l;
	}
}
