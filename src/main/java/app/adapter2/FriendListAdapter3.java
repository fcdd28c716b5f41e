/*
 * Shows a list of friends, with one row per friend. A row holds the avatar, name, age and gender
 * badge, zodiac, intro, last action time, a follow action button and a relation icon. The
 * danceMode flag chosen at construction picks one of two rules for showing the button and icon,
 * driven by each FriendInfo's dance_relation and relation codes. One shared click listener serves
 * both avatars and action buttons. getView stores the uid and row position as view tags, and the
 * listener reads them back to open CardActivity or to pass a follow request to the host object.
 */
package app.adapter2;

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
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.ui.relation.RelationFollowActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendListAdapter3 extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private List<FriendInfo> mFriends;
	private boolean danceMode;
	/**
	 * Owner of the list, kept as a plain Object; a follow tap checks it against
	 * RelationFollowActivity and FollowFragment and calls into whichever it matches.
	 */
	private Object host;

	public FriendListAdapter3(Context context, List<FriendInfo> friends, Object h,
			boolean dance) {
		mContext = context;
		mFriends = friends;
		host = h;
		danceMode = dance;
		mImageLoader = ImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// The list passed in must not be null, since size() is read directly.
		return mFriends.size();
	}

	@Override
	public Object getItem(int pos) {
		return mFriends.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		View rowView = convertView;
		if (rowView == null) {
			holder = new FriendViewHolder();
			rowView = View.inflate(mContext, R.layout.item_relation_friend, null);
			holder.avatar = (ImageView) rowView.findViewById(R.id.avatar);
			holder.nickname = (TextView) rowView.findViewById(R.id.nickname);
			holder.ageGender = (TextView) rowView.findViewById(R.id.age_sex);
			holder.zodiac = (TextView) rowView.findViewById(R.id.xingzuo);
			holder.intro = (TextView) rowView.findViewById(R.id.intro);
			holder.actionDay = (TextView) rowView.findViewById(R.id.action_day);
			holder.actionButton = (Button) rowView.findViewById(R.id.follow);
			holder.relationIcon = (ImageView) rowView.findViewById(R.id.relation);
			rowView.setTag(holder);
		} else {
			holder = (FriendViewHolder) rowView.getTag();
		}
		FriendInfo info = mFriends.get(position);
		mImageLoader.displayImage(info.getAvatar(), holder.avatar);
		// Only the uid tag is set on the avatar, so the listener reads position 0 for avatar taps;
		// opening the card needs just the uid.
		holder.avatar.setTag(R.id.followuid, info.getUid());
		holder.avatar.setOnClickListener(itemClickListener);

		holder.nickname.setText(info.getUsername());
		if (danceMode) {
			// In dance mode, dance_relation 2 takes priority over relation: the button is hidden
			// and the super_man icon shown.
			if (info.getDance_relation() == 2) {
				holder.actionButton.setVisibility(View.GONE);
				holder.relationIcon
						.setBackgroundResource(R.drawable.super_man);
				holder.relationIcon.setVisibility(View.VISIBLE);
			} else {
				// dance_relation 1 also hides the button, and shows the bothway icon only when
				// relation is 3.
				if (info.getDance_relation() == 1) {
					holder.actionButton.setVisibility(View.GONE);
					if (info.getRelation() == 3) {
						holder.relationIcon
								.setBackgroundResource(R.drawable.bothway);
						holder.relationIcon.setVisibility(View.VISIBLE);
					} else
						holder.relationIcon.setVisibility(View.GONE);
				} else {
					// For any other dance_relation, relation 0 or 1 hides both the button and the
					// icon. Relation 2 shows the followed button, tagged with the uid and this
					// row's position so a tap can send a follow request. Relation 3 does the same
					// and also shows the bothway icon.
					if (info.getRelation() == 0 || info.getRelation() == 1) {
						holder.actionButton.setVisibility(View.GONE);
						holder.relationIcon.setVisibility(View.GONE);
					} else {
						if (info.getRelation() == 2) {
							holder.actionButton
									.setText(R.string.action_button_followed);
							holder.actionButton.setTag(R.id.relation, position);
							holder.actionButton.setTag(R.id.followuid, info.getUid());
							holder.actionButton
									.setOnClickListener(itemClickListener);
							holder.actionButton.setVisibility(View.VISIBLE);
							holder.relationIcon.setVisibility(View.GONE);
						} else if (info.getRelation() == 3) {
							holder.actionButton
									.setText(R.string.action_button_followed);
							holder.actionButton.setTag(R.id.followuid, info.getUid());
							holder.actionButton.setTag(R.id.relation, position);
							holder.actionButton
									.setOnClickListener(itemClickListener);
							holder.actionButton.setVisibility(View.VISIBLE);
							holder.relationIcon
									.setBackgroundResource(R.drawable.bothway);
							holder.relationIcon.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else {
			// Outside dance mode the button never shows. The icon shows super_man for
			// dance_relation 2, otherwise bothway for relation 3, otherwise nothing.
			holder.actionButton.setVisibility(View.GONE);
			if (info.getDance_relation() == 2) {
				holder.relationIcon
						.setBackgroundResource(R.drawable.super_man);
				holder.relationIcon.setVisibility(View.VISIBLE);
			} else if (info.getRelation() == 3) {
				holder.relationIcon
						.setBackgroundResource(R.drawable.bothway);
				holder.relationIcon.setVisibility(View.VISIBLE);
			} else {
				holder.relationIcon.setVisibility(View.GONE);
			}
		}
		// Gender 1 gets the male badge and symbol; every other value, 0 included, gets the female
		// badge. The age text is computed from the birthday by Utils.getAge.
		if (info.getGender() == 1) {
			holder.ageGender.setBackgroundResource(R.drawable.sex_male);
			holder.ageGender.setText(Utils.getAge(info.getBirthday()) + " "
					+ "♂");
		} else {
			holder.ageGender.setBackgroundResource(R.drawable.sex_female);
			holder.ageGender.setText(Utils.getAge(info.getBirthday()) + " "
					+ "♀");
		}
		holder.zodiac.setText(Utils.getZodiac(info.getBirthday()));
		holder.intro.setText(info.getIntro());
		holder.actionDay.setText(Utils.formatTime(info.getActionDay()));
		return rowView;
	}
	
	/**
	 * A single instance serves every row, so all per-row data reaches it through the tags that
	 * getView sets on the clicked view.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// A missing tag reads as 0 rather than failing on the Integer unboxing. The
			// R.id.relation key here holds a row position, not a relation code.
			int uid = v.getTag(R.id.followuid) == null ? 0 : (Integer) v.getTag(R.id.followuid);
			int position = v.getTag(R.id.relation) == null ? 0 : (Integer) v.getTag(R.id.relation);
			// Dispatches on the clicked view's id, which is the avatar or the follow button as
			// wired in getView.
			switch (v.getId()) {
			case R.id.avatar:
				Intent intent = new Intent(getContext(FriendListAdapter3.this), CardActivity.class);
				intent.putExtra("id", uid);
				getContext(FriendListAdapter3.this).startActivity(intent);
				break;
			case R.id.follow:
				// The request code 1, the uid and the position go to whichever host type matches;
				// a host of any other type makes the tap do nothing.
				if (getHost(FriendListAdapter3.this) instanceof RelationFollowActivity){
					((RelationFollowActivity)getHost(FriendListAdapter3.this)).sendRelation(1, uid, position);
				}else if (getHost(FriendListAdapter3.this) instanceof FollowFragment){
					((FollowFragment)getHost(FriendListAdapter3.this)).requestDanceRelation(1, uid, position);
				} 
				break;
			}
			
		}
		
	};
	
	private static Context getContext(FriendListAdapter3 adapter){
		return adapter.mContext;
	}
	
	private static Object getHost(FriendListAdapter3 adapter){
		return adapter.host;
	}

	private class FriendViewHolder {
		private ImageView avatar;
		private TextView nickname;
		private TextView ageGender;
		private TextView zodiac;
		private TextView intro;
		private TextView actionDay;
		private Button actionButton;
		private ImageView relationIcon;
	}
}
