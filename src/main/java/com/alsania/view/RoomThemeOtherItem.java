/*
 * A row view that inflates the same home_theme_item layout but binds ShowRoomInfo data with the
 * imported ImageLoader. bindItems sizes up to two cards from the screen width, binds each one
 * through bindItemView and hides cards with no data. Each card's click reports the room with the
 * stored itemType before opening it.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.AvatarLoadListener;
import app.util2.DensityUtils;
import app.util2.ScaledImageListener;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.RoomEntry;
import com.galtenix.checkVersion.view.RCRelativeLayout;

import java.util.List;

import report.CardHelper;

public class RoomThemeOtherItem extends RelativeLayout {

    public Context context;
    public ImageLoader imageLoader;

    public RoomThemeOtherItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeOtherItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.home_theme_item, this, true);
        this.context = context;
        this.imageLoader = ImageLoader.getInstance(context);
    }


    public int[] itemIds = new int[]{R.id.room_item1, R.id.room_item2};
    public int itemType;

    /**
     * 根据传过来的数据设置内容
     */
    public void bindItems(List<ShowRoomInfo> beans,  int itemType) {
        this.itemType = itemType;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int dip2px = DensityUtils.dpToPx(context, 5.0F);
        final int length = itemIds.length;
        // Example: width 1080 px at density 3: (1080 - 45) / 2 = 517 px, and the height is 517 +
        // 15 = 532 px.
        int smallRoomAvatarWidth = (width - dip2px * 3) / 2;
        int smallRoomAvatarHeight = smallRoomAvatarWidth + dip2px;
        View lin =   findViewById(R.id.ll_item);
        // The row container is set to the screen width minus 5 dp (1065 px in the example).
        lin.getLayoutParams().width=width-dip2px*1;
        for (int i = 0; i < length; i++) {
            View item = findViewById(itemIds[i]);
            if (i < beans.size()) {
                item.setVisibility(VISIBLE);
                ShowRoomInfo bean = beans.get(i);
                // Both size arguments receive the height value, so each card is a 532 x 532 square
                // in the example. The 517 px width is passed separately for scaling the avatar.
                bindItemView(itemIds[i], bean, smallRoomAvatarHeight, smallRoomAvatarHeight, dip2px, smallRoomAvatarWidth);
            } else {
                item.setVisibility(GONE);
            }
        }
    }

    public class RoomThemeOtherItemClickListener implements OnClickListener {
        public ShowRoomInfo info;

        public RoomThemeOtherItemClickListener(ShowRoomInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            // The report uses the itemType from the last bindItems call, not one captured when the
            // listener was created.
            CardHelper.reportRoomClick(itemType, info.roomid);
            RoomEntry.openPullStreamWithContext(context, info.roomid,
                    info.contextMap, RoomEntry.EntrySource.CHEST_RECOMMENDED_ANCHOR.getCode());
        }
    }


    public final void bindItemView(int layoutId, ShowRoomInfo bean, int width, int height, int margin, int scaledImageWidth) {
        RCRelativeLayout itemLayout = (RCRelativeLayout) this.findViewById(layoutId);
        itemLayout.setRadius(DensityUtils.dpToPx(4.0F));
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Padding is applied only on the left and bottom.
        itemLayout.setPadding(margin, 0, 0,margin);
        ImageView avatarImageView = itemLayout
                .findViewById(R.id.avatar);
        ImageView levelImageView = itemLayout.findViewById(R.id.level);
        TextView memberNumTextView = itemLayout.findViewById(R.id.member_num);
        TextView nicknameTextView = itemLayout.findViewById(R.id.nickname);
        // The avatar listener is given the scaled width and a 4 dp radius; the level icon listener
        // is given a 13 dp size.
        imageLoader.displayImage(bean.avatar, avatarImageView, R.drawable.chest_head_portrait, new AvatarLoadListener(avatarImageView, scaledImageWidth, DensityUtils.dpToPx(4.0F)));
        imageLoader.displayImage(bean.level_url, levelImageView, new ScaledImageListener(levelImageView, DensityUtils.dpToPx(13.0F)));
        nicknameTextView.setText(bean.nickname);
        memberNumTextView.setText(bean.member_num);
        itemLayout.setOnClickListener(new RoomThemeOtherItemClickListener(bean));
        itemLayout.setTag(bean);
    }

}
