/*
 * Shows a single ranking entry with its gift image, avatar, name, credit icon and rank value. The
 * constructor inflates the layout and caches the views. setShowInfo supplies the room code, and
 * setData binds one entry and makes the avatar open either a user card or a room.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankListInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;

import app.stat.RankingClickReport;
import app.util2.AvatarLoadListener;
import app.util2.DensityUtils;
import app.util2.ImageLayoutListener;

/*
 * 刷新礼物头部信息
 */
public class RankingListGiftBaseHeader extends RelativeLayout {
    public View backgroundView;
    public RelativeLayout container;
    public TextView rankValueText;
    public TextView nameText;
    public ImageView giftImage;
    public ImageView creditImage;
    public ImageView avatarImage;
    public Context context;
    public ImageLoader imageLoader;
    public int showId;
    public int showType;
    /**
     * Derived in setShowInfo and passed when opening a room; it is 0 until then.
     */
    public int rankCode;

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftBaseHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initViews();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranklist_recyclerview_gifttop_headerview, this);
    }

    public final void initViews() {
        context = getContext();
        imageLoader = ImageLoader.getInstance(context);
        backgroundView = findViewById(R.id.backgroundView);
        giftImage = (ImageView) findViewById(R.id.gift_image);
        container = (RelativeLayout) findViewById(R.id.ranklist_top_container);
        avatarImage = (ImageView) findViewById(R.id.ranklist_top_avatar);
        rankValueText = (TextView) findViewById(R.id.ranklist_top_value);
        nameText = (TextView) findViewById(R.id.ranklist_top_name);
        creditImage = (ImageView) findViewById(R.id.credit_image);
    }

    public void setShowInfo(int showId, int showType) {
        this.showId = showId;
        this.showType = showType;
        rankCode = RoomEntry.EntrySource.buildCode(showId, showType);
    }

    /**
     * Only false changes anything: the container becomes 70 dp wide and gets the
     * common_ranklist_top_shape background. Passing true leaves width and background as they are,
     * so it does not undo an earlier false.
     */
    public void setCompactStyle(boolean compact) {
        if (!compact) {
            container.getLayoutParams().width = DensityUtils.dpToPx(70);
            backgroundView.setBackgroundResource(R.drawable.common_ranklist_top_shape);
        }
    }

    /**
     * Each call replaces the avatar's click listener, so a tap always acts on the entry bound
     * last.
     */
    public void setData(final RankListInfo info) {
        imageLoader.displayImage(info.getGift_image(), giftImage);
        rankValueText.setText(info.getRank_value());
        nameText.setText(info.getUsername());
        imageLoader.displayImage(info.getAvatar(), avatarImage, new AvatarLoadListener(avatarImage));
        imageLoader.displayImage(info.getCredit_url(), creditImage, new ImageLayoutListener(creditImage, 1, context));
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getRole_type() == 2) {// role=2 是个人
                    // Requires an Activity context; if the login call returns true, the tap ends
                    // without reporting or navigating.
                    if (LoginListDialogActivity.startActivity((Activity) getContext())) {
                        return;

                    }
                    // Reports with showId as the first argument, then opens CardActivity with the
                    // uid under "id".
                    RankingClickReport.reportUserClick(showId, showType, info.getUid());
                    Intent intent = new Intent();
                    intent.setClass(context, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (info.getRole_type() == 1) {// role=1 是打开房间
                    // Reports the room click, then opens the room with rankCode.
                    RankingClickReport.reportRoomClick(showId, showType, info.getRoomid());
                    RoomEntry.openPullStreamWithContext(context, info.getRoomid(), info.getContextMap(), rankCode);
                }
            }
        });
    }
}
