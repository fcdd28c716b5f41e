/*
 * Builds a titled panel of activity entries from a RoomLeftSlideActivity, each entry a rounded
 * image loaded from its URL and placed in binding.activityToolbar. Entries with imgSize 2 fill a
 * full row at 219 by 50 dp. Every other entry is paired with the entry after it, as two 107 by 40
 * dp images side by side. Tapping an entry resolves its app URL to an Intent and starts it, then
 * notifies the outer click listener and reports the click. A null entry list hides the whole view.
 */
package com.alsania.show.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideActivityBinding;
import com.alsania.show.bean.leftSlide.RoomLeftSlideActivity;

import java.util.List;

import app.config.ImageLoader2;

import app.util2.DensityUtils;
import app.util2.IntentRouter;

import app.room.track.LeftSlideTrack;

/**
 * 房间左滑活动View
 */
public class RoomLeftSlideActivityView extends ConstraintLayout {

    public LayoutRoomLeftSlideActivityBinding binding;
    public Context context;
    public View.OnClickListener clickListener;
    public RoomLeftSlideActivity activity;

    /**
     * activity must be non-null, since initBinding reads it. The binding is inflated before items
     * are added because they go into binding.activityToolbar.
     */
    public RoomLeftSlideActivityView(@NonNull Context context, RoomLeftSlideActivity activity, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.activity = activity;
        this.initBinding();
        this.addActivityItems();
    }

    private void handleItemClick(RoomLeftSlideActivity.ActivityItem item, View view) {
        this.dispatchItemClick(view, item);
    }

    /**
     * 添加单个活动项（占一行）
     */
    public final void addSingleItem(int index, RoomLeftSlideActivity.ActivityItem item) {
        ImageView itemView = createItemView(item);
        // addView with a width and height builds default layout params of that size; the margin
        // cast below needs the toolbar to produce margin-capable params, and editing them after
        // adding takes effect at the next layout.
        binding.activityToolbar.addView(itemView, DensityUtils.dpToPx(219), DensityUtils.dpToPx(50));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Only the first entry sits flush to the top; later full-row entries get a 5 dp gap.
        params.topMargin = index == 0 ? 0 : DensityUtils.dpToPx(5);

        // The divider line depends on the first entry only when that entry is a full-row one:
        // status 1 hides it, and any other status shows it.
        if (index == 0) {
            binding.viewLine.setVisibility(item.getStatus() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 添加一对活动项（横向并排显示）
     */
    public final void addPairItems(RoomLeftSlideActivity.ActivityItem leftItem, RoomLeftSlideActivity.ActivityItem rightItem) {
        // 使用LinearLayout横向布局
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 左侧项
        ImageView leftView = createItemView(leftItem);
        rowLayout.addView(leftView, DensityUtils.dpToPx(107), DensityUtils.dpToPx(40));

        // 右侧项
        if (rightItem != null) {
            ImageView rightView = createItemView(rightItem);
            rowLayout.addView(rightView, DensityUtils.dpToPx(107), DensityUtils.dpToPx(40));
            ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rightView.getLayoutParams();
            rightParams.leftMargin = DensityUtils.dpToPx(5);
        }

        binding.activityToolbar.addView(rowLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rowLayout.getLayoutParams();
        // Pair rows always get a 5 dp top gap, including when they come first.
        params.topMargin = DensityUtils.dpToPx(5);
    }

    /**
     * 创建活动项视图
     */
    public final ImageView createItemView(RoomLeftSlideActivity.ActivityItem item) {
        ShapeableImageView imageView = new ShapeableImageView(context);
        ShapeAppearanceModel model = new ShapeAppearanceModel.Builder().
                setAllCorners(CornerFamily.ROUNDED, DensityUtils.dpToPx(item.getFilletDegree())).build();
        imageView.setShapeAppearanceModel(model);
        ImageLoader2.load(context, item.getImgUrl(), imageView);
        imageView.setOnClickListener(view -> handleItemClick(item, view));
        return imageView;
    }

    /**
     * 添加所有活动项到容器
     */
    public final void addActivityItems() {
        List<RoomLeftSlideActivity.ActivityItem> activityList = activity.getActivityList();
        if (activityList != null) {

            for (int i = 0; i < activityList.size(); i++) {
                RoomLeftSlideActivity.ActivityItem item = activityList.get(i);
                if (item.getImgSize() == 2) {// 大图占一行
                    addSingleItem(i, item);
                } else {// 小图，尝试配对
                    // The next entry is paired whatever its imgSize. With sizes [2, 1, 1, 1, 2]:
                    // index 0 is a full row, indices 1 and 2 form a pair, then indices 3 and 4
                    // form a pair, so the last entry is shown at pair size.
                    RoomLeftSlideActivity.ActivityItem nextItem = (i + 1) < activityList.size() ? activityList.get(i + 1) : null;
                    addPairItems(item, nextItem);
                    // Together with the loop's own increment, this skips the entry just paired; at
                    // the last index it simply ends the loop.
                    i++; // 跳过配对的项
                }
            }
        } else {
            // Only a null list hides the view; an empty list leaves the title visible with no
            // entries.
            setVisibility(GONE);
        }
    }

    public final void initBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_activity, this, true);
        binding.title.setText(activity.getTypeDesc());
    }

    public final void dispatchItemClick(View view, RoomLeftSlideActivity.ActivityItem item) {
        // Nothing happens for a null item or for a URL that IntentRouter cannot resolve: no
        // launch, no listener call and no report.
        if (item != null) {
            Intent intent = IntentRouter.resolveIntent(item.getAppurl(), context);
            if (intent != null) {
                IntentRouter.startActivity(context, intent);
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                LeftSlideTrack.reportActivityModuleClick(item.getActivityType());
            }
        }
    }
}
