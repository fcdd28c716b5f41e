/*
 * Binds FriendInfo entries to friend rows showing an avatar, nickname, a gender-and-age badge,
 * constellation, last action time, intro and a beauty change line. getView reuses inflated rows
 * through a holder and fills them only when the position lies inside a non-empty list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.common.Constants;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	
	private Context context;
	private List<FriendInfo> friends;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	
	public FriendListAdapter(Context context, List<FriendInfo> friends){
		this.context = context;
		this.friends = friends;
		this.imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendListHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_friendlist_item, null);
			holder = new FriendListHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nick_name);
			holder.genderAgeView = (TextView)convertView.findViewById(R.id.gender_age);
			holder.constellationView = (TextView)convertView.findViewById(R.id.constellation);
			holder.introView = (TextView)convertView.findViewById(R.id.intro);
			holder.actionDayView = (TextView)convertView.findViewById(R.id.action_day);
			holder.beautyView = (TextView)convertView.findViewById(R.id.beauty_change);
			
			convertView.setTag(holder);
		}else{
			holder = (FriendListHolder) convertView.getTag();
		}
		// An empty list or an out-of-range position leaves the recycled row's previous contents in
		// place.
		if(friends != null && friends.size() > 0 && position < friends.size()){
			FriendInfo friendInfo = friends.get(position);
			imageLoader.displayImage(friendInfo.getAvatar(), holder.avatarView);
			holder.nicknameView.setText(friendInfo.getUsername());
			// Only Constants.femaleType selects the female styling; any other gender value gets
			// the male background and symbol.
			if(friendInfo.getGender() == Constants.femaleType){
				holder.genderAgeView.setBackgroundResource(R.drawable.corner_fage_back);
				// Age and constellation are both derived from getBirthday through Utils; the badge
				// reads like "23 " followed by the gender symbol.
				holder.genderAgeView.setText(String.format("%d %s", Utils.getAge(friendInfo.getBirthday()),Constants.femaleSymbol));
			}else{
				holder.genderAgeView.setBackgroundResource(R.drawable.corner_mage_back);
				holder.genderAgeView.setText(String.format("%d %s", Utils.getAge(friendInfo.getBirthday()),Constants.maleSymbol));
			}
			holder.constellationView.setText(Utils.getConstellation(friendInfo.getBirthday()));
			holder.actionDayView.setText(Utils.formatRelativeTime(friendInfo.getActionDay()));
			holder.introView.setText(friendInfo.getIntro());
			// The localized string is used as the format prefix with "%d" appended, so the
			// getBeautychange number appears right after it; a '%' inside that string would be
			// read as a format specifier.
			holder.beautyView.setText(String.format(context.getString(R.string.beautyincrease)+"%d", friendInfo.getBeautychange()));
		}
		return convertView;
	}


	private class FriendListHolder{
		private ImageView avatarView;
		private TextView nicknameView;
		private TextView genderAgeView;
		private TextView constellationView;
		private TextView introView;
		private TextView actionDayView;
		private TextView beautyView;
	}
}
