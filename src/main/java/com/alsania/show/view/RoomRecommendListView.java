/*
 * Fills a panel with recommended rooms, laid out as fixed-size cards in two columns. The
 * constructor inflates the layout and builds one card per recommendation. layoutItem chains each
 * card by ConstraintSet to the card before it or above it. A tap on a card whose tag is a
 * ShowRoomInfo enters that room, invokes the close handler and reports the click.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.alsania.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.leftSlide.RoomLeftSlideRecommend;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import util.CollectionUtils;
import app.util2.DensityUtils;

import binding.RecommendListBinding;

import app.room.track.LeftSlideTrack;

/**
 * 房间左滑面板模块：主播推荐
 */
public class RoomRecommendListView extends ConstraintLayout {
    /**
     * Despite its name, this is the vertical gap between rows in layoutItem.
     */
    private static final int horizontalMargin = DensityUtils.dp2px(5);
    /**
     * Despite its name, this is the horizontal gap between the two columns.
     */
    private static final int verticalMargin = DensityUtils.dp2px(5);

    private TelraFenActivity activity;
    private RecommendListBinding binding;

    private RoomLeftSlideRecommend slideInfo;
    private OnClickListener outerClickListener;

    public RoomRecommendListView(TelraFenActivity activity, RoomLeftSlideRecommend info, OnClickListener closeHandler) {
        super(activity);
        this.activity = activity;
        this.slideInfo = info;
        outerClickListener = closeHandler;
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.recommend_list_layout, this, true);
        // An empty list hides the panel, but populateItems still runs and sets the title.
        if (CollectionUtils.isEmpty(info.getRecommendList())) {
            setVisibility(GONE);
        }
        populateItems();
    }

    // 左到右，上到下，两列等间距排列
    private void layoutItem(ConstraintLayout container, View view, int index) {
        // Relies on cards being added in index order. child index-2 is the card directly above,
        // and index-1 is the left neighbour. For example, index 2 goes in the left column 5dp
        // below child 0, and index 3 goes right of child 2 with its top aligned to it.
        int viewId = view.getId();
        ConstraintSet set = new ConstraintSet();
        // Cloning the container's current constraints keeps earlier cards' placement when applyTo
        // rewrites them.
        set.clone(container);
        boolean isLeft = index % 2 == 0;
        if (isLeft) {
            // 最左侧
            set.connect(viewId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (index == 0) {
                // 第一行第一个，与最上方对齐
                set.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                // 左侧纵向间距
                int anchorId = container.getChildAt(index - 2).getId();
                set.connect(viewId, ConstraintSet.TOP, anchorId, ConstraintSet.BOTTOM, horizontalMargin);
            }
        } else {
            // 右侧
            int anchorId = container.getChildAt(index - 1).getId();
            // 横向间距
            set.connect(viewId, ConstraintSet.LEFT, anchorId, ConstraintSet.RIGHT, verticalMargin);
            set.connect(viewId, ConstraintSet.TOP, anchorId, ConstraintSet.TOP);
        }
        set.applyTo(container);
    }

    private void populateItems() {
        binding.titleText.setText(slideInfo.getTypeDesc());
        // 填充推荐房间列表，每项使用固定宽高
        ConstraintLayout container = binding.itemContainer;
        // Clearing first keeps child indices equal to list indices, which layoutItem depends on.
        container.removeAllViews();
        if (slideInfo.getRecommendList() == null) {
            return;
        }
        for (int i = 0; i < slideInfo.getRecommendList().size(); i++) {
            SearchRecommendationView itemView = new SearchRecommendationView(activity);
            // A generated id is needed because ConstraintSet connects views by id.
            itemView.setId(ViewGroup.generateViewId());
            container.addView(itemView, new ViewGroup.LayoutParams(DensityUtils.dp2px(108), DensityUtils.dp2px(108)));
            layoutItem(container, itemView, i);

            // Taps reach onRoomClicked, which acts only when the card's tag is a ShowRoomInfo.
            itemView.bindRoomInfo(slideInfo.getRecommendList().get(i), itemClickListener);
        }
    }

    /**
     * Java runs field initializers before the constructor body, so this is already set when the
     * constructor calls populateItems.
     */
    private OnClickListener itemClickListener = this::onItemTap;

    private void onItemTap(View view) {
        onRoomClicked(view);
    }

    public void onRoomClicked(View view) {
        // Repeated rapid taps are ignored by the double-click guard.
        if (!Utils.isDoubleClick()) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ShowRoomInfo) {
                ShowRoomInfo info = (ShowRoomInfo) tag;
                // Enters the room first, then runs the close handler, which must be non-null here,
                // and then reports the room id.
                RoomEnterHelper.enterRoomWithContext(activity, info.roomid, info.contextMap, RoomEnterHelper.RoomEntrySource.ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION.getCode());
                outerClickListener.onClick(RoomRecommendListView.this);
                LeftSlideTrack.reportRecommendModuleClick(info.roomid);
            }
        }
    }
}
