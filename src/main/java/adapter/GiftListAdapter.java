/*
 * Binds gift entries that carry an expiry line to compact cells and forwards cell taps to a
 * GiftSendCallback. Each bind fills the name, image, expiry text, count badge and corner icon.
 * State 1 marks the selected cell, which gets the bounce animation, larger name text and the
 * selected background state. Unlike GiftGridAdapter, it has no lock icon, price text or view tag
 * and keeps no GridView. It sends the gift id as a string with 0 in the numeric id slot.
 */
package adapter;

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

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftPanelController;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.common.DateUtils;
import app.util2.DensityUtils;
import app.common.VisibilityUtils;
import app.config.ImageLoaders;
import app.telrafen.GiftSendCallback;
import app.binding.GiftCompactViewHolder;
import shapes.GradientShapes;
import shapes.RoundShapes;
import shapes.StateDrawables;

import base.BaseListAdapter;

import java.util.List;

public class GiftListAdapter extends BaseListAdapter<GiftBean, GiftCompactViewHolder> {

    private GiftSendCallback clickListener;
    /**
     * Compared with "背包" and "道具" on every tap, so it must be non-null.
     */
    private String category;
    /**
     * Multiplied by GiftPanelController.spanCount to turn a cell's in-page position into an index
     * across pages.
     */
    private int pageIndex;

    public GiftListAdapter(@NonNull Context context, int resource,
                           @NonNull List<GiftBean> objects, int pageIndex,
                           String category, GiftSendCallback clickListener) {
        super(context, resource, objects);
        // Sets the inherited context field that bindItem uses for image loading.
        this.context = context;
        this.category = category;
        this.pageIndex = pageIndex;
        this.clickListener = clickListener;
    }

    /**
     * For the selected cell, the image loses its top margin and the expiry row gets a 4dp bottom
     * margin, an 11dp height and 11dip name text. Otherwise the values are a 5dp top margin, no
     * bottom margin, a 9dp height and 9dip text. Every value is set in both branches because cells
     * are recycled.
     */
    private void setCompactLayout(GiftCompactViewHolder b, boolean isSelected) {
        if(isSelected) {
            ((ViewGroup.MarginLayoutParams) b.giftImage.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) b.expireText.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4);
            b.expireText.getLayoutParams().height = DensityUtils.dp2px(11);
            b.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        } else  {
            ((ViewGroup.MarginLayoutParams) b.giftImage.getLayoutParams()).topMargin = DensityUtils.dp2px(5);
            ((ViewGroup.MarginLayoutParams) b.expireText.getLayoutParams()).bottomMargin = 0;
            b.expireText.getLayoutParams().height = DensityUtils.dp2px(9);
            b.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        // This visibility replaces the one set from the corner-icon URL; bindItem hides the icon
        // again when there is no URL.
        b.cornerIcon.setVisibility(VisibilityUtils.visibilityOf(!isSelected));
    }

    @Override
    public void bindItem(GiftCompactViewHolder b, GiftBean item, View v, int position) {
        ((ViewGroup.MarginLayoutParams) b.itemLayout.getLayoutParams()).topMargin = position < 4 ? DensityUtils.dp2px(8) : 0;
        // Built once per cell view; setSelected below switches its state.
        if (b.itemLayout.getBackground() == null) {
            b.itemLayout.setBackground(StateDrawables.selectorFromDrawables(
                    GradientShapes.roundRectDpFromColors(10.0f, "#3b314d", "#b94ced", 1.0f),
                    RoundShapes.paintRoundRectDp("#00000000", 10.0f)));
        }

        b.nameText.setText(item.getName());
        ImageLoaders.loadImageNoCache(context,
                item.getOriginalUrl(),
                R.mipmap.img_place_holder,
                R.mipmap.img_place_holder,
                b.giftImage);

        // A description containing "永久" is shown alone. Any other description gets the expiry
        // count and "张" in front, so a count of 3 gives "3张" followed by the description.
        String des = DateUtils.describeExpiry(item.getExpireTime());
        if (des.contains("永久")) {
            b.expireText.setText(des);
        } else {
            b.expireText.setText(item.getExpireNum() + "张" + des);
        }

        // 如果是背包/道具显示背包的数量
        if (item.getGiftNum() > 0) {
            b.numText.setVisibility(View.VISIBLE);
            b.numText.setText(item.getGiftNum() + "");
        } else {
            b.numText.setVisibility(View.GONE);
        }

        // 未选中且有图标地址时加载角标图标
        if (item.getState() != 1 && !TextUtils.isEmpty(item.getViewUrl())) {
            b.cornerIcon.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(context,
                    item.getViewUrl(),
                    b.cornerIcon);
        } else {
            b.cornerIcon.setVisibility(View.GONE);
            b.cornerIcon.setImageDrawable(null);
        }

        // Clearing the animation lets playBounceAnimation start again the next time this view is
        // selected.
        if (item.getState() == 1) {
            playBounceAnimation(b.giftImage);
        } else {
            b.giftImage.clearAnimation();
        }

        // Must run before the empty-URL check, which undoes the visibility this call gives
        // unselected cells.
        setCompactLayout(b, item.getState() == 1);
        if (TextUtils.isEmpty(item.getViewUrl())) {
            b.cornerIcon.setVisibility(View.GONE);
        }
        b.itemLayout.setSelected(item.getState() == 1);
        // A fresh listener per bind ties the tap to this item and position.
        v.setOnClickListener(new GiftClickListener(item, position));
    }

    public void refreshData(List<GiftBean> gifts) {
        super.setItems(gifts);
        notifyDataSetChanged();
    }

    class GiftClickListener implements View.OnClickListener {
        private GiftBean gift;
        private int position;

        public GiftClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Repeated taps reported by Utils.isDoubleClick are ignored.
            if(Utils.isDoubleClick()) {
                return;
            }
            // Only a "背包" page sends the gift id as type; all others send null.
            boolean isBag = category.equals("背包"), isBaggage = category.equals("道具");
            String type = isBag ? gift.getId() : null;

            // The numeric id slot is always 0 and the gift id goes into the string slot unchanged,
            // so ids need not be numeric.
            clickListener.onGiftSend(
                    v,
                    gift.getName(),
                    gift.getOriginalUrl(),
                    0,
                    gift.getId(),
                    gift.getBannerTemplateId(),
                    gift.getGiftNum(),
                    category,
                    gift.getNote(),
                    isBag,
                    isBaggage,
                    pageIndex * GiftPanelController.spanCount + position,
                    type,
                    gift,
                    gift.isNeedCheck());
        }
    }

    /**
     * Same bounce as the grid cells: it is skipped while an animation is attached, scales to 1.4
     * in 100 ms, rises a quarter of the view's height in 500 ms, and holds the end state.
     */
    public void playBounceAnimation(View view) {
        if (view.getAnimation() == null) {
            AnimationSet animationSet = new AnimationSet(view.getContext(), null);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, 1, 0.5f, 1, 0.5f);
            scaleAnim.setDuration(100L);
            scaleAnim.setFillAfter(true);
            animationSet.addAnimation(scaleAnim);

            TranslateAnimation translateAnim = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -0.25f);
            translateAnim.setDuration(500L);
            translateAnim.setFillAfter(true);
            animationSet.addAnimation(translateAnim);

            animationSet.setInterpolator(new BounceInterpolator());
            animationSet.setFillAfter(true);
            view.startAnimation(animationSet);
        }
    }
}
