/*
 * Builds a panel for one RoomLeftSlideActivity: the constructor inflates a bound layout, sets its
 * title from the type description, then turns the activity list into image tiles inside the
 * binding's container. Items whose image size is 2 become wide single tiles, and the other items
 * are paired two per horizontal row. Each tile loads its image and rounds its corners. On click, a
 * tile opens the item's app URL through DeepLinkRouter, then calls the listener passed in and
 * reports the click.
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

import app.binding.BaseLinearBinding;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.config.ImageLoaders;
import app.room.track.LeftSlideTrack;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.alsania.show.bean.leftSlide.RoomLeftSlideActivity;

import java.util.List;

public class ActivityEntryView  extends ConstraintLayout {

    private View.OnClickListener clickListener;

    private RoomLeftSlideActivity slide;

    private BaseLinearBinding binding;
    private Context context;

    public ActivityEntryView(@NonNull Context context, RoomLeftSlideActivity slide, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.slide = slide;
        // bindTypeDesc must run first because it creates binding, which every tile-adding method
        // below writes into.
        bindTypeDesc();
        addActivityItems();
    }

    /**
     * Adds one 219x50 dp tile directly to the container, with no top margin for the first item and
     * a 5 dp gap above the others. The margin is edited after addView so it changes the params the
     * container created for the tile.
     */
    private void addSingleItem(int index, RoomLeftSlideActivity.ActivityItem item) {
        ImageView imageView = createItemView(item);
        binding.containerLayout.addView(imageView, DensityUtils.dp2px(219), DensityUtils.dp2px(50));

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        lp.topMargin = index == 0 ? 0 : DensityUtils.dp2px(5);

        // Only the list's first item, and only when it is a single tile, drives the divider:
        // status 1 hides it and any other status shows it. If the first item is paired, the
        // divider keeps its layout state.
        if (index == 0) {
            binding.dividerView.setVisibility(item.getStatus() == 1 ? GONE : VISIBLE);
        }
    }

    /**
     * Puts one or two 107x40 dp tiles in a horizontal row, with 5 dp between them and 5 dp above
     * the row. A null right item leaves the row with one tile.
     */
    private void addPairRow(RoomLeftSlideActivity.ActivityItem left, RoomLeftSlideActivity.ActivityItem right) {
        LinearLayout lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView leftImageView = createItemView(left);
        lineLayout.addView(leftImageView, DensityUtils.dp2px(107), DensityUtils.dp2px(40));

        if (right != null) {
            ImageView rightImageView = createItemView(right);
            lineLayout.addView(rightImageView, DensityUtils.dp2px(107), DensityUtils.dp2px(40));

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightImageView.getLayoutParams();
            lp.leftMargin = DensityUtils.dp2px(5);
        }

        binding.containerLayout.addView(lineLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lineLayout.getLayoutParams();
        lp.topMargin = DensityUtils.dp2px(5);
    }

    private ImageView createItemView(RoomLeftSlideActivity.ActivityItem item) {
        ShapeableImageView imageView = new ShapeableImageView(context);
        // The corner radius is the item's fillet degree read as dp and converted to pixels, so 8
        // becomes dp2px(8) on every corner.
        imageView.setShapeAppearanceModel(new ShapeAppearanceModel.Builder().setAllCorners(CornerFamily.ROUNDED, DensityUtils.dp2px(item.getFilletDegree())).build());
        ImageLoaders.loadImage(context, item.getImgUrl(), imageView);
        imageView.setOnClickListener((view)->onItemClick(item, view));
        return imageView;
    }

    /**
     * A null list hides the whole view and adds nothing, while an empty list leaves the title with
     * no tiles.
     */
    private void addActivityItems() {
        List<RoomLeftSlideActivity.ActivityItem> list = slide.getActivityList();
        if (list == null) {
            setVisibility(GONE);
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            RoomLeftSlideActivity.ActivityItem item = list.get(i);
            if (item.getImgSize() == 2) {
                addSingleItem(i, item);
            } else {
                // Pairs this item with the next one only if a next item exists and it is not size
                // 2; the pre-increment then skips that item in the loop. Example: sizes [1,1,2,1]
                // give a row (0,1), then a single tile at index 2 with a 5 dp top margin, then a
                // row (3,null).
                RoomLeftSlideActivity.ActivityItem other = list.size() > i + 1 && list.get(i + 1).getImgSize() != 2 ? list.get(++i) : null;
                addPairRow(item, other);
            }
        }
    }

    private void bindTypeDesc() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), 2131494076, this, true);
        binding.titleTextView.setText(slide.getTypeDesc());
    }

    private void onItemClick(RoomLeftSlideActivity.ActivityItem item, View view) {
        openActivityItem(view, item);
    }

    /**
     * Stops without calling the listener or reporting when the router yields no intent. Otherwise
     * it starts the target, then passes the clicked tile to the caller's listener, then reports
     * the item's activity type.
     */
    private void openActivityItem(View view, RoomLeftSlideActivity.ActivityItem item) {
        if (item == null) return;
        Intent intent = DeepLinkRouter.createIntent(item.getAppurl(), context);
        if (intent == null) return;
        DeepLinkRouter.startActivity(context, intent);
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }

        LeftSlideTrack.reportActivityModuleClick(item.getActivityType());
    }
}
