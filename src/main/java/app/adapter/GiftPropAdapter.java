/*
 * Binds gift items into grid cells through a view-binding adapter base. onBindItem fills a cell's
 * name, image, expiry text, count badge and tag image. It treats an item whose state is 1 as the
 * selected cell, enlarging its layout and playing a bounce animation on the icon. Each cell gets a
 * GiftClickListener that forwards the gift, the tab type and an index across pages to the
 * OnGiftClickListener passed in. The tab type, page index and callback are fixed at construction;
 * updateList swaps the data and refreshes the grid.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import drawable.BorderedShapes;
import app.drawable.DrawableUtils;
import drawable.RoundRectDrawables;
import app.config.ImageLoader2;
import app.show.overlay.OnGiftClickListener;
import app.util2.DateUtil;
import app.util2.DensityUtils;
import app.common.VisibilityUtils;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.ShowPackPropGridItemBinding;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftDialog;
import com.alsania.utils.Utils;

import java.util.List;

import app.base.BindingAdapter;

public class GiftPropAdapter extends BindingAdapter<GiftBean, ShowPackPropGridItemBinding> {
    /**
     * Tab label. The click handler compares it with two fixed labels to decide whether the gift
     * comes from the knapsack tab or the prop tab.
     */
    public String tabType;
    /**
     * Page this adapter shows, used to turn a cell position into an index across all pages.
     */
    public int pageIndex;
    public OnGiftClickListener clickCallback;

    public GiftPropAdapter(@NonNull Context context, int layoutId, @NonNull List<GiftBean> data, int pageIndex, String tabType, OnGiftClickListener clickCallback){
        super(context, layoutId, data);
        this.context = context;
        this.tabType = tabType;
        this.pageIndex = pageIndex;
        this.clickCallback = clickCallback;
    }

    /**
     * Selected cells get a bigger name (11dip) and a taller expiry line (11dp, 4dp from the
     * bottom), with no gap above the icon. Unselected cells use 9dip text, a 9dp expiry line with
     * no bottom margin, and a 5dp gap above the icon. The margins are changed in place on the
     * existing layout params.
     */
    public final void applySelectedLayout(ShowPackPropGridItemBinding binding, boolean selected) {
        if (selected) {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) binding.tvExpire.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4.0F);
            binding.tvExpire.getLayoutParams().height = DensityUtils.dp2px(11.0F);
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = DensityUtils.dp2px(5.0F);
            ((ViewGroup.MarginLayoutParams) binding.tvExpire.getLayoutParams()).bottomMargin = 0;
            binding.tvExpire.getLayoutParams().height = DensityUtils.dp2px(9.0F);
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        // 选中时隐藏标签图片
        binding.ivTag.setVisibility(VisibilityUtils.toVisibility(!selected));
    }

    @Override
    public void onBindItem(ShowPackPropGridItemBinding binding, GiftBean item, View itemView, int position) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.layoutItem.getLayoutParams();
        // Only the first four positions get an 8dp top gap.
        layoutParams.topMargin = position < 4 ? DensityUtils.dp2px(8.0F) : 0;
        // The selector background is built once per cell view and kept when the view is rebound;
        // setSelected at the end of binding picks its state.
        if (binding.layoutItem.getBackground() == null) {
            binding.layoutItem.setBackground(DrawableUtils.createSelector(BorderedShapes.createBordered(10, "#3b314d", "#b94ced", 1), RoundRectDrawables.createRoundRect("#00000000", 10f)));
        }
        binding.tvName.setText(item.getName());
        // 礼物图标
        ImageLoader2.loadWithPlaceholder(context, item.getOriginalUrl(), R.drawable.gift_place_holder, R.drawable.gift_place_holder, binding.ivGift);
        // 剩余有效时间
        String expireTime = DateUtil.describeExpiry(item.getExpireTime());
        if (expireTime.contains("永久")) {
            binding.tvExpire.setText(expireTime);
        } else {
            int expireNum = item.getExpireNum();
            String text = expireNum + "张" + expireTime;
            binding.tvExpire.setText(text);
        }
        // 底部角标
        if (item.getGiftNum() > 0) {
            binding.tvGiftNum.setVisibility(View.VISIBLE);
            String text = item.getGiftNum() + "";
            binding.tvGiftNum.setText(text);
        } else {
            binding.tvGiftNum.setVisibility(View.GONE);
        }
        // 标签图片
        if (item.getState() == 1 || TextUtils.isEmpty(item.getViewUrl())) {
            binding.ivTag.setVisibility(View.GONE);
            binding.ivTag.setImageDrawable(null);
        } else {
            binding.ivTag.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, item.getViewUrl(), binding.ivTag);
        }

        // A rebound cell that is no longer selected must drop the animation it kept with
        // fill-after, or its icon would stay enlarged and raised.
        if (item.getState() == 1) {
            // 播放移动的动画
            playHighlightAnimation(binding.ivGift);
        } else {
            binding.ivGift.clearAnimation();
        }

        // This call makes the tag image visible for every unselected cell, so the next check hides
        // it again when there is no tag image URL. The order of these two steps matters.
        applySelectedLayout(binding, item.getState() == 1);
        if (TextUtils.isEmpty(item.getViewUrl())) {
            binding.ivTag.setVisibility(View.GONE);
        }
        binding.layoutItem.setSelected(item.getState() == 1);
        // A new listener is made on every bind so the click always carries this position's gift.
        itemView.setOnClickListener(new GiftClickListener(item, position));
    }

    public void updateList(List<GiftBean> data) {
        super.setData(data);
        notifyDataSetChanged();
    }

    public class GiftClickListener implements View.OnClickListener {

        public GiftBean gift;
        public int position;

        public GiftClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks that come too quickly after one another are ignored.
            if (Utils.isFastClick()) {
                return;
            }

            boolean isKnapsack = getTabType(GiftPropAdapter.this).equals("背包");
            boolean isProp = getTabType(GiftPropAdapter.this).equals("道具");
            String knapsackId = null;
            // A knapsack id is passed only for the knapsack tab, and it is the gift id; other tabs
            // pass null.
            if (isKnapsack) {
                knapsackId = gift.getId();
            }
            // The index passed is gridColumns times the page index plus the cell position. With 8
            // columns, page 2 and position 3 it is 8 * 2 + 3 = 19. The fourth argument is always
            // 0.
            getClickCallback(GiftPropAdapter.this).onGiftClick(v, gift.getName(), gift.getOriginalUrl(), 0, gift.getId(),
                    gift.getBannerTemplateId(), gift.getGiftNum(), getTabType(GiftPropAdapter.this), gift.getNote(),
                    isKnapsack, isProp, GiftDialog.gridColumns * getPageIndex(GiftPropAdapter.this) +
                            position, knapsackId, gift, gift.isNeedCheck());
        }
    }


    /**
     * Static accessors the inner listener uses to read the enclosing adapter's fields.
     */
    public static String getTabType(GiftPropAdapter adapter) {
        return adapter.tabType;
    }

    public static int getPageIndex(GiftPropAdapter adapter) {
        return adapter.pageIndex;
    }

    public static OnGiftClickListener getClickCallback(GiftPropAdapter adapter) {
        return adapter.clickCallback;
    }

    /**
     * The animation starts only when the view has none, so rebinding a selected cell does not
     * restart it.
     */
    public void playHighlightAnimation(View view) {
        if (view.getAnimation() == null) {
            AnimationSet set;
            set = new AnimationSet(view.getContext(), null);
            ScaleAnimation scaleAnimation;

            // Scales from 1 to 1.4 about the view's center over 100ms while moving up by a quarter
            // of its own height over 500ms. Both start together, run under the bounce interpolator
            // set on the set, and keep their end state through fill-after.
            scaleAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(100);
            scaleAnimation.setFillAfter(true);

            set.addAnimation(scaleAnimation);

            TranslateAnimation anim = new TranslateAnimation(
                    ScaleAnimation.RELATIVE_TO_SELF, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, -0.25f);
            anim.setDuration(500);
            anim.setFillAfter(true);
            set.addAnimation(anim);

            set.setInterpolator(new BounceInterpolator());
            set.setFillAfter(true);
            view.startAnimation(set);
        }
    }
}
