/*
 * Binds a list of friends to rows showing avatar, name, age with gender, zodiac sign, current
 * activity, relative action time and a relation badge. getView reuses recycled rows through a
 * holder kept in the view tag and rewrites each field from the friend at that position.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.Utils;

import java.util.List;

import app.common.Constants;

public class FriendAdapter3 extends BaseAdapter {
    private Context context;
    private List<FriendInfo> friends;

    ImageLoader imageLoader;
    LayoutInflater inflater;

    public FriendAdapter3(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;

        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of failing.
        if (friends != null) {
            return friends.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FriendInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder item;
        if (null == convertView) {
            // Inflated without a parent, so the inflater does not apply the layout root's size
            // attributes.
            convertView = inflater.inflate(R.layout.item_loved_list, null);
            item = new FriendViewHolder();

            item.avatarView = (ImageView) convertView.findViewById(R.id.iv_loved_avatar);
            item.nameView = (TextView) convertView.findViewById(R.id.txt_loved_name);
            item.genderAgeView = (TextView) convertView.findViewById(R.id.txt_gender_age);
            item.zodiacView = (TextView) convertView.findViewById(R.id.txt_zodiac);
            item.activityView = (TextView) convertView.findViewById(R.id.txt_loved_status);
            item.actionDayView = (TextView) convertView.findViewById(R.id.txt_action_day);
            item.relationBadge = (ImageView) convertView.findViewById(R.id.iv_loved_relation);
            convertView.setTag(item);
        } else {
            item = (FriendViewHolder) convertView.getTag();
        }

        // Positions outside the list leave the recycled row's old content in place.
        if (friends != null && friends.size() > 0 && position < friends.size()) {
            FriendInfo friend = friends.get(position);
            imageLoader.displayImage(friend.getAvatar(), item.avatarView);
            item.nameView.setText(friend.getUsername());
            // Only Constants.femaleType gets the female style; any other value shows as male. The
            // text is the age computed from the birthday, a space, then the gender symbol.
            if (friend.getGender() == Constants.femaleType) {
                item.genderAgeView.setBackgroundResource(R.drawable.bg_female);
                item.genderAgeView.setText(String.format("%d %s",
                        Utils.getAge(friend.getBirthday()), Constants.femaleSymbol));
            } else {
                item.genderAgeView.setBackgroundResource(R.drawable.bg_male);
                item.genderAgeView.setText(String.format("%d %s",
                        Utils.getAge(friend.getBirthday()), Constants.maleSymbol));
            }
            item.zodiacView.setText(Utils.getConstellation(friend.getBirthday()));
            item.actionDayView.setText(Utils.formatRelativeTime(friend.getActionDay()));
            // The text is cleared when there is no activity, since a recycled row may still show a
            // previous friend's activity.
            if(friend.getActivityName() != null){
                item.activityView.setText(String.format(context.getString(R.string.text_in_live), friend
                        .getActivityName()));
            } else {
                item.activityView.setText("");
            }
            // The badge shows only for relation value 3 and is hidden otherwise, so recycled rows
            // do not keep it.
            if (friend.getRelation() == 3) {
                item.relationBadge.setVisibility(View.VISIBLE);
            } else {
                item.relationBadge.setVisibility(View.GONE);
            }
        }

        return convertView;

    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    private class FriendViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView genderAgeView;
        private TextView zodiacView;
        private TextView activityView;
        private TextView actionDayView;
        private ImageView relationBadge;
    }
}
