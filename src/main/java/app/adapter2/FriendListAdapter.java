/*
 * Renders FriendInfo entries into one shared row layout whose visible controls depend on mode and
 * showButtons. These controls are follow icons, a chat icon, a praise count or button, a gender
 * icon and a looping live animation. getView stores the FriendInfo on each clickable view under
 * R.id.TAG_ROOM and records its position on the model. A single clickListener reads that tag back
 * and either changes the follow relation through the host activity's fragment, opens a chat, or
 * enters a room or profile card. Avatars load through imageLoader with AvatarLoadListener, which
 * sets a rounded bitmap.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import analytics.PageType;
import app.config2.RegionDao;
import app.util2.ImageViewUtils;
import app.util2.ProfileConstants;
import statistics.GiftStatistics;
import stat.report.MeTracker;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    public List<FriendInfo> friends;
    public BaseActivity activity;
    public int mode;// 列表类型，决定条目显示哪些控件

    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    public boolean checkable = false;
    /**
     * When false, modes 2, 3 and 4 hide both the relation icon and the chat icon, overriding the
     * visibility each mode set just before.
     */
    public boolean showButtons;

    public FriendListAdapter(boolean showButtons, BaseActivity activity, List<FriendInfo> friends,
                             int mode) {
        super();
        this.showButtons = showButtons;
        this.activity = activity;
        this.friends = friends;
        this.mode = mode;
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list counts as empty, so the adapter can be built before data arrives.
        count = friends == null ? 0 : friends.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FriendInfo; callers that need the entry must read
        // friends.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds every child view looked up once per inflated row. The row's tag points to it so
     * recycled rows skip findViewById.
     */
    public class FriendViewHolder {
        public ImageView avatar;

        public ImageView relationIcon;

        public ImageView genderIcon;

        public Button praiseButton;

        public ImageView chatIcon;

        public RelativeLayout rootLayout;

        public TextView praiseCount, username, age, constellation, intro, actionDay, city;
        public ImageView actionIcon;
        public LottieAnimationView liveAnimation;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_list_fans_and_rank, null);
            holder = new FriendViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_fans_and_rank_item_head);
            holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_item_heart);
            holder.username = (TextView) convertView
                    .findViewById(R.id.tv_fans_and_rank_item_name);
            holder.age = (TextView) convertView
                    .findViewById(R.id.tv_fans_and_rank_item_age);
            holder.constellation = (TextView) convertView
                    .findViewById(R.id.tv_fans_and_rank_item_star);
            holder.intro = (TextView) convertView
                    .findViewById(R.id.tv_fans_item_desc);
            holder.liveAnimation = (LottieAnimationView) convertView
                    .findViewById(R.id.item_live_aimation);
            holder.actionDay = (TextView) convertView
                    .findViewById(R.id.tv_fans_item_time);
            holder.actionIcon = (ImageView) convertView
                    .findViewById(R.id.tv_item_heart_icon);
            holder.city = (TextView) convertView
                    .findViewById(R.id.tv_fans_and_rank_item_city);
            holder.relationIcon = (ImageView) convertView
                    .findViewById(R.id.r4_item_1);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_fans_and_rank_item_sex);
            holder.praiseButton = (Button) convertView
                    .findViewById(R.id.b_item_list_gift);
            holder.chatIcon = (ImageView) convertView.findViewById(R.id.iv_ff_chat);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.item_root_layout);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // Set on every bind because the listener is shared; the friend it acts on comes from the
        // tag written on the next lines.
        holder.rootLayout.setOnClickListener(clickListener);

        FriendInfo friend = friends.get(position);
        holder.rootLayout.setTag(R.id.TAG_ROOM, friend);
        // Written onto the model so the click handler can pass the row position to toggleFollow or
        // changeRelation.
        friend.position = position;
        imageLoader.displayImage(friend.getAvatar(), holder.avatar,
                new AvatarLoadListener(holder.avatar));
        holder.avatar.setTag(R.id.TAG_ROOM, friend);

        holder.username.setText(friend.getUsername());
        holder.praiseCount.setText("赞" + friend.getTotalpraisenum() + "次");
        holder.age.setText(Utils.getAge(friend
                .getBirthday())
                + "岁");
        // Any gender other than ProfileConstants.GENDER_FEMALE gets the male icon.
        if (friend.getGender() == ProfileConstants.GENDER_FEMALE) {
            holder.genderIcon.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.female_icon));
        } else {
            holder.genderIcon.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.male_icon));
        }
        if (!TextUtils.isEmpty(friend.getCity())) {
            // Takes the text after the first "-", parses it as an int and looks the city up by
            // sort order, so "5-17" looks up 17. A value with no "-" throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            CityInfo cityInfo = RegionDao.getCityBySort(Integer.parseInt(friend.getCity().split("-")[1]));
            holder.city.setText(cityInfo.getCityName());
        } else {
            holder.city.setText("");
        }
        holder.constellation.setText(Utils.getConstellation(
                friend.getBirthday())
                + "座");
        holder.actionDay.setText(Utils.formatTime(friend.getActionDay()));
        holder.intro.setText(friend.getIntro());
        // The chat icon is tagged and wired in every mode, including those that later hide it.
        holder.chatIcon.setTag(R.id.TAG_ROOM, friend);
        holder.chatIcon.setOnClickListener(clickListener);
        // In mode 2, relation 0 or 1 shows the normal follow icon and is the only case that wires
        // the click listener. Relation 2 shows the full icon and relation 3 the followed icon, and
        // both are made unclickable. Any other relation keeps whatever image the recycled row had.
        if (mode == 2) {
            holder.chatIcon.setVisibility(View.VISIBLE);
            holder.praiseCount.setVisibility(View.GONE);
            holder.praiseButton.setVisibility(View.GONE);
            if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                holder.relationIcon.setTag(R.id.TAG_ROOM, friend);
                holder.relationIcon.setOnClickListener(clickListener);
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_normal));
                holder.relationIcon.setClickable(true);

            } else if (friend.getRelation() == 2) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_full));

                holder.relationIcon.setClickable(false);
            } else if (friend.getRelation() == 3) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_followed));
                holder.relationIcon.setClickable(false);
            }
            if (showButtons) {
                holder.relationIcon.setVisibility(View.VISIBLE);
                holder.chatIcon.setVisibility(View.VISIBLE);
            } else {
                holder.relationIcon.setVisibility(View.GONE);
                holder.chatIcon.setVisibility(View.GONE);
            }
        } else if (mode == 1) {
            holder.praiseCount.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(View.VISIBLE);
            holder.praiseButton.setVisibility(View.GONE);
            if (friend.getRoomId() != 0) {
                holder.praiseButton.setVisibility(View.VISIBLE);
                holder.praiseButton.setTag(R.id.TAG_ROOM, friend);
                holder.praiseButton.setOnClickListener(clickListener);
            }
        } else if (mode == 4) {
            holder.praiseCount.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(View.VISIBLE);
            holder.praiseButton.setVisibility(View.GONE);
            if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_normal));

            } else if (friend.getRelation() == 2) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_full));

            } else if (friend.getRelation() == 3) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_followed));

            }
            if (showButtons) {
                holder.relationIcon.setVisibility(View.VISIBLE);
                holder.chatIcon.setVisibility(View.VISIBLE);
            } else {
                holder.relationIcon.setVisibility(View.GONE);
                holder.chatIcon.setVisibility(View.GONE);
            }

            holder.relationIcon.setTag(R.id.TAG_ROOM, friend);
            holder.relationIcon.setOnClickListener(clickListener);
        } else if (mode == 3) {
            holder.praiseCount.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(View.VISIBLE);
            holder.praiseButton.setVisibility(View.GONE);
            if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_normal));

            } else if (friend.getRelation() == 2) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_full));

            } else if (friend.getRelation() == 3) {
                holder.relationIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.follow_icon_followed));

            }
            if (showButtons) {
                holder.relationIcon.setVisibility(View.VISIBLE);
                holder.chatIcon.setVisibility(View.VISIBLE);
            } else {
                holder.relationIcon.setVisibility(View.GONE);
                holder.chatIcon.setVisibility(View.GONE);
            }

            holder.relationIcon.setTag(R.id.TAG_ROOM, friend);
            holder.relationIcon.setOnClickListener(clickListener);
        } else if (mode == 5) {
            holder.praiseCount.setVisibility(View.VISIBLE);
            holder.praiseButton.setVisibility(View.GONE);
            holder.relationIcon.setVisibility(View.GONE);
            holder.chatIcon.setVisibility(View.GONE);
        }
        // 是否显示性别图标
        int visibility = mode == 3 ? View.VISIBLE : View.GONE;
        holder.genderIcon.setVisibility(visibility);
        // 直播中的动画只在 mode 4 显示，并且只启动一次
        if (friend.getLiveStatus() == 1 && mode == 4) {
            // The tag marks a view whose animation is already running. A recycled row tagged 1
            // skips setup and playback, while a null or 0 tag starts the animation and sets the
            // tag to 1.
            if (holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
                holder.liveAnimation.setVisibility(View.VISIBLE);
                holder.liveAnimation.setAnimation("lottie/live.json");
                holder.liveAnimation.playAnimation();
                holder.liveAnimation.setTag(1);
                holder.liveAnimation.loop(true);
            }
        } else {
            // Resetting the tag to 0 lets the view start the animation again if it is later bound
            // to a live friend in mode 4.
            holder.liveAnimation.setTag(0);
            holder.liveAnimation.cancelAnimation();
            holder.liveAnimation.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Receives the avatar for one row and sets a rounded copy, made by Utils.toRoundBitmap with 0,
     * through ImageViewUtils.setBitmapSafe. onErrorResponse is empty, so a failed load leaves the
     * view as it was.
     */
    public class AvatarLoadListener implements ImageLoader.ImageListener {
        public ImageView avatar;

        public AvatarLoadListener(ImageView avatar) {
            super();
            this.avatar = avatar;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            ImageViewUtils.setBitmapSafe(
                    avatar,
                    Utils.toRoundBitmap(response.getBitmap(), 0));
        }
    }

    /**
     * One listener instance is shared by every row and control. It dispatches on the tapped view's
     * id and reads the FriendInfo from its R.id.TAG_ROOM tag, so any view wired here must have
     * been tagged in getView.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Taps that Utils.isFastClick flags are dropped before any navigation.
            if (Utils.isFastClick()) {
                return;
            }
            FriendInfo friend = (FriendInfo) v.getTag(R.id.TAG_ROOM);
            Intent intent;
            switch (v.getId()) {
                // 点击关注
                case R.id.r4_item_1:
                    // The first argument is 2 when relation is 2 or 3 and 1 otherwise, so relation
                    // 3 passes 2 and relation 0 passes 1. In FriendActivity, mode 4 with a
                    // non-null followFragment calls toggleFollow, and every other case there calls
                    // fansFragment.changeRelation. HomeActivity uses its follow fragment's
                    // toggleFollow, and other activities do nothing.
                    if (activity instanceof FriendActivity) {
                        if (mode == 4 && ((FriendActivity) activity).followFragment != null) {
                            ((FriendActivity) activity).followFragment
                                    .toggleFollow(
                                            (friend.getRelation() == 2 || friend
                                                    .getRelation() == 3) ? 2
                                                    : 1, friend.getUid(), friend.position);
                        } else {
                            ((FriendActivity) activity).fansFragment
                                    .changeRelation(
                                            (friend.getRelation() == 2 || friend
                                                    .getRelation() == 3) ? 2
                                                    : 1, friend.getUid(), friend.position);
                        }
                    } else if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).getFollowFragment()
                                .toggleFollow(
                                        (friend.getRelation() == 2 || friend
                                                .getRelation() == 3) ? 2
                                                : 1, friend.getUid(), friend.position);
                    }
                    break;
                // 点击聊天按钮
                case R.id.iv_ff_chat:
                    intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("fuid", friend.getUid());
                    intent.putExtra("favatar", friend.getAvatar());
                    intent.putExtra("fnickname", friend.getUsername());
                    intent.putExtra("f_gender", friend.getGender());
                    activity.startActivity(intent);
                    break;
                // 点击点赞按钮，进入房间
                case R.id.b_item_list_gift:
                    RoomEntry.openPullStream(activity, friend.getRoomId(), RoomEntry.EntrySource.CARD_PAGE_PRAISE_ENTRY.getCode());
                    break;
                // 点击条目：直播中进入房间，否则打开名片
                case R.id.item_root_layout:
                    // A live friend (liveStatus 1) is recorded with GiftStatistics and opens its
                    // room through the roomid field, with the same entry source as the praise
                    // button. Any other status reports the click and opens CardActivity with the
                    // uid as "id".
                    if (friend.getLiveStatus() == 1) {
                        GiftStatistics.recordRoomEntry(friend.roomid, PageType.FollowRoomList);
                        RoomEntry.openPullStream(activity, friend.roomid, RoomEntry.EntrySource.CARD_PAGE_PRAISE_ENTRY.getCode());
                    } else {
                        MeTracker.reportFollowingPageClick(friend.getUid());
                        intent = new Intent(activity,
                                CardActivity.class);
                        intent.putExtra("id",
                                friend.getUid());
                        activity.startActivity(intent);
                    }

                    break;
            }
        }
    };


}
