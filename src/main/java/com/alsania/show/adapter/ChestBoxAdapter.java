/*
 * Binds chest-box items into grid cells: it picks the appearance that matches the item's
 * displayState, sets its text and icon, shows the dot view for one gameCode, and forwards clicks
 * to the ItemSelectListener. Icons come either from a local file decoded synchronously or from a
 * URL through SimpleImageLoader, whose DrawableTarget calls back into drawCountdownOverlay. When
 * an item counts as an interaction download, the icon gets a wave overlay plus a dark pie over the
 * unfinished share of progress, and the label becomes a downloading text. The overlay bitmap is
 * decoded once and cached in fields that every cell uses.
 */
package com.alsania.show.adapter;

import com.alsania.R;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.box.BoxItemBean;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import app.image.loader.SimpleImageLoader;
import app.show.overlay.BoxPanel;
import app.util2.ImageViewUtils;
import app.util2.LoginPrefs;

public class ChestBoxAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {
    public BoxPanel.ItemSelectListener callback;
    /**
     * Decoded lazily by loadOverlayBitmap and then reused for every cell while it stays valid; its
     * width and height are cached beside it to build the source rectangle.
     */
    public Bitmap overlayBitmap;
    public int overlayWidth;
    public int overlayHeight;

    public ChestBoxAdapter(int layoutResId, @Nullable List<BoxItemBean> data, BoxPanel.ItemSelectListener listener) {
        super(layoutResId, data);
        this.callback = listener;
    }


