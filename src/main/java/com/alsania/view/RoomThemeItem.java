/*
 * A row view that shows up to two room cards from the home_theme_item layout. bindItems sizes each
 * card from the screen width and fills it through bindItemView: avatar, level icon, counts,
 * decorations, live status, texts and SVGA frames. Cards with no data are hidden. setVideoTag then
 * stores on the row itself the video frame info of the first live room that has one. itemType is
 * saved before any card is bound, because bindLiveStatus and the click listener read it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewKt;

import app.config.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

import cache.RoomCache;

import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomFrame;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.ui.R;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.galtenix.checkVersion.view.RCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class RoomThemeItem extends RelativeLayout {

    public Context context;
    /**
     * The order of these ids sets the card order; itemViews is a parallel array of the same
     * length, filled in the constructor.
     */
    public int[] roomItemIds = new int[]{R.id.room_item1, R.id.room_item2};
    public RCRelativeLayout[] itemViews = new RCRelativeLayout[roomItemIds.length];
    /**
     * The keys are frame type codes compared with ShowRoomFrame.getType(), and the values are the
     * SVGA view that shows that frame. Each key has its own view, so HashMap iteration order does
     * not matter.
     */
    public HashMap<Integer, Integer> frameTypeViewIds = new HashMap<>();
    /**
     * 0 reports theme clicks and 1 reports video clicks; any other value goes to
     * reportOtherItemClick. The value is also combined into the entry source code and makes
     * bindLiveStatus do nothing when it is 1.
     */
    public int itemType;  // itemType =1表示视频item

    public RoomThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true must come first so that the findViewById lookups below
        // find the cards.
        LayoutInflater.from(context).inflate(R.layout.home_theme_item, this, true);
        this.context = context;
        for (int i = 0; i < roomItemIds.length; i++) {
            itemViews[i] = findViewById(roomItemIds[i]);
            itemViews[i].setRadius(DensityUtils.dpToPx(getContext(), 4.0F));
        }

        frameTypeViewIds.put(2, R.id.room_up_left_svg);
        frameTypeViewIds.put(3, R.id.room_up_right_svg);
        frameTypeViewIds.put(6, R.id.room_down_left_svg);
        frameTypeViewIds.put(5, R.id.room_down_right_svg);
        frameTypeViewIds.put(21, R.id.room_big_circle_svg);
    }

    private static int picMargins = 25; // 边界间距(dp)

    /**
     * 根据传过来的数据设置内容
     *
     * @param beans      列表数据
     * @param itemType   0:适用于主题首页item的点击事件上报，1：视频item的点击事件上报
     */
    public void bindItems(List<ShowRoomBean> beans, boolean isVertical, int itemType) {
        this.itemType = itemType;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int dip2px = DensityUtils.dpToPx(context, 10.0F);
        final int length = roomItemIds.length;
        // Example: width 1080 px at density 3: (1080 - 75) / 2 + 15 = 502 + 15 = 517 px, used as
        // the card's width and height. dip2px is 30, so the card gets 15 px side padding and 30 /
        // 4 = 7 px top and bottom padding.
        int smallRoomAvatarWH = (width - DensityUtils.dpToPx(context, picMargins)) / 2 + DensityUtils.dpToPx(context, 5.0F);
        for (int i = 0; i < length; i++) {
            // Cards beyond the list size are set to GONE, so an empty list hides both.
            if (i < beans.size()) {
                itemViews[i].setVisibility(VISIBLE);
                ShowRoomBean bean = beans.get(i);
                bindItemView(roomItemIds[i], bean, smallRoomAvatarWH, smallRoomAvatarWH, dip2px / 2, 0, dip2px, smallRoomAvatarWH, i, isVertical);
            } else {
                itemViews[i].setVisibility(GONE);
            }
        }
        // Runs after binding so the tag refers to cards that already show the new data.
        setVideoTag(beans);
    }

    public class RoomThemeItemClickListener implements OnClickListener {
        public ShowRoomBean bean;

        public RoomThemeItemClickListener(ShowRoomBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (itemType == 0) {
                RoomCache.reportThemeItemClick(bean.getThemeId(), itemType, bean.getPosition(), bean.getRoomid());
            } else if (itemType == 1) {
                RoomCache.reportVideoItemClick(bean.getThemeId(), itemType, bean.getPosition(), bean.isVideoPlaying(), bean.getRoomid());
            }else{
                RoomCache.reportOtherItemClick(itemType,bean.getPosition(),bean.getRoomid());
            }
            // Reporting happens before the room is opened.
            RoomEntry.openPullStreamWithContext(context,bean.getRoomid(),bean.getContextMap(),
                    RoomEntry.EntrySource.HOME_TAB_BASE.getCode() + itemType);
        }
    }

    public final void bindItemView(int layoutId, ShowRoomBean bean, int avatarWidth, int avatarHeight, int paddingTop, int paddingBottom, int leftLayoutWidth, int leftLayoutHeight, int position, boolean existFamilyFlag) {
        RelativeLayout itemLayout = (RelativeLayout) this.findViewById(layoutId);
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(avatarWidth, avatarHeight));
        // bindItemView uses its fifth argument as left padding, its sixth as right padding, and a
        // quarter of its seventh as top and bottom padding.
        itemLayout.setPadding(paddingTop, leftLayoutWidth / 4, paddingBottom, leftLayoutWidth / 4);
        ImageView avatarImageView = itemLayout.findViewById(R.id.avatar);
        ImageView levelImageView = itemLayout.findViewById(R.id.level);
        TextView memberNumTextView = itemLayout.findViewById(R.id.member_num);
        // The typeface is created from assets on every bind.
        memberNumTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OSWALDREGULAR.TTF"));
        TextView nicknameTextView = itemLayout.findViewById(R.id.nickname);
        ImageView spaceFrameImage = itemLayout.findViewById(R.id.space_frame);
        ImageView spaceTagImage = itemLayout.findViewById(R.id.space_tag);
        ImageLoader2.displayAvatar(context, bean.getAvatar(), R.drawable.chest_head_portrait, R.drawable.chest_head_portrait, avatarImageView);
        String levelUrl = Utils.getLevelImageUrl(bean.getLevel());
        // The level icon loads asynchronously, and the callback resizes the view to the bitmap's
        // aspect ratio before showing it.
        ImageLoader2.loadBitmap(context, levelUrl, (url, bitmap) -> applyIconBitmap(levelImageView, url, bitmap));
        nicknameTextView.setText(bean.getNickname());
        memberNumTextView.setText(bean.getMemberNum() + "");
        ImageView roomMarkImg =  itemLayout.findViewById(R.id.image_room_mark);
        // If the layout has no space_frame view, the method stops here: no decorations, click
        // listener, tag, live status, texts or frames are bound.
        if(spaceFrameImage==null) {
            return;
        }
        if(!TextUtils.isEmpty(bean.getSpaceFrame())){
            spaceFrameImage.setVisibility(VISIBLE);
            ImageLoader2.displayImage(context,bean.getSpaceFrame(),spaceFrameImage);
        }else{
            spaceFrameImage.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(bean.getSpaceTag())){
            spaceTagImage.setVisibility(VISIBLE);
            ImageLoader2.displayImage(context,bean.getSpaceTag(),spaceTagImage);
        }else{
            spaceTagImage.setVisibility(GONE);
        }
        //房间角标
        if(!TextUtils.isEmpty(Utils.getCornerMarkUrl(bean.getCornerMark()))){
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics() ;
            // The mark is a square scaled to 180/750 of the screen width. Example: 1080 * 180 /
            // 750 = 259 px after integer division.
            int markSize = displayMetrics.widthPixels * 180/750 ;
            roomMarkImg.getLayoutParams().height = markSize;
            roomMarkImg.getLayoutParams().width = markSize;
            roomMarkImg.setVisibility(VISIBLE);
            ImageLoader2.displayImage(context, Utils.getCornerMarkUrl(bean.getCornerMark()),roomMarkImg);
        }else{
            roomMarkImg.setVisibility(GONE);
        }
        itemLayout.setOnClickListener(new RoomThemeItemClickListener(bean));
        // The bean stored as the card's tag is the same one the click listener holds.
        itemLayout.setTag(bean);
        RelativeLayout liveStatus = itemLayout.findViewById(R.id.livestatus);
        TextView liveText = itemLayout.findViewById(R.id.livetext);
        bindLiveStatus(bean, liveText, liveStatus);
        bindRoomTexts(itemLayout, bean);

        bindFrames(itemLayout, bean);
    }

    public final void bindRoomTexts(RelativeLayout itemLayout, ShowRoomBean bean) {
        TextView optimize_text = itemLayout.findViewById(R.id.optimize_text);
        TextView tag_text = itemLayout.findViewById(R.id.tag_text);
        TextView city_text = itemLayout.findViewById(R.id.city_text);

        // Each recommend flag equal to 1 appends a label followed by a space; with neither flag
        // set the text becomes empty.
        StringBuilder recommend_text_buf = new StringBuilder();
        if (bean.getRecommend() == 1) {
            recommend_text_buf.append("推荐 ");
        }
        if (bean.getHighRecommend() == 1) {
            recommend_text_buf.append("优推 ");
        }
        optimize_text.setText(recommend_text_buf.toString());


        tag_text.setText(bean.getTag());

        //add interroomid familyName agentName
        city_text.setText(bean.getInterRoomid() + " " + bean.getFamilyName() + " " + bean.getFamilyAgentName());
    }

    /**
     * For video items (itemType 1) the live views are not touched and keep whatever the layout or
     * an earlier bind left.
     */
    public final void bindLiveStatus(ShowRoomBean bean, TextView liveText, RelativeLayout liveStatus) {
        if (itemType != 1) {
            if (bean.getLiveStatus() == 1) {
                liveStatus.setVisibility(VISIBLE);
                liveText.setText("在线");
            } else {
                liveStatus.setVisibility(GONE);
            }
        }
    }

    /**
     * For each frame slot, the first frame whose type matches the slot's key is shown and its SVGA
     * loaded. A slot with no match, or a bean with no frames at all, is hidden and cleared, so a
     * rebind does not keep an earlier animation.
     */
    public final void bindFrames(RelativeLayout itemLayout, ShowRoomBean bean) {
        for (Map.Entry<Integer, Integer> entry : frameTypeViewIds.entrySet()) {
            SVGAImageView svgaImageView = itemLayout.findViewById(entry.getValue());
            if (bean.getFramePicList() == null || bean.getFramePicList().size() <= 0) {
                svgaImageView.setVisibility(GONE);
                ImageLoader2.clearSvga(svgaImageView);
                continue;
            }
            boolean hasFrame = false;
            for (int i = 0; i < bean.getFramePicList().size(); i++) {
                if (bean.getFramePicList().get(i).getType() == entry.getKey()) {
                    svgaImageView.setVisibility(VISIBLE);
                    ImageLoader2.displaySvga(context, bean.getFramePicList().get(i).getUrl(), svgaImageView);
                    hasFrame = true;
                    break;
                }
            }
            if (!hasFrame) {
                svgaImageView.setVisibility(GONE);
                ImageLoader2.clearSvga(svgaImageView);
            }

        }
    }

    /**
     * 查看是否有视频 有则将视频信息设置为tag
     */
    private void setVideoTag(List<ShowRoomBean> list) {
        // Cleared first so a row with no live video carries no tag from an earlier bind.
        setTag(null);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Only as many rooms as there are cards are checked.
                if (i >= itemViews.length) {
                    return;
                }
                //先隐藏视频容器
                ViewGroup video = itemViews[i].findViewById(R.id.video_parent);
                if(video != null) {
                    video.setVisibility(GONE);
                }
                //直播中的房间查找视频帧
                ShowRoomBean showRoomBean = list.get(i);
                if (showRoomBean.getLiveStatus() == 1) {
                    ArrayList<ShowRoomFrame> frameList = list.get(i).getFramePicList();
                    if (frameList != null) {
                        for (int j = 0; j < frameList.size(); j++) {
                            // The first frame of type 4 supplies the video URL. The thumbnail
                            // argument comes from the last frame of type 20, or is null if there
                            // is none. Only the first live room with such a frame is used.
                            if (frameList.get(j).getType() == 4) {
                                String thumbnail = null;
                                for (int k = 0; k < frameList.size(); k++) {
                                    if (frameList.get(k).getType() == 20) {
                                        thumbnail = frameList.get(k).getUrl();
                                    }
                                }
                                setTag(new ShowRoomVideoFrame(itemType, showRoomBean.getRoomid(), frameList.get(j).getUrl(),
                                        thumbnail, showRoomBean, itemViews[i]));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * updateLayoutParams applies the new size to the view before the bitmap is set.
     */
    public static void applyIconBitmap(ImageView imageView, String url, Bitmap bitmap) {
        ViewKt.updateLayoutParams(imageView, params -> {
            applyIconSize(bitmap, params);
            return null;
        });
        ImageViewUtils.setBitmapSafe(imageView, bitmap);
    }

    /**
     * Scales the icon to a fixed 13 dp height while keeping its aspect ratio. Example: a 60x30
     * bitmap at density 3 gives height 39 and width 60 * 39 / 30 = 78. A bitmap that fails the
     * validity check leaves the params unchanged. Returns null as the Kotlin Unit result the
     * lambda expects.
     */
    public static Unit applyIconSize(Bitmap bitmap, ViewGroup.LayoutParams params) {
        int targetHeight = DensityUtils.dpToPx(13.0F);
        if (ImageViewUtils.isValidBitmap(bitmap)) {
            int targetWidth = bitmap.getWidth() * targetHeight / bitmap.getHeight();
            params.width = targetWidth;
            params.height = targetHeight;
        }
        return null;
    }

}
