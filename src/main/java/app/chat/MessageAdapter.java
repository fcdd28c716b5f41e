/*
 * Binds each chat message to an avatar-style row: a time title, the sender's avatar, the message
 * text and an attached image whose bitmap arrives through a loader callback. Once the bitmap is
 * in, setImageRatio resizes the image view by setting a ConstraintLayout dimension ratio from the
 * bitmap's shape. Clicking the avatar view opens a link through DeepLinkRouter. Long-pressing
 * builds a one-item context menu whose intent carries the message id and dateline back to the
 * listener supplied by the owner.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseListAdapter;
import app.binding.AbstractAvatarBinding;
import app.common.DeepLinkRouter;
import app.config.ImageLoaders;
import shapes.RoundShapes;

import com.alsania.domain.MessageInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseListAdapter<MessageInfo, AbstractAvatarBinding> {
    /**
     * Shared by every row's context menu; it receives the menu item whose intent holds that row's
     * id and dateline.
     */
    private MenuItem.OnMenuItemClickListener contextMenuListener;

    public MessageAdapter(@NonNull Context context, int resourceId, @NonNull List<MessageInfo> data, @NonNull MenuItem.OnMenuItemClickListener contextMenuListener) {
        super(context, resourceId, data);
        this.contextMenuListener = contextMenuListener;
    }

    @Override
    public void bindView(AbstractAvatarBinding v, MessageInfo info, int position) {
        v.textTitle.setText(formatTime(info));
        v.avatar.setBackground(RoundShapes.paintRoundRectDp("#ffffff", 10.0F));
        ImageLoaders.loadImage(info.getAvatar(), v.imageLeft);
        // The callback may fire after this call returns; applyImage then sets the bitmap and
        // resizes the view to the bitmap's shape.
        ImageLoaders.loadBitmapWithSize(context, info.getImgUrl(), 2131231630, 2131231630, (imgUrl, bitmap) -> applyImage(v, imgUrl, bitmap));
        v.textSubtitle.setText(info.getMessage());
        // Inside TelraFenActivity, a non-empty ref takes precedence; everywhere else the redirect
        // URL is used.
        String url = context instanceof TelraFenActivity && !TextUtils.isEmpty(info.getRef())
                ? info.getRef() : info.getRedirectUrl();
        // url is captured at each bind, so a recycled row opens the link of the message it
        // currently shows.
        v.avatar.setOnClickListener(c -> onLinkClick(url, c));
        v.avatar.setOnCreateContextMenuListener((contextMenu, view, menuInfo) -> buildContextMenu(info, contextMenu, view, menuInfo));
    }

    private void applyImage(AbstractAvatarBinding v, String imgUrl, Bitmap bitmap) {
        v.imageRight.setImageBitmap(bitmap);

        setImageRatio(bitmap, v.imageRight);
    }

    private void onLinkClick(String url, View c) {
        DeepLinkRouter.openUrl(context, url);
    }

    /**
     * Only one item is added, so getItem(0) is the item just created; its listener can read id and
     * dateline back from the item's intent.
     */
    private void buildContextMenu(MessageInfo info, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        Intent intent = new Intent();
        intent.putExtra("id", info.getId());
        intent.putExtra("dateline", info.getDateline());
        contextMenu.add(0, 1, 0, Utils.getStringById(2131821785)).setIntent(intent);
        contextMenu.getItem(0).setOnMenuItemClickListener(contextMenuListener);
    }
    private String formatTime(MessageInfo info) {
        // dateline is in seconds; the long literal makes the multiplication long before it becomes
        // milliseconds. The pattern uses the default locale and time zone.
        Date date = new Date(info.getDateline() * 1000L);
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    private void setImageRatio(Bitmap bitmap, View v) {
        String ratioStr;
        if (bitmap != null) {
            // Keeps the width term fixed at 518 and scales the height to match the bitmap's
            // aspect: a 1036x400 bitmap gives 518 / 1036 * 400 = 200, so "518:200".
            float ratio = 518f / (float) bitmap.getWidth() * (float) bitmap.getHeight();
            int ration = (int) ratio;
            // A whole result drops its decimal part; a 300x200 bitmap gives about 345.33 and keeps
            // that fraction in the ratio string.
            if (ratio - (float) ration != 0) {
                ratioStr = 518 + ":" + ratio;
            } else {
                ratioStr = 518 + ":" + ration;
            }
        } else {
            // Without a bitmap a fixed 518:178 ratio is used.
            ratioStr = 518 + ":" + 178;
        }
        if (v.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
            // Only a changed ratio triggers requestLayout, so rebinding the same image does not
            // force another layout pass.
            if (layoutParams != null && !ratioStr.equals(layoutParams.dimensionRatio)) {
                layoutParams.dimensionRatio = ratioStr;
                v.requestLayout();
            }
        }
    }
}
