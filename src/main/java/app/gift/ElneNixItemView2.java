/*
 * Shows one contributor row by inflating a bound layout into this ConstraintLayout at
 * construction, then filling it in setData. The winner-MVP flag on the bean picks the divider's
 * width and background. The nickname, contribution text, round avatar and credit-level image then
 * follow. A null bean leaves the view as it was.
 */
package app.gift;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.binding.BaseImageBinding;
import app.util2.DensityUtils;
import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;

import com.alsania.domain.ElneNixDialogBean;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

public class ElneNixItemView2 extends ConstraintLayout {

    private BaseImageBinding binding;

    public ElneNixItemView2(Context context) {
        super(context);
        // Passing this with attachToRoot true makes the inflated layout a child of this view, so
        // the binding's views are the ones shown.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.view_pk_regal_item2, this, true);
    }

    public void setData(ElneNixDialogBean bean) {
        if (bean != null) {
            if (bean.isWinnerMvp()) {
                binding.dividerView.setBackgroundResource(R.drawable.bg_pk_regal_item2_divider);
                // The width is written into the divider's existing layout params: 162.5dp for the
                // MVP style against 91.5dp otherwise.
                binding.dividerView.getLayoutParams().width = DensityUtils.dpToPx(162.5f);
            } else {
                binding.dividerView.getLayoutParams().width = DensityUtils.dpToPx(91.5f);
                binding.dividerView.setBackgroundResource(R.drawable.bg_pk_regal_item2_divider2);
            }
            binding.secondaryTextView.setText(bean.getNickname());
            // The contribution number is joined with a fixed suffix string, so 120 shows as
            // "120贡献值".
            binding.primaryTextView.setText(bean.getContribute()+"贡献值");
            ImageLoaders.loadCircleImage(bean.getAvatar(), binding.leftIcon);
            // The grade image URL comes from the credit level and passes through
            // Utils.addBigSuffix before loading, with a 13dp corner radius.
            ImageLoaders.loadRoundedImage(Utils.addBigSuffix(ResourceConfigHelper.getUserGradeHighlightImage(bean.getCreditLevel())), DensityUtils.dpToPx(13.0f), binding.rightIcon);
        }
    }
}
