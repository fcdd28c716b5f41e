/*
 * Binds box items to rows using one of each item's appearances. A displayState of 1 or 2 selects
 * appearances[state - 1], and that appearance is shown only if its own state equals the item's.
 * The name comes from the appearance. The icon is decoded from a local file when iconPath is set
 * and is otherwise loaded from the icon URL.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;

import java.util.List;

import app.config.ImageLoader2;

import app.util2.ImageViewUtils;

public class FunctionAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {

    public FunctionAdapter(Context mContext, int layoutResId, @Nullable List<BoxItemBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder helper, BoxItemBean item) {
        ImageView whiteImg = helper.getView(2131297467);
        TextView nameTxt = helper.getView(2131300388);
        int state = item.displayState;
        // State 2 reads index 1. With a single appearance, the size check returns early and this
        // row is left unbound.
        int index = state - 1;
        switch (state) {
            case 1:
            case 2:
                if (item.appearances.size() <= index) {
                    return;
                }
                BoxBean bean = item.appearances.get(index);
                //通过state 判断用哪个icon和name
                if (bean.state != state) {
                    return;
                }
                nameTxt.setText(bean.text);
                // A local icon file takes precedence over the remote icon.
                if (!TextUtils.isEmpty(bean.iconPath)) {
                    ImageViewUtils.setBitmapSafe(whiteImg,BitmapFactory.decodeFile(bean.iconPath));
                } else {
                    ImageLoader2.loadImage(mContext, bean.icon, whiteImg);
                }
                break;
        }
    }
}
