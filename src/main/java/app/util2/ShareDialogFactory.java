/*
 * Builds share-card views and dialogs from a HashMap with a required Bitmap under "image_bg",
 * optional Bitmaps "image1", "image2" and "image_title", an HTML String "content" and a String
 * "share_note". Each builder downscales the background to fit the display width minus 80 px and a
 * height cap proportional to that width. It then sizes and places avatars and text as fixed
 * fractions of the scaled bitmap, so the card's proportions hold on any screen.
 * createSimpleShareDialog reuses createImageShareView's two-avatar card, while createShareDialog
 * inflates its own single-avatar layout the same way. Without "image_bg", each method returns null
 * and nothing is shown.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.R;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.HashMap;

/*
* 具体分享弹窗: 创建分享弹窗的View以及弹窗
* */
public class ShareDialogFactory {

    /**
     * 生成分享内容预览图
     */
    public static View createImageShareView(Context context, HashMap<Object, Object> data) {

        // Stays null when "image_bg" is absent, which createSimpleShareDialog reads as nothing to
        // show.
        View inflate = null;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int mprewidth = 80;//内容左右边距

        int width = windowManager.getDefaultDisplay().getWidth() - mprewidth; // 设置图片宽度
        // Height cap proportional to the width; for a 1080 px display, width is 1000 and maxHeight
        // is about 1304.27.
        float maxHeight = width * 1.3042705F; // 设置图片高度

        if (data.get("image_bg") != null) {
            Bitmap bitmap = (Bitmap) data.get("image_bg");

            Matrix matrix = new Matrix();

            int bgWidth = bitmap.getWidth();
            int bgHeight = bitmap.getHeight();
            float scaleWidth = 1;
            float scaleHeight = 1;
            // Each axis is only ever shrunk, and each on its own, so the aspect ratio can change.
            // A 1200x1500 background scales by 0.833 and 0.870 to about 1000x1304, while an
            // 800x900 one keeps scale 1 and stays 800x900.
            if (bgWidth > width)
                scaleWidth = (float) width / bgWidth;
            if (bgHeight > maxHeight)
                scaleHeight = maxHeight / bgHeight;

            matrix.postScale(scaleWidth, scaleHeight); // 产生缩放后的Bitmap对象
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // width is reassigned to the scaled bitmap's width, so every later size follows the
            // bitmap actually drawn, which can be narrower than the display-based width.
            width = resizeBitmap.getWidth();
            int height = resizeBitmap.getHeight();

            //绘制Dialog显示的View
            inflate = View.inflate(context, R.layout.dialog_invite_share_layout, null);

            //新建的inflate的View和其内部的各个组件
            View mPageShareView = inflate.findViewById(R.id.share_view);
            // The card takes exactly the size of the scaled bitmap.
            mPageShareView.getLayoutParams().width = width;
            mPageShareView.getLayoutParams().height = height;

            //设置 邀请内容布局 的位置
            View inviteContentLayout = mPageShareView.findViewById(R.id.invite_content_layout);
            LinearLayout.LayoutParams inviteContentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top margin is about 2.9% of the height, e.g. 37 px for a height of 1304.
            inviteContentLayoutParam.setMargins(0, (int) (height * 0.028649386F), 0, 0);
            inviteContentLayout.setLayoutParams(inviteContentLayoutParam);

            //设置 顶层 背景图 大小
            View content_layout = mPageShareView.findViewById(R.id.content_layout);
            BitmapDrawable bg = new BitmapDrawable(resizeBitmap);
            content_layout.setBackgroundDrawable(bg);
            content_layout.getLayoutParams().width = width;
            content_layout.getLayoutParams().height = height;

            //设置 一个头像 大小
            int head_pic_length = (int) (width * 0.28113878F);

            // Both avatars are squares of width times 0.28113878, e.g. 281 px for width 1000; with
            // left margins of 135 and 188 px, the two avatars and their gaps take 885 px of the
            // row.
            LinearLayout.LayoutParams head1LayoutParam = new LinearLayout.LayoutParams(head_pic_length, head_pic_length);
            head1LayoutParam.setMargins((int) (width * 0.13523132F), 0, 0, 0);

            ImageView share_head1_pic = (ImageView) mPageShareView.findViewById(R.id.share_head1_pic);
            head1LayoutParam.gravity = Gravity.CENTER_VERTICAL;
            share_head1_pic.setLayoutParams(head1LayoutParam);

            // The bitmap is rounded by Utils.toRoundBitmap before it is set; without "image1" the
            // view keeps whatever the layout gives it.
            if (data.get("image1") != null) {
                ImageViewUtils.setBitmapSafe(share_head1_pic, Utils.toRoundBitmap((Bitmap) data.get("image1"), 0.0F));
            }

            //设置 另一个头像 大小

            LinearLayout.LayoutParams head2LayoutParam = new LinearLayout.LayoutParams(head_pic_length, head_pic_length);
            head2LayoutParam.setMargins((int) (width * 0.1886121F), 0, 0, 0);
            head2LayoutParam.gravity = Gravity.CENTER_VERTICAL;
            ImageView share_head2_pic = (ImageView) mPageShareView.findViewById(R.id.share_head2_pic);
            share_head2_pic.setLayoutParams(head2LayoutParam);
            if (data.get("image2") != null) {
                ImageViewUtils.setBitmapSafe(share_head2_pic, Utils.toRoundBitmap((Bitmap) data.get("image2"), 0.0F));
            }

            ///设置邀请内容TextView的位置
            TextView mTvInviteContent = (TextView) mPageShareView.findViewById(R.id.tv_invite_content);
            // The cast requires tv_invite_content to have RelativeLayout params; its top margin is
            // height times 0.21828103, e.g. 284 px for a height of 1304.
            RelativeLayout.LayoutParams inviteLayout = (RelativeLayout.LayoutParams) mTvInviteContent.getLayoutParams();
            inviteLayout.setMargins(0, (int) (height * 0.21828103F), 0, 0);
            // content is parsed as HTML, so its markup shows as styled text.
            mTvInviteContent.setText(Html.fromHtml((String) data.get("content")));

            //顶部的 标题图
            ImageView invite_title = (ImageView) mPageShareView.findViewById(R.id.invite_title);
            if (data.get("image_title") != null) {
                ImageViewUtils.setBitmapSafe(invite_title, (Bitmap) data.get("image_title"));
            }

            //底部文案写入
            TextView share_tv = (TextView) mPageShareView.findViewById(R.id.share_tv);
            // share_note is set as plain text, unlike content.
            share_tv.setText((String) data.get("share_note"));
        }

        return inflate;
    }


