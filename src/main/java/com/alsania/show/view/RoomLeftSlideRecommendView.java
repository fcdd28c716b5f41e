/*
 * Shows the recommended rooms as 108dp square tiles in a two-column grid, and hides itself when
 * the list is empty. Every tile shares itemClickListener. A tap opens the room taken from the
 * tile's ShowRoomInfo tag, then calls dismissListener and reports the click.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import util.CollectionUtils;
import app.util2.DensityUtils;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideRecommendBinding;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.leftSlide.RoomLeftSlideRecommend;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import app.room.track.LeftSlideTrack;

public class RoomLeftSlideRecommendView extends ConstraintLayout {
    /**
     * 5dp gaps between rows and columns, converted to pixels once when the class loads.
     */
    public final static int verticalSpacing = DensityUtils.dpToPx(5.0F);
    public final static int horizontalSpacing = DensityUtils.dpToPx(5.0F);
    public View.OnClickListener dismissListener;
    public RoomLeftSlideRecommend data;
    public LayoutRoomLeftSlideRecommendBinding binding;
    public TelraFenActivity activity;

    public RoomLeftSlideRecommendView(TelraFenActivity context, RoomLeftSlideRecommend data, OnClickListener callback) {
        super(context);
        activity = context;
        this.data = data;
        this.dismissListener = callback;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_recommend, this, true);
        if (CollectionUtils.isEmpty(data.getRecommendList())) {
            setVisibility(GONE);
            return;
        }
        populateItems();
    }

    /**
     * Places child i in a two-column grid: even indices start a row at the parent's left edge, and
     * odd ones sit to the right of their predecessor. Example: i = 2 goes below child 0 with
     * verticalSpacing; i = 3 goes to the right of child 2 with horizontalSpacing and aligns with
     * its top. Call it only after the child has been added.
     */
    public final void layoutItem(ConstraintLayout parent, View view, int i) {
        int id = view.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);

        boolean isLineHead = (i % 2) == 0;
        if (isLineHead) {
            constraintSet.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (i == 0) {
                // first item
                constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                constraintSet.connect(id, ConstraintSet.TOP, parent.getChildAt(i - 2).getId(), ConstraintSet.BOTTOM, verticalSpacing);
            }
        } else {
            //previous sibling view
            int predecessorId = parent.getChildAt(i - 1).getId();
            constraintSet.connect(id, ConstraintSet.LEFT, predecessorId, ConstraintSet.RIGHT, horizontalSpacing);
            constraintSet.connect(id, ConstraintSet.TOP, predecessorId, ConstraintSet.TOP);
        }

        constraintSet.applyTo(parent);
    }

    public final void populateItems() {
        binding.title.setText(data.getTypeDesc());
        ConstraintLayout root = binding.card;
        root.removeAllViews();
        for (int i = 0; i < data.getRecommendList().size(); i++) {
            SearchRecommendationView child = new SearchRecommendationView(activity);
            // A fresh id is needed before the child is added, since ConstraintSet constraints are
            // keyed by view id.
            child.setId(ViewGroup.generateViewId());
            root.addView(child, new ViewGroup.LayoutParams(DensityUtils.dpToPx(108.0F), DensityUtils.dpToPx(108.0F)));
            layoutItem(root, child, i);
            child.bindRoomInfo(data.getRecommendList().get(i), itemClickListener);
        }
    }

    /**
     * Fast repeat taps and views without a ShowRoomInfo tag are ignored. The room opens with this
     * page as its entry source; then the panel is dismissed and the room id is reported.
     */
    public void openRoom(View root) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Object tag = root.getTag();
        if (tag != null && tag instanceof ShowRoomInfo) {
            ShowRoomInfo info = (ShowRoomInfo) tag;
            RoomEntry.openPullStreamWithContext(activity, info.roomid,
                    info.contextMap,
                    RoomEntry.EntrySource.ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION.getCode());
            dismissListener.onClick(this);
            LeftSlideTrack.reportRecommendModuleClick(info.roomid);
        }
    }

    private void onItemClick(View v) {
        openRoom(v);
    }

    /**
     * Assigned as a field initializer, so it exists before the constructor calls populateItems.
     */
    public OnClickListener itemClickListener = v -> {
        onItemClick(v);
    };
}
