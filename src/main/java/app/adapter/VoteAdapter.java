/*
 * Binds ActivityUserVotePerson records into vote list rows with avatar, name, an age badge marked
 * by a gender symbol, constellation, intro and vote count. Views are reused through a holder, and
 * a null list yields an empty list.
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

import app.common.Constants;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.utils.Utils;

import java.util.List;

public class VoteAdapter extends BaseAdapter {
    private List<ActivityUserVotePerson> persons;
    private Context context;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    public VoteAdapter(Context context, List<ActivityUserVotePerson> persons) {
        this.persons = persons;
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (persons != null)
            return persons.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the person at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class VoteViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView ageText;
        private TextView constellationText;
        private TextView introText;
        private TextView voteText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_item_list_vote, null);
            holder = new VoteViewHolder();
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_picture);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
            holder.constellationText = (TextView) convertView.findViewById(R.id.tv_constellation);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_signature);
            holder.voteText = (TextView) convertView.findViewById(R.id.bt_vote);
            convertView.setTag(holder);
        } else {
            holder = (VoteViewHolder) convertView.getTag();
        }
        // A null or empty list, or a position past the end, returns the row without rebinding,
        // leaving any recycled content in place.
        if (null == persons || persons.size() <= 0 || position >= persons.size()) {
            return convertView;
        }
        ActivityUserVotePerson person = persons.get(position);
        imageLoader.displayImage(person.getAvatar(), holder.avatarImage);
        holder.nameText.setText(person.getUsername());
        // Only Constants.femaleType gets the female badge and symbol, and every other gender
        // value, unknown ones included, is drawn as male.
        if (person.getGender() == Constants.femaleType) {
            holder.ageText.setBackgroundResource(R.drawable.layout_round_corners_female);
            // The age and gender symbol are joined with a space, so an age of 24 prints as "24 "
            // followed by the symbol.
            holder.ageText.setText(String.format("%d %s", Utils.getAge(person.getBirthday()), Constants.femaleSymbol));
        } else {
            holder.ageText.setBackgroundResource(R.drawable.layout_round_corners_male);
            holder.ageText.setText(String.format("%d %s", Utils.getAge(person.getBirthday()), Constants.maleSymbol));
        }
        holder.constellationText.setText(Utils.getConstellation(person.getBirthday()));
        holder.constellationText.setBackgroundResource(R.drawable.layout_round_corners_pink);
        // The vote_num string is appended to the format pattern itself, so the count comes first:
        // 12 votes print "12" followed by that text. A percent sign in that string would be read
        // as a format specifier.
        holder.voteText.setText(String.format("%d" + context.getString(R.string.vote_num), person.getVoteNum()));
        holder.introText.setText(person.getIntro());
        return convertView;
    }
}
