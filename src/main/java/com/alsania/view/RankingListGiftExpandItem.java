/*
 * Shows one row of a gift list's sub-list: the rank value, the name, images, an animated avatar
 * frame and a highlight strip for the top row. The owning header calls setIds first to store the
 * list and item ids and derive flagValue from them. It then calls setData, which fills the views
 * and attaches a click handler that reads those stored fields. setRankBackground and
 * setHighlightVisible change only styling.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankListInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;

import app.stat.RankingClickReport;
import app.util2.AvatarLoadListener;
import app.util2.LottieViewHelper;

public class RankingListGiftExpandItem extends RelativeLayout {

    /**
     * All three are set by setIds and stay 0 until it runs; listId and itemId go into click
     * reports, and flagValue is passed along when a room is opened.
     */
    private int listId, itemId, flagValue;
    RelativeLayout giftContainer;
    ImageLoader imageLoader;
    ImageView giftImage;
    TextView rankText;
    TextView rankValueText;
    TextView nameText;
    ImageView creditImage;
    ImageView highlightView;
    private LottieAnimationView frameAnimation;

    public RankingListGiftExpandItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftExpandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ranking_list_gift_expand, this);
    }

    /**
     * Runs from the constructor after inflateLayout, because each findViewById here needs the
     * inflated children.
     */
    public final void initViews() {
        imageLoader = ImageLoader.getInstance(getContext());
        giftContainer = findViewById(R.id.giftContainer);
        giftImage = findViewById(R.id.giftImage);
        frameAnimation = findViewById(R.id.av_frame);
        rankText = findViewById(R.id.rankText);
        nameText = findViewById(R.id.nameText);
        creditImage = findViewById(R.id.creditImage);
        rankValueText = findViewById(R.id.rankValueText);
        highlightView = findViewById(R.id.highlightView);


        /**
         * 礼物榜颜色主要内容
         */
        giftContainer.setBackground(null);
        nameText.setTextColor(Color.WHITE);
        rankValueText.setTextColor(Color.WHITE);
        highlightView.setBackgroundColor(Color.parseColor("#c59aff"));
    }

    public void setIds(int listId, int itemId) {
        this.listId = listId;
        this.itemId = itemId;
        this.flagValue = RoomEntry.EntrySource.buildCode(listId, itemId);
    }

    /**
     * A running animation is cancelled first, so a reused row does not keep playing the previous
     * entry's frame. An empty or null url hides the view. Any other url is handed to
     * LottieViewHelper for looping playback, and visibility is left unchanged.
     */
    public final void loadFrame(LottieAnimationView imageView, String url) {
        if (imageView.isAnimating()) {
            imageView.cancelAnimation(); // 停止播放
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            LottieViewHelper.loadAnimationFromUrlLooping(imageView, url);
        }
    }

    /**
     * Index 0 gets the first oval background and a visible highlight; every other index gets the
     * second background with the highlight hidden. The header calls this with 0 and 1.
     */
    public void setRankBackground(int index) {
        if (index == 0) {
            rankText.setBackgroundResource(R.drawable.shape_treasure_title_background_oval_ff90ff);
            highlightView.setVisibility(VISIBLE);
        } else {
            rankText.setBackgroundResource(R.drawable.shape_treasure_title_background_oval_66ed6a);
            highlightView.setVisibility(GONE);
        }
    }


    public void setHighlightVisible(boolean isVisible) {
        if (isVisible) {
            highlightView.setVisibility(VISIBLE);
        } else {
            highlightView.setVisibility(GONE);
        }
    }

    /**
     * The click listener captures info, so each later setData call replaces both the shown data
     * and the click target.
     */
    public void setData(final RankListInfo info) {
        imageLoader.displayImage(info.getGift_image(), giftImage);
        rankValueText.setText(info.getRank_value());
        nameText.setText(info.getUsername());
        imageLoader.displayImage(info.getAvatar(), giftImage, new AvatarLoadListener(giftImage));
        imageLoader.displayImage(info.getCredit_url(), creditImage);
        loadFrame(frameAnimation, info.getAvatarFrame());
        giftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Role type 2 leads to a user card and role type 1 to a room; any other role type
                // makes the click do nothing. The cast requires the view's context to be an
                // Activity.
                if (info.getRole_type() == 2) {
                    // When this call returns true the click ends here; only a false result reports
                    // the click and starts CardActivity with the uid under the key "id".
                    if (LoginListDialogActivity.startActivity((Activity) getContext()))
                        return;
                    else {
                        RankingClickReport.reportUserClick(listId, itemId, info.getUid());
                        Intent intent = new Intent();
                        intent.setClass(getContext(),
                                CardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", info.getUid());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                } else if (info.getRole_type() == 1) {
                    // The report uses the ids stored by setIds, and flagValue, derived from the
                    // same ids, goes with the room id and the entry's context map.
                    RankingClickReport.reportRoomClick(listId, itemId, info.getRoomid());
                    RoomEntry.openPullStreamWithContext(getContext(), info.getRoomid(), info.getContextMap(), flagValue);
                }

            }
        });
    }
}
