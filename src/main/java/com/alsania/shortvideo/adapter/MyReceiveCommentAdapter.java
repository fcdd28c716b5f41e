/*
 * Binds comment records to list rows, reporting taps to a CommentListener. Each row shows the
 * commenter's name and author crown, the comment text with a prefix, the relative time, the
 * avatar, a video thumbnail and a level badge. Emoji loading and the thumbnail load finish in
 * callbacks, so each bind first tags the target view, and each callback drops its result when the
 * tag shows the row was bound again since. Text with emoji is drawn through EmojiParser and
 * RichTextHelper; other text goes through escaped HTML.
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

public class MyReceiveCommentAdapter extends BaseQuickAdapter<MyVideoLikeCommentBean, BaseViewHolder> {
    /**
     * Both click handlers read this field when a tap happens, so it must be assigned, here or
     * through setListener, before any row is tapped; one listener serves all rows.
     */
    public CommentListener listener;
    public MyReceiveCommentAdapter(Context context, int layoutResId, @Nullable List<MyVideoLikeCommentBean> data) {
        super(layoutResId, data);
        // mContext is the base adapter's context field; setting it here gives convert a context
        // for Glide and the image loaders.
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, MyVideoLikeCommentBean item) {
        TextView name = helper.getView(R.id.tv_name);
        TextView content = helper.getView(R.id.tv_content);
        TextView time = helper.getView(R.id.tv_time);
        name.setText(TextFormatter.ellipsize(item.nickName, 8));
        ImageView voiceAuth=helper.getView(R.id.iv_crown);
      if(item.isAuthor==1){
          voiceAuth.setVisibility(View.VISIBLE);
      }else {
          voiceAuth.setVisibility(View.GONE);
      }

        // An action of 1 gets the "commented on you" prefix and any other value gets the "reply"
        // prefix; the prefix is part of the string that is checked for emoji and escaped below.
        String contentStr=(item.action==1 ?"评论了你: ":"回复: ")+item.text;
        // Stores the exact string this bind shows, keyed by the view's own id, so the emoji
        // callback can tell whether the row has since been bound to other text.
        content.setTag(R.id.tv_content, contentStr);

        if (EmojiParser.containsEmoji(contentStr)) {
            String finalContentStr = contentStr;
            // In this branch the plain text is shown first and the emoji text is set from the
            // callback, once the emoji have loaded, if the row still shows the same item.
            content.setText(contentStr);
            EmojiParser.preloadEmoji(contentStr, new EmojiParser.EmojiLoadCallback() {
                @Override
                public void onSuccess() {
                    // The comparison uses equals, so a late callback is dropped unless the row
                    // still shows identical text.
                    if (!finalContentStr.equals(content.getTag(R.id.tv_content))) {
                        return;
                    }
                    RichTextHelper.setGifText(content, EmojiParser.toEmojiSpannable(finalContentStr));
                }
            });
        }else if (!TextUtils.isEmpty(contentStr)) {
            // htmlEncode escapes characters such as < and & so they show literally, and newlines
            // become <br> because Html.fromHtml folds raw line breaks into spaces; "x<y", a
            // newline, then "z" becomes "x&lt;y<br>z" and shows as two lines.
            contentStr = TextUtils.htmlEncode(contentStr).replace("\n", "<br>");
            Spanned spanned = Html.fromHtml(contentStr);
            content.setText(spanned);
        }

        if (!TextUtils.isEmpty(contentStr)) {
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        // The 1000L factor makes the product a long, so a dateline above about 2,147,483 does not
        // overflow int before it is formatted.
        time.setText(Utils.formatTimeAgo(item.dateline * 1000L));
        ImageView avatar = helper.getView(R.id.iv_img);
        ImageLoader2.loadImage(mContext, item.avatar, avatar);
        ImageView thumb = helper.getView(R.id.video_img);
        // Tags the thumbnail with this item so the Glide callback can check, by identity, that the
        // row still belongs to it.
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
                // Width is fixed at 45dp and height keeps the bitmap's ratio, multiplying before
                // the integer division: a 720x1280 bitmap at 3x density gives 135 * 1280 / 720 =
                // 240 px. The cast requires the thumbnail's parent to be a RelativeLayout.
                params.width = DensityUtils.dpToPx(45f);
                params.height = DensityUtils.dpToPx(45f) * h / w;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                thumb.setLayoutParams(params);
                ImageViewUtils.setBitmap(thumb, resource);
            }
        });
        String levelUrl="";
        // The anchor level URL wins when it is non-empty; otherwise the credit level URL is used
        // as it is.
        if(!TextUtils.isEmpty(item.anchorLevelUrl)){
            levelUrl=item.anchorLevelUrl;
        }else {
            levelUrl=item.creditLevelUrl;
        }

        ImageView level = helper.getView(R.id.iv_user_level);
        ImageLoader.getInstance(mContext).displayShowImage(levelUrl, level, new ImageLayoutListener(level, 2, mContext));

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(item.uid);
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers are replaced on every bind, so each one captures the item the row
                // currently shows.
                listener.onItemClick(item.videoId,item.commentId);
            }
        });
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public interface CommentListener {
        void onItemClick(long videoId,int commentId);

        void onAvatarClick(int uid);
    }
}
