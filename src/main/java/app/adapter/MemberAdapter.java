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

/**
 * Binds one ShowMember per row of the member list. A null list yields zero rows. Every optional
 * view is set on each bind, either shown or hidden, because rows are recycled and would otherwise
 * keep the previous member's state.
 */
public class MemberAdapter extends BaseAdapter {

	public List<ShowMember> members = new ArrayList<ShowMember>();
	public Context context;
	public int showType;
	
	/**
	 * showType is only compared with 0, which turns on the daily contribution text.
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
		// Views are looked up once per inflated row and kept in the tag, so recycled rows reuse
		// that holder.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.show_member_item_new,null);
			viewHolder = new MemberViewHolder();
			viewHolder.a = (ImageView)convertView.findViewById(R.id.iv_show_member_item_avatar);
			viewHolder.l = (ImageView)convertView.findViewById(R.id.iv_show_member_online);
			viewHolder.b = (ImageView)convertView.findViewById(R.id.iv_show_member_item_type);
			viewHolder.c = (TextView)convertView.findViewById(R.id.tv_show_member_item_nickname);
			viewHolder.d = (TextView)convertView.findViewById(R.id.tv_show_member_item_hot_value);
			viewHolder.e = (ImageView)convertView.findViewById(R.id.iv_member_item_wealth); // 财富值图标
			viewHolder.f = (ImageView)convertView.findViewById(R.id.iv_member_item_charming);
			viewHolder.g = (ImageView)convertView.findViewById(R.id.iv_member_item_wand); // 魔法棒
			viewHolder.h = (ImageView)convertView.findViewById(R.id.iv_member_item_vip); // vip
			viewHolder.i = (ImageView)convertView.findViewById(R.id.iv_member_item_medal); // 勋章图标
			viewHolder.k = (ImageView)convertView.findViewById(R.id.iv_member_item_pretty_medal); // 靓号
			viewHolder.j = (ImageView)convertView.findViewById(R.id.iv_prince);
			viewHolder.m = (ImageView)convertView.findViewById(R.id.contrib_view); // 贡献值
			viewHolder.n = (ImageView)convertView.findViewById(R.id.stamp_view); // 贴图
			viewHolder.o = (ImageView)convertView.findViewById(R.id.medal_view1);
			viewHolder.p = (ImageView)convertView.findViewById(R.id.medal_view2);
			viewHolder.q = (ImageView)convertView.findViewById(R.id.medal_view3);
			viewHolder.r = (ImageView)convertView.findViewById(R.id.medal_view4);
			viewHolder.s = (ImageView)convertView.findViewById(R.id.medal_view5);
			viewHolder.t = (ArmyBadgeView) convertView.findViewById(R.id.tv_show_army);
			viewHolder.u = (LottieAnimationView) convertView.findViewById(R.id.iv_avatar_frame);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MemberViewHolder)convertView.getTag();
		}

		ShowMember member = members.get(position);

		// All five medal slots are hidden first, so a recycled row that had more medals than this
		// member shows none of the extra ones.
		viewHolder.o.setVisibility(View.GONE);
		viewHolder.p.setVisibility(View.GONE);
		viewHolder.q.setVisibility(View.GONE);
		viewHolder.r.setVisibility(View.GONE);
		viewHolder.s.setVisibility(View.GONE);
		if (member.medal_urls != null && member.medal_urls.size() > 0) {
			// 勋章
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.o.getLayoutParams();
			viewHolder.o.setLayoutParams(layoutParams);


			// Slots are filled one per URL, in list order. A list longer than five matches no
			// case, so all five slots stay hidden.
			switch (member.medal_urls.size()) {
				case 1:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.o);
					viewHolder.o.setVisibility(View.VISIBLE);
					break;
				case 2:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.o);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.p);
					viewHolder.o.setVisibility(View.VISIBLE);
					viewHolder.p.setVisibility(View.VISIBLE);
					break;
				case 3:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.o);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.p);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.q);
					viewHolder.o.setVisibility(View.VISIBLE);
					viewHolder.p.setVisibility(View.VISIBLE);
					viewHolder.q.setVisibility(View.VISIBLE);
					break;
				case 4:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.o);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.p);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.q);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), viewHolder.r);
					viewHolder.o.setVisibility(View.VISIBLE);
					viewHolder.p.setVisibility(View.VISIBLE);
					viewHolder.q.setVisibility(View.VISIBLE);
					viewHolder.r.setVisibility(View.VISIBLE);
					break;
				case 5:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.o);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.p);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.q);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), viewHolder.r);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(4), viewHolder.s);
					viewHolder.o.setVisibility(View.VISIBLE);
					viewHolder.p.setVisibility(View.VISIBLE);
					viewHolder.q.setVisibility(View.VISIBLE);
					viewHolder.r.setVisibility(View.VISIBLE);
					viewHolder.s.setVisibility(View.VISIBLE);
					break;
			}
		}
		
		ImageLoader.getInstance(context).displayImage(member.getAvatar(),
				viewHolder.a, 2131233060,
				new AvatarLoadListener(viewHolder.a));
		// An online value of 2 clears the background to transparent, and any other value gets the
		// item shape.
		if(member.online==2){
			viewHolder.l.setBackgroundColor(0);
		}else{
			viewHolder.l.setBackgroundResource(R.drawable.shape_show_member_item_item);
		}
		
		// 成员角色图标
		if(!TextUtils.isEmpty(member.role_icon)){
			viewHolder.b.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.role_icon, viewHolder.b, new BadgeImageListener(viewHolder.b));
		}else{
			viewHolder.b.setVisibility(View.GONE);
		}
		
		// 昵称
		viewHolder.c.setText(TextFormatter.ellipsize(member.getNickname(), 8));

		// 贡献值图标
		if (!TextUtils.isEmpty(member.contribute_url)) {
			viewHolder.m.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.contribute_url, viewHolder.m, new BadgeImageListener(viewHolder.m));
		} else {
			viewHolder.m.setVisibility(View.GONE);
		}
		
		// 日贡献值
		if (showType == 0 && member.day_contribute > 0) {
			viewHolder.d.setVisibility(View.VISIBLE);
			viewHolder.d.setText(member.day_contribute + "贡献值");
		} else {
			viewHolder.d.setVisibility(View.GONE);
		}

		// 财富值图标
		if(!TextUtils.isEmpty(member.credit_url)){
			viewHolder.e.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.credit_url, viewHolder.e,new BadgeImageListener(viewHolder.e));

			// The rank mask is only considered when a wealth icon exists. Without a wealth icon,
			// both views are hidden.
			if(!TextUtils.isEmpty(member.rank_mask)){
				viewHolder.j.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(member.rank_mask, viewHolder.j,new BadgeImageListener(viewHolder.j));
			}else{
				viewHolder.j.setVisibility(View.GONE);
			}
		}else{
			viewHolder.j.setVisibility(View.GONE);
			viewHolder.e.setVisibility(View.GONE);
		}
		
		// 魔法棒图标
		if(!TextUtils.isEmpty(member.wand_icon)){
			viewHolder.g.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.wand_icon, viewHolder.g,new BadgeImageListener(viewHolder.g));
		}else{
			viewHolder.g.setVisibility(View.GONE);
		}
		
		// vip图标
		if(!TextUtils.isEmpty(member.vip_icon)){
			viewHolder.h.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.vip_icon, viewHolder.h,new BadgeImageListener(viewHolder.h));
		}else{
			viewHolder.h.setVisibility(View.GONE);
		}
		
		// 勋章
		if(member.has_medal == 1){
			viewHolder.i.setVisibility(View.VISIBLE);
			if(member.getRole() == 2){
				viewHolder.i.setImageResource(R.drawable.medal_normal_small);
			}else{
				viewHolder.i.setImageResource(R.drawable.medal_guard_small);
			}
		}else{
			viewHolder.i.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(member.badge_url)){
			viewHolder.t.setVisibility(View.VISIBLE);
			// The badge is reset before the title is set. A null title clears one left over from a
			// previous row.
			viewHolder.t.resetBadge(member.army_level, member.army_name, member.badge_url);
			if (!TextUtils.isEmpty(member.army_title)){
				viewHolder.t.setArmyTitle(member.army_title);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.t.getLayoutParams();
				viewHolder.t.setLayoutParams(layoutParams);
			}else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.t.getLayoutParams();
				viewHolder.t.setLayoutParams(lp);
				viewHolder.t.setArmyTitle(null);
			}
		}else {
			viewHolder.t.setVisibility(View.GONE);
		}
		
		
		viewHolder.f.setVisibility(View.GONE);
		
		
		// 贴图
		if (!TextUtils.isEmpty(member.stamp_url)) {
			viewHolder.n.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.stamp_url, viewHolder.n);
		} else {
			viewHolder.n.setVisibility(View.GONE);
		}
		
		// 加载贴图
		if (!TextUtils.isEmpty(member.stamp_url)) {
			viewHolder.n.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.stamp_url, viewHolder.n);
		} else {
			viewHolder.n.setVisibility(View.GONE);
		}
		// 靓号不为空,并且不是0的时候
		if (!TextUtils.isEmpty(member.luck_num) && !member.luck_num.equals("0")) {
			// 生成带背景的靓号图片，并设置
			final MemberViewHolder holder = viewHolder;
			// The icon becomes visible only when the callback delivers the bitmap. The holder is
			// captured as a final local so the lambda can use it.
			Utils.loadPrettyNumBitmap(member.luck_num, member.prettyNumBgAndroid, member.prettyNumBgFontColor, 15, 12, bitmap -> {

				ImageViewUtils.setBitmapSafe(holder.k, bitmap);
				holder.k.setVisibility(View.VISIBLE);

				return null;
			});

			// This applies only to members with a room and a nickname longer than 6 characters.
			// For example, "abcdefgh" is shown as "abcdef", replacing the ellipsized text.
			if (member.roomid > 0
					&& !TextUtils.isEmpty(member.getNickname())
					&& member.getNickname().length() > 6) {
				String lastStarString = member.getNickname().substring(0, 6);

				viewHolder.c.setText(lastStarString); //用户昵称
			}
		} else {
			// 靓号不存在,隐藏
			viewHolder.k.setVisibility(View.GONE);
		}
		loadAvatarFrame(viewHolder.u, member.avatarFrame);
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
	 * Holds the row's views, filled once per inflation.
	 */
	public class MemberViewHolder{
		public ImageView a;
		public ImageView b;
		public TextView c;
		public TextView d;
		public ImageView e;
		public ImageView f;
		public ImageView g;
		public ImageView h;
		public ImageView i;
		public ImageView j;
		public ImageView k; // 靓号图标
		public ImageView l; // 在线状态
		public ImageView m;
		public ImageView n;
		public ImageView o; // 勋章图标1
		public ImageView p;
		public ImageView q;
		public ImageView r;
		public ImageView s;
		public ArmyBadgeView t;
		public LottieAnimationView u;
	}
	
	/**
	 * Sizes a badge to 15dp tall, with the width following the bitmap's aspect ratio, plus a 4dp
	 * right margin.
	 */
	public class BadgeImageListener implements ImageLoader.ImageListener{
		
		public ImageView imageView;
		public ViewGroup.LayoutParams layoutParams;
		
		/**
		 * The new params match the class of the view's current params, so the margin cast in
		 * onResponse always hits the same type that was created here.
		 */
		public BadgeImageListener(ImageView imageView){
			this.imageView = imageView;
			if(imageView.getLayoutParams() instanceof FrameLayout.LayoutParams){
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}else{
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {

			
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			// Without a container or bitmap, the view's size and image are left unchanged.
			if(container!=null && container.getBitmap()!=null){
				layoutParams.height = DensityUtils.dip2px(context,15.0f);
				// The width is computed in integer arithmetic before conversion. A 60x30 bitmap
				// gives 15*60/30 = 30dp, while a 45x30 bitmap gives 675/30 = 22dp, with the
				// fraction dropped.
				layoutParams.width = DensityUtils.dip2px(context,15*container.getBitmap().getWidth()/container.getBitmap().getHeight());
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
