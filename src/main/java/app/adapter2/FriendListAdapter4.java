/*
 * Turns a list of FriendInfo objects into rows of a friend list, one inflated layout per visible
 * row. Each row shows an avatar rounded by AvatarImageListener, a gender icon, the name, an age
 * tag, an optional lucky number, the birthday and an intro line. The login info read once in the
 * constructor decides whether a row gets a chat button, which opens ChatActivity with the friend's
 * data. Tapping the avatar opens CardActivity for that friend. getView finds the row's child views
 * once per inflated layout, keeps them in a FriendViewHolder stored as the view's tag, and rebinds
 * every field on each call so recycled rows show no stale data.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.alsania.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;
import app.util2.ImageViewUtils;
import app.util2.ProfileConstants;

import java.util.List;

public class FriendListAdapter4 extends BaseAdapter {
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getView read whatever the caller's list holds at the time
     * of the call.
     */
    private List<FriendInfo> friends;
    private ImageLoader imageLoader;
    /**
     * Loaded once at construction. getView compares each friend's uid against it, so the user's
     * own row never gets a chat button.
     */
    private LoginResultInfo loginInfo;

    public FriendListAdapter4(BaseActivity activity, List<FriendInfo> friends) {
        this.friends = friends;
        this.activity = activity;
        // The loader is obtained with the application context, not the activity itself.
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loginInfo = AppPrefs.loadLoginInfo(this.activity);
    }
    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int location) {
        return friends.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than identifying a
        // friend.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder friendViewHolder;
        if (convertView == null) {
            // A new layout is inflated only when there is no recycled view to reuse. Its child
            // lookups are done once here and kept in the holder.
            convertView = inflater.inflate(R.layout.friends_list_item, null);
            friendViewHolder = new FriendViewHolder();
            friendViewHolder
                    .setAvatarView((ImageView) convertView
                            .findViewById(R.id.friends_list_item_avatar));
            friendViewHolder.setNameView((TextView) convertView
                    .findViewById(R.id.friends_list_item_nickname));
            friendViewHolder.setAgeView((TextView) convertView
                    .findViewById(R.id.friends_list_item_age));
            friendViewHolder.setBirthdayView((TextView) convertView
                    .findViewById(R.id.friends_list_item_birthday));
            friendViewHolder.setIntroView((TextView) convertView
                    .findViewById(R.id.friends_list_item_intro));
            friendViewHolder
                    .setLuckNumberView((TextView) convertView
                            .findViewById(R.id.friend_lucky_no));
            friendViewHolder.setGenderView((ImageView) convertView
                    .findViewById(R.id.friends_list_item_gender));
            friendViewHolder
                    .setChatButton((Button) convertView
                            .findViewById(R.id.friends_list_item_chat));
            convertView.setTag(friendViewHolder);
        } else {
            // A recycled row brings back the holder that was stored when it was first inflated.
            friendViewHolder = (FriendViewHolder) convertView.getTag();
        }
        // Only a position inside the list is bound. Otherwise the view is returned with whatever
        // content it last held.
        if (friends != null && friends.size() > 0 && position < friends.size()) {
            // Declared final so that the click listeners made below capture this row's friend.
            // Rebinding sets new listeners, so a recycled row opens the friend now shown in it.
            final FriendInfo friend = friends.get(position);
            imageLoader.displayImage(friend.getAvatar(),
                    friendViewHolder.getAvatarView(), new AvatarImageListener(
                            friendViewHolder.getAvatarView()));
            // Only gender 2 gets the woman icon; every other value, including 0, gets the man
            // icon.
            if (friend.getGender() == 2) {
                friendViewHolder.getGenderView().setBackgroundResource(R.drawable.woman);
            } else {
                friendViewHolder.getGenderView().setBackgroundResource(R.drawable.man);
            }
            friendViewHolder.getNameView().setText(friend.getUsername());
            // A result of -1 means no age could be worked out; the age view is then cleared.
            int a = Utils.getAge(friend.getBirthday());
            if (a != -1) {
                // The age tag tests ProfileConstants.GENDER_MALE rather than the value 2. For
                // example, gender 2 gets the woman icon above and the usertag_grid tag here, and
                // any other non-male value also gets usertag_grid.
                if (friend.getGender() == ProfileConstants.GENDER_MALE){
                    // For an age of 25 the text is "25" followed by the R.string.age suffix.
                    friendViewHolder.getAgeView().setText(a + activity.getString(R.string.age));
                    friendViewHolder.getAgeView().setBackgroundResource(R.drawable.usertag_boy);
                } else {
                    friendViewHolder.getAgeView().setText(a + activity.getString(R.string.age));
                    friendViewHolder.getAgeView().setBackgroundResource(R.drawable.usertag_grid);
                }
            } else {
                friendViewHolder.getAgeView().setText("");
                // Clearing both the text and the background matters because a recycled row may
                // still show the previous friend's age tag.
                friendViewHolder.getAgeView().setBackgroundResource(0);
            }
            if (friend.getLuckNumber() != null) {
                friendViewHolder.getLuckNumberView().setVisibility(View.VISIBLE);
                friendViewHolder.getLuckNumberView().setText(friend.getLuckNumber());
            } else {
                // INVISIBLE rather than GONE, so the lucky number keeps its space in the layout
                // and the row does not shift.
                friendViewHolder.getLuckNumberView().setVisibility(View.INVISIBLE);
            }
            // The formatted birthday is followed by the R.string.birthday suffix.
            friendViewHolder
                    .getBirthdayView()
                    .setText(
                            Utils.formatBirthday(friend.getBirthday())
                                    + activity.getString(R.string.birthday));
            friendViewHolder.getIntroView().setText(friend.getIntro());

            // The uid is compared with the logged-in user id read at construction. A match hides
            // the chat button but keeps its space.
            if (friend.getUid() != loginInfo.getUserId()) {
                friendViewHolder.getChatButton().setVisibility(View.VISIBLE);
                friendViewHolder.getChatButton().setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The bundle carries uid, avatar, relation, nickname and gender
                                // under the keys fuid, favatar, relation, fnickname and f_gender.
                                // These keys are the data ChatActivity receives.
                                Intent intent = new Intent();
                                intent.setClass(activity, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("fuid", friend.getUid());
                                bundle.putString("favatar", friend.getAvatar());
                                bundle.putInt("relation", friend.getRelation());
                                bundle.putString("fnickname",
                                        friend.getUsername());
                                bundle.putInt("f_gender", friend.getGender());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        });
            } else {
                friendViewHolder.getChatButton().setVisibility(View.INVISIBLE);
            }
            // The avatar listener is set on every bind, whatever the uid.
            friendViewHolder.getAvatarView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CardActivity.class);
                    // CardActivity receives the friend's uid as the int extra "id".
                    intent.putExtra("id", friend.getUid());
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * One instance per inflated row, holding that row's child views so getView does not look them
     * up again on each bind.
     */
    private class FriendViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView ageView;
        private TextView birthdayView;
        private TextView introView;
        private ImageView genderView;
        private TextView luckNumberView;
        private Button chatButton;

        public ImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getAgeView() {
            return ageView;
        }

        public void setAgeView(TextView ageView) {
            this.ageView = ageView;
        }

        public TextView getBirthdayView() {
            return birthdayView;
        }

        public void setBirthdayView(TextView birthdayView) {
            this.birthdayView = birthdayView;
        }

        public TextView getIntroView() {
            return introView;
        }

        public void setIntroView(TextView introView) {
            this.introView = introView;
        }

        public TextView getLuckNumberView() {
            return luckNumberView;
        }

        public void setLuckNumberView(TextView luckNumberView) {
            this.luckNumberView = luckNumberView;
        }

        public ImageView getGenderView() {
            return genderView;
        }

        public void setGenderView(ImageView genderView) {
            this.genderView = genderView;
        }

        public Button getChatButton() {
            return chatButton;
        }

        public void setChatButton(Button chatButton) {
            this.chatButton = chatButton;
        }
    }
    /**
     * A new instance is made on each bind, tied to the avatar view of that row.
     */
    private class AvatarImageListener implements ImageListener {
        private ImageView avatarView;
        public AvatarImageListener(ImageView avatarView) {
            this.avatarView = avatarView;
        }
        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
        @Override
        public void onResponse(ImageContainer imageContainer, boolean arg1) {
            // The loaded bitmap goes through Utils.getRoundedBitmap, and the result is set by
            // ImageViewUtils.setBitmapSafe rather than directly on the view.
            Bitmap bitmap = Utils.getRoundedBitmap(imageContainer.getBitmap(), 0.0F);
            ImageViewUtils.setBitmapSafe(avatarView, bitmap);
        }
    }
}
