/*
 * Shows one game entry whose title and icon come from the bean's first appearance when its state
 * is 1; the icon is decoded from a local file path or, when there is none, fetched by URL. While
 * the entry is downloading, the icon is redrawn with a mask image confined to the icon's shape
 * plus a dark pie covering the unfinished share of progress, and the title reads as downloading.
 * The mask bitmap is decoded once and cached on the view. The bean is stored as the view's tag, so
 * the shared click listener can read it from the clicked view.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideGameItemBinding;
import com.alsania.show.bean.box.BoxItemBean;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.image.loader.SimpleImageLoader;

import app.util2.LoginPrefs;
import app.util2.ImageViewUtils;

public class RoomLeftSlideGameItemView extends ConstraintLayout {

    public final LayoutRoomLeftSlideGameItemBinding binding;
    public View.OnClickListener clickListener;
    public Context context;
    /**
     * The cached mask is reused across binds and reloaded only when it is no longer a valid
     * bitmap.
     */
    public Bitmap maskBitmap;
    public int maskWidth;
    public int maskHeight;

    public RoomLeftSlideGameItemView(Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.clickListener = listener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_room_left_slide_game_item, this, true);
        setId(ViewGroup.generateViewId());
    }

    /**
     * 应用进度蒙层到图标
     * @param iconBitmap 原始图标位图
     * @param isDownloading 是否正在下载
     * @param progress 进度（0-100）
     * @return 处理后的图标位图
     */
    public final Bitmap drawProgressMask(Bitmap iconBitmap, boolean isDownloading, int progress) {
        // Outside a download, or with an invalid icon, the original bitmap is returned unchanged;
        // the same happens if the mask fails to load.
        if (!isDownloading || !ImageViewUtils.isValidBitmap(iconBitmap)) {
            return iconBitmap;
        }
        loadMaskBitmap();
        if (!ImageViewUtils.isValidBitmap(maskBitmap)) {
            return iconBitmap;
        }

        // The result is a new bitmap of the icon's size; the icon itself is not modified.
        Bitmap resultBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 绘制原始图标
        Rect iconRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        canvas.drawBitmap(iconBitmap, iconRect, iconRect, paint);

        // 绘制蒙层
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect srcRect = new Rect(0, 0, maskWidth, maskHeight);
        canvas.drawBitmap(maskBitmap, srcRect, iconRect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // 绘制进度扇形
        paint.setColor(Color.parseColor("#99000000"));
        // The diameter is 35/65 of the shorter side: a 130 px icon gives 70 px, centred from 30 to
        // 100.
        int progressCircleSize = Math.min(iconBitmap.getWidth(), iconBitmap.getHeight()) * 35 / 65;
        RectF progressRect = new RectF(
                (iconBitmap.getWidth() - progressCircleSize) / 2,
                (iconBitmap.getHeight() - progressCircleSize) / 2,
                (iconBitmap.getWidth() + progressCircleSize) / 2,
                (iconBitmap.getHeight() + progressCircleSize) / 2
        );
        // Angles are in degrees, with 0 at three o'clock, running clockwise. Progress 0 gives
        // start -90 and sweep 360, a full dark disc; progress 25 gives start 0 and sweep 270,
        // leaving the quarter from twelve to three o'clock clear. The dark area shrinks clockwise
        // as progress rises.
        canvas.drawArc(progressRect, progress * 360 / 100 - 90, (100 - progress) * 360 / 100, true, paint);

        return resultBitmap;
    }

    /**
     * 加载蒙层图片
     */
    public final void loadMaskBitmap() {
        if (ImageViewUtils.isValidBitmap(maskBitmap)) {
            return;
        }
        // Width and height are recorded only for a valid decoded bitmap; drawProgressMask checks
        // validity again before using them.
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.progress_maks);
        if (ImageViewUtils.isValidBitmap(maskBitmap)) {
            maskWidth = maskBitmap.getWidth();
            maskHeight = maskBitmap.getHeight();
        }
    }

    public void bindItem(BoxItemBean boxItemBean) {
        // Title and icon are left unchanged unless the first appearance exists and has state 1.
        if (boxItemBean.appearances.size() > 0 && boxItemBean.appearances.get(0).state == 1) {
            binding.titleText.setText(boxItemBean.appearances.get(0).text);
            if (!TextUtils.isEmpty(boxItemBean.appearances.get(0).iconPath)) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(boxItemBean.appearances.get(0).iconPath);
                Bitmap resultBitmap = drawProgressMask(iconBitmap, isDownloading(boxItemBean), boxItemBean.progress);
                ImageViewUtils.setBitmapSafe(binding.iconView, resultBitmap);
            } else {
                loadIcon(boxItemBean.appearances.get(0).icon, binding.iconView, isDownloading(boxItemBean), boxItemBean.progress);
            }
        }
        // For gameCode 58 the divider mirrors the chest-dot login preference; for any other code
        // it is hidden.
        if (boxItemBean.gameCode == 58) {
            if (LoginPrefs.getInstance().getChestDot()) {
                binding.dividerView.setVisibility(VISIBLE);
            } else {
                binding.dividerView.setVisibility(GONE);
            }
        } else {
            binding.dividerView.setVisibility(GONE);
        }
        // This runs after the appearance text is set, so the downloading label replaces it.
        if (isDownloading(boxItemBean)) {
            binding.titleText.setText("下载中...");
        }
        setOnClickListener(clickListener);
        setTag(boxItemBean);
    }

    public final void loadIcon(String iconUrl, ImageView view, boolean isDownloading, int progress) {
        new SimpleImageLoader(context).setUrl(iconUrl)
                .setCallback(new IconTarget(view, isDownloading, progress))
                .load();
    }

    public final boolean isDownloading(BoxItemBean boxItemBean) {
        // Both conditions are required: downloadState 1 and type exactly "Interaction".
        return boxItemBean.downloadState == 1 && "Interaction".equals(boxItemBean.type);
    }
    /**
     * A non-static inner class: it uses the outer view's context and drawProgressMask, and keeps
     * the download flag and progress from the time the load was requested.
     */
    public class IconTarget extends CustomTarget<Drawable> {
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        public ImageView imageView;
        public boolean showProgress;
        public int progress;

        public IconTarget(ImageView imageView, boolean showProgress, int progress) {
            this.imageView = imageView;
            this.showProgress = showProgress;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // A null resource falls back to the bundled default icon; otherwise the cast requires
            // the loader to deliver a BitmapDrawable.
            Bitmap originalBitmap = resource == null ?
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default_cars)
                    : ((BitmapDrawable) resource).getBitmap();
            Bitmap processedBitmap = drawProgressMask(originalBitmap, showProgress, progress);
            ImageViewUtils.setBitmapSafe(imageView, processedBitmap);
        }
    }
}
