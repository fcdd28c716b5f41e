/*
 * Binds each account entry of the switch-account list to a ChangeAccountViewHolder. The base
 * adapter takes the row layout from onBindLayout, builds holders through onCreateHolder and calls
 * onBindData for each row. onBindData loads the avatar and the wealth-grade image and writes the
 * name and ID line. It then picks a login-type icon and an arrow image, each with a logged-in and
 * a logged-out variant chosen by isLogin.
 */
package com.alsania.accountswitch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.domain.AccountInfo;

import java.util.List;

import app.config.ImageLoader2;
import app.config.ResourceConfig;

import app.util2.ImageLayoutListener;

/**
 * 切换账号列表适配器
 */
public class ChangeAccountAdapter extends SJAccountBaseAdapter<AccountInfo.DataBean, ChangeAccountViewHolder> {

    /**
     * Obtained once in the constructor and shared by every row for drawing the grade image.
     */
    private ImageLoader mImageLoader;

    public ChangeAccountAdapter(Context context, List<AccountInfo.DataBean> data) {
        super(context, data);
        mImageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int onBindLayout() {
        return 2131494051;
    }

    @Override
    public ChangeAccountViewHolder onCreateHolder(View itemView) {
        return new ChangeAccountViewHolder(itemView);
    }

    @Override
    public void onBindData(final ChangeAccountViewHolder holder, final AccountInfo.DataBean entity, final int position) {
        ImageLoader2.loadAvatar(mContext, entity.avatar, holder.avatar);
        // ResourceConfig derives the grade image from the entry's wealth, and the listener is
        // handed the same level view the image is drawn into.
        mImageLoader.displayShowImage(ResourceConfig.getUserGradeHighlightImage(entity.wealth), holder.level, new ImageLayoutListener(holder.level, 1, mContext));
        holder.nickName.setText(entity.userName);
        // For a showId of 12345 the row reads "ID:12345".
        holder.showId.setText("ID:" + entity.showId);

        // Each case sets the logged-in or logged-out icon of that login type, and COMMON and
        // ONE_KEY share one pair. Any other type, such as RENREN, VISITOR or PHONE, leaves the
        // icon as it was.
        switch (entity.loginType) {
            case SJAccountUtils.SINA_LOGIN_TYPE:
                if (entity.isLogin) {
                    holder.loginType.setImageResource(2131232406);
                } else {
                    holder.loginType.setImageResource(2131232407);
                }
                break;
            case SJAccountUtils.QQ_LOGIN_TYPE:
                if (entity.isLogin) {
                    holder.loginType.setImageResource(2131232402);
                } else {
                    holder.loginType.setImageResource(2131232403);
                }
                break;
            case SJAccountUtils.COMMON_LOGIN_TYPE:
            case SJAccountUtils.ONE_KEY_LOGIN_TYPE:
                if (entity.isLogin) {
                    holder.loginType.setImageResource(2131232400);
                } else {
                    holder.loginType.setImageResource(2131232401);
                }
                break;
            case SJAccountUtils.WX_LOGIN_TYPE:
                if (entity.isLogin) {
                    holder.loginType.setImageResource(2131232404);
                } else {
                    holder.loginType.setImageResource(2131232405);
                }
                break;
        }
        // The logged-in entry gets its own arrow and a dark bold name, and the others get a
        // lighter regular name. Both branches set every property, so a recycled row does not keep
        // the previous entry's style.
        if (entity.isLogin) {
            holder.arrow.setImageResource(2131232344);
            holder.nickName.setTextColor(Color.parseColor("#333333"));
            holder.nickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.arrow.setImageResource(2131232345);
            holder.nickName.setTextColor(Color.parseColor("#777777"));
            holder.nickName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