    /**
     * 创建带分享按钮的弹窗
     */
    public static PopupDialog createShareDialog(Context context, View.OnClickListener clickListener, HashMap<Object, Object> data) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int mprewidth = 80;//内容左右边距

        int width = windowManager.getDefaultDisplay().getWidth() - mprewidth; // 设置图片宽度
        // A slightly taller cap than the preview card's; for a 1080 px display, width is 1000 and
        // maxHeight is about 1324.9.
        float maxHeight = width * 1.3249098F; // 设置图片高度

        PopupDialog popupDialog = null;

        if (data.get("image_bg") != null) {
            Bitmap bitmap = (Bitmap) data.get("image_bg");

            Matrix matrix = new Matrix();

            int bgWidth = bitmap.getWidth();
            int bgHeight = bitmap.getHeight();
            float scaleWidth = 1;
            float scaleHeight = 1;
            // Same independent downscaling as createImageShareView; a 1000x1400 background shrinks
            // only in height, by about 0.946, to roughly 1000x1325.
            if (bgWidth > width)
                scaleWidth = (float) width / bgWidth;
            if (bgHeight > maxHeight)
                scaleHeight = maxHeight / bgHeight;
            matrix.postScale(scaleWidth, scaleHeight); // 产生缩放后的Bitmap对象
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            width = resizeBitmap.getWidth();
            int height = resizeBitmap.getHeight();

            // The single avatar is a square about 51% of the scaled width, e.g. 512 px for width
            // 1000.
            int headSize = (int) (width * 0.51263535F);

            // Created only when a background exists, so a null return means no dialog was shown.
            popupDialog = new PopupDialog();
            //绘制Dialog显示的View
            View inflate = View.inflate(context, R.layout.page_share_view_new, null);

            View mPageShareView = inflate.findViewById(R.id.share_view);
            mPageShareView.getLayoutParams().width = width;
            mPageShareView.getLayoutParams().height = height;


            View content_layout = inflate.findViewById(R.id.content_layout);
            BitmapDrawable bg = new BitmapDrawable(resizeBitmap);
            content_layout.setBackgroundDrawable(bg);
            content_layout.getLayoutParams().width = width;
            content_layout.getLayoutParams().height = height;

            TextView mTvInviteContent = (TextView) content_layout.findViewById(R.id.tv_invite_content);
            RelativeLayout.LayoutParams inviteLayout = (RelativeLayout.LayoutParams) mTvInviteContent.getLayoutParams();
            // Text starts at height times 0.1907357, e.g. 252 px for a height of 1324.
            inviteLayout.setMargins(0, (int) (height * 0.1907357F), 0, 0);
            mTvInviteContent.setText(Html.fromHtml((String) data.get("content")));

            ImageView share_head1_pic = (ImageView) inflate.findViewById(R.id.image);
            share_head1_pic.getLayoutParams().height = headSize;
            share_head1_pic.getLayoutParams().width = headSize;
            if (data.get("image1") != null) {
                ImageViewUtils.setBitmapSafe(share_head1_pic, Utils.toRoundBitmap((Bitmap) data.get("image1"), 0.0F));
            }

            // The title view is looked up by a literal resource id, and the cast requires that id
            // to resolve to an ImageView in page_share_view_new.
            ImageView invite_title = (ImageView) mPageShareView.findViewById(2131297867);
            if (data.get("image_title") != null) {
                ImageViewUtils.setBitmapSafe(invite_title, (Bitmap) data.get("image_title"));
            }

            TextView share_tv = (TextView) mPageShareView.findViewById(R.id.share_tv);
            share_tv.setText((String) data.get("share_note"));

            // All five buttons share clickListener, so it has to tell them apart by view id; each
            // id must exist in the inflated layout, or findViewById yields null and the call
            // throws.
            inflate.findViewById(R.id.btn_share_wechat).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_share_wechat_friend).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_share_qq).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_share_qzone).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_close_wechat_ui).setOnClickListener(clickListener);

            // showDialog is called before returning, so the caller gets a dialog that has already
            // been asked to show.
            popupDialog.showDialog(context, inflate,
                    1.0F, Gravity.CENTER);
        }
        return popupDialog;
    }


    /**
     * 用预览图创建不可取消的分享弹窗
     */
    public static PopupDialog createSimpleShareDialog(Context context, View.OnClickListener clickListener, HashMap<Object, Object> data) {
        PopupDialog popupDialog = null;

        // Returns null and shows nothing when createImageShareView finds no "image_bg".
        View inflate = createImageShareView(context, data);
        if (inflate != null) {
            popupDialog = new PopupDialog();
            // Both cancel flags are switched off before showDialog is called.
            popupDialog.setCancelable(false);
            popupDialog.setCanceledOnTouchOutside(false);
            inflate.findViewById(R.id.btn_share_wechat).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_share_wechat_friend).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_share_qq).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_share_qzone).setOnClickListener(clickListener);
            inflate.findViewById(R.id.btn_close_wechat_ui).setOnClickListener(clickListener);
            // Unlike createShareDialog, the two avatar views also report to clickListener, so
            // seven views in all share one listener here.
            inflate.findViewById(R.id.share_head1_pic).setOnClickListener(clickListener);
            inflate.findViewById(R.id.share_head2_pic).setOnClickListener(clickListener);

            popupDialog.showDialog(context, inflate,
                    1.0F, Gravity.CENTER);
        }
        return popupDialog;
    }

}
