/*
 * A card for a recommended room showing avatar, corner badge, member count, level icon and
 * nickname; bindRoomInfo fills it from a ShowRoomInfo, and a null bean hides it.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.databinding.LayoutSearchRecommendViewBinding;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;

import app.config.ImageLoader2;
import app.config.ResourceConfig;

import app.util2.DensityUtils;
import app.util2.ScaledImageListener;

public class SearchRecommendationView extends RelativeLayout {

    public ImageLoader imageLoader;
    public Context context;
    public LayoutSearchRecommendViewBinding binding;

    public SearchRecommendationView(Context context) {
        this(context, null);
    }

    public SearchRecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), 2131494106, this, true);
        // The badge is a square of 180/750 of the screen width; e.g. 1080 px gives 1080*180/750 =
        // 259 px.
        int width = this.context.getResources().getDisplayMetrics().widthPixels * 180 / 750;
        binding.ivCornerMark.getLayoutParams().width = width;
        binding.ivCornerMark.getLayoutParams().height = width;
        // The font is read from assets each time a view is constructed.
        Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OSWALDREGULAR.TTF");
        binding.tvMemberNum.setTypeface(mTypeface);
    }

    public void bindRoomInfo(ShowRoomInfo bean, OnClickListener listener) {
        if (null == bean) {
            // INVISIBLE rather than GONE keeps the card's space in the layout; the click listener
            // is cleared too.
            setVisibility(View.INVISIBLE);
            this.setOnClickListener(null);
            return;
        }
        setVisibility(View.VISIBLE);
        ImageLoader2.loadRoundImage(
                context,
                bean.avatar,
                DensityUtils.dp(10.0F),
                2131231648,
                2131231648,
                binding.ivAvatar);

        String cornerMark = Utils.getCornerMarkUrl(bean.cornerMark);
        if (!TextUtils.isEmpty(cornerMark)) {
            imageLoader.displayImage(cornerMark, binding.ivCornerMark);
            binding.ivCornerMark.setVisibility(VISIBLE);
        } else {
            binding.ivCornerMark.setVisibility(GONE);
        }

        int onlineCount = ResourceConfig.toInteger(bean.member_num);
        // Counts of 10000 or more are shown in units of 万 with one decimal; e.g. 123456 gives
        // 12.3456, formatted as "12.3万". Smaller counts show the raw member_num string.
        if (onlineCount >= 10000) {
            DecimalFormat format = new DecimalFormat(".0");
            float count = onlineCount / 10000f;
            binding.tvMemberNum.setText(format.format(count) + "万");
        } else {
            binding.tvMemberNum.setText(bean.member_num);
        }

        imageLoader.displayImage(bean.level_url, binding.ivLevel, new ScaledImageListener(binding.ivLevel, DensityUtils.dp(13.0F)));
        binding.tvNickname.setText(bean.nickname);

        // The bean is kept as the tag so the click listener can read it back through getTag.
        setTag(bean);

        this.setOnClickListener(listener);
    }
}
