/*
 * Shows a ranked list of GloryUserInfo users in one of two row layouts chosen by type. Type 1
 * shows avatar, nickname, a number with its unit and a strip of gray star icons built from that
 * number; type 2 shows avatar, nickname, number, an age badge styled by gender and a zodiac text.
 * Tapping an avatar opens CardActivity for that user. In type 1, tapping the star strip opens a
 * popup with a big star beside it and shows a copy of the stars in the activity's
 * glory_show_big_star_container until the popup is dismissed. addStars builds the star icons both
 * for row binding and for that copy.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.domain.GloryUserInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.List;

public class GloryAdapter2 extends BaseAdapter {

    private BaseBindingActivity activity;
    private List<GloryUserInfo> users;

    // list layout type: 1 or 2
    private int type;

    ImageLoader imageLoader;

    /**
     * The most recent star popup; each tap on a star strip replaces it with a new one.
     */
    private PopupWindow popupWindow;

    public GloryAdapter2(BaseBindingActivity activity, List<GloryUserInfo> users, int type) {
        this.activity = activity;
        this.users = users;
        this.type = type;

        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Breaks number into units of 125, 25, 5 and 1 by repeated division and remainder, then adds
     * gray b, m and s star icons for the 25s, 5s and 1s. Example: 38 gives 38 / 25 = 1 b star, 13
     * / 5 = 2 m stars and 3 s stars. For 163, the 125 is taken off first, leaving the same 38 and
     * so the same icons.
     */
    private void addStars(int number, ViewGroup viewGroup) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int bigStarNum = number / 125;
        int mGrayStarNumber = number % 125;
        int middleStarNum = mGrayStarNumber / 25;
        mGrayStarNumber = mGrayStarNumber % 25;
        int smallStarNum = mGrayStarNumber / 5;
        mGrayStarNumber = mGrayStarNumber % 5;
        for (int i = 0; i < middleStarNum; i++) {
            ImageView imgStarS = new ImageView(activity);
            imgStarS.setBackgroundResource(R.drawable.glory_star_gray_b);
            imgStarS.setLayoutParams(params);
            viewGroup.addView(imgStarS);
        }
        for (int i = 0; i < smallStarNum; i++) {
            ImageView imgStarS = new ImageView(activity);
            imgStarS.setBackgroundResource(R.drawable.glory_star_gray_m);
            imgStarS.setLayoutParams(params);
            viewGroup.addView(imgStarS);
        }
        for (int i = 0; i < mGrayStarNumber; i++) {
            ImageView imgStarS = new ImageView(activity);
            imgStarS.setBackgroundResource(R.drawable.glory_star_gray_s);
            imgStarS.setLayoutParams(params);
            viewGroup.addView(imgStarS);
        }
    }

    /**
     * Only swaps the list; rows change once notifyDataSetChanged runs.
     */
    public void setUsers(List<GloryUserInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GloryViewHolder holder = null;
        if (convertView == null) {
            // The layout and the holder fields are chosen by type the first time a view is built,
            // and later reuse reads them back from the tag.
            holder = new GloryViewHolder();
            if (type == 1) {
                convertView = View.inflate(activity,
                        R.layout.list_item_glory_goddess, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.list_item_glory_goddess_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.list_item_glory_goddess_nickname);
                holder.numText = (TextView) convertView.findViewById(R.id.list_item_glory_goddess_num_text);
                holder.starContainer = (LinearLayout) convertView.findViewById(R.id.list_item_glory_star_num_container);
            } else if (type == 2) {
                convertView = View.inflate(activity,
                        R.layout.list_item_glory_man, null);
                // Both layouts use the same ids for avatar, nickname and number, so the click
                // listener's id switch matches the avatar in either layout.
                holder.avatar = (ImageView) convertView.findViewById(R.id.list_item_glory_goddess_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.list_item_glory_goddess_nickname);
                holder.numText = (TextView) convertView.findViewById(R.id.list_item_glory_goddess_num_text);
                holder.ageText = (TextView) convertView.findViewById(R.id.list_item_glory_man_age_text);
                holder.zodiacText = (TextView) convertView.findViewById(R.id.list_item_glory_man_zodiac_text);
            }
            convertView.setTag(holder);
        } else {
            holder = (GloryViewHolder) convertView.getTag();
        }
        GloryUserInfo user = users.get(position);
        holder.nickname.setText(user.getNickname());
        // The number and its unit are joined into one text with no space between them.
        holder.numText.setText("" + user.getNum() + user.getUnit());
        imageLoader.displayImage(user.getAvatar(), holder.avatar);
        // A new listener on each bind captures the position, so a tap reads users at that position
        // when clicked.
        holder.avatar.setOnClickListener(new GloryClickListener(position));
        if (type == 1) {
            holder.starContainer.setOnClickListener(new GloryClickListener(position));
            // Clearing first keeps the stars of a recycled row's earlier user from piling up with
            // the new ones.
            holder.starContainer.removeAllViews();
            addStars(user.getNum(), holder.starContainer);
        } else if (type == 2) {
            // Gender 1 gets the man background and ♂; any other value gets the girl background and
            // ♀. Age and zodiac are both derived from the birthday by Utils.
            int gender = user.getGender();
            int age = Utils.getAge(user.getBirthday());
            String zodiacText = Utils.getConstellation(user.getBirthday());
            if (gender == 1) {
                holder.ageText.setBackgroundResource(R.drawable.bg_glory_man);
                holder.ageText.setText(age + " ♂");
            } else {
                holder.ageText.setBackgroundResource(R.drawable.bg_glory_girl);
                holder.ageText.setText(age + " ♀");
            }
            holder.zodiacText.setBackgroundResource(R.drawable.bg_glory_zodiac);
            holder.zodiacText.setText(zodiacText);
        }

        return convertView;
    }

    class GloryViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView numText;
        LinearLayout starContainer;
        TextView ageText;
        TextView zodiacText;
    }

    private class GloryClickListener implements View.OnClickListener {

        private int position;

        public GloryClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id: the avatar opens the user card, the star strip
            // shows the star popup, and any other id does nothing.
            switch (v.getId()) {
                case R.id.list_item_glory_goddess_avatar:
                    Intent intent = new Intent();
                    intent.setClass(activity,
                            CardActivity.class);
                    intent.putExtra("id", users.get(position).getUid());
                    activity.startActivity(intent);
                    break;
                case R.id.list_item_glory_star_num_container:
                    ImageView imgStarS = new ImageView(activity);
                    imgStarS.setBackgroundResource(R.drawable.glory_show_big_star);
                    ViewGroup.LayoutParams imagParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    imgStarS.setLayoutParams(imagParam);
                    // Measuring with unspecified specs (0, 0) yields the big star's natural size
                    // before it is shown; width and height are used below to place the popup.
                    imgStarS.measure(0, 0);
                    int width = imgStarS.getMeasuredWidth();
                    int height = imgStarS.getMeasuredHeight();
                    popupWindow = new PopupWindow(imgStarS, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With a background drawable and focus set, a touch outside the popup or the
                    // back key dismisses it, which triggers the cleanup in the dismiss listener.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    int[] location = new int[2];
                    // Window coordinates of the tapped strip; the visible frame's top is
                    // subtracted below so the copied stars line up relative to the visible area.
                    v.getLocationInWindow(location);
                    popupWindow.setClippingEnabled(false);
                    // 设置可以获取焦点
                    popupWindow.setFocusable(true);
                    Rect frame = new Rect();
                    activity.getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(frame);
                    // The activity must contain glory_show_big_star_container. The copied strip is
                    // added to it with padding equal to the strip's position, so the copy appears
                    // over the original.
                    final FrameLayout showBigStarContainer = (FrameLayout) activity.findViewById(R.id.glory_show_big_star_container);
                    LinearLayout showNumStarContainer = new LinearLayout(activity);
                    showNumStarContainer.setLayoutParams(new LinearLayout.LayoutParams(v.getWidth(), v.getHeight()));
                    int starNum = users.get(position).getNum();
                    addStars(starNum, showNumStarContainer);
                    showBigStarContainer.setPadding(location[0], location[1] - frame.top, 0, 0);
                    final LinearLayout finalShowNumStarContainer = showNumStarContainer;
                    showBigStarContainer.addView(showNumStarContainer);
                    showBigStarContainer.setVisibility(View.VISIBLE);
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    // If the popup would run past the right edge, it is pinned to the right edge;
                    // otherwise it opens just right of the tapped view. Either way it is shown
                    // only when ActivityUtils.isActivityAlive(activity) returns true.
                    if ((location[0] + v.getWidth() + width) > display.getWidth()) {// 超出屏幕宽度
                        // Example: display 1080, star width 200, strip at x 700 with width 300:
                        // 700 + 300 + 200 = 1200 > 1080, so the popup goes to x = 1080 - 200 =
                        // 880.
                        if (ActivityUtils.isActivityAlive(activity)) {
                            popupWindow.showAtLocation(v,
                                    Gravity.LEFT | Gravity.TOP,
                                    display.getWidth() - width,
                                    (int) (location[1] - height * 0.375));
                        }
                    } else {
                        if (ActivityUtils.isActivityAlive(activity)) {
                            // The popup's top sits 0.375 of the star's height above the strip's
                            // top: with height 160 and strip y 500, y = 500 - 60 = 440.
                            popupWindow.showAtLocation(v,
                                    Gravity.LEFT | Gravity.TOP,
                                    location[0]+v.getWidth(),
                                    (int) (location[1] - height * 0.375));
                        }
                    }
                    // Removing the copied strip and hiding the container on dismiss means each
                    // tap's copy lasts only as long as its popup.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            showBigStarContainer.removeView(finalShowNumStarContainer);
                            showBigStarContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                    break;
            }
        }
    }

}
