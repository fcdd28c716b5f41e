/*
 * Binds honour-wall rows in one of two layouts chosen by displayType. Type 1 shows avatar, name,
 * value and a strip of badge icons; type 2 shows avatar, name, value, a gender-and-age tag and a
 * constellation tag. getView inflates a row once, caches its views in a holder, then fills them
 * from the GloryUserInfo at that position. One click listener class, created per row, serves both
 * the avatar and the badge strip and acts on the clicked view's id: the avatar opens a card screen
 * for that user, and the badge strip shows a popup next to the row plus a copy of the badges in
 * the activity's sb_container frame. Row binding and the popup both call addBadgeIcons, so they
 * show the same icon breakdown.
 */
package app.adapter2;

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
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * 榜单（贡献/魅力榜），荣誉墙适配器
 */
public class GloryUserAdapter extends BaseAdapter {
    /**
     * Serves as inflation context, image loader owner, and host for started screens, popups and
     * the badge overlay container.
     */
    private BaseActivity activity;
    /**
     * Backing list read by getView and, at click time, by the click listeners; a null list is
     * reported as zero rows.
     */
    private List<GloryUserInfo> users;
    private ImageLoader imageLoader;
    // 贡献值荣誉墙
    private static final int GLORY_CONTRIBUTION = 1;
    // 魅力榜荣誉墙
    private static final int GLORY_CHARM = 2;
    /**
     * Fixed at construction; both the layout choice and the binding branch on it, and holder
     * fields that belong to the other layout stay null.
     */
    private int displayType;
    /**
     * Holds the most recent badge popup; each badge tap overwrites it with a new window.
     */
    private PopupWindow popup;