    @Override
    public void convert(BaseViewHolder holder, BoxItemBean item) {
        TextView contentName = holder.getView(R.id.gift_name);
        ImageView contentIcon = holder.getView(R.id.gift_icon);
        View dotView = holder.getView(R.id.v_dot);
        // displayState 1 reads appearances[0] and 2 reads appearances[1]; each branch also needs
        // that appearance's own state to equal the display state, otherwise this bind leaves the
        // name and icon as they were. Any other displayState touches neither.
        if (item.displayState == 1) {
            if (item.appearances.size() > 0 && item.appearances.get(0).state == 1) {
                contentName.setText(item.appearances.get(0).text);
                if (!TextUtils.isEmpty(item.appearances.get(0).iconPath)) {
                    // A local iconPath takes precedence over the remote icon URL and is decoded
                    // synchronously while binding.
                    Bitmap bitmap = BitmapFactory.decodeFile(item.appearances.get(0).iconPath);
                    Bitmap drawBitmap = drawCountdownOverlay(bitmap, isInteractionDownloading(item), item.progress);
                    ImageViewUtils.setBitmapSafe(contentIcon, drawBitmap);
                } else {
                    loadIcon(item.appearances.get(0).icon, contentIcon, isInteractionDownloading(item), item.progress);
                }
            }
        } else if (item.displayState == 2) {
            if (item.appearances.size() > 1 && item.appearances.get(1).state == 2) {
                contentName.setText(item.appearances.get(1).text);
                if (!TextUtils.isEmpty(item.appearances.get(1).iconPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(item.appearances.get(1).iconPath);
                    Bitmap drawBitmap = drawCountdownOverlay(bitmap, isInteractionDownloading(item), item.progress);
                    ImageViewUtils.setBitmapSafe(contentIcon, drawBitmap);
                } else {
                    loadIcon(item.appearances.get(1).icon, contentIcon, isInteractionDownloading(item), item.progress);
                }
            }
        }
        // The dot shows only for gameCode 58 while LoginPrefs reports the chest dot flag; every
        // other item hides it, which also resets a recycled view.
        if (item.gameCode == 58) {
            if (LoginPrefs.getInstance().getChestDot()) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.GONE);
            }
        } else {
            dotView.setVisibility(View.GONE);
        }
        // Runs after the appearance text has been set, so the downloading label replaces it.
        if (isInteractionDownloading(item)) {
            contentName.setText("下载中...");
        }
        // A new listener per bind captures this item, so a recycled view reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    /**
     * Returns the icon unchanged when no progress is wanted or either bitmap is invalid; otherwise
     * it draws onto a new ARGB_8888 bitmap the size of the icon and leaves the input untouched.
     */
    public final Bitmap drawCountdownOverlay(Bitmap icon, boolean needProgress, int progress) {
        if (!needProgress || !ImageViewUtils.isValidBitmap(icon)) {
            return icon;
        }
        loadOverlayBitmap();
        if (!ImageViewUtils.isValidBitmap(overlayBitmap)) {
            return icon;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect dstRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        canvas.drawBitmap(icon, dstRect, dstRect, paint);
        // SRC_ATOP paints the wave only where the icon already has pixels, so transparent corners
        // stay transparent; the whole overlay is scaled into the icon rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect srcRect = new Rect(0, 0, overlayWidth, overlayHeight);
        canvas.drawBitmap(overlayBitmap, srcRect, dstRect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.parseColor("#99000000"));
        // The pie's diameter is 35/65 of the icon's shorter side and it is centred; for example, a
        // 130×130 icon gives 70, an oval spanning 30 to 100 on both axes.
        int overlaySize = Math.min(icon.getWidth(), icon.getHeight()) * 35 / 65;
        RectF oval = new RectF((icon.getWidth() - overlaySize) / 2, (icon.getHeight() - overlaySize) / 2,
                (icon.getWidth() + overlaySize) / 2, (icon.getHeight() + overlaySize) / 2);
        // Android angles run clockwise from 3 o'clock, so -90 is 12 o'clock. The dark wedge starts
        // where progress ends and sweeps the rest: progress 25 starts at 0 and sweeps 270 degrees,
        // and progress 100 sweeps nothing.
        canvas.drawArc(oval, progress * 360 / 100 - 90, (100 - progress) * 360 / 100, true, paint);
        return resultBitmap;
    }

    public class ItemClickListener implements View.OnClickListener {
        public BoxItemBean item;

        public ItemClickListener(BoxItemBean itemBean) {
            this.item = itemBean;
        }

        @Override
        public void onClick(View v) {
            callback.onItemSelected(item);
        }
    }

    /**
     * Decodes icon_chest_wave only while the cached bitmap is not valid, and records its size only
     * if the decode succeeded.
     */
    public final void loadOverlayBitmap() {
        if (!ImageViewUtils.isValidBitmap(overlayBitmap)) {
            overlayBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_chest_wave);
            if (ImageViewUtils.isValidBitmap(overlayBitmap)) {
                overlayWidth = overlayBitmap.getWidth();
                overlayHeight = overlayBitmap.getHeight();
            }
        }
    }

    public final void loadIcon(String url, ImageView img, boolean needProgress, int progress) {
        new SimpleImageLoader(mContext).setUrl(url).setCallback(new DrawableTarget(img, needProgress, progress)).load();
    }

    /**
     * True only for downloadState 1 with type exactly "Interaction"; calling equals on the
     * constant tolerates a null type.
     */
    public final boolean isInteractionDownloading(BoxItemBean itemBean) {
        return itemBean.downloadState == 1 && "Interaction".equals(itemBean.type);
    }

    /**
     * Glide target that writes into the given ImageView, applying the overlay with the download
     * flag and progress captured at bind time.
     */
    public class DrawableTarget extends CustomTarget<Drawable> {
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        public ImageView images;
        public boolean needProgress;
        public int progress;

        public DrawableTarget(ImageView imageView, boolean needProgress, int progress) {
            this.images = imageView;
            this.needProgress = needProgress;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            // A null drawable falls back to default_show_gift; any other drawable is treated as a
            // BitmapDrawable.
            Bitmap bmp = drawable == null ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_show_gift) : ((BitmapDrawable) drawable).getBitmap();
            ImageViewUtils.setBitmapSafe(images, drawCountdownOverlay(bmp, needProgress, progress));
        }
    }
}
