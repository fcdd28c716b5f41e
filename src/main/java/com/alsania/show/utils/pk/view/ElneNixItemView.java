/*
 * Shows one ranked avatar slot with a 1-based rank badge, or an MVP badge in place of the number.
 * setRankInfo fixes the slot's colour scheme and rank once; bindBean then fills the avatar on each
 * data update and reset clears it, both redrawing the badge from the stored flag and rank.
 */
package com.alsania.show.utils.pk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.config.ImageLoaders;

import com.alsania.domain.ElneNixBean;

import app.util2.DensityUtils;

import shapes.GradientShapes;
import shapes.RoundShapes;

import app.binding.ImageTextBindingBase;

/**
 * PK 头像项，展示头像、名次或 MVP 标识。
 */
public class ElneNixItemView extends ConstraintLayout {

    private ImageTextBindingBase binding;
    /**
     * Selected and rank are kept so reset and bindBean can rebuild the numeric badge without the
     * caller passing them again.
     */
    private boolean selected;
    private int rank;

    public ElneNixItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, 2131494364, this, true);
    }

    /**
     * Builds a 2.5dp rounded badge whose colour follows the stored selected flag, so setRankInfo
     * must run first.
     */
    private Drawable getRankDrawable() {
        float radius = 2.5f;
        String selectedStartColor = "";
        String unselectedStartColor = "";
        return RoundShapes.paintRoundRectDp(
                selected
                        ? selectedStartColor
                        : unselectedStartColor,
                radius
        );
    }

    public void setRankInfo(boolean selected, int rank) {
        this.selected = selected;
        this.rank = rank;
        setTag(selected);
        binding.frame.setBackgroundResource(selected ? 2131233219 : 2131233221);
        // Half the ring's width as corner radius turns a square ring into a circle; e.g. 40px wide
        // gives radius 20.
        int ringRadius = binding.ringView.getLayoutParams().width / 2;
        String gradientEndColor = "";
        String selectedColor = "";
        String unselectedColor = "";
        int ringStrokePx = DensityUtils.dpToPx(1f);
        Drawable ringDrawable = GradientShapes.strokedRoundRectFromColors(
                ringRadius,
                gradientEndColor,
                selected ? selectedColor : unselectedColor,
                ringStrokePx
        );
        binding.ringView.setBackground(ringDrawable);
        binding.rankText.setBackground(getRankDrawable());
        // Rank is zero-based, so rank 0 is shown as "1".
        binding.rankText.setText((rank + 1) + "");
    }

    /**
     * Restores the numeric badge, undoing any MVP badge set by bindBean.
     */
    public void reset() {
        binding.avatarImage.setImageDrawable(null);
        binding.rankText.setBackground(getRankDrawable());
        binding.rankText.setText((rank + 1) + "");
    }

    public void bindBean(ElneNixBean bean, int rivalCount) {
        // A null bean only clears the avatar; the badge keeps whatever was last set.
        if (bean == null) {
            binding.avatarImage.setImageDrawable(null);
        } else {
            ImageLoaders.loadCircleImageWithSize(bean.getAvatar(), binding.avatarImage, 2131232922);
            if (bean.isWinnerMvp()) {
                binding.rankText.setText(null);
                binding.rankText.setBackgroundResource(2131233222);
            } else {
                binding.rankText.setText((rank + 1) + "");
                binding.rankText.setBackground(getRankDrawable());
            }
        }
        // Stores the list size under the view's own id as key, separate from the selected flag
        // held in the plain tag.
        setTag(getId(), rivalCount);
    }

    /**
     * 设置条目的点击监听。
     *
     * @param listener 点击监听
     */
    public void setOnItemClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
