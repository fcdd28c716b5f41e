/*
 * Binds like records to list rows, reporting taps to a LikeListener. Each row shows the liker's
 * name, a message saying whether a comment or a video was liked together with the relative time,
 * any attached text, the author crown, the avatar, a video thumbnail and a level badge. Emoji
 * loading and the thumbnail load finish in callbacks. Before starting each one, the bind tags the
 * target view with the item, and the callback checks that identity, so a row recycled for another
 * item ignores late results.
 */
package com.alsania.shortvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import emoji.EmojiParser;

import com.bumptech.glide.request.transition.Transition;

import richtext.RichTextHelper;

import java.util.List;

import app.config.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageLayoutListener;
import app.util2.ImageViewUtils;
import app.util2.TextFormatter;

import com.bumptech.glide.request.target.SimpleTarget;

public class MyReceiveLikeAdapter extends BaseQuickAdapter<MyVideoLikeCommentBean, BaseViewHolder> {
    /**
     * Read by the click handlers when a tap happens, so it must be assigned, directly or through
     * setListener, before any row is tapped.
     */
    public LikeListener listener;
    public MyReceiveLikeAdapter(Context context, int layoutResId, @Nullable List<MyVideoLikeCommentBean> data) {
        super(layoutResId, data);
        // Sets the base adapter's context field, which convert passes to Glide and the image
        // loaders.
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, MyVideoLikeCommentBean item) {
        TextView title=helper.getView(R.id.tv_name);
        TextView message = helper.getView(2131300501);
        title.setText(TextFormatter.ellipsize(item.nickName, 8));

        // A positive commentId selects "liked your comment"; zero or below selects "liked your
        // work". Both messages append two spaces and the relative time, with the dateline widened
        // to long before the multiplication by 1000.
        if(item.commentId>0){
            message.setText("赞了你的评论"+"  "+Utils.formatTimeAgo(item.dateline * 1000L));
        }else {
            message.setText("赞了你的作品"+"  "+Utils.formatTimeAgo(item.dateline * 1000L));
        }

        TextView content = helper.getView(R.id.tv_content);
        ImageView iv_online = helper.getView(R.id.iv_online);
        // The item itself is the tag, so the emoji callback below compares by identity rather than
        // by text.
        content.setTag(R.id.tv_content, item);
        // In this branch the plain text is shown first and the emoji text is applied from the
        // callback, after the emoji finish loading, if the row still shows the same item.
        if (EmojiParser.containsEmoji(item.text)) {
            content.setText(item.text);
            EmojiParser.preloadEmoji(item.text, new EmojiParser.EmojiLoadCallback() {
                @Override
                public void onSuccess() {
                    if (content.getTag(R.id.tv_content) != item) {
                        return;
                    }
                    RichTextHelper.setGifText(content, EmojiParser.toEmojiSpannable(item.text));
                }
            });
        }else if (!TextUtils.isEmpty(item.text)) {
            // Newlines become <br> because Html.fromHtml folds raw line breaks into spaces.
            Spanned spanned = Html.fromHtml(item.text.replace("\n", "<br>"));
            content.setText(spanned);
        }

        // The text view and the iv_online icon are shown and hidden together, depending only on
        // whether the record has any text.
        if (!TextUtils.isEmpty(item.text)) {
            content.setVisibility(View.VISIBLE);
            iv_online.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
            iv_online.setVisibility(View.GONE);
        }

        ImageView voiceAuth=helper.getView(R.id.iv_crown);
        // Set both ways on every bind because a recycled row may still show the crown from an
        // earlier item.
        if(item.isAuthor==1){
            voiceAuth.setVisibility(View.VISIBLE);
        }else {
            voiceAuth.setVisibility(View.GONE);
        }
        ImageView avatar = helper.getView(R.id.iv_img);
        ImageLoader2.loadImage(mContext, item.avatar, avatar);

        ImageView thumb = helper.getView(R.id.video_img);
        // Tags the thumbnail with this item so the Glide callback can skip bitmaps that arrive
        // after the row was rebound.
        thumb.setTag(R.id.video_img, item);
        Glide.with(mContext).asBitmap().load(item.thumbUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                if (thumb.getTag(R.id.video_img) != item) {
                    return;
                }
                // fixed width, height follows the thumbnail's aspect ratio
                int w = resource.getWidth();
                int h = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                // Width is fixed at 45dp and height follows the bitmap's ratio in integer math: a
                // 720x1280 bitmap at 3x density gives 135 * 1280 / 720 = 240 px. The cast requires
                // the parent to be a RelativeLayout.
                params.width = DensityUtils.dpToPx(45f);
                params.height = DensityUtils.dpToPx(45f) * h / w;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                thumb.setLayoutParams(params);
                ImageViewUtils.setBitmap(thumb, resource);
            }
        });

        ImageView levelImg=helper.getView(R.id.iv_user_level);
        String levelUrl="";
        // Uses the anchor level URL when it is non-empty, otherwise the credit level URL
        // unchanged.
        if(!TextUtils.isEmpty(item.anchorLevelUrl)){
            levelUrl=item.anchorLevelUrl;
        }else {
            levelUrl=item.creditLevelUrl;
        }
        ImageLoader.getInstance(mContext).displayShowImage(levelUrl, levelImg, new ImageLayoutListener(levelImg, 2, mContext));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(item.uid);
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the ids captured from this bind's item; a positive commentId marks a like
                // on a comment.
                listener.onItemClick(item.videoId,item.commentId);
            }
        });
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public interface LikeListener {
        void onItemClick(long videoId,int commentId);

        void onAvatarClick(int uid);
    }
}
