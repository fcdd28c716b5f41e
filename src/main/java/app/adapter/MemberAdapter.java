/*
 * Renders a list of room members, one row per ShowMember, with avatar, online marker, nickname and
 * a set of optional badges: role, contribution, wealth, rank, wand, VIP, medals, army badge,
 * stamp, pretty number and an animated avatar frame. getView inflates a row once, keeps its views
 * in a MemberViewHolder tag and rebinds every element on reuse. Each optional element is either
 * made visible with fresh content or set to GONE, so nothing carries over from the row's previous
 * member. Remote badge images go through BadgeImageListener, which sizes each badge to a 15 dp
 * height once its bitmap arrives.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowMember;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.ArrayList;
import java.util.List;

import app.util2.AvatarLoadListener;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.LottieViewHelper;
import app.util2.TextFormatter;

public class MemberAdapter extends BaseAdapter {

	public List<ShowMember> members = new ArrayList<ShowMember>();
	public Context context;
	/**
	 * Only the value 0 enables the daily contribution text in getView; any other value keeps that
	 * text hidden.
	 */
	public int showType;
	
	/**
	 * The passed list replaces the empty default list and is kept by reference; a null list is
	 * tolerated by getCount, which then reports no rows.
	 */
	public MemberAdapter(Context context, List<ShowMember> members, int showType){
		this.showType = showType;
		this.context = context;
		this.members = members;
	}
	
	@Override
	public int getCount() {
		return this.members == null ? 0:this.members.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder viewHolder = null;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.show_member_item_new,null);
			viewHolder = new MemberViewHolder();
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.iv_show_member_item_avatar);
			viewHolder.onlineStatus = (ImageView)convertView.findViewById(R.id.iv_show_member_online);
			viewHolder.roleIcon = (ImageView)convertView.findViewById(R.id.iv_show_member_item_type);
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.tv_show_member_item_nickname);
			viewHolder.hotValue = (TextView)convertView.findViewById(R.id.tv_show_member_item_hot_value);
			viewHolder.wealthIcon = (ImageView)convertView.findViewById(R.id.iv_member_item_wealth); // 财富值图标
			viewHolder.charmingIcon = (ImageView)convertView.findViewById(R.id.iv_member_item_charming);
			viewHolder.wandIcon = (ImageView)convertView.findViewById(R.id.iv_member_item_wand); // 魔法棒
			viewHolder.vipIcon = (ImageView)convertView.findViewById(R.id.iv_member_item_vip); // vip
			viewHolder.medalIcon = (ImageView)convertView.findViewById(R.id.iv_member_item_medal); // 勋章图标
			viewHolder.prettyNumIcon = (ImageView)convertView.findViewById(R.id.iv_member_item_pretty_medal); // 靓号
			viewHolder.princeIcon = (ImageView)convertView.findViewById(R.id.iv_prince);
			viewHolder.contribIcon = (ImageView)convertView.findViewById(R.id.contrib_view); // 贡献值
			viewHolder.stampIcon = (ImageView)convertView.findViewById(R.id.stamp_view); // 贴图
			viewHolder.medal1 = (ImageView)convertView.findViewById(R.id.medal_view1);
			viewHolder.medal2 = (ImageView)convertView.findViewById(R.id.medal_view2);
			viewHolder.medal3 = (ImageView)convertView.findViewById(R.id.medal_view3);
			viewHolder.medal4 = (ImageView)convertView.findViewById(R.id.medal_view4);
			viewHolder.medal5 = (ImageView)convertView.findViewById(R.id.medal_view5);
			viewHolder.armyBadge = (ArmyBadgeView) convertView.findViewById(R.id.tv_show_army);
			viewHolder.avatarFrame = (LottieAnimationView) convertView.findViewById(R.id.iv_avatar_frame);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MemberViewHolder)convertView.getTag();
		}

		ShowMember member = members.get(position);

		// All five medal slots are hidden first because a recycled row may still show medals from
		// its previous member; the switch below then reveals only as many slots as there are URLs.
		viewHolder.medal1.setVisibility(View.GONE);
		viewHolder.medal2.setVisibility(View.GONE);
		viewHolder.medal3.setVisibility(View.GONE);
		viewHolder.medal4.setVisibility(View.GONE);
		viewHolder.medal5.setVisibility(View.GONE);
		if (member.medal_urls != null && member.medal_urls.size() > 0) {
			// 勋章
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.medal1.getLayoutParams();
			viewHolder.medal1.setLayoutParams(layoutParams);


			// Each case fills the first N slots in order, e.g. three URLs fill medal1 to medal3
			// and leave medal4 and medal5 hidden; a list longer than five matches no case, so
			// every slot stays hidden.
			switch (member.medal_urls.size()) {
				case 1:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medal1);
					viewHolder.medal1.setVisibility(View.VISIBLE);
					break;
				case 2:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medal1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medal2);
					viewHolder.medal1.setVisibility(View.VISIBLE);
					viewHolder.medal2.setVisibility(View.VISIBLE);
					break;
				case 3:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medal1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medal2);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.medal3);
					viewHolder.medal1.setVisibility(View.VISIBLE);
					viewHolder.medal2.setVisibility(View.VISIBLE);
					viewHolder.medal3.setVisibility(View.VISIBLE);
					break;
				case 4:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medal1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medal2);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.medal3);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), viewHolder.medal4);
					viewHolder.medal1.setVisibility(View.VISIBLE);
					viewHolder.medal2.setVisibility(View.VISIBLE);
					viewHolder.medal3.setVisibility(View.VISIBLE);
					viewHolder.medal4.setVisibility(View.VISIBLE);
					break;
				case 5:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medal1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medal2);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.medal3);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), viewHolder.medal4);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(4), viewHolder.medal5);
					viewHolder.medal1.setVisibility(View.VISIBLE);
					viewHolder.medal2.setVisibility(View.VISIBLE);
					viewHolder.medal3.setVisibility(View.VISIBLE);
					viewHolder.medal4.setVisibility(View.VISIBLE);
					viewHolder.medal5.setVisibility(View.VISIBLE);
					break;
			}
		}
		
		// The avatar loads with a fixed placeholder resource and an AvatarLoadListener bound to
		// the same ImageView.
		ImageLoader.getInstance(context).displayImage(member.getAvatar(),
				viewHolder.avatar, 2131233060,
				new AvatarLoadListener(viewHolder.avatar));
		// A value of 2 clears the marker's background to transparent color 0; every other value
		// draws the online shape.
		if(member.online==2){
			viewHolder.onlineStatus.setBackgroundColor(0);
		}else{
			viewHolder.onlineStatus.setBackgroundResource(R.drawable.shape_show_member_item_item);
		}
		
		// 成员角色图标
		if(!TextUtils.isEmpty(member.role_icon)){
			viewHolder.roleIcon.setVisibility(View.VISIBLE);
			// The icon is made visible before the image arrives; BadgeImageListener then resizes
			// it to the bitmap's aspect ratio.
			ImageLoader.getInstance(context).displayShowImage(member.role_icon, viewHolder.roleIcon, new BadgeImageListener(viewHolder.roleIcon));
		}else{
			viewHolder.roleIcon.setVisibility(View.GONE);
		}
		
		// 昵称
		viewHolder.nickname.setText(TextFormatter.ellipsize(member.getNickname(), 8));

		// 贡献值图标
		if (!TextUtils.isEmpty(member.contribute_url)) {
			viewHolder.contribIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.contribute_url, viewHolder.contribIcon, new BadgeImageListener(viewHolder.contribIcon));
		} else {
			viewHolder.contribIcon.setVisibility(View.GONE);
		}
		
		// 日贡献值
		if (showType == 0 && member.day_contribute > 0) {
			// Shown only when showType is 0 and the daily contribution is positive, e.g. 120
			// becomes "120" followed by the fixed label; zero or less hides the text.
			viewHolder.hotValue.setVisibility(View.VISIBLE);
			viewHolder.hotValue.setText(member.day_contribute + "贡献值");
		} else {
			viewHolder.hotValue.setVisibility(View.GONE);
		}

		// 财富值图标
		if(!TextUtils.isEmpty(member.credit_url)){
			viewHolder.wealthIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.credit_url, viewHolder.wealthIcon,new BadgeImageListener(viewHolder.wealthIcon));

			// The rank overlay is nested under the wealth check, so a member with a rank_mask but
			// no credit_url shows neither icon.
			if(!TextUtils.isEmpty(member.rank_mask)){
				viewHolder.princeIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(member.rank_mask, viewHolder.princeIcon,new BadgeImageListener(viewHolder.princeIcon));
			}else{
				viewHolder.princeIcon.setVisibility(View.GONE);
			}
		}else{
			viewHolder.princeIcon.setVisibility(View.GONE);
			viewHolder.wealthIcon.setVisibility(View.GONE);
		}
		
		// 魔法棒图标
		if(!TextUtils.isEmpty(member.wand_icon)){
			viewHolder.wandIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.wand_icon, viewHolder.wandIcon,new BadgeImageListener(viewHolder.wandIcon));
		}else{
			viewHolder.wandIcon.setVisibility(View.GONE);
		}
		
		// vip图标
		if(!TextUtils.isEmpty(member.vip_icon)){
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.vip_icon, viewHolder.vipIcon,new BadgeImageListener(viewHolder.vipIcon));
		}else{
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		
		// 勋章
		if(member.has_medal == 1){
			viewHolder.medalIcon.setVisibility(View.VISIBLE);
			// A role of 2 picks the normal small medal; every other role picks the guard medal.
			if(member.getRole() == 2){
				viewHolder.medalIcon.setImageResource(R.drawable.medal_normal_small);
			}else{
				viewHolder.medalIcon.setImageResource(R.drawable.medal_guard_small);
			}
		}else{
			viewHolder.medalIcon.setVisibility(View.GONE);
		}

		// The army badge appears only when badge_url is set; resetBadge receives the level, name
		// and URL together.
		if(!TextUtils.isEmpty(member.badge_url)){
			viewHolder.armyBadge.setVisibility(View.VISIBLE);
			viewHolder.armyBadge.resetBadge(member.army_level, member.army_name, member.badge_url);
			if (!TextUtils.isEmpty(member.army_title)){
				viewHolder.armyBadge.setArmyTitle(member.army_title);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.armyBadge.getLayoutParams();
				viewHolder.armyBadge.setLayoutParams(layoutParams);
			}else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.armyBadge.getLayoutParams();
				viewHolder.armyBadge.setLayoutParams(lp);
				// Passing null clears the title so a recycled badge does not keep the previous
				// member's army title.
				viewHolder.armyBadge.setArmyTitle(null);
			}
		}else {
			viewHolder.armyBadge.setVisibility(View.GONE);
		}
		
		
		// The charming icon is hidden for every row, whatever the member data holds.
		viewHolder.charmingIcon.setVisibility(View.GONE);
		
		
		// 贴图
		if (!TextUtils.isEmpty(member.stamp_url)) {
			viewHolder.stampIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.stamp_url, viewHolder.stampIcon);
		} else {
			viewHolder.stampIcon.setVisibility(View.GONE);
		}
		
		// 加载贴图
		if (!TextUtils.isEmpty(member.stamp_url)) {
			viewHolder.stampIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.stamp_url, viewHolder.stampIcon);
		} else {
			viewHolder.stampIcon.setVisibility(View.GONE);
		}
		// 靓号不为空,并且不是0的时候
		if (!TextUtils.isEmpty(member.luck_num) && !member.luck_num.equals("0")) {
			// 生成带背景的靓号图片，并设置
			final MemberViewHolder holder = viewHolder;
			// The holder is copied into a final local because viewHolder is assigned in both
			// branches above, so it is not effectively final and a lambda cannot capture it. The
			// callback puts the generated bitmap into prettyNumIcon through setBitmapSafe and then
			// makes the icon visible. A luck_num that is empty or "0" takes the hiding branch
			// below instead.
			Utils.loadPrettyNumBitmap(member.luck_num, member.prettyNumBgAndroid, member.prettyNumBgFontColor, 15, 12, bitmap -> {

				ImageViewUtils.setBitmapSafe(holder.prettyNumIcon, bitmap);
				holder.prettyNumIcon.setVisibility(View.VISIBLE);

				return null;
			});

			// For a member with a pretty number, a positive roomid and a nickname longer than six
			// characters, the ellipsized nickname set earlier is replaced by its first six
			// characters, e.g. "abcdefghij" becomes "abcdef".
			if (member.roomid > 0
					&& !TextUtils.isEmpty(member.getNickname())
					&& member.getNickname().length() > 6) {
				String lastStarString = member.getNickname().substring(0, 6);

				viewHolder.nickname.setText(lastStarString); //用户昵称
			}
		} else {
			// 靓号不存在,隐藏
			viewHolder.prettyNumIcon.setVisibility(View.GONE);
		}
		// Bound last for each row; loadAvatarFrame stops any frame animation left over from the
		// row's previous member.
		loadAvatarFrame(viewHolder.avatarFrame, member.avatarFrame);
		return convertView;
	}

	/**
	 * Any animation still running on a recycled view is cancelled before rebinding, so the
	 * previous member's frame does not keep playing. An empty URL hides the frame, and a non-empty
	 * one starts a looping animation loaded from that URL through LottieViewHelper.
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
	 * Caches the row's child views so that reuse skips findViewById; an instance is created only
	 * when a row is inflated and lives in that row's tag.
	 */
	public class MemberViewHolder{
		public ImageView avatar;
		public ImageView roleIcon;
		public TextView nickname;
		public TextView hotValue;
		public ImageView wealthIcon;
		public ImageView charmingIcon;
		public ImageView wandIcon;
		public ImageView vipIcon;
		public ImageView medalIcon;
		public ImageView princeIcon;
		public ImageView prettyNumIcon; // 靓号图标
		public ImageView onlineStatus; // 在线状态
		public ImageView contribIcon;
		public ImageView stampIcon;
		public ImageView medal1; // 勋章图标1
		public ImageView medal2;
		public ImageView medal3;
		public ImageView medal4;
		public ImageView medal5;
		public ArmyBadgeView armyBadge;
		public LottieAnimationView avatarFrame;
	}
	
	/**
	 * Sizes a remote badge once its bitmap loads: the height is fixed at 15 dp, the width follows
	 * the bitmap's aspect ratio, and a 4 dp right margin is added. Each instance owns new
	 * LayoutParams whose class matches the view's current params, FrameLayout or LinearLayout,
	 * because a view's params must suit its parent's type.
	 */
	public class BadgeImageListener implements ImageLoader.ImageListener{
		
		public ImageView imageView;
		public ViewGroup.LayoutParams layoutParams;
		
		public BadgeImageListener(ImageView imageView){
			this.imageView = imageView;
			if(imageView.getLayoutParams() instanceof FrameLayout.LayoutParams){
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}else{
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		
		/**
		 * A failed load changes nothing, so the view keeps whatever it showed before.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {

			
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			if(container!=null && container.getBitmap()!=null){
				layoutParams.height = DensityUtils.dip2px(context,15.0f);
				// The width in dp is 15 * width / height in integer arithmetic, e.g. a 60x20
				// bitmap gives 45 dp, and a 41x30 bitmap gives 615 / 30 = 20 dp with the fraction
				// dropped.
				layoutParams.width = DensityUtils.dip2px(context,15*container.getBitmap().getWidth()/container.getBitmap().getHeight());
				// The cast follows the class chosen in the constructor; both branches set the same
				// 4 dp margin.
				if(layoutParams instanceof FrameLayout.LayoutParams){
					((FrameLayout.LayoutParams)layoutParams).rightMargin = DensityUtils.dip2px(context,4.0f);
				}else{
					((LinearLayout.LayoutParams)layoutParams).rightMargin = DensityUtils.dip2px(context,4.0f);
				}
				imageView.setLayoutParams(layoutParams);
				ImageViewUtils.setBitmapSafe(imageView, container.getBitmap());
			}	
		}		
	}
}
