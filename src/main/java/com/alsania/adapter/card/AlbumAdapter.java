/*
 * Binds photo entries into a grid of square, rounded thumbnails with a note and a praise count.
 * Clicks on the photo and on the praise area are registered as child clicks, so they reach the
 * adapter's child-click listener rather than the row click.
 */
package com.alsania.adapter.card;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;
import com.alsania.domain.PhotoInfo;

import app.config.ImageLoader2;

import app.util2.DensityUtils;

public class AlbumAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {
    /**
     * Side length in pixels applied to every photo; it stays 0 until a caller sets it, which gives
     * zero-sized images.
     */
    public int itemSize;

    protected AlbumAdapter() {
        super(0);
    }

    @Override
    public void convert(final BaseViewHolder holder, PhotoInfo item) {
        ImageView iv = holder.getView(R.id.iv_photo);
        ImageView liveIv = holder.getView(R.id.iv_avatar);
        TextView tvNote = holder.getView(R.id.tv_note);
        LinearLayout praiseLl = holder.getView(R.id.ll_praise);
        ImageView praiseIv = holder.getView(R.id.iv_praise);
        TextView praiseNum = holder.getView(R.id.tv_praise_num);
        squareImage(iv);
        // actionid 0 selects the parise_sucess drawable and any other value selects parise_fail.
        if (item.getActionid() == 0)
            praiseIv.setImageResource(R.drawable.parise_sucess);
        else
            praiseIv.setImageResource(R.drawable.parise_fail);
        ImageLoader2.displayRoundImage(mContext,item.getUrl(),DensityUtils.dp2px(4f),iv);

        tvNote.setText(item.getNote());
        praiseNum.setText("" + item.getPraiseNum());
        holder.addOnClickListener(R.id.iv_photo);
        holder.addOnClickListener(R.id.ll_praise);

    }
    public final void squareImage(ImageView v) {
        // The cast requires the photo view's parent to be a RelativeLayout; any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) v.getLayoutParams();
        l.width = l.height = itemSize;
        v.setLayoutParams(l);
    }

}
