/*
 * Shows one icon-and-label cell for a BoxItemBean. bindItem takes the label and icon from the
 * item's first appearance. It either decodes a local icon file at once or starts a remote load
 * through an IconLoadTarget. When an "Interaction" item has downloadState 1, the icon is redrawn
 * with a mask and a dark pie showing the share not yet downloaded, and the label is replaced.
 * currentTarget records the latest remote request, so a load that finishes late is ignored. The
 * mask bitmap is decoded once and then reused.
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

import com.alsania.R;
import com.alsania.show.bean.box.BoxItemBean;

import app.binding.ImageTextBinding2;
import app.common.LoginStore;

import imageload.ImageLoadRequest;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class BoxItemView extends ConstraintLayout {
    private final ImageTextBinding2 binding;
    private Context context;
    /**
     * The mask is decoded lazily by loadOverlay. Its size is kept alongside it so the mask can be
     * stretched onto icons of any size.
     */
    private Bitmap overlayBitmap;
    private int overlayWidth;
    private int overlayHeight;
    private View.OnClickListener clickListener;
    /**
     * This holds the newest remote icon request. Binding a local icon sets it to null, so any
     * remote load still in flight is dropped.
     */
    private IconLoadTarget currentTarget;

    public BoxItemView(Context context, View.OnClickListener clickListener) {
        super(context);

        this.context = context;
        this.clickListener = clickListener;

        this.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_box_icon2, this, true);

        // A generated id lets GameBoxListView's ConstraintSet link this cell to its neighbours.
        setId(ViewGroup.generateViewId());
    }

    /**
     * 下载中时给图标叠加遮罩图，并按进度绘制剩余部分的半透明扇形。
     */
    private Bitmap applyProgressMask(Bitmap srcBitmap, boolean isDownloading, int progress) {
        // When the item is not downloading, the same bitmap comes back unchanged, with no copy
        // made.
        if (!isDownloading || srcBitmap == null) {
            return srcBitmap;
        }

        loadOverlay();
        if (overlayBitmap == null) {
            return srcBitmap;
        }

        // Drawing happens on a new ARGB bitmap, so the source icon is never painted over.
        Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        canvas.drawBitmap(srcBitmap, srcRect, srcRect, paint);
        // SRC_ATOP paints the mask only where the icon already has pixels, so transparent corners
        // stay clear. The mask is stretched from its own size to the icon's size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect srcRect1 = new Rect(0, 0, overlayWidth, overlayHeight);
        canvas.drawBitmap(overlayBitmap, srcRect1, srcRect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.parseColor("#99000000"));

        int d = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());
        // The pie's diameter is 35/65 of the icon's shorter side, centred. For a 130×130 icon, d
        // is 70, which gives the box 30,30 to 100,100.
        d = d * 35 / 65;
        int left = (srcBitmap.getWidth() - d) / 2;
        int top = (srcBitmap.getHeight() - d) / 2;
        int right = (srcBitmap.getWidth() + d) / 2;
        int bottom = (srcBitmap.getHeight() + d) / 2;
        // A start angle of -90 is twelve o'clock. The dark wedge starts after the done share and
        // sweeps over the rest. At progress 25 it starts at 0 (three o'clock) and sweeps 270°. At
        // 0 it covers the full circle, and at 100 it sweeps 0. The maths is integer, so progress
        // 33 gives a start of 28 and a sweep of 241.
        canvas.drawArc(new RectF(left, top, right, bottom), progress * 360 / 100 - 90, (100 - progress) * 360 / 100, true, paint);

        return result;
    }

    /**
     * If decoding fails, the field stays null. The next call tries again, and until then icons are
     * shown without a mask.
     */
    private void loadOverlay() {
        if (overlayBitmap == null) {
            overlayBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.box_item_mask);
            if (overlayBitmap != null) {
                overlayWidth = overlayBitmap.getWidth();
                overlayHeight = overlayBitmap.getHeight();
            }
        }
    }

    private void loadIcon(String url, ImageView imageView, boolean isDownloading, int progress) {
        new ImageLoadRequest(context)
                .url(url)
                .target(currentTarget = new IconLoadTarget(imageView, isDownloading, progress))
                .load();
    }

    private boolean isDownloading(BoxItemBean item) {
        return item.downloadState == 1 && "Interaction".equals(item.type);
    }

    /**
     * Only the first appearance is read, and only when its state is 1. Otherwise the label and
     * icon keep whatever an earlier bind set. GameBoxListView calls this again on every progress
     * event, so each call decodes the file again or starts a new request.
     */
    public void bindItem(final BoxItemBean item) {
        if (item.appearances.size() > 0 && item.appearances.get(0).state == 1) {
            binding.textView.setText(item.appearances.get(0).text);

            if (!TextUtils.isEmpty(item.appearances.get(0).iconPath)) {
                currentTarget = null;
                // decodeFile returns null for a missing or unreadable file. applyProgressMask then
                // passes that null on, and the image is cleared.
                Bitmap localBitmap = BitmapFactory.decodeFile(item.appearances.get(0).iconPath);
                Bitmap b = applyProgressMask(localBitmap, isDownloading(item), item.progress);
                binding.imageView.setImageBitmap(b);
            } else {
                loadIcon(item.appearances.get(0).icon, binding.imageView, isDownloading(item), item.progress);
            }
        }

        // Only game code 58 can show the separator, and only while the chest-dot flag is set.
        // GameBoxListView clears that flag when this item is clicked.
        if (item.gameCode == 58) {
            if (LoginStore.getInstance().getChestDot()) {
                binding.separator.setVisibility(VISIBLE);
            } else {
                binding.separator.setVisibility(GONE);
            }
        } else {
            binding.separator.setVisibility(GONE);
        }

        // This runs after the appearance text is set, so it overrides the label while the item is
        // downloading.
        if (isDownloading(item)) {
            binding.textView.setText("下载中...");
        }

        setOnClickListener(clickListener);
        // The tag carries the bound item, and GameBoxListView's click handler reads it back.
        setTag(item);
    }

    /**
     * The target keeps the downloading state and progress as they were when the request was made.
     * A later progress update arrives through a new bind and a new target, not through this one.
     */
    public class IconLoadTarget extends SimpleTarget<Drawable> {
        private ImageView imageView;
        private boolean downloading;
        private int progress;

        public IconLoadTarget(ImageView imageView, boolean downloading, int progress) {
            this.imageView = imageView;
            this.downloading = downloading;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            Bitmap src = null;
            // Only the newest request may set the image. Stale or cleared requests are dropped.
            if (currentTarget != this) {
                return;
            }

            if (resource == null) {
                //显示默认图
                src = BitmapFactory.decodeResource(context.getResources(), R.drawable.bad_icon);
            } else {
                // Any Drawable that is not a BitmapDrawable fails this cast with a
                // ClassCastException.
                src = ((BitmapDrawable) resource).getBitmap();
            }

            Bitmap bitmap = applyProgressMask(src, downloading, progress);
            imageView.setImageBitmap(bitmap);
        }
    }
}
