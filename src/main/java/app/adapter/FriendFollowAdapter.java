/*
 * Shows FriendInfo entries as follow-list rows with an avatar, a level or credit icon, nickname,
 * intro, a follow button styled by relation, and a looping live animation. Clicking the follow
 * button changes nothing locally. It posts a FollowEvent on the default EventBus carrying the list
 * kind, the wanted follow state, the friend's uid and the row position, and leaves the update to
 * subscribers. The constructor flags decide whether the follow button is visible and which list
 * kind the events report.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;

import app.telrafen.IconSizer;
import app.config.ImageLoaders;
import event.FollowEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FriendFollowAdapter extends BaseAdapter{
	
	private List<FriendInfo> friends;
    private BaseBindingActivity activity;
	LayoutInflater inflater;
    private boolean showFollowAction;
    private int listType;
    public boolean showSelectable = false;
	
	public FriendFollowAdapter(boolean showFollowAction, BaseBindingActivity activity, List<FriendInfo> friends, int listType){
        this.showFollowAction = showFollowAction;
        this.activity = activity;
        this.listType = listType;
		this.friends = friends;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(friends != null){
			return friends.size();
		}
		return 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendFollowHolder holder;
		// The friend is fetched before the convertView check; getCount returns 0 for a null list,
		// so getView is not reached in that case.
		final FriendInfo friend = friends.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_friend_follow, parent, false);
			holder = new FriendFollowHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.badge_image);
			holder.levelIconView = (ImageView) convertView.findViewById(R.id.ch_level_icon);
			holder.followButton = (TextView) convertView.findViewById(R.id.follow_button);
			holder.introView = (TextView) convertView.findViewById(R.id.intro_tv);
			holder.liveBadge = (ImageView) convertView.findViewById(R.id.live_ibgde);
			holder.liveAnimation = convertView.findViewById(R.id.livevideo_image);
			convertView.setTag(holder);
		}else{
			holder = (FriendFollowHolder) convertView.getTag();
		}
		// Both badges are hidden on every bind, so a recycled row never keeps them from an earlier
		// friend.
		holder.liveBadge.setVisibility(View.GONE);
		holder.badgeView.setVisibility(View.GONE);
		ImageLoaders.loadCircleImage(activity, friend.getAvatar(), holder.avatarView);
		// Anchors show the icon from getLevelUrl and everyone else the creditUrl icon; IconSizer
		// receives the loaded bitmap for levelIconView.
		ImageLoaders.loadBitmap(activity, friend.anchor ? friend.getLevelUrl() : friend.creditUrl, new IconSizer(holder.levelIconView, this.activity));
		holder.nicknameView.setText(friend.getUsername());
		holder.introView.setText(friend.getIntro());

		// Relation 2 or 3 gets the followed style with grey text; any other value, including 0 and
		// 1, gets the follow style.
		if (friend.getRelation() == 2 || friend.getRelation() == 3){
            holder.followButton.setBackgroundResource(R.drawable.followed_button);
            holder.followButton.setText("已关注");
            holder.followButton.setTextColor(Color.parseColor("#acabab"));
		}else{
            holder.followButton.setBackgroundResource(R.drawable.follow_button);
            holder.followButton.setText("关注");
            holder.followButton.setTextColor(Color.parseColor("#C773FF"));
		}
		// The friend is stored under the avatar_image id as its key, so it does not clash with the
		// view's default tag.
		holder.followButton.setTag(R.id.avatar_image, friend);
		holder.followButton.setVisibility(this.showFollowAction ? View.VISIBLE : View.GONE);
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relation 0 or 1 maps to state 1 and anything else to 2, matching the styling
				// split above; for example, relation 3 sends 2.
				int followState = friend.getRelation() == 0 || friend.getRelation() == 1 ? 1 : 2;
				// listType 4 reports FOLLOW_LIST; every other value reports FANS_LIST.
				EventBus.getDefault().post(new FollowEvent(listType == 4 ? FollowEvent.FollowOperation.FOLLOW_LIST : FollowEvent.FollowOperation.FANS_LIST, followState, friend.getUid(), position));
			}
		});
		if (friend.getLiveStatus() == 1) {
			// A tag of 1 marks a view whose animation is already running, so rebinding a live row
			// does not reload and restart it; a null or 0 tag starts it.
			if (holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
				holder.liveAnimation.setVisibility(View.VISIBLE);
				holder.liveAnimation.setAnimation("lottie/live.json");
				holder.liveAnimation.playAnimation();
				holder.liveAnimation.setTag(1);
				holder.liveAnimation.loop(true);
			}
		} else {
			// The tag is reset to 0 so that if this recycled view later binds a live friend, the
			// animation starts again.
			holder.liveAnimation.setTag(0);
			holder.liveAnimation.cancelAnimation();
			holder.liveAnimation.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class FriendFollowHolder{
		ImageView avatarView;
		TextView nicknameView;
		TextView followButton;
		TextView introView;
		ImageView badgeView;
		ImageView levelIconView;
		ImageView liveBadge;
		LottieAnimationView liveAnimation;
	}
}
