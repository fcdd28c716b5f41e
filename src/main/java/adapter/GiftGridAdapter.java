/*
 * Binds gift entries to the cells of a GridView gift page and turns cell taps into send requests
 * for a GiftSendCallback. bindItem fills each cell's name, price, image, lock icon, count badge
 * and corner icon from the GiftBean. A state of 1 marks the selected cell, which gets the bounce
 * animation, larger text and the selected background state. refreshData rebinds every cell.
 * refreshLockIcon and refreshGiftNumById first store the new list, then patch one GridView child
 * in place when the gift id is found, and rebind everything when it is not.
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
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftPanelController;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;
import app.common.VisibilityUtils;
import app.config.ImageLoaders;
import app.telrafen.GiftSendCallback;
import app.binding.GiftViewHolder;
import shapes.GradientShapes;
import shapes.RoundShapes;
import shapes.StateDrawables;

import base.BaseListAdapter;

import java.util.List;

public class GiftGridAdapter extends BaseListAdapter<GiftBean, GiftViewHolder> {

    /**
     * Read only by updateLockIcon and updateGiftNum to reach a cell that is already drawn; when it
     * is null those patches do nothing.
     */
    private GridView gridView;
    private GiftSendCallback clickListener;
    /**
     * The click handler compares this label with "背包" and "道具" using equals, so it must be
     * non-null before any cell is tapped.
     */
    private String category;
    /**
     * Multiplied by GiftPanelController.spanCount to turn a cell's in-page position into an index
     * across all pages.
     */
    private int pageIndex;

    public GiftGridAdapter(@NonNull Context context, GridView gridView, int resource, @NonNull List<GiftBean> objects,int pageIndex,
                           String category, GiftSendCallback clickListener) {
        super(context, resource, objects);
        this.gridView = gridView;
        // Sets the context field inherited from BaseListAdapter, which bindItem passes to
        // ImageLoaders.
        this.context = context;
        this.category = category;
        this.pageIndex = pageIndex;
        this.clickListener = clickListener;
    }

    /**
     * Called with true for the selected cell. The image then gets a zero top margin, and the price
     * row gets a 4dp bottom margin, an 11dp height and 11dip/10dip price and name text. False
     * restores a 5dp top margin, no bottom margin, a 9dp height and 9dip/8dip text. Both branches
     * set every value because a recycled cell keeps whatever the previous gift left.
     */
    private void setCompactLayout(GiftViewHolder b, boolean isCompact) {
        if(isCompact) {
            ((ViewGroup.MarginLayoutParams) b.giftImage.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) b.priceLayout.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4);
            b.priceLayout.getLayoutParams().height = DensityUtils.dp2px(11);
            b.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            b.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else  {
            ((ViewGroup.MarginLayoutParams) b.giftImage.getLayoutParams()).topMargin = DensityUtils.dp2px(5);
            ((ViewGroup.MarginLayoutParams) b.priceLayout.getLayoutParams()).bottomMargin = 0;
            b.priceLayout.getLayoutParams().height = DensityUtils.dp2px(9);
            b.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            b.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
        // This visibility replaces the one set from the corner-icon URL; bindItem hides the icon
        // again when there is no URL.
        b.cornerIcon.setVisibility(VisibilityUtils.visibilityOf(!isCompact));
    }

    @Override
    public void bindItem(GiftViewHolder b, GiftBean item, View v, int position) {
        ((ViewGroup.MarginLayoutParams) b.itemLayout.getLayoutParams()).topMargin = position < 4 ? DensityUtils.dp2px(8) : 0;
        // The background is built only once per cell view, since a recycled view already has it.
        // setSelected at the end of bindItem switches its state.
        if (b.itemLayout.getBackground() == null) {
            b.itemLayout.setBackground(StateDrawables.selectorFromDrawables(
                    GradientShapes.roundRectDpFromColors(10.0f, "#3b314d", "#b94ced", 1.0f),
                    RoundShapes.paintRoundRectDp("#00000000", 10.0f)));
        }

        b.nameText.setText(item.getName());
        b.priceText.setText(item.getPrice() + "");
        // The same placeholder resource fills both drawable arguments of the no-cache load.
        ImageLoaders.loadImageNoCache(context,
                item.getOriginalUrl(),
                R.mipmap.img_place_holder,
                R.mipmap.img_place_holder,
                b.giftImage);
        b.nameText.setCompoundDrawablePadding(5);
        // Both branches set the left drawable explicitly, so a recycled cell never keeps the
        // previous gift's lock. updateLockIcon applies the same rule to the view with id
        // tvGiftName.
        if (item.isLockStatus()) {
            b.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
        } else {
            b.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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

        // Clearing the animation on an unselected cell stops whatever a recycled view was playing.
        // It also lets playBounceAnimation run again later, because that method does nothing while
        // an animation is attached.
        if (item.getState() == 1) {
            playBounceAnimation(b.giftImage);
        } else {
            b.giftImage.clearAnimation();
        }

        // setCompactLayout makes the corner icon visible on every unselected cell, so the
        // empty-URL check after it has to stay second.
        setCompactLayout(b, item.getState() == 1);
        if (TextUtils.isEmpty(item.getViewUrl())) {
            b.cornerIcon.setVisibility(View.GONE);
        }
        b.itemLayout.setSelected(item.getState() == 1);
        // Tags the cell with its gift id; for example, id "12" gives "GIFT_ITEM_12".
        v.setTag("GIFT_ITEM_" + item.getId());
        // A new listener on each bind captures this item and position, so a recycled view never
        // sends the gift it showed before.
        v.setOnClickListener(new GiftClickListener(item, position));
    }

    /**
     * Replaces the whole list and rebinds every cell.
     */
    public void refreshData(List<GiftBean> gifts) {
        super.setItems(gifts);
        notifyDataSetChanged();
    }

    /**
     * Holds the gift and in-page position from the bind that created it.
     */
    class GiftClickListener implements View.OnClickListener {
        private GiftBean gift;
        private int position;

        public GiftClickListener(GiftBean gift,int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps that Utils.isDoubleClick reports as repeats are dropped before anything is
            // sent.
            if(Utils.isDoubleClick()) {
                return;
            }
            // Each flag is true only for an exact match with its label. Only a "背包" page passes
            // the gift id as type; every other page passes null.
            boolean isBag = category.equals("背包"), isBaggage = category.equals("道具");
            String type = isBag ? gift.getId() : null;

            // The gift id is parsed to an int here, so a non-numeric id throws
            // NumberFormatException, and the string id slot gets an empty string. The index
            // argument counts across pages: with pageIndex 2, a spanCount of 8 and position 3 it
            // is 19.
            clickListener.onGiftSend(
                    v,
                    gift.getName(),
                    gift.getOriginalUrl(),
                    Integer.parseInt(gift.getId()),
                    "",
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
     * Starts only when the view has no attached animation, so rebinding a selected cell does not
     * restart it. The view scales from 1.0 to 1.4 around its centre over 100 ms and rises by a
     * quarter of its own height over 500 ms, both under a bounce interpolator. Fill-after keeps
     * the end state, so an 80 px tall image ends 112 px tall and 20 px higher.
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

    /**
     * Stores the list first, even a null one; a null list then returns with no rebind. Otherwise
     * it scans for the first item whose string id equals giftId, so giftId 105 matches "105". A
     * match patches only that cell's lock icon without notifyDataSetChanged, and no match rebinds
     * every cell.
     */
    public void refreshLockIcon(List<GiftBean> list, int giftId) {
        super.setItems(list);
        if (list == null) {
            return;
        }
        int i = 0;
        int index = -1;
        while (true) {
            if (i >= list.size()) {
                break;
            }
            if (list.get(i).getId().equals(giftId + "")) {
                index = i;
                break;
            }
            i++;
        }
        if (index != -1) {
            updateLockIcon(list.get(index), index);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 更新礼物锁定图标
     *
     * @param gift 礼物
     */
    private void updateLockIcon(GiftBean gift, int index) {
        if (gridView == null) {
            return;
        }
        // The GridView child at the list index is taken as the cell. getChildAt gives null when no
        // child exists at that index, and the cast requires the cell root to be a
        // ConstraintLayout.
        ConstraintLayout v = (ConstraintLayout) gridView.getChildAt(index);
        if (v == null) {
            return;
        }
        TextView tvName = (TextView) v.findViewById(R.id.tvGiftName);
        if (gift.isLockStatus()) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Follows the same store-then-search flow as refreshLockIcon, but a match updates only that
     * cell's count view.
     */
    public void refreshGiftNumById(List<GiftBean> list, int id) {
        super.setItems(list);
        if (list == null) {
            return;
        }
        int i = 0;
        int index = -1;
        while (true) {
            if (i >= list.size()) {
                break;
            }
            if (list.get(i).getId().equals(id + "")) {
                index = i;
                break;
            }
            i++;
        }
        if (index != -1) {
            updateGiftNum(list.get(index), index);
        } else {
            notifyDataSetChanged();
        }
    }

    private void updateGiftNum(GiftBean gift, int index) {
        if (gridView == null) {
            return;
        }
        ConstraintLayout v = (ConstraintLayout) gridView.getChildAt(index);
        if (v == null) {
            return;
        }
        TextView rightValue = (TextView) v.findViewById(R.id.rightValue);
        // As in bindItem, the count shows only for a positive value, though its text is written
        // either way.
        rightValue.setVisibility(gift.getGiftNum() > 0 ? View.VISIBLE : View.GONE);
        String a = gift.getGiftNum() + "";
        rightValue.setText(a);
    }
}
