/*
 * Shows FriendInfo rows whose visible controls depend on a mode fixed at construction and on
 * canEdit. getView binds name, praise count, age, gender icon, city, constellation, last-action
 * time and intro, then runs the branch for the mode, so a recycled row is only ever rebound by the
 * same branch. Every clickable view stores its FriendInfo under R.id.tag_friend_info and shares
 * itemClickListener, which switches on the view id to enter a room, open chat, open a profile
 * card, or forward a relation change to a fragment of FriendActivity or HomeActivity. Live friends
 * in mode 4 get a looping Lottie animation.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.Constants;
import db.AreaDao;
import com.alsania.ui.fragments.FollowFragment;
import app.tracking3.ScreenName;
import app.room.track.RoomTrack;
import tracking.EventTracker;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.CityInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendListAdapter2 extends BaseAdapter {

	private BaseBindingActivity activity;
	private List<FriendInfo> friends;
	private int mode;
	public boolean selectable = false;
	ImageLoader imageLoader;

	// false 不可编辑, true 可编辑
	private boolean canEdit = false;

	LayoutInflater inflater;

	/**
	 * The list is kept by reference. The activity serves as context for the inflater, images,
	 * resources and intents, and its runtime type decides where relation clicks go.
	 */
	public FriendListAdapter2(boolean canEdit, BaseBindingActivity activity, List<FriendInfo> friends, int mode) {
		this.canEdit = canEdit;
		this.activity = activity;
		this.friends = friends;
		this.mode = mode;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built.
		if (friends == null) {

			return 0;
		}
		return friends.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, not the FriendInfo; the click path reads the friend from view tags
		// instead.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		View rowView = convertView;
		if (convertView == null) {
			// Views are looked up only when a row is first inflated; recycled rows get them back
			// from the holder in the tag.
			rowView = inflater.inflate(R.layout.item_friend_room, null);
			holder = new FriendViewHolder();
			holder.avatar = (ImageView) rowView.findViewById(R.id.iv_avatar);
			holder.praiseText = (TextView) rowView.findViewById(R.id.tv_praise);
			holder.nameText = (TextView) rowView.findViewById(R.id.tv_nickname);
			holder.ageText = (TextView) rowView.findViewById(R.id.tv_age);
			holder.constellationText = (TextView) rowView.findViewById(R.id.tv_constellation);
			holder.introText = (TextView) rowView.findViewById(R.id.tv_intro);
			holder.liveAnimation = (LottieAnimationView) rowView.findViewById(R.id.liveAnimation);
			holder.actionDayText = (TextView) rowView.findViewById(R.id.tv_actiondate);
			holder.genderBadge = (ImageView) rowView.findViewById(R.id.iv_garderingMine);
			holder.cityText = (TextView) rowView.findViewById(R.id.tv_city);
			holder.relationIcon = (ImageView) rowView.findViewById(R.id.iv_relation_icon);
			holder.genderIcon = (ImageView) rowView.findViewById(R.id.iv_gender_icon);
			holder.cardButton = (Button) rowView.findViewById(R.id.bt_to_room);
			holder.chatIcon = (ImageView) rowView.findViewById(R.id.iv_chat);
			holder.liveRow = (RelativeLayout) rowView.findViewById(R.id.rl_live_row);
			rowView.setTag(holder);
		} else {
			holder = (FriendViewHolder) rowView.getTag();
		}
		// The row's listener and tag are reset on every bind, so a reused row opens the friend it
		// now shows.
		holder.liveRow.setOnClickListener(itemClickListener);
		FriendInfo friend = friends.get(position);

		holder.liveRow.setTag(R.id.tag_friend_info, friend);
		// The position is written into the FriendInfo itself because the click handler passes it
		// on to the fragments; it holds the position from that friend's last bind.
		friend.position = position;
		imageLoader.displayImage(friend.getAvatar(), holder.avatar, new FriendAvatarListener(holder.avatar));
		holder.avatar.setTag(R.id.tag_friend_info, friend);

		holder.nameText.setText(friend.getUsername());
		holder.praiseText.setText("赞" + friend.getTotalpraisenum() + "次");
		holder.ageText.setText(Utils.getAge(friend.getBirthday()) + "岁"); // 年龄

		// Any gender other than Constants.femaleType, including unknown values, gets the man icon.
		if (friend.getGender() == Constants.femaleType) { // 女性
			holder.genderIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_profile_woman));
		} else { // 男性
			holder.genderIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_profile_man));
		}

		// The city is read as "a-b" with b as the city id, so "10-1001" looks up 1001. A value
		// without a dash, or with a non-numeric id, throws. An empty city clears the text.
		if (!TextUtils.isEmpty(friend.getCity())) {
			CityInfo city = AreaDao.getCity(Integer.parseInt(friend.getCity().split("-")[1]));
			holder.cityText.setText(city.getCityName()); // 城市
		} else {
			holder.cityText.setText("");
		}

		// Age, constellation and the last-action text all come from Utils helpers fed by the
		// friend's fields.
		holder.constellationText.setText(Utils.getConstellation(friend.getBirthday()) + "座");
		holder.actionDayText.setText(Utils.formatRelativeTime(friend.getActionDay()));
		holder.introText.setText(friend.getIntro());

		// The chat icon is tagged and wired in every mode, even where it ends up hidden, so a tap
		// always finds a friend.
		holder.chatIcon.setTag(R.id.tag_friend_info, friend);
		holder.chatIcon.setOnClickListener(itemClickListener);
		// Relation 0 or 1 shows the add-friend button and makes it clickable; 2 and 3 show status
		// drawables and turn clicking off, so a listener left from an earlier bind cannot fire.
		// Any other relation leaves the icon as the row had it. canEdit then overrides the chat
		// visibility set just above.
		if (mode == 2) {
			holder.chatIcon.setVisibility(View.VISIBLE);
			holder.praiseText.setVisibility(View.GONE);
			holder.cardButton.setVisibility(View.GONE);
			if (friend.getRelation() == 0 || friend.getRelation() == 1) {
				holder.relationIcon.setTag(R.id.tag_friend_info, friend);
				holder.relationIcon.setOnClickListener(itemClickListener);
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_addfriend));
				holder.relationIcon.setClickable(true);
			} else if (friend.getRelation() == 2) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.relation_follow_status));
				holder.relationIcon.setClickable(false);
			} else if (friend.getRelation() == 3) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.relation_friend_status));
				holder.relationIcon.setClickable(false);
			}

			if (canEdit) {
				holder.relationIcon.setVisibility(View.VISIBLE);
				holder.chatIcon.setVisibility(View.VISIBLE);
			} else {
				holder.relationIcon.setVisibility(View.GONE);
				holder.chatIcon.setVisibility(View.GONE);
			}
		} else if (mode == 1) {
			holder.praiseText.setVisibility(View.GONE);
			holder.chatIcon.setVisibility(View.VISIBLE);
			holder.cardButton.setVisibility(View.GONE);
			if (friend.getRoomId() != 0) {
				holder.cardButton.setVisibility(View.VISIBLE);
				holder.cardButton.setTag(R.id.tag_friend_info, friend);
				holder.cardButton.setOnClickListener(itemClickListener);
			}
		} else if (mode == 4) {
			holder.praiseText.setVisibility(View.GONE);
			holder.chatIcon.setVisibility(View.VISIBLE);
			holder.cardButton.setVisibility(View.GONE);

			if (friend.getRelation() == 0 || friend.getRelation() == 1) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_addfriend));
			} else if (friend.getRelation() == 2) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.relation_follow_status));
			} else if (friend.getRelation() == 3) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.relation_friend_status));
			}

			if (canEdit) {
				holder.relationIcon.setVisibility(View.VISIBLE);
				holder.chatIcon.setVisibility(View.VISIBLE);
			} else {
				holder.relationIcon.setVisibility(View.GONE);
				holder.chatIcon.setVisibility(View.GONE);
			}
			holder.relationIcon.setTag(R.id.tag_friend_info, friend);
			holder.relationIcon.setOnClickListener(itemClickListener);
		} else if (mode == 3) {
			holder.praiseText.setVisibility(View.GONE);
			holder.chatIcon.setVisibility(View.VISIBLE);
			holder.cardButton.setVisibility(View.GONE);
			if (friend.getRelation() == 0 || friend.getRelation() == 1) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_addfriend));
			} else if (friend.getRelation() == 2) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.relation_follow_status));
			} else if (friend.getRelation() == 3) {
				holder.relationIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.relation_friend_status));
			}

			if (canEdit) {
				holder.relationIcon.setVisibility(View.VISIBLE);
				holder.chatIcon.setVisibility(View.VISIBLE);
			} else {
				holder.relationIcon.setVisibility(View.GONE);
				holder.chatIcon.setVisibility(View.GONE);
			}
			holder.relationIcon.setTag(R.id.tag_friend_info, friend);
			holder.relationIcon.setOnClickListener(itemClickListener);
		} else if (mode == 5) {
			// Mode 5 shows the praise count and hides all action controls.
			holder.praiseText.setVisibility(View.VISIBLE);
			holder.cardButton.setVisibility(View.GONE);
			holder.relationIcon.setVisibility(View.GONE);
			holder.chatIcon.setVisibility(View.GONE);
		}

		// The gender icon is shown only in mode 3.
		holder.genderIcon.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);

		// The tag on the animation view records its state: 1 while playing, 0 once stopped. The
		// inner check, which comes down to the tag not being 1, keeps a row that is rebound while
		// already playing from restarting the animation. Example: a reused row that played for a
		// live friend and is now bound to an offline one gets tag 0, has its animation cancelled
		// and is hidden.
		if ((friend.getLiveStatus() == 1) && (mode == 4)) {
			if (holder.liveAnimation.getTag() == null || holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1)) {
				holder.liveAnimation.setVisibility(View.VISIBLE);
				holder.liveAnimation.setAnimation("lottie/live.json");
				holder.liveAnimation.playAnimation();
				holder.liveAnimation.setTag(1);
				holder.liveAnimation.loop(true);
			}
		} else {
			holder.liveAnimation.setTag(Integer.valueOf(0));
			holder.liveAnimation.cancelAnimation();
			holder.liveAnimation.setVisibility(View.GONE);
		}

		return rowView;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Taps that Utils.isDoubleClick flags as repeats are dropped before any navigation.
			if (Utils.isDoubleClick()){
				return;
			}
			FriendInfo friend = (FriendInfo) view.getTag(R.id.tag_friend_info);
			switch (view.getId()) {
			// Enters the friend's room by getRoomId; this button is only visible when that id is
			// nonzero.
			case R.id.bt_to_room:
				RoomEnterHelper.enterRoom(activity, friend.getRoomId(), RoomEnterHelper.RoomEntrySource.CARD_PAGE_PRAISE_ENTRY.getCode());
				break;
			// The relation is reduced to an action code: 2 or 3 give 2, anything else gives 1, so
			// relation 3 passes 2. In FriendActivity with mode 4 a present followFragment takes
			// the call and the break skips the fans fragment; otherwise the fans fragment's
			// changeRelation runs. HomeActivity routes to its follow fragment; any other activity
			// does nothing.
			case R.id.iv_relation_icon:
				if (activity instanceof FriendActivity) {
					FriendActivity mActivity = (FriendActivity) activity;
					if (mode == 4) {
						FollowFragment followListFragment = mActivity.followFragment;
						if (followListFragment != null) {
							followListFragment.toggleFollow(friend.getRelation() == 2 || friend.getRelation() == 3 ? 2 : 1, friend.getUid(), friend.position);
							break;
						}
					}
					mActivity.fansFragment.changeRelation(friend.getRelation() == 2 || friend.getRelation() == 3 ? 2 : 1, friend.getUid(), friend.position);
				} else if (activity instanceof HomeActivity) {
					((HomeActivity) activity).getFollowFragment().toggleFollow(friend.getRelation() == 2 || friend.getRelation() == 3 ? 2 : 1, friend.getUid(), friend.position);
				}
				break;
			// Opens chat with the friend's uid, avatar, nickname and gender as extras.
			case R.id.iv_chat:
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("fuid", friend.getUid());
				intent.putExtra("favatar", friend.getAvatar());
				intent.putExtra("fnickname", friend.getUsername());
				intent.putExtra("f_gender", friend.getGender());
				activity.startActivity(intent);
				break;
			// A live friend, with status 1, is reported to RoomTrack and entered through the
			// roomid field; any other status logs a following-page click and opens the profile
			// card.
			case R.id.rl_live_row:
				if (friend.getLiveStatus() == 1) {
					RoomTrack.reportEnterRoom(friend.roomid, ScreenName.FollowRoomList);
					RoomEnterHelper.enterRoom(activity, friend.roomid, RoomEnterHelper.RoomEntrySource.CARD_PAGE_PRAISE_ENTRY.getCode());
				} else {
					EventTracker.trackFollowingPageClick(friend.getUid());
					Intent cardIntent = new Intent(activity, CardActivity.class);
					cardIntent.putExtra("id", friend.getUid());
					activity.startActivity(cardIntent);
				}
			default:
				break;
			}
		}
	};

	private class FriendViewHolder {
		private ImageView avatar;
		private TextView nameText;
		private TextView ageText;
		private TextView praiseText;
		private TextView actionDayText;
		private TextView constellationText;
		private TextView introText;
		private LottieAnimationView liveAnimation;
		private TextView cityText;
		private ImageView relationIcon;
		private ImageView genderIcon;
		private ImageView chatIcon;
		private ImageView genderBadge;
		private Button cardButton;
		private RelativeLayout liveRow;
	}

	/**
	 * Sets each loaded avatar as a rounded bitmap; failed loads are ignored.
	 */
	private class FriendAvatarListener implements ImageLoader.ImageListener {
		private ImageView avatar;

		public FriendAvatarListener(ImageView iv) {
			super();
			avatar = iv;
		}

		@Override
		public void onErrorResponse(VolleyError err) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isInstantResult) {
			avatar.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(), 0.0F));
		}
	}
}
