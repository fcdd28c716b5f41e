/*
 * Shows one gift-pack cell: a thumbnail and a count badge. Tapping the thumbnail reports the click
 * through CardHelper and opens a centred popup with the gift's name, price, level and diamond
 * values. The layout is inflated and the child views are looked up in the constructors. bind fills
 * the cell with data and can be called again to reuse it.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowGiftPack;

import report.CardHelper;
import app.util2.DensityUtils;

/**
 * 礼物包的Item
 */
public class GiftPackItem extends RelativeLayout {

    public Context context;
    public ImageView pic; //底部礼物缩略图
    public TextView countView; //礼物数量
    public int index; //位置
    public ImageLoader imageLoader;

    public GiftPackItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public GiftPackItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called from both constructors, so pic, countView and imageLoader are set before bind runs.
     * bind fails if the inflated layout lacks iv_gift_pic or tv_count.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.show_item_gift_pack, this);
        this.pic = (ImageView) findViewById(R.id.iv_gift_pic);
        this.countView = (TextView) findViewById(R.id.tv_count);
        this.context = getContext();

        imageLoader = ImageLoader.getInstance(context);
    }

    /*
    * 绑定商品数据，并更新页面
    * */
    public void bind(final ShowGiftPack showGiftPack, final int index) {
        // A null pack returns at once, so the cell keeps whatever image, count and click listener
        // it had before.
        if (showGiftPack == null) return;
        this.index = index;
        imageLoader.displayImage(showGiftPack.pic_url, pic);

        // Appending "" turns num into text, so setText takes a CharSequence and not an int
        // resource id.
        countView.setText(showGiftPack.num + "");
        countView.setBackgroundResource(R.drawable.shape_gift_pack_num);
        // The listener captures this call's pack and index. Binding again replaces it, so a tap
        // always reports the latest data.
        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(showGiftPack, index, v);
            }
        });

    }

    /**
     * item的点击事件
     */
    private void onItemClick(ShowGiftPack showGiftPack, int pos, View view) {
        if (showGiftPack != null) {
            // The click is reported before the dialog opens, with the position passed to bind.
            CardHelper.onGiftPackClick(showGiftPack.giftid, pos);
            showDetail(showGiftPack);
        }

    }

    /**
     * Builds a new dialog and content view on every call, so each tap opens a fresh popup. The
     * close icon is the only dismiss path set up here.
     */
    public void showDetail(ShowGiftPack item) {
        final PopupDialog dialog = new PopupDialog();
        View contentView = View.inflate(context, R.layout.show_widget_gift_detail_dialog, null);
        ImageView pic = (ImageView) contentView.findViewById(R.id.iv_pic);
        imageLoader.displayImage(item.pic_url, pic);

        TextView tvName = (TextView) contentView.findViewById(R.id.item_name);
        TextView tvPrice = (TextView) contentView.findViewById(R.id.item_price);
        TextView tvLevel = (TextView) contentView.findViewById(R.id.item_level);
        TextView tvDiamond = (TextView) contentView.findViewById(R.id.item_diamond);
        tvName.setText(item.name + "");
        tvPrice.setText("  " + item.price);
        tvLevel.setText("+" + item.add_value);
        tvDiamond.setText("+" + item.gift_diamond);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
        // The dialog width is 219 dp converted to pixels for this screen. The height is left to
        // the content.
        int width = DensityUtils.dp2px(context, 219);
        dialog.show(context, contentView, 1.0f, Gravity.CENTER, width, WindowManager.LayoutParams.WRAP_CONTENT, 0, R.style.DialogStyle);
    }
}
