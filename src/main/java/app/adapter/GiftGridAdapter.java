/*
 * Binds one page of gift cells and turns a tap into an OnGiftClickListener call. A gift whose
 * state is 1 is drawn as selected: larger text, tighter margins, the selected background, and a
 * bounce that holds its enlarged pose. Other gifts show their view icon when they have one.
 * refreshLockStatus and refreshGiftNum store a new list and then redraw only the chosen gift's
 * cell through the GridView, falling back to a full rebind when the gift is not found.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.ShowGiftGridItemBinding;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftDialog;
import com.alsania.utils.Utils;

import java.util.List;

import drawable.BorderedShapes;
import app.drawable.DrawableUtils;
import drawable.RoundRectDrawables;

import app.config.ImageLoader2;
import app.show.overlay.OnGiftClickListener;
import app.util2.DensityUtils;
import app.common.VisibilityUtils;

import app.base.BindingAdapter;

/**
 * 礼物列表适配器
 */
public class GiftGridAdapter extends BindingAdapter<GiftBean, ShowGiftGridItemBinding> {
    private OnGiftClickListener listener;
    /**
     * Used only for patching single cells; updateLockDrawable and updateGiftNumText return early
     * when it is null.
     */
    private GridView gridView;
    /**
     * Must not be null, because GiftClickListener calls equals on it to tell the backpack and
     * props tabs apart.
     */
    private String tabType;
    /**
     * Combined with GiftDialog.gridColumns in GiftClickListener to turn a cell position into an
     * index across pages.
     */
    private int pageIndex;
    public GiftGridAdapter(@NonNull Context context, GridView gridView, int layoutId, @NonNull List<GiftBean> data, int pageIndex,
                           String tabType, OnGiftClickListener l) {
        super(context, layoutId, data);
        this.gridView = gridView;
        // Sets the context field inherited from BindingAdapter, which the image loads in
        // onBindItem use.
        this.context = context;
        this.tabType = tabType;
        this.pageIndex = pageIndex;
        this.listener = l;
    }

