/*
 * Drives a two-level ranking list: each group row shows one ranked entry with its gift and rank
 * number, and its children are further entries drawn with a second layout. The constructor and
 * setData fill a copy-on-write list by copying the caller's list, so later edits to that caller
 * list do not reach the adapter. Both row kinds load the avatar, the credit icon and an optional
 * Lottie avatar frame, and show a live icon for role 1 entries whose live status is 1. Tapping an
 * avatar reports the click and then either opens a user card or enters a room. type and rankSource
 * feed those reports and the room entry code.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import app.common.LottieHelper;
import app.stat.RankingClickReport;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankListAdapter extends BaseExpandableListAdapter {
	private BaseBindingActivity activity;
	/**
	 * Starts empty and is only ever refilled whole, by clear followed by addAll.
	 */
	private CopyOnWriteArrayList<RankListInfos> groups = new CopyOnWriteArrayList<RankListInfos>();
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Ranking type passed to the click reports. setData may change it, and getGroupView uses the
	 * value 1 to decide whether the arrow badge shows.
	 */
	private int type;
	private int rankSource;

	/**
	 * Computed once in the constructor from rankSource and the type given there; setData leaves it
	 * unchanged.
	 */
	private final int roomSource;
	
	public RankListAdapter(BaseBindingActivity activity, ArrayList<RankListInfos> groups, int type, int rankSource) {
		this.activity = activity;
		this.groups.clear();
		this.groups.addAll(groups);
		this.inflater = (LayoutInflater) this.activity
				.getSystemService("layout_inflater");
		this.type = type;
		imageLoader = ImageLoader.getInstance(activity);
		this.rankSource = rankSource;
		roomSource = RoomEnterHelper.RoomEntrySource.combineCode(rankSource, this.type);
	}

	/**
	 * Runs on every bind of a possibly recycled row, so any animation still running from the row's
	 * previous entry is cancelled first. An empty URL hides the frame view, and a non-empty one is
	 * handed to LottieHelper to loop.
	 */
	private void loadAvatarFrame(LottieAnimationView frameView, String frameUrl) {
		if (frameView.isAnimating()) {
			frameView.cancelAnimation();
		}

		if (TextUtils.isEmpty(frameUrl)) {
			frameView.setVisibility(View.GONE);
		} else {
			LottieHelper.loadLoopingUrlAnimation(frameView, frameUrl);
		}
	}

	/**
	 * Replaces all groups and the type, then notifies so the list view rebinds every visible row.
	 */
	public void setData(List<RankListInfos> groups, int type) {
		this.groups.clear();
		this.groups.addAll(groups);
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.groups.get(groupPosition).getSubList()
				.get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_rank_list_2, null);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avartor);
			viewHolder.frameView = convertView.findViewById(R.id.lottie);
			viewHolder.rankBadgeView = (TextView) convertView.findViewById(R.id.grade);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.user);
			viewHolder.creditView = (ImageView) convertView.findViewById(R.id.user_credit);
			viewHolder.rankValueView = (TextView) convertView.findViewById(R.id.val);
			viewHolder.liveView = (ImageView) convertView.findViewById(R.id.is_live);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		final RankListInfo listInfo = this.groups
				.get(groupPosition).getSubList().get(childPosition);
		// Only the first child of each group gets the top-style badge background. Every other
		// child gets the normal one, which also resets a recycled row.
		if (childPosition == 0) {
			viewHolder.rankBadgeView.setBackgroundResource(R.drawable.bg_rank_index_top);
		} else {
			viewHolder.rankBadgeView.setBackgroundResource(R.drawable.bg_rank_index_normal);
		}
		//head
		imageLoader.displayImage(listInfo.getAvatar(),
				viewHolder.avatarView, new AvatarImageListener(viewHolder.avatarView));
		viewHolder.rankValueView.setText(listInfo.getRank_value());
		imageLoader.displayImage(listInfo.getCredit_url(),
				viewHolder.creditView);
		viewHolder.nameView.setText(listInfo.getUsername());

		// Both hiding branches are needed so that a recycled row does not keep the live icon of
		// the entry it showed before.
		if (listInfo.getRole_type() == 1) {
			if (listInfo.getLiveStatus() == 1) {
				viewHolder.liveView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.liveView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.liveView.setVisibility(View.GONE);
		}

		loadAvatarFrame(viewHolder.frameView, listInfo.getAvatarFrame());

		// The listener captures this bind's listInfo, so it is replaced on every bind rather than
		// set once when the row is inflated.
		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeated taps that Utils.isDoubleClick flags are dropped. The group-row handler
				// below has no such check.
				if(Utils.isDoubleClick()){
					return ;
				}
				// Role 2 entries open CardActivity with the uid under the "id" extra, but only
				// after the login check passes; the click is reported before the activity starts.
				// Role 1 entries report a room click and enter the room with its context map and
				// roomSource. Any other role does nothing.
				if (listInfo.getRole_type() == 2) {
					if(LoginListDialogActivity.startActivity(activity)){
						//未登录，return
						return;
					}
					RankingClickReport.reportUserClick(rankSource, type,
							listInfo.getUid());
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", listInfo.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (listInfo.getRole_type() == 1) {
					//上报埋点
					RankingClickReport.reportRoomClick(rankSource, type, listInfo.getRoomid());
					//直接进入直播间
					RoomEnterHelper.enterRoomWithContext(activity, listInfo.getRoomid(), listInfo.getContextMap(), roomSource);
				}
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A group whose sub list is null counts as having zero children.
		if (this.groups.get(groupPosition).getSubList() == null) {
			return 0;
		} else {
			return this.groups.get(groupPosition).getSubList()
					.size();
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_rank_list_1, null);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avartor);
			viewHolder.frameView = convertView.findViewById(R.id.lottie);
			viewHolder.giftImageView = (ImageView) convertView.findViewById(R.id.grade);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.user);
			viewHolder.creditView = (ImageView) convertView.findViewById(R.id.user_credit);
			viewHolder.rankValueView = (TextView) convertView.findViewById(R.id.val);
			viewHolder.rankNumberView = (TextView) convertView.findViewById(R.id.txt_rank);
			viewHolder.giftNameView = (TextView) convertView.findViewById(R.id.gift_name);
			viewHolder.badgeView = (ImageView) convertView.findViewById(R.id.ic_guard_out);
			viewHolder.liveView = (ImageView) convertView.findViewById(R.id.is_live);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow badge shows only for type 1 and a group with at least one child. For example,
		// type 1 with a null or empty sub list hides it, as does any other type.
		if (this.type == 1 && this.groups.get(groupPosition).getSubList() != null && this.groups.get(groupPosition).getSubList().size() > 0) {
			viewHolder.badgeView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.badgeView.setVisibility(View.GONE);
		}
		final RankListInfo listInfo = this.groups
				.get(groupPosition).getInfo();
		// The typeface is loaded from the asset font on every group bind, not cached.
		Typeface typeface = Typeface.createFromAsset(
				activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");

		// Group numbering starts at 4: group 0 shows "4" and group 5 shows "9".
		viewHolder.rankNumberView.setText((groupPosition + 4) + "");
		viewHolder.rankNumberView.setTypeface(typeface);
		viewHolder.rankNumberView.setTextColor(Color.parseColor("#999999"));

		// The arrow background follows the expansion state that the list view passes in, so it
		// flips when the group opens or closes.
		if (isExpanded) {
			viewHolder.badgeView.setBackgroundResource(R.drawable.bg_rank_arrow_025740);
		} else {
			viewHolder.badgeView.setBackgroundResource(R.drawable.bg_rank_arrow_959595);
		}
		//head
		imageLoader.displayImage(listInfo.getAvatar(),
				viewHolder.avatarView, new AvatarImageListener(viewHolder.avatarView));
		imageLoader.displayImage(listInfo.getGift_image(),
				viewHolder.giftImageView);
		imageLoader.displayImage(listInfo.getCredit_url(),
				viewHolder.creditView);
		viewHolder.nameView.setText(listInfo.getUsername());
		viewHolder.giftNameView.setText(listInfo.getGift_name());
		viewHolder.rankValueView.setText(listInfo.getRank_value());

		if (listInfo.getRole_type() == 1) {
			if (listInfo.getLiveStatus() == 1) {
				viewHolder.liveView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.liveView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.liveView.setVisibility(View.GONE);
		}

		loadAvatarFrame(viewHolder.frameView, listInfo.getAvatarFrame());

		viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same role handling as the child rows: role 2 opens the card after the login
				// check, and role 1 enters the room. There is no double-click guard here.
				if (listInfo.getRole_type() == 2) {
					if(LoginListDialogActivity.startActivity(activity)){
						return;
					}
					RankingClickReport.reportUserClick(rankSource, type,
							listInfo.getUid());
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", listInfo.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (listInfo.getRole_type() == 1) {
					RankingClickReport.reportRoomClick(rankSource, type,
							listInfo.getRoomid());
					RoomEnterHelper.enterRoomWithContext(activity, listInfo.getRoomid(), listInfo.getContextMap(), roomSource);
				}

			}
		});

		return convertView;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder{
		ImageView avatarView;
		LottieAnimationView frameView;
		ImageView giftImageView;
		TextView nameView;
		ImageView creditView;
		TextView rankValueView;
		TextView rankNumberView;
		TextView giftNameView;
		ImageView badgeView;
		ImageView liveView;
	}

	private class ChildViewHolder{
		ImageView avatarView;
		LottieAnimationView frameView;
		TextView rankBadgeView;
		TextView nameView;
		ImageView creditView;
		TextView rankValueView;
		ImageView liveView;
	}

	/**
	 * Avatar callback for displayImage that shows the loaded bitmap with rounding. An error
	 * response leaves the view as it is.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView iv;

		public AvatarImageListener(ImageView iv) {
			this.iv = iv;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer,
							   boolean b) {
			// Sets the view to a rounded copy made by Utils.toRoundedBitmap, with 0 as its second
			// argument, in place of the plain bitmap.
			iv.setImageBitmap(Utils.toRoundedBitmap(imageContainer.getBitmap(), 0));
		}
	}
}
