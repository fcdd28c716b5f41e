/*
 * Renders a ranking list of ShowMember rows. The first three positions get gold, silver and copper
 * logos and later ones get a numeric rank, followed by avatar, nickname, daily contribution and
 * optional role, wealth, rank, wand and VIP badges plus an animated avatar frame. getView inflates
 * a row once, keeps its views in a RankViewHolder tag and rebinds all of them on reuse, hiding
 * each optional element whose data is empty. A member's rank comes only from its list index, so
 * the list order is the displayed ranking.
 */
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

public class RankAdapter extends BaseAdapter {

	public List<ShowMember> members = new ArrayList<>();
	public Context context;

	public RankAdapter(Context context, List<ShowMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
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
			viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank_item_icon);
			viewHolder.rankNum = (TextView) convertView.findViewById(R.id.tv_rank_num);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_show_member_item_avatar);
			viewHolder.roleIcon = (ImageView) convertView.findViewById(R.id.iv_show_member_item_type);
			viewHolder.wealthIcon = (ImageView) convertView.findViewById(R.id.iv_member_item_wealth);
			viewHolder.princeIcon = (ImageView) convertView.findViewById(R.id.iv_prince);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_show_member_item_nickname);
			viewHolder.hotValue = (TextView) convertView.findViewById(R.id.tv_rank_member_item_hot_value);
			viewHolder.wandIcon = (ImageView) convertView.findViewById(R.id.iv_member_item_charming); // 魔法棒
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_member_item_vip); // vip
			viewHolder.showNum = (TextView) convertView.findViewById(R.id.tv_show_num);
			viewHolder.avatarFrame = (LottieAnimationView) convertView.findViewById(R.id.iv_avatar_frame);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}

		ShowMember member = members.get(position);

		// The show-number text is hidden on every row.
		viewHolder.showNum.setVisibility(View.GONE);
		// A zero or negative contribution clears the text instead of hiding the view, e.g. 0 shows
		// "" and 350 shows "350".
		viewHolder.hotValue.setText(member.day_contribute > 0 ? member.day_contribute + "" : "");

		// 前三名名次显示不同logo
		if (position < 3) {
			// Positions 0 to 2 replace the number with a logo set as background, and the number
			// view is hidden so a row recycled from a later rank does not show both.
			viewHolder.rankIcon.setVisibility(View.VISIBLE);
			viewHolder.rankNum.setVisibility(View.GONE);
			switch (position) {
				case 0:
					viewHolder.rankIcon.setBackgroundResource(R.drawable.gold_rank_logo);
					break;
				case 1:
					viewHolder.rankIcon.setBackgroundResource(R.drawable.silver_rank_logo);
					break;
				case 2:
					viewHolder.rankIcon.setBackgroundResource(R.drawable.copper_rank_logo);
					break;
			}
		} else {
			viewHolder.rankIcon.setVisibility(View.GONE);
			viewHolder.rankNum.setVisibility(View.VISIBLE);
			// Ranks are one-based: position 3 shows "4", position 98 shows "99", and every
			// position from 99 upward shows "99+".
			viewHolder.rankNum.setText(position > 98 ? "99+" : (position + 1) + "");
		}


		// 成员头像
		ImageLoader.getInstance(context).displayImage(member.getAvatar(),
				viewHolder.avatar, 2131233060,
				new AvatarLoadListener(viewHolder.avatar));

		String nickname = member.getNickname();

		// 成员角色图标
		if (!TextUtils.isEmpty(member.role_icon)) {
			viewHolder.roleIcon.setVisibility(View.VISIBLE);
			// Badge images in this adapter use VolleyBadgeListener, which is given the view and
			// the adapter's context.
			ImageLoader.getInstance(context).displayShowImage(member.role_icon, viewHolder.roleIcon, new VolleyBadgeListener(viewHolder.roleIcon, context));
		} else {
			viewHolder.roleIcon.setVisibility(View.GONE);
		}

		viewHolder.nickname.setText(TextFormatter.ellipsize(member.getNickname(), 8));

		// 财富值图标
		if (!TextUtils.isEmpty(member.credit_url)) {
			viewHolder.wealthIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.credit_url, viewHolder.wealthIcon, new VolleyBadgeListener(viewHolder.wealthIcon, context));
			// The rank overlay depends on the wealth icon: with no credit_url both stay hidden,
			// whatever rank_mask holds.
			if (!TextUtils.isEmpty(member.rank_mask)) {
				viewHolder.princeIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(member.rank_mask, viewHolder.princeIcon, new VolleyBadgeListener(viewHolder.princeIcon, context));
			} else {
				viewHolder.princeIcon.setVisibility(View.GONE);
			}
		} else {
			viewHolder.princeIcon.setVisibility(View.GONE);
			viewHolder.wealthIcon.setVisibility(View.GONE);
		}
		// 魔法棒图标
		if (!TextUtils.isEmpty(member.wand_icon)) {
			viewHolder.wandIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.wand_icon, viewHolder.wandIcon, new VolleyBadgeListener(viewHolder.wandIcon, context));
		} else {
			viewHolder.wandIcon.setVisibility(View.GONE);
		}

		// vip图标
		if (!TextUtils.isEmpty(member.vip_icon)) {
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.vip_icon, viewHolder.vipIcon, new VolleyBadgeListener(viewHolder.vipIcon, context));
		} else {
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		// Bound last for each row; loadAvatarFrame cancels any animation left running from the
		// row's previous member.
		loadAvatarFrame(viewHolder.avatarFrame, member.avatarFrame);
		return convertView;
	}

	/**
	 * Cancels a running animation first so a reused view stops its old frame. It then hides the
	 * view for an empty URL, or starts a looping animation loaded from the URL.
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
	 * Holds a row's child views; an instance is created once per inflated row and kept in that
	 * row's tag.
	 */
	public class RankViewHolder {
		public ImageView rankIcon;
		public TextView rankNum;
		public ImageView avatar;
		public ImageView roleIcon;
		public TextView nickname;
		public TextView hotValue;
		public TextView showNum;
		public ImageView wandIcon;
		public ImageView vipIcon;
		public ImageView wealthIcon; //财富值
		public ImageView princeIcon;
		public LottieAnimationView avatarFrame;
	}
}
