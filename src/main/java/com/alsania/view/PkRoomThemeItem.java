/*
 * Shows two rooms side by side as a head-to-head card. setData sizes the two item slots from the
 * screen width, picks the center sign from the first room's pkType, and passes each room to
 * bindItem, which fills avatar, level, name, member count, grade, win streak, labels and animated
 * frames. After binding, setVideoTag stores on this view a video-frame descriptor for the first
 * live room that has a stream frame, or null if there is none. The pkId given to setData is kept
 * and reused on click, both to record the click and to build the entry source. The inflated layout
 * and both item slots are found once in the constructor and reused by every setData call.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomFrame;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.utils.Utils;
import com.alsania.ui.show.RoomEntry;
import com.galtenix.checkVersion.view.RCRelativeLayout;

import cache.RoomCache;
import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.util2.DensityUtils;
import app.util2.ScaledImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PkRoomThemeItem extends RelativeLayout {
    /**
     * Set by each setData call and read by RoomClickListener and getPkId, so a click reports the
     * id from the latest binding.
     */
    public int pkId;
    /**
     * pkWinView and pkGradeView are reassigned by every bindItem call, so after setData they point
     * at the views inside the last bound item.
     */
    public ImageView pkWinView;
    public ImageView pkGradeView;
    /**
     * Parallel to itemIds: index 0 is the left slot and index 1 the right. setVideoTag indexes it
     * with the same positions as the data list.
     */
    public RCRelativeLayout[] itemLayouts;
    public Context hostContext;
    /**
     * Maps a frame type in the room's frame list to the id of the animated view that shows it
     * inside each item. The constructor fills it with types 2, 3, 5 and 6.
     */
    public HashMap<Integer, Integer> frameViewIds;

    public int[] itemIds = new int[]{R.id.rl_item_left, R.id.rl_item_right};

    public PkRoomThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkRoomThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both arrays are sized from itemIds, so the number of slot ids there sets how many rooms
        // setData binds.
        itemLayouts = new RCRelativeLayout[itemIds.length];
        frameViewIds = new HashMap<>();
        // Inflating with attach true makes the layout a child of this view, which is what lets the
        // findViewById calls below find both item slots.
        LayoutInflater.from(context).inflate(R.layout.room_theme_pk, this, true);
        this.hostContext = context;
        for (int i = 0; i < itemIds.length; i++) {
            itemLayouts[i] = (RCRelativeLayout) findViewById(itemIds[i]);
            itemLayouts[i].setRadius(DensityUtils.dip2px(getContext(), 4.0f));
        }
        // bindFrames ignores frame types outside these keys. Each id here must exist inside every
        // item layout, because bindFrames calls methods on the found view without a null check.
        frameViewIds.put(2, R.id.iv_byn_pk_up_down_frame_anim);
        frameViewIds.put(3, R.id.iv_byn_pk_left_right_frame_anim);
        frameViewIds.put(5, R.id.iv_byn_pk_hmgg_left_frame_anim);
        frameViewIds.put(6, R.id.iv_byn_pk_hmgg_right_frame_anim);
    }

    public void setData(List<ShowRoomBean> datas, int pkId) {
        this.pkId = pkId;
        // Slot sizes come from the full screen width minus five 5dp gaps, halved. On a 1080px
        // screen where 5dp is 15px, itemWidth is (1080 - 75) / 2 = 502 and itemHeight is 517.
        int width = getResources().getDisplayMetrics().widthPixels;
        int width5 = DensityUtils.dip2px(hostContext, 5f);
        int itemWidth = (width - width5 * 5) / 2;
        int itemHeight = itemWidth + width5;
        findViewById(R.id.iv_pk_sign).setVisibility(VISIBLE);
        if (datas == null) {
            datas = new ArrayList<ShowRoomBean>();
        }
        boolean pk4 = false;
        // Only the first room's pkType decides the sign and the pk4 layout for both items. Type 4
        // gets the 108x36dp sign; anything else, including an empty list, gets the 127x70dp one.
        if (datas.size() > 0 && datas.get(0).getPkType() == 4) {
            pk4 = true;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) findViewById(R.id.iv_pk_sign).getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(108f);
            layoutParams.height = DensityUtils.dp2px(36f);
            ((ImageView) findViewById(R.id.iv_pk_sign)).setImageResource(R.drawable.icon_pk42);

        } else {
            pk4 = false;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) findViewById(R.id.iv_pk_sign).getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(127f);
            layoutParams.height = DensityUtils.dp2px(70f);
            ((ImageView) findViewById(R.id.iv_pk_sign)).setImageResource(R.drawable.icon_pk42_4);
        }
        // Binds at most two rooms. With fewer than two, the unbound slot keeps whatever an earlier
        // setData left in it.
        for (int i = 0; i < itemIds.length; i++) {
            if (i >= datas.size()) {
                break;
            }
            // Item i gets width itemWidth + i*5dp and left padding i*5dp. With the numbers above,
            // the left item is 502px wide with no padding and the right is 517px with 15px
            // padding, so both keep 502px of content width.
            bindItem(itemIds[i], datas.get(i), itemWidth + (i * width5), itemHeight, width5 * i, width5, itemWidth, pk4);

        }
        // Called even for an empty list, so a tag left by an earlier binding is cleared.
        setVideoTag(datas);
    }

    private void setVideoTag(List<ShowRoomBean> datas) {
        // Cleared first so that a card with no live stream frame ends with a null tag.
        setTag(null);
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (i >= itemLayouts.length) {
                    break;
                }
                // The video container is hidden for each item checked. Once a stream is found the
                // method returns, so items after that one are left untouched.
                ViewGroup videoView = itemLayouts[i].findViewById(R.id.room_video_pk);
                if (videoView != null) {
                    videoView.setVisibility(GONE);
                }
                // Only rooms with liveStatus 1 are searched for a type 4 frame, whose URL becomes
                // the stream address.
                if (datas.get(i).getLiveStatus() == 1) {
                    ArrayList<ShowRoomFrame> streamFrames = datas.get(i).getFramePicList();
                    if (streamFrames != null) {
                        for (int j = 0; j < streamFrames.size(); j++) {
                            if (streamFrames.get(j).getType() == 4) {
                                //主播视频
                                String backgroundImageUrl = null;
                                // Scans the whole list, so when several type 20 frames exist the
                                // last one's URL becomes the background. It stays null when there
                                // is none.
                                for (int k = 0; k < streamFrames.size(); k++) {
                                    if (streamFrames.get(k).getType() == 20) {
                                        backgroundImageUrl = streamFrames.get(k).getUrl();
                                    }
                                }
                                // Only the first matching room is recorded: if both rooms are live
                                // and have stream frames, the tag describes the left one.
                                setTag(new ShowRoomVideoFrame(pkId, datas.get(i).getRoomid(), streamFrames.get(j).getUrl(), backgroundImageUrl, datas.get(i), itemLayouts[i]));
                                return;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Fills one slot from a bean, using the size and padding computed in setData; pk4 chooses
     * which of the two info layouts is visible. The bean is kept both as the slot's tag and in its
     * click listener.
     */
    public final void bindItem(int rlId, ShowRoomBean bean, int layoutWidth, int itemHeight, int paddingLeft, int padding5, int itemWidth, boolean pk4) {
        RCRelativeLayout itemLayout = (RCRelativeLayout) findViewById(rlId);
        itemLayout.setRadius(DensityUtils.dp2px(4f));
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, itemHeight));
        // Top and bottom padding are each a quarter of 10dp.
        itemLayout.setPadding(paddingLeft, DensityUtils.dip2px(hostContext, 10f) / 4, 0, DensityUtils.dip2px(hostContext, 10f) / 4);
        ImageView ivAvatar = (ImageView) itemLayout.findViewById(R.id.iv_avatar_pk_item);
        ImageView ivLevel = (ImageView) itemLayout.findViewById(R.id.iv_level_pk_item);
        TextView tvMemberNum = (TextView) itemLayout.findViewById(R.id.tv_number_pk_item);
        TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_name_pk_item);
        LinearLayout lytPk4 = itemLayout.findViewById(R.id.lyt_pk_4);
        RelativeLayout lytPk2 = itemLayout.findViewById(R.id.lyt_pk_2);

        pkGradeView = (ImageView) itemLayout.findViewById(R.id.icon_pk_status);
        pkWinView = (ImageView) itemLayout.findViewById(R.id.icon_pk_win);

        ImageView ivSpaceFrame = (ImageView) itemLayout.findViewById(R.id.iv_space_frame);
        ImageView ivSpaceTag = (ImageView) itemLayout.findViewById(R.id.iv_space_tag);
        // Space frame and space tag are shown only when their string is non-empty. Otherwise they
        // are hidden, so a reused slot does not keep the previous room's image.
        if (!TextUtils.isEmpty(bean.getSpaceFrame())) {
            ivSpaceFrame.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(hostContext, bean.getSpaceFrame(), ivSpaceFrame);
        } else {
            ivSpaceFrame.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getSpaceTag())) {
            ivSpaceTag.setVisibility(VISIBLE);
            ImageLoader2.loadImage(hostContext, bean.getSpaceTag(), ivSpaceTag);
        } else {
            ivSpaceTag.setVisibility(View.GONE);
        }
        // The avatar gets 4dp rounded corners and a placeholder resource. The level badge is
        // loaded with a ScaledImageListener given a 13dp size.
        ImageLoader2.loadRoundedImage(getContext(), bean.getAvatar(), DensityUtils.dp2px(4f), R.drawable.home_home_myfollow_normal, 0, ivAvatar);
        ImageLoader.getInstance(getContext()).displayImage(Utils.getLevelImageUrl(bean.getLevel()), ivLevel, new ScaledImageListener(ivLevel, DensityUtils.dp2px(13.0f)));

        tvName.setText(bean.getNickname());
        // Concatenating with an empty string turns the count into text, so setText takes a
        // CharSequence instead of reading the int as a resource id.
        tvMemberNum.setText("" + bean.getMemberNum());
        bindPkInfo(bean, (TextView) itemLayout.findViewById(R.id.tv_pk_info_pk_item), (ImageView) itemLayout.findViewById(R.id.iv_pk_item), (TextView) itemLayout.findViewById(R.id.tv_pk_info_name_pk_item));
        if (pk4) {
            lytPk4.setVisibility(VISIBLE);
            lytPk2.setVisibility(GONE);
        } else {
            lytPk4.setVisibility(GONE);
            lytPk2.setVisibility(VISIBLE);
        }
        itemLayout.setOnClickListener(new RoomClickListener(bean));
        itemLayout.setTag(bean);
        pkGradeView.setVisibility(VISIBLE);
        // The win-count badge appears only for a positive count, and its image URL is built from
        // that count.
        if (bean.getVideoPKWinTimes() > 0) {
            pkWinView.setVisibility(VISIBLE);
            ImageLoader2.loadImage(hostContext, ResourceConfig.getVideoPkWinTimesUrl(bean.getVideoPKWinTimes()), pkWinView);
        } else {
            pkWinView.setVisibility(GONE);
        }
        ImageLoader2.loadImage(hostContext, bean.getPkGradeImage(), pkGradeView);
        // Labels and frames are bound last. bindFrames hides every frame view that has no matching
        // entry.
        bindLabels(itemLayout, bean);
        bindFrames(itemLayout, bean);
    }

    /**
     * Builds the recommend text from two flags, each adding its own label followed by a space;
     * with neither flag set the text is empty. The id/family line joins room id, family name and
     * agent name with single spaces.
     */
    public final void bindLabels(RelativeLayout itemLayout, ShowRoomBean bean) {
        TextView tvTag = itemLayout.findViewById(R.id.tv_recommend);
        TextView tvLabel = itemLayout.findViewById(R.id.tv_label);
        TextView tvIdFamily = itemLayout.findViewById(R.id.tv_id_family);
        StringBuilder tag = new StringBuilder();
        if (bean.getRecommend() == 1) {
            tag.append("推荐 ");
        }
        if (bean.getHighRecommend() == 1) {
            tag.append("优推 ");
        }
        tvTag.setText(tag.toString());
        tvLabel.setText(bean.getTag());
        tvIdFamily.setText(bean.getInterRoomid() + " " + bean.getFamilyName() + " " + bean.getFamilyAgentName());

    }

    /**
     * For each known frame type, shows the first frame of that type from the bean's list in its
     * animated view and loads it. When the list is null, empty, or has no entry of that type, the
     * view is hidden and cleared instead.
     */
    public final void bindFrames(ViewGroup item, ShowRoomBean bean) {
        Iterator<Map.Entry<Integer, Integer>> it = frameViewIds.entrySet().iterator();
        //iterator不保证访问顺序
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> en = it.next();
            SVGAImageView frame = item.findViewById(en.getValue());
            if (bean.getFramePicList() != null && bean.getFramePicList().size() > 0) {
                for (int i = 0; i < bean.getFramePicList().size(); i++) {
                    if (bean.getFramePicList().get(i).getType() == en.getKey()) {
                        frame.setVisibility(VISIBLE);
                        ImageLoader2.loadSvga(hostContext, bean.getFramePicList().get(i).getUrl(), frame);
                        break;
                    }
                    // Reaching the last index without a break means no entry matched. For example,
                    // frame types [1, 3] show the type 3 view and hide the views for types 2, 5
                    // and 6.
                    if (i == bean.getFramePicList().size() - 1) {
                        frame.setVisibility(GONE);
                        ImageLoader2.clearSvga(frame);
                    }
                }
            } else {
                frame.setVisibility(GONE);
                ImageLoader2.clearSvga(frame);
            }
        }
    }


    /**
     * Grade background and power text go to the first TextView, the grade icon to the ImageView,
     * and the win streak to the second TextView.
     */
    public final void bindPkInfo(ShowRoomBean bean, TextView tvPkInfo, ImageView iv, TextView tvPkWin) {
        setPkGrade(tvPkInfo, bean.getPkGrade(), bean.getPkPower());
        ImageLoader2.showImage(Utils.getPkGradeIcon(bean.getPkGrade()), iv);
        setWinStreak(tvPkWin, bean.getWinTimes());
    }

    public void setPkGrade(TextView view, int grade, int power) {
        int res = 0;
        // Grades 0 to 4 each pick a background. Any other grade leaves res at 0, which removes the
        // background.
        switch (grade) {
            case 0:
                res = R.drawable.icon_pk_rookie_r;
                break;
            case 1:
                res = R.drawable.icon_pk_player_r;
                break;
            case 2:
                res = R.drawable.icon_pk_pro_r;
                break;
            case 3:
                res = R.drawable.icon_pk_master_r;
                break;
            case 4:
                res = R.drawable.icon_pk_ldf;
                break;
        }
        view.setBackgroundResource(res);
        view.setText("" + power);
    }

    /**
     * A streak of 1 has its own label, 2 to 999 show the count before the streak suffix, and
     * anything above 999 is capped at the 999+ label. Zero or a negative value hides the view.
     */
    public void setWinStreak(TextView view, int streak) {
        if (streak > 0) {
            if (streak == 1) {
                view.setText("胜1场");
            } else if (streak <= 999) {
                view.setText(streak + "连胜");
            } else {
                view.setText("999+连胜");
            }
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Holds the bean of the slot it is attached to. On click it records the room click under the
     * current pkId with the bean's position, then opens the room's stream with the bean's context
     * map and an entry source made from the home-tab base code and pkId.
     */
    public class RoomClickListener implements OnClickListener {
        public ShowRoomBean bean;

        public RoomClickListener(ShowRoomBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            RoomCache.recordRoomClick(pkId, bean.getPosition(), bean.getRoomid());
            RoomEntry.openPullStreamWithContext(getItemContext(PkRoomThemeItem.this), bean.getRoomid(), bean.getContextMap(), RoomEntry.EntrySource.HOME_TAB_BASE.getCode() + pkId);

        }
    }

    /**
     * Static accessors that read the given instance's fields; the click listener uses
     * getItemContext to obtain the host context.
     */
    public static int getPkId(PkRoomThemeItem item) {
        return item.pkId;
    }

    public static Context getItemContext(PkRoomThemeItem item) {
        return item.hostContext;
    }
}
