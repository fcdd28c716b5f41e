/*
 * Builds share-card views and shows them in PopupDialog windows, reading bitmaps and text from a
 * map keyed by "image_bg", "image1", "image2", "image_title", "content" and "share_note". Both
 * builders first scale the "image_bg" bitmap to fit a width of the display width minus 80 and a
 * height derived from that width. They then size the card to the scaled bitmap and place each
 * child at a fixed fraction of the card's width or height. Without "image_bg" nothing is built and
 * null is returned. One click listener serves every wired view, so it must tell them apart by id.
 */
package app.common;

import com.alsania.ui.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.HashMap;

/**
 * build share views.
 */
public class ShareCardFactory {

    private static View buildShareView(Context context, HashMap<Object, Object> dialog_info) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses the display width in pixels, and the card is 80 pixels narrower than the display.
        int deviceWidth = windowManager.getDefaultDisplay().getWidth();
        //width and height  가 matrix 적용뒤의 크기여야 한다
        int dialogWidth = deviceWidth - 80;
        // Height limit as a fixed multiple of the width. On a 1080-pixel display the width is 1000
        // and the limit is about 1304.
        float maxHeight = (float) (dialogWidth) * 1.3042704626334519572953736654804f;
        if(dialog_info.get("image_bg")!=null) {
            Bitmap source = (Bitmap) dialog_info.get("image_bg");
            Matrix matrix = new Matrix();
            float img_width = (float) source.getWidth();
            float img_height = (float) source.getHeight();


            // Each axis is only ever shrunk, and the two factors are independent, so the aspect
            // ratio can change. A 1200x1500 source gets factors of 0.833 and about 0.870, giving
            // roughly a 1000x1304 bitmap.
            float scaleWidth = img_width > dialogWidth ? dialogWidth / img_width : 1;
            float scaleHeight = img_height > maxHeight ? maxHeight / img_height : 1;
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // From here on the layout follows the scaled bitmap, which can be smaller than the
            // limits when the source was already small.
            dialogWidth = bitmap.getWidth();
            int dialogHeight = bitmap.getHeight();

            View shareview;
            shareview = View.inflate(context, R.layout.layout_dialog_card, null);
            View card_layout = shareview.findViewById(R.id.layout_card);
            card_layout.getLayoutParams().width = dialogWidth;
            card_layout.getLayoutParams().height = dialogHeight;
            View contentLayout = card_layout.findViewById(R.id.layout_content);
            LinearLayout.LayoutParams lp;
            lp =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top margin of the content block as a fraction of the card height, about 37 pixels
            // for a 1304-pixel card.
            lp.setMargins(0, (int) ((float) dialogHeight * 0.028649386084583901773533424283766f), 0, 0);
            contentLayout.setLayoutParams(lp);

            View backgroundBorder = card_layout.findViewById(R.id.layout_image_background_border);
            backgroundBorder.setBackgroundDrawable(new BitmapDrawable(bitmap));
            backgroundBorder.getLayoutParams().width = dialogWidth;
            backgroundBorder.getLayoutParams().height = dialogHeight;


            // Both avatar images are square, with a side taken from the card width: about 281
            // pixels for a 1000-pixel card. Only their left margins differ.
            int left_img_width =  (int) ((float) (dialogWidth) * 0.28113879003558718861209964412811f);
            lp = new LinearLayout.LayoutParams(left_img_width, left_img_width);
            lp.setMargins((int) ((float) dialogWidth * 0.13523131672597864768683274021352f), 0, 0, 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageLeft = (ImageView) card_layout.findViewById(R.id.image_left);
            imageLeft.setLayoutParams(lp);
            // A missing avatar bitmap leaves the image view with whatever the layout supplies.
            if (dialog_info.get("image1") != null) {
                imageLeft.setImageBitmap(Utils.toRoundedBitmap((Bitmap) dialog_info.get("image1"),0));
            }

            lp = new LinearLayout.LayoutParams(left_img_width, left_img_width);
            lp.setMargins((int) ((float) dialogWidth * 0.18861209964412811387900355871886f), 0, 0, 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageRight = (ImageView) card_layout.findViewById(R.id.image_right);
            imageRight.setLayoutParams(lp);
            if (dialog_info.get("image2") != null) {
                imageRight.setImageBitmap(Utils.toRoundedBitmap((Bitmap) dialog_info.get("image2"),0));
            }

            TextView tv = (TextView) card_layout.findViewById(R.id.tv_message);
            RelativeLayout.LayoutParams tv_lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            tv_lp.setMargins(0, (int) ((float) (dialogHeight) * 0.21828103683492496589495783810497f), 0, 0);
            // The content value must be a String, and it is rendered as HTML markup.
            tv.setText(Html.fromHtml((String) dialog_info.get("content")));
            ImageView iv_title = (ImageView) card_layout.findViewById(R.id.iv_title);
            if(dialog_info.get("image_title")!=null){
              iv_title.setImageBitmap((Bitmap) dialog_info.get("image_title"));
            }
            TextView share_note = (TextView) card_layout.findViewById(R.id.share_note);
            share_note.setText((String)dialog_info.get("share_note"));
            return shareview;
        }else{
            // No background bitmap means no card, and buildShareDialog relies on this null to skip
            // the dialog.
            return null;
        }
    }

    /**
     * Builds and immediately shows the single-image card from another layout. It uses a taller
     * height limit and one avatar sized from the card width. Returns the shown dialog, or null
     * when "image_bg" is absent.
     */
    public static PopupDialog buildImageDialog(final Context context, final View.OnClickListener listener, HashMap<Object, Object> dialog_info) {
        PopupDialog mDialog = null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int deviceWidth = windowManager.getDefaultDisplay().getWidth();
        int imageWidth ;
        int imageHeight ;
        if(dialog_info.get("image_bg")!=null) {
            Bitmap source = (Bitmap) dialog_info.get("image_bg");
            Matrix matrix = new Matrix();
            float img_width = (float) source.getWidth();
            float img_height = (float) source.getHeight();

            int width = deviceWidth - 80;
            float height = (float) (width) * 1.3249097472924187725631768953069f;
            float scaleWidth = img_width > width ? width / img_width : 1;
            float scaleHeight = img_height > height ? height / img_height : 1;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            // Side of the avatar, a little over half the card width: about 512 pixels for a
            // 1000-pixel card.
            int image_margin = (int) ((float) imageWidth * 0.51263537906137184115523465703971f);
            mDialog = new PopupDialog();
            View shareview;
            shareview = View.inflate(context, R.layout.layout_dialog_card_1, null);
            View card_layout = shareview.findViewById(R.id.layout_card);
            card_layout.getLayoutParams().width = imageWidth;
            card_layout.getLayoutParams().height = imageHeight;
            View left_card_layout = shareview.findViewById(R.id.layout_image_background_border);
            left_card_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            left_card_layout.getLayoutParams().width = imageWidth;
            left_card_layout.getLayoutParams().height = imageHeight;
            TextView tv = (TextView) left_card_layout.findViewById(R.id.tv_message);
            RelativeLayout.LayoutParams tv_lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            // Message top margin as a fraction of the card height, about 247 pixels for a
            // 1300-pixel card.
            tv_lp.setMargins(0, (int) ((float) imageHeight * 0.1907357f), 0, 0);
            tv.setText(Html.fromHtml((String) dialog_info.get("content")));
            ImageView imageView = (ImageView) shareview.findViewById(com.sobot.chat.R.id.image);
            imageView.getLayoutParams().height = image_margin;
            imageView.getLayoutParams().width = image_margin;
            if (dialog_info.get("image1") != null) {
                imageView.setImageBitmap(Utils.toRoundedBitmap((Bitmap) dialog_info.get("image1"), 0));
            }

            ImageView iv_title = (ImageView) card_layout.findViewById(R.id.iv_title);
            if (dialog_info.get("image_title") != null) {
                iv_title.setImageBitmap((Bitmap) dialog_info.get("image_title"));
            }
            TextView share_note = (TextView) card_layout.findViewById(R.id.share_note);
            share_note.setText((String)dialog_info.get("share_note"));



            // The listener serves all five share buttons here. Unlike buildShareDialog, the avatar
            // gets no listener and the cancel settings are left as PopupDialog's defaults.
            View share_wechat = shareview.findViewById(R.id.share_wechat);
            View share_moments = shareview.findViewById(R.id.share_moments);
            View share_weibo = shareview.findViewById(R.id.share_weibo);
            View share_qq = shareview.findViewById(R.id.share_qq);
            View share_qzone = shareview.findViewById(R.id.share_qzone);

            share_wechat.setOnClickListener(listener);
            share_moments.setOnClickListener(listener);
            share_weibo.setOnClickListener(listener);
            share_qq.setOnClickListener(listener);
            share_qzone.setOnClickListener(listener);

            // Shown before returning, so the caller receives a dialog that is already visible.
            mDialog.showAtCenter(context, shareview, 1.0f, Gravity.CENTER);
        }
        return mDialog;
    }

    /**
     * Wraps buildShareView in a dialog with both cancelling and cancel-on-outside-touch turned
     * off. It wires the listener to the five share buttons and both avatars, then shows it
     * centered.
     */
    public static PopupDialog buildShareDialog(Context context, final View.OnClickListener listener, HashMap<Object, Object> dialog_info) {
        PopupDialog mDialog = null;
        View shareview = buildShareView(context, dialog_info);
        // A null view, caused by a missing background bitmap, yields a null return without showing
        // anything.
        if(shareview!= null) {
            mDialog = new PopupDialog();
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            View share_wechat = shareview.findViewById(R.id.share_wechat);
            View share_moments = shareview.findViewById(R.id.share_moments);
            View share_weibo = shareview.findViewById(R.id.share_weibo);
            View share_qq = shareview.findViewById(R.id.share_qq);
            View share_qzone = shareview.findViewById(R.id.share_qzone);
            View imageLeft = shareview.findViewById(R.id.image_left);
            View imageRight = shareview.findViewById(R.id.image_right);
            share_wechat.setOnClickListener(listener);
            share_moments.setOnClickListener(listener);
            share_weibo.setOnClickListener(listener);
            share_qq.setOnClickListener(listener);
            share_qzone.setOnClickListener(listener);
            imageLeft.setOnClickListener(listener);
            imageRight.setOnClickListener(listener);

            mDialog.showAtCenter(context, shareview, 1.0f, Gravity.CENTER);
            return mDialog;
        }
        return mDialog;
    }

}
