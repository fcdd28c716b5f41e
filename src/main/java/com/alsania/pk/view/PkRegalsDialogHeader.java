/*
 * Fills the header of the contribution dialog with the top contributor's nickname, contribution
 * value, avatar and level badge. The divider's drawable and width depend on whether that
 * contributor is the winning side's MVP.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.PkRegalsDialogHeaderBinding;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.config.ResourceConfig;

import app.util2.DensityUtils;

public class PkRegalsDialogHeader extends ConstraintLayout {
    public PkRegalsDialogHeaderBinding binding;

    public PkRegalsDialogHeader(Context context) {
        super(context);

        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.pk_regals_dialog_header, this, true);
    }

    public void setData(ElneNixDialogBean data) {
        // A null bean leaves the previous contents in place.
        if (data == null) {
            return;
        }

        if (data.isWinnerMvp()) {
            binding.divider.setBackgroundResource(R.drawable.svg_room_win_guards_left);
            // The width is written directly into the existing layout params: 162.5dp for an MVP
            // and 91.5dp otherwise.
            binding.divider.getLayoutParams().width = DensityUtils.dp2px(162.5f);
        } else {
            binding.divider.getLayoutParams().width = DensityUtils.dp2px(91.5f);
            binding.divider.setBackgroundResource(R.drawable.custom_bg_pk_regal_divider);
        }
        binding.subtitleText.setText(data.getNickname());
        // The contribution number is followed by a fixed text suffix.
        binding.titleText.setText(data.getContribute() + "贡献值");
        ImageLoader2.loadImage(data.getAvatar(), binding.firstIcon);
        // The level badge URL is derived from the credit level, and the image is loaded scaled to
        // a 13dp height.
        String levelImage = Utils.getImageUrl(ResourceConfig.getUserGradeHighlightImage(data.getCreditLevel()));
        ImageLoader2.loadImageFitHeight(levelImage, DensityUtils.dp2px(13),
                binding.secondIcon);
    }
}
