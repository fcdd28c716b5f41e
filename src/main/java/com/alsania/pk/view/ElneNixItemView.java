/*
 * Renders one ranked contributor slot: an avatar inside a colored ring, a background, and a rank
 * badge. bind fixes the slot's side (selected) and position once and picks the colors for that
 * side. setData then fills or empties the avatar, and for an MVP entry it swaps the numbered badge
 * for an MVP badge. clear restores the numbered badge.
 */
package com.alsania.pk.view;

import drawable.BorderedShapes;
import drawable.RoundRectDrawables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomElneNixItemLayoutBinding;
import com.alsania.domain.ElneNixBean;

import app.config.ImageLoader2;

import app.util2.DensityUtils;

public class ElneNixItemView extends ConstraintLayout {
    public RoomElneNixItemLayoutBinding binding;
    /**
     * selected picks the color scheme (true gives the winner background and blue tones, false the
     * loser background and red tones); rank is zero-based and displayed as rank + 1.
     */
    public boolean selected;
    public int rank;

    public ElneNixItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_item_layout, this,
                true);
    }

    /**
     * Builds the badge background fresh on each call, colored by the current selected flag with
     * 2.5dp corners, so it always follows the last bind.
     */
    private Drawable getRankDrawable() {
        String color = selected ? "#2344FF" : "#ff2e82";
        return RoundRectDrawables.create(color, DensityUtils.dp2px(2.5f));
    }

    public void bind(boolean selected, int rank) {
        this.selected = selected;
        this.rank = rank;
        // The plain tag holds the selected flag as a Boolean, separate from the keyed tag that
        // setData writes.
        setTag(selected);

        int backgroundResource = selected ? R.drawable.custom_bg_pk_winner : R.drawable.custom_bg_pk_loser;
        binding.vBackground.setBackgroundResource(backgroundResource);

        ViewGroup.LayoutParams layoutParams = binding.vBorder.getLayoutParams();
        // Half the ring's laid-out width becomes the corner radius, so a 40px-wide ring gets
        // radius 20 and draws as a circle.
        int radius = layoutParams.width / 2;
        String fillColor = "#00000000";
        String strokeColor = selected ? "#6dc9ff" : "#de004b";
        Drawable drawable = BorderedShapes.createStrokeShape(radius, fillColor, strokeColor,
                DensityUtils.dp2px(1f));
        binding.vBorder.setBackground(drawable);

        // 排名背景
        binding.tvRank.setBackground(getRankDrawable());
        // Rank 0 displays as "1".
        binding.tvRank.setText(rank + 1 + "");

    }

    public void clear() {
        binding.ivAvatar.setImageDrawable(null);
        // Re-applying the numbered badge undoes an MVP background that setData may have set
        // earlier.
        binding.tvRank.setBackground(getRankDrawable());
        binding.tvRank.setText(rank + 1 + "");
    }

    public void setData(ElneNixBean data, int count) {
        if (data == null) {
            binding.ivAvatar.setImageDrawable(null);
        } else {
            ImageLoader2.displayImage(data.getAvatar(), binding.ivAvatar,
                    R.drawable.user_header_default);
            // An MVP entry shows the MVP drawable with no text; any other entry gets the numbered
            // badge again, which restores it if the previous entry was an MVP.
            if (data.isWinnerMvp()) {
                binding.tvRank.setText(null);
                binding.tvRank.setBackgroundResource(R.drawable.custom_bg_room_pk_mvp);
            } else {
                binding.tvRank.setText(rank + 1 + "");
                binding.tvRank.setBackground(getRankDrawable());
            }
        }
        // The list size is stored as a keyed tag on every call, including the empty-slot case.
        setTag(getId(), count);
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        setOnClickListener(onItemClickListener);
    }
}