    public GloryUserAdapter(BaseActivity activity, List<GloryUserInfo> users, int displayType) {
        this.activity = activity;
        this.users = users;
        this.displayType = displayType;
        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Only swaps the list reference; rows change on screen after the next notifyDataSetChanged or
     * relayout.
     */
    public void updateUsers(List<GloryUserInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return (users == null) ? 0 : users.size();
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
        GloryViewHolder holder;
        // A recycled row keeps its holder in the view tag, so findViewById runs once per inflated
        // row rather than on every bind.
        if (convertView == null) {
            holder = new GloryViewHolder();
            if (displayType == GLORY_CONTRIBUTION) {
                convertView = View.inflate(activity, R.layout.room_glory_user_item1, null);
                holder.avatarView = convertView.findViewById(R.id.room_listview_item_portrait);
                holder.nicknameText = convertView.findViewById(R.id.room_listview_item_name);
                holder.valueText = convertView.findViewById(R.id.room_listview_item_value);
                holder.starsLayout = convertView.findViewById(R.id.room_listview_item_level);
            } else if (displayType == GLORY_CHARM) {
                convertView = View.inflate(activity, R.layout.room_glory_user_item2, null);
                holder.avatarView = convertView.findViewById(R.id.room_listview_item_portrait);
                holder.nicknameText = convertView.findViewById(R.id.room_listview_item_name);
                holder.valueText = convertView.findViewById(R.id.room_listview_item_value);
                holder.genderText = convertView.findViewById(R.id.tv_room_charmboard_item_sex);
                holder.ageText = convertView.findViewById(R.id.room_charmborad_item_age);
            }
            convertView.setTag(holder);
        } else {
            holder = (GloryViewHolder) convertView.getTag();
        }

        // Every bind resets text, image and listeners, because a recycled row still carries the
        // previous user's data.
        GloryUserInfo user = users.get(position);
        holder.nicknameText.setText(user.getNickname());
        holder.valueText.setText(user.getNum() + user.getUnit());
        imageLoader.displayImage(user.getAvatar(), holder.avatarView);
        // A new listener per bind captures this row's position; it reads users at click time, so
        // it sees whatever list is current then.
        holder.avatarView.setOnClickListener(new GloryClickListener(position));
        if (displayType == GLORY_CONTRIBUTION) {
            holder.starsLayout.setOnClickListener(new GloryClickListener(position));
            // Clears icons left from the previous bind before adding this user's badges.
            holder.starsLayout.removeAllViews();
            addBadgeIcons(user.getNum(), holder.starsLayout);
        } else if (displayType == GLORY_CHARM) {
            int genderPd = user.getGender();
            int age = Utils.getAge(user.getBirthday());
            String star = Utils.getConstellation(user.getBirthday());
            // Gender 1 gets the male background and symbol; any other value falls to the female
            // styling. Example: age 23 with gender 1 shows "23 ♂".
            if (genderPd == 1) {
                holder.genderText.setBackgroundResource(R.drawable.boy_sex);
                holder.genderText.setText(age + " ♂");
            } else {
                holder.genderText.setBackgroundResource(R.drawable.girl_sex);
                holder.genderText.setText(age + " ♀");
            }
            holder.ageText.setBackgroundResource(R.drawable.age_bg);
            // In this layout the field shows the constellation derived from the birthday.
            holder.ageText.setText(star);
        }

        return convertView;
    }

    class GloryClickListener implements View.OnClickListener {

        private int position;

        public GloryClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The same listener is attached to the avatar and the badge strip, so the view id
            // decides the action; any other id does nothing.
            switch (id) {
                case R.id.room_listview_item_portrait: {
                    Intent intent = new Intent();
                    intent.setClass(activity, CardActivity.class);
                    // Passes the uid of the user at the captured position under "id".
                    intent.putExtra("id", users.get(position).getUid());
                    activity.startActivity(intent);
                }
                break;
                case R.id.room_listview_item_level:
                    ImageView popImsge = new ImageView(activity);
                    popImsge.setBackgroundResource(R.drawable.room_badge_large);
                    popImsge.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Measuring with UNSPECIFIED gives the image's natural size before it is
                    // shown, which is needed to decide which side of the row the popup fits on.
                    popImsge.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int width1 = popImsge.getMeasuredWidth();
                    int height1 = popImsge.getMeasuredHeight();

                    popup = new PopupWindow(popImsge, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    int[] arrayOfInt = new int[2];
                    // The tapped strip's window coordinates anchor both the popup and the overlay
                    // copy.
                    v.getLocationInWindow(arrayOfInt);
                    popup.setClippingEnabled(false);
                    popup.setFocusable(true);

                    Rect frame = new Rect();

                    // frame.top is the top of the visible window area; subtracting it from the
                    // window y below puts the overlay copy over the tapped strip inside the
                    // container.
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                    final FrameLayout container = (FrameLayout) activity.findViewById(R.id.sb_container);

                    // The copy takes the tapped strip's width and height so its icons line up with
                    // the originals.
                    final LinearLayout addToContainer = new LinearLayout(activity);
                    addToContainer.setLayoutParams(new LinearLayout.LayoutParams(v.getWidth(), v.getHeight()));

                    int number = users.get(position).getNum();

                    addBadgeIcons(number, addToContainer);

                    container.setPadding(arrayOfInt[0], arrayOfInt[1] - frame.top, 0, 0);
                    container.addView(addToContainer);
                    container.setVisibility(View.VISIBLE);
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    // Example: strip at x 500 and 150 wide, popup 200 wide, screen 720: 500 + 150
                    // + 200 = 850 > 720, so the popup is pinned at x 520 against the right edge.
                    // Otherwise it sits directly right of the strip. In both cases it is raised by
                    // 0.375 of its own height.
                    if (arrayOfInt[0] + v.getWidth() + width1 > display.getWidth()) {

                        // Each branch shows the popup only when ActivityUtils reports the activity
                        // as alive.
                        if (ActivityUtils.isActivityAlive(activity)) {
                            popup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, display.getWidth() - width1, (int) (arrayOfInt[1] - height1 * 0.375));
                        }
                    } else {
                        if (ActivityUtils.isActivityAlive(activity)) {
                            popup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, arrayOfInt[0] + v.getWidth(), (int) (arrayOfInt[1] - height1 * 0.375));
                        }
                    }
                    // Dismissal removes the overlay copy and hides the container again, undoing
                    // the setup above.
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            container.removeView(addToContainer);
                            container.setVisibility(View.INVISIBLE);
                        }
                    });
                    break;
            }
        }
    }




    /**
     * Caches one row's views; starsLayout is filled only for the contribution layout, and
     * genderText and ageText only for the charm layout.
     */
    class GloryViewHolder {
        ImageView avatarView;
        TextView nicknameText;
        TextView valueText;
        LinearLayout starsLayout;
        TextView genderText;
        TextView ageText;
    }

    // 按 25 / 5 / 1 拆分数值，依次添加对应的徽章图标
    private void addBadgeIcons(int number, ViewGroup addToContainer) {

        // One shared LayoutParams object is applied to every icon added in this call.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Example for 37: count125 0, left125 37, count25 1, left25 12, count5 2, left5 2, giving
        // one orange, two purple and two yellow icons. The loops draw only from left125.
        int count125 = number / 125;

        int left125 = number % 125;

        int count25 = left125 / 25;

        int left25 = left125 % 25;

        int count5 = left25 / 5;

        int left5 = left25 % 5;

        // The loop order sets the icon order: 25-unit icons first, then 5-unit icons, then single
        // units.
        for (int count = 0; count < count25; count++) {

            ImageView badge25 = new ImageView(activity);
            badge25.setBackgroundResource(R.drawable.room_badge_orande_s);
            badge25.setLayoutParams(layoutParams);
            addToContainer.addView(badge25);

        }

        for (int count = 0; count < count5; count++) {
            ImageView badge5 = new ImageView(activity);
            badge5.setBackgroundResource(R.drawable.room_badge_purple_s);
            badge5.setLayoutParams(layoutParams);
            addToContainer.addView(badge5);
        }

        for (int count = 0; count < left5; count++) {
            ImageView badge1 = new ImageView(activity);
            badge1.setBackgroundResource(R.drawable.room_badge_yellow_s);
            badge1.setLayoutParams(layoutParams);
            addToContainer.addView(badge1);
        }

    }
}
