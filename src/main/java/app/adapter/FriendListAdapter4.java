/*
 * Shows a list of users, each with avatar, name, gender and age, birthday-derived text, intro,
 * relative active time, and a relation badge or follow button. One shared listener serves both the
 * avatar and the follow button. getView stores the user id and row position as view tags, and the
 * listener reads them back. An avatar click opens CardActivity with the user id. A follow click is
 * passed, with first argument 1, to the host object when it is a RelationFollowActivity or a
 * FollowListFragment. The danceMode flag fixed at construction decides which relation values show
 * the follow button.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.relation.RelationFollowActivity;
import com.alsania.utils.Utils;

import app.login2.FollowListFragment;

import java.util.List;

public class FriendListAdapter4 extends BaseAdapter {
	private Context context;
	private List<FriendInfo> friends;
	/**
	 * Receives follow clicks only when it is one of the two checked types; for any other type a
	 * follow click does nothing.
	 */
	private Object host;
	ImageLoader imageLoader;
	private boolean danceMode;
	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int uid = 0;
			int position = 0;
			// Missing tags fall back to 0. The avatar carries only the uid tag, so its clicks
			// always see position 0, which the card branch does not use.
			if(v.getTag(R.id.tag_uid) == null){
				uid = 0;
			}else{
				uid = (Integer)v.getTag(R.id.tag_uid);
			}
			if(v.getTag(R.id.follow) == null){
				position = 0; 
			}else{
				position = (Integer)v.getTag(R.id.follow);
			}
			switch (v.getId()) {
				case R.id.list_baseinfo_head:
					Intent cardIntent = new Intent(context, CardActivity.class);
					cardIntent.putExtra("id", uid);
                    context.startActivity(cardIntent);
					break;
				case R.id.text_action:
					if(host instanceof RelationFollowActivity){
						((RelationFollowActivity) host).sendRelation(1, uid, position);
					}else if(host instanceof FollowListFragment){
						((FollowListFragment) host).requestDanceRelation(1, uid, position);
					}

					break;
				default:
					break;
			}
		}
	};
	public FriendListAdapter4(Context context, List<FriendInfo> friends, Object param, boolean danceMode) {
		this.context = context;
		this.friends = friends;
		this.host = param;
		this.danceMode = danceMode;
		this.imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new FriendViewHolder();
			view = View.inflate(context, R.layout.friend_list_item, null);
			holder.avatar = (ImageView) view.findViewById(R.id.list_baseinfo_head);
			holder.nameView = (TextView) view.findViewById(R.id.text_nickname);
			holder.genderView = (TextView) view.findViewById(R.id.text_gender);
			holder.ageView = (TextView) view.findViewById(R.id.text_age);
			holder.introView = (TextView) view.findViewById(R.id.text_verification_information);
			holder.actionDayView = (TextView) view.findViewById(R.id.text_active_time);
			holder.followButton = (Button) view.findViewById(R.id.text_action);
			holder.relationBadge = (ImageView) view.findViewById(R.id.follow);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FriendViewHolder) view.getTag();
		}

		FriendInfo info = friends.get(position);
        // The uid tag and shared listener are set on every bind, so a recycled avatar opens the
        // card of the row now shown.
        imageLoader.displayImage(info.getAvatar(), holder.avatar);
		holder.avatar.setTag(R.id.tag_uid, info.getUid());
		holder.avatar.setOnClickListener(actionListener);
		holder.nameView.setText(info.getUsername());
		
		// In dance mode, dance_relation is checked first. A value of 2 shows the friend badge, and
		// 1 shows the mutual-follow badge only when relation is 3; both hide the follow button.
		// Only when dance_relation is neither do relation values decide: 0 or 1 hide both, 2 shows
		// the follow button alone, and 3 shows the button and the mutual-follow badge.
		if(danceMode){
			if(info.getDance_relation() == 2){
				holder.followButton.setVisibility(View.GONE);
				holder.relationBadge.setBackgroundResource(R.drawable.ic_relation_friend);
				holder.relationBadge.setVisibility(View.VISIBLE);
			}else if(info.getDance_relation() == 1){
				holder.followButton.setVisibility(View.GONE);
				if(info.getRelation() == 3){
					holder.relationBadge.setBackgroundResource(R.drawable.ic_relation_mutual_follow);
					holder.relationBadge.setVisibility(View.VISIBLE);
				}else{
					holder.relationBadge.setVisibility(View.GONE);
				}
			}else if(info.getRelation() == 0 || info.getRelation() == 1){
				holder.followButton.setVisibility(View.GONE);
				holder.relationBadge.setVisibility(View.GONE);
			}else if(info.getRelation() == 2){
				holder.followButton.setText(R.string.relation_follow_ta);
				// actionListener reads these position and uid tags, so they must be in place
				// before the button can be tapped.
				holder.followButton.setTag(R.id.follow, position);
				holder.followButton.setTag(R.id.tag_uid, info.getUid());
				holder.followButton.setOnClickListener(actionListener);
				holder.followButton.setVisibility(View.VISIBLE);
				holder.relationBadge.setVisibility(View.GONE);
			}else if(info.getRelation() == 3){
				holder.followButton.setText(R.string.relation_follow_ta);	
				holder.followButton.setTag(R.id.tag_uid, info.getUid());
				holder.followButton.setTag(R.id.follow, position);			
				holder.followButton.setOnClickListener(actionListener);
				holder.followButton.setVisibility(View.VISIBLE);
				holder.relationBadge.setBackgroundResource(R.drawable.ic_relation_mutual_follow);
				holder.relationBadge.setVisibility(View.VISIBLE);
			}
		}else{
			// Outside dance mode the follow button is always hidden and only the badge varies. It
			// is the friend badge for dance_relation 2, otherwise mutual-follow for relation 3,
			// otherwise none.
			holder.followButton.setVisibility(View.GONE);
			if(info.getDance_relation() == 2){
				holder.relationBadge.setBackgroundResource(R.drawable.ic_relation_friend);
				holder.relationBadge.setVisibility(View.VISIBLE);
			}else if(info.getRelation() == 3){
				holder.relationBadge.setBackgroundResource(R.drawable.ic_relation_mutual_follow);
				holder.relationBadge.setVisibility(View.VISIBLE);
			}else{
				holder.relationBadge.setVisibility(View.GONE);
			}
		}

		// Gender 1 gets the male shape and the male sign after the age. Any other value, including
		// 0, gets the female shape and sign.
		if(info.getGender() == 1){
            holder.genderView.setBackgroundResource(R.drawable.shape_gender_male);
            holder.genderView.setText(Utils.getAge(info.getBirthday()) + " \u2642");
        }else{
            holder.genderView.setBackgroundResource(R.drawable.shape_gender_female);
            holder.genderView.setText(Utils.getAge(info.getBirthday()) + " \u2640");
        }
		
		// The view named for age shows the result of Utils.getConstellation; the age itself
		// appears in genderView.
		holder.ageView.setText(Utils.getConstellation(info.getBirthday()));
		holder.introView.setText(info.getIntro());

		holder.actionDayView.setText(Utils.formatRelativeTime(info.getActionDay()));
		return view;
	}

	private class FriendViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView genderView;
		TextView ageView;
		TextView introView;
		TextView actionDayView;
		Button followButton;
		ImageView relationBadge;
	}
}