    /**根据选中状态调整条目的间距和文字大小*/
    public final void updateItemLayout(ShowGiftGridItemBinding binding, boolean isSelected) {
        // Selected cells lose the image's 5dp top margin and get an 11dp bottom spacer with 4dp
        // beneath it, with price and name at 11 and 10. Unselected cells use a 9dp spacer with
        // price and name at 9 and 8.
        if (isSelected) {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = 0;
            ((ViewGroup.MarginLayoutParams) binding.spaceBottom.getLayoutParams()).bottomMargin = DensityUtils.dp2px(4.0F);

            binding.spaceBottom.getLayoutParams().height = DensityUtils.dp2px(11.0F);

            // 价格 11sp
            binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            // 名字 10sp
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        } else {
            ((ViewGroup.MarginLayoutParams) binding.ivGift.getLayoutParams()).topMargin = DensityUtils.dp2px(5.0F);
            ((ViewGroup.MarginLayoutParams) binding.spaceBottom.getLayoutParams()).bottomMargin = 0;
            binding.spaceBottom.getLayoutParams().height = DensityUtils.dp2px(9.0F);
            // 价格 9sp
            binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
            // 名字 8sp
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
        }
        // 仅在非选中状态显示
        binding.ivViewIcon.setVisibility(VisibilityUtils.toVisibility(!isSelected));
    }
    /**
     * Sets each property in both its on and off branch, so nothing from an earlier bind of this
     * cell view remains. Positions 0 to 3 get an 8dp top margin and every later position gets
     * none.
     */
    @Override
    public void onBindItem(ShowGiftGridItemBinding binding, GiftBean gift, View convertView, int position) {
        // 前 4 个条目加顶部间距
        ((ViewGroup.MarginLayoutParams) binding.llGiftBg.getLayoutParams()).topMargin = position < 4 ? DensityUtils.dp2px(8.0F) : 0;

        // The background selector is created only once per cell view; setSelected at the end of
        // this method picks between its two drawables.
        if (binding.llGiftBg.getBackground() == null) {
            binding.llGiftBg.setBackground(DrawableUtils.createSelector(
                    BorderedShapes.createBordered(10, "#3b314d", "#b94ced", 1),
                    RoundRectDrawables.create("#00000000", 10.0F)
            ));
        }

        binding.tvName.setText(gift.getName());
        // Appending an empty string turns the value into text, so a numeric price is never read as
        // a string resource id.
        binding.tvPrice.setText(gift.getPrice() + "");
        ImageLoader2.loadWithPlaceholder(context,gift.getOriginalUrl(),R.drawable.gift_default_image,R.drawable.gift_default_image,binding.ivGift);
        binding.tvName.setCompoundDrawablePadding(5); // 单位 px
        if (gift.isLockStatus()) {
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gift_lock, 0, 0, 0);
        } else {
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (gift.getGiftNum() > 0) {
            binding.tvGiftNum.setVisibility(View.VISIBLE);
            binding.tvGiftNum.setText(gift.getGiftNum() + "");
        } else {
            binding.tvGiftNum.setVisibility(View.GONE);
        }
        // The view icon is hidden, and its image cleared, for a selected gift or for one without a
        // view URL.
        if(gift.getState() == 1 || TextUtils.isEmpty(gift.getViewUrl()) ) {
            binding.ivViewIcon.setVisibility(View.GONE);
            binding.ivViewIcon.setImageDrawable(null);
        }else{
            binding.ivViewIcon.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, gift.getViewUrl(), binding.ivViewIcon);
        }
        // clearAnimation also lets startBounceAnimation run again later, since it skips any view
        // that still holds an animation.
        if(gift.getState() == 1) {
            startBounceAnimation(binding.ivGift);
        }else{
            binding.ivGift.clearAnimation();
        }
        // updateItemLayout sets the view icon's visibility from selection alone, so the empty URL
        // check below must come after it to hide the icon again.
        updateItemLayout(binding, gift.getState() == 1);
        if (TextUtils.isEmpty(gift.getViewUrl())) {
            binding.ivViewIcon.setVisibility(View.GONE);
        }
        binding.llGiftBg.setSelected(gift.getState() == 1);
        convertView.setTag("GIFT_ITEM_" +gift.getId());
        // A fresh listener on each bind captures this gift and position for the click.
        convertView.setOnClickListener(new GiftClickListener(gift, position));
    }
    public void refreshGifts(List<GiftBean> newGifts) {
        super.setData(newGifts);
        notifyDataSetChanged();
    }

    /**
     * 给礼物图片添加向上弹跳动画
     * @param view 目标视图（礼物图片）
     */
    public void  startBounceAnimation(View view) {
        // Does nothing when the view already has an animation, so rebinding a selected cell keeps
        // its bounce rather than restarting it. The set scales the image to 1.4 times about its
        // center in 100 ms and raises it by a quarter of its height in 500 ms, both under one
        // BounceInterpolator. Fill-after then holds the raised, enlarged pose until clearAnimation
        // is called.
        if(view.getAnimation() == null) {
            AnimationSet animationSet = new AnimationSet(view.getContext(), null);

            // 放大+上下移动动画（弹跳效果）
            ScaleAnimation scale = new ScaleAnimation(
                    1.0f, 1.4f, 1.0f, 1.4f, // 水平/垂直放大比例（1.4倍）
                    Animation.RELATIVE_TO_SELF, 0.5f, // 缩放中心X：自身中心
                    Animation.RELATIVE_TO_SELF, 0.5f  // 缩放中心Y：自身中心
            );
            scale.setDuration(100); // 动画时长100ms（触发后快速弹起）
            scale.setFillAfter(true); // 动画结束后保持状态（不恢复原状）
            animationSet.addAnimation(scale);

            TranslateAnimation translate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, // X轴位移：0（不水平移动）
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, // Y轴起始位置：0（原始位置）
                    Animation.RELATIVE_TO_SELF, -0.25f // Y轴结束位置：向上移动自身高度的25%
            );
            translate.setDuration(500); // 位移动画时长500ms
            translate.setFillAfter(true);
            animationSet.addAnimation(translate);

            // 设置弹跳插值器（回弹效果）
            animationSet.setInterpolator(new BounceInterpolator());

            animationSet.setFillAfter(true); // 动画组结束后保持最终状态
            view.startAnimation(animationSet);
        }

    }
    /**
     * 更新礼物的锁定图标
     * @param gifts
     * @param selectId
     */
    public void refreshLockStatus(List<GiftBean> gifts,int selectId)
    {
        // Stores the list first, then matches ids as strings, so selectId 12 finds the gift whose
        // id is "12". A match redraws only that cell's lock icon, no match rebinds the whole grid,
        // and a null list redraws nothing.
        super.setData(gifts);
        if(gifts != null){
            int index = -1;
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i).getId().equals(selectId + "")) {
                    index =  i;
                    break;
                }
            }
            if (index != -1) {
                updateLockDrawable(gifts.get(index), index);
            }else{
                notifyDataSetChanged();
            }
        }
    }

    public final void updateLockDrawable(GiftBean gift, int position) {
        if (gridView == null) return;
        // getChildAt counts attached children from the first visible one, so the position finds
        // the right cell only while the grid shows from its first item. The cell root must be a
        // ConstraintLayout, and an unattached position gives null and changes nothing.
        ConstraintLayout itemView = (ConstraintLayout) gridView.getChildAt(position);
        if (itemView != null) {
            TextView nameTv = itemView.findViewById(R.id.tv_name);
            if (gift.isLockStatus()) {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gift_lock, 0, 0, 0);
            } else {
                nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * 用户点击礼物列表 --》 更新礼物已选个数
     * @param gifts
     * @param selectId
     */
    public void refreshGiftNum(List<GiftBean> gifts, int selectId) {
        // Same lookup as refreshLockStatus, but on a match it patches only the count badge.
        super.setData(gifts);
        if(gifts != null){
            int index = -1;
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i).getId().equals(selectId + "")) {
                    index =  i;
                    break;
                }
            }
            if (index != -1) {
                updateGiftNumText(gifts.get(index), index);
            }else{
                notifyDataSetChanged();
            }
        }
    }

    public final void updateGiftNumText(GiftBean gift, int position) {
        if (gridView == null) return;
        ConstraintLayout itemView = (ConstraintLayout) gridView.getChildAt(position);
        if (itemView != null) {
            TextView countTv = itemView.findViewById(R.id.tv_gift_num);
            // Follows the badge rule of onBindItem: the badge shows only for a count above 0.
            countTv.setVisibility(gift.getGiftNum() > 0 ? View.VISIBLE : View.GONE);
            countTv.setText(gift.getGiftNum() + "");
        }
    }

    public class GiftClickListener implements View.OnClickListener{
        private GiftBean gift;
        private int position;
        public GiftClickListener(GiftBean gift, int pagePos) {
            this.gift = gift;
            this.position = pagePos;
        }
        @Override
        public void onClick(View v) {
            // 防抖处理，避免快速点击
            if(Utils.isFastClick()){
                return;
            }
            // Only backpack gifts pass their id string as giftId; every other tab passes null.
            boolean isBag = tabType.equals("背包"); // 判断是否是背包礼物
            boolean isProps = tabType.equals("道具"); // 判断是否道具
            String giftId = isBag ? gift.getId() : null;

        // Integer.parseInt needs a numeric gift id, and listener must be set. The index sent is
        // pageIndex * GiftDialog.gridColumns + position, so page 2 with 4 columns and position 1
        // gives 9.
        listener.onGiftClick(v, gift.getName(), gift.getOriginalUrl(), Integer.parseInt(gift.getId()), "", gift.getBannerTemplateId(), gift.getGiftNum(), tabType, gift.getNote(), isBag, isProps, pageIndex * GiftDialog.gridColumns + position, giftId,gift,gift.isNeedCheck());
        }
    }

}
