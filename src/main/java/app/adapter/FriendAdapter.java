/*
 * Binds FriendInfo records into list rows showing avatar, name, age, constellation, intro, lucky
 * number and gender. The constructor captures the image loader, inflater and logged-in user info
 * once. getView reuses views through a holder and rebinds every field and listener on each call,
 * because a recycled row may have shown another friend. The chat button opens ChatActivity with
 * the friend's details, and the avatar opens CardActivity with the friend's id.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppPreferences;
import app.common.Constants;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
    private List<FriendInfo> friends;
    private BaseBindingActivity activity;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * Loaded once at construction, so a later login change is not seen here. Friend ids are
     * compared against it to hide the chat button on the user's own row.
     */
    private LoginResultInfo loginInfo;

    public FriendAdapter(BaseBindingActivity activity, List<FriendInfo> friends) {
        this.friends = friends;
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(this.activity.getApplicationContext());
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loginInfo = AppPreferences.loadLoginInfo(activity);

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

    /**
     * Receives image loader results for one avatar view and draws the bitmap rounded. A load error
     * leaves the view as it was.
     */
    public class AvatarListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public AvatarListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            Bitmap bitmap = Utils.toRoundedBitmap(response.getBitmap(), 0);
            imageView.setImageBitmap(bitmap);

        }

    }

    private class FriendViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView ageText;
        private TextView constellationText;
        private TextView introText;
        private TextView luckNumberText;
        private ImageView genderIcon;
        private Button chatButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_list_friends, null);
            holder = new FriendViewHolder();
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_userlogo);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
            holder.constellationText = (TextView) convertView.findViewById(R.id.tv_constellation);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_signature);
            holder.luckNumberText = (TextView) convertView.findViewById(R.id.tv_lucky_id);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.chatButton = (Button) convertView.findViewById(R.id.btn_chat);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        // A position outside the list leaves the recycled row's previous content in place, since
        // nothing is rebound.
        if (null != friends && friends.size() > 0 && position < friends.size()) {
            final FriendInfo friend = friends.get(position);
            imageLoader.displayImage(friend.getAvatar(), holder.avatarImage, new AvatarListener(holder.avatarImage));

            // Gender code 2 selects the female icon, and any other value, including unknown ones,
            // falls back to the male icon.
            if (friend.getGender() == 2)
                holder.genderIcon.setBackgroundResource(R.mipmap.female);
            else
                holder.genderIcon.setBackgroundResource(R.mipmap.man);
            holder.nameText.setText(friend.getUsername());
            int age = Utils.getAge(friend.getBirthday());
            // An age of -1 counts as unknown, and the age view is then cleared.
            if (age != -1) {
                // The badge background follows Constants.maleType: that gender gets the male
                // style, and all others get the female style with the same text.
                if (friend.getGender() == Constants.maleType) {
                    holder.ageText.setText(age + activity.getString(R.string.age));
                    holder.ageText.setBackgroundResource(R.drawable.layout_round_corners_male);
                } else {
                    holder.ageText.setText(age + activity.getString(R.string.age));
                    holder.ageText.setBackgroundResource(R.drawable.layout_round_corners_female);
                }
            } else {
                holder.ageText.setText("");
                holder.ageText.setBackgroundResource(0);
            }
            // INVISIBLE rather than GONE keeps the row layout from shifting when a friend has no
            // lucky number.
            if (friend.getLuckNumber() != null) {
                holder.luckNumberText.setVisibility(View.VISIBLE);
                holder.luckNumberText.setText(friend.getLuckNumber());
            } else holder.luckNumberText.setVisibility(View.INVISIBLE);
            holder.constellationText.setText(Utils.getConstellation(friend.getBirthday()) + activity.getString(R.string.constellation));
            holder.introText.setText(friend.getIntro());
            // The chat button appears only on other users' rows. A hidden button keeps its old
            // listener but receives no clicks while invisible.
            if (friend.getUid() != loginInfo.getUserId()) {
                holder.chatButton.setVisibility(View.VISIBLE);
                holder.chatButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, ChatActivity.class);
                        Bundle bundle = new Bundle();
                        // The friend's id, avatar, relation, name and gender travel under these
                        // exact keys, so renaming one changes what the chat screen finds.
                        bundle.putInt("fuid", friend.getUid());
                        bundle.putString("favatar", friend.getAvatar());
                        bundle.putInt("relation", friend.getRelation());
                        bundle.putString("fnickname", friend.getUsername());
                        bundle.putInt("f_gender", friend.getGender());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                });
            } else {
                holder.chatButton.setVisibility(View.INVISIBLE);
            }
            // Rebound on every call so that a recycled row opens the profile of the friend it now
            // shows, passing the uid as the "id" extra.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", friend.getUid());
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

}
