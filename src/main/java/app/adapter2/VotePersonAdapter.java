/*
 * Binds a list of vote participants, one row each, from ActivityUserVotePerson entries. A row
 * shows the avatar and username, plus a badge with age and gender symbol whose background depends
 * on gender. It also shows the constellation derived from the birthday, the intro text and the
 * vote count with a localized suffix. Views are looked up once per inflated row and reused through
 * a holder stored as the view tag.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.utils.Utils;

import app.util2.ProfileConstants;

import java.util.List;

/**投票活动参与者列表
 */

public class VotePersonAdapter extends BaseAdapter{

    private List<ActivityUserVotePerson> persons;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Context context;

    public VotePersonAdapter(Context context,List<ActivityUserVotePerson> persons) {
        this.context = context;
        this.persons = persons;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (persons!=null){
            return persons.size();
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
        VotePersonViewHolder holder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.vote_activity_person_item,null);
            holder = new VotePersonViewHolder();
            holder.setAvatar((ImageView) convertView.findViewById(R.id.vote_person_item_avatar));
            holder.setUsername((TextView) convertView.findViewById(R.id.username_vote_person_item));
            holder.setGenderAge((TextView) convertView.findViewById(R.id.gender_age_vote_person_item));
            holder.setBirthday((TextView) convertView.findViewById(R.id.birthday_vote_person_item));
            holder.setIntro((TextView) convertView.findViewById(R.id.intro_vote_person_item));
            holder.setVoteNum((TextView) convertView.findViewById(R.id.voteNum_vote_person_item));
            convertView.setTag(holder);
        } else {
            holder = (VotePersonViewHolder) convertView.getTag();
        }

        // A null or empty list, or a position past its end, leaves the row as inflated or as last
        // bound.
        if (persons != null && persons.size() > 0) {
            if(position < persons.size()) {
                ActivityUserVotePerson votePerson = persons.get(position);
                imageLoader.displayImage(votePerson.getAvatar(), holder.getAvatar());
                holder.getUsername().setText(votePerson.getUsername());
                // Only GENDER_FEMALE gets the female badge; every other gender value falls to the
                // male badge and symbol.
                if (votePerson.getGender() == ProfileConstants.GENDER_FEMALE) {
                    holder.getGenderAge().setBackgroundResource(R.drawable.female_bg);
                    // Age comes from Utils.getAge on the birthday and is printed before the symbol
                    // with a space between, so age 23 reads "23 " followed by the female symbol.
                    holder.getGenderAge().setText(String.format("%d %s",
                            Utils.getAge(votePerson.getBirthday()), ProfileConstants.FEMALE_SYMBOL));
                } else {
                    holder.getGenderAge().setBackgroundResource(R.drawable.male_bg);
                    holder.getGenderAge().setText(String.format("%d %s",
                            Utils.getAge(votePerson.getBirthday()), ProfileConstants.MALE_SYMBOL));
                }
                // The birthday view shows the constellation computed from the birthday, not the
                // date itself, on its own background.
                holder.getBirthday().setText(Utils.getConstellation(votePerson.getBirthday()));
                holder.getBirthday().setBackgroundResource(R.drawable.constellation_bg);
                // The format string is "%d" joined with the resource text, so a vote count of 15
                // prints "15" followed by that text; a % in the resource would be read as a format
                // specifier.
                holder.getVoteNum().setText(String.format("%d" + context.getString(R.string.vote_area_vote_num_mark),
                        votePerson.getVoteNum()));
                holder.getIntro().setText(votePerson.getIntro());
            }
        }
        return convertView;
    }
    /**
     * Holds one row's six views; each setter stores the view and returns it.
     */
    class VotePersonViewHolder {
        private ImageView avatar;
        private TextView username;
        private TextView genderAge;
        private TextView birthday;
        private TextView intro;
        private TextView voteNum;

        public ImageView getAvatar() {
            return avatar;
        }

        public ImageView setAvatar(ImageView avatar) {
            this.avatar = avatar;
            return avatar;
        }

        public TextView getUsername() {
            return username;
        }

        public TextView setUsername(TextView username) {
            this.username = username;
            return username;
        }

        public TextView getGenderAge() {
            return genderAge;
        }

        public TextView setGenderAge(TextView genderAge) {
            this.genderAge = genderAge;
            return genderAge;
        }

        public TextView getBirthday() {
            return birthday;
        }

        public TextView setBirthday(TextView birthday) {
            this.birthday = birthday;
            return birthday;
        }

        public TextView getIntro() {
            return intro;
        }

        public TextView setIntro(TextView intro) {
            this.intro = intro;
            return intro;
        }

        public TextView getVoteNum() {
            return voteNum;
        }

        public TextView setVoteNum(TextView voteNum) {
            this.voteNum = voteNum;
            return voteNum;
        }

    }
}
