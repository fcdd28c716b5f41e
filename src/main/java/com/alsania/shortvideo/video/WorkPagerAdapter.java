package com.alsania.shortvideo.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import app.util2.AppPrefs;
import app.common.TextFormatter2;
import app.config.ImageLoaders;
import id.StringUtils2;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Page views removed in destroyItem go into recycledViews and are rebound in instantiateItem
 * instead of being inflated again.
 */
public class WorkPagerAdapter extends PagerAdapter {

    private List<WorkInfo> works = new ArrayList<>();

    /**
     * While true, getItemPosition makes the pager drop and rebuild every page. replaceWorks sets
     * it; appendWorks clears it so pages already shown keep their views.
     */
    private boolean needsRefresh = true;

    private boolean placeholderEnabled = false;

    private boolean hideNoticeEnabled;

    /**
     * Starts as the real screen height and is used as the target height when scaling tall
     * thumbnails. setScreenWidth replaces it.
     */
    private int screenWidth = Utils.getRealScreenHeight();


    public static class ViewHolder {


        public TikTokView g;
        public FrameLayout h;
        public View l;
        public View m;
        public View n;
        public View s;
        public View t;
        public View j;
        public View i;//作品加关注
        public ImageView d;//作品已关注
        public ImageView c;//作品头像
        public TextView o;//作品点赞数
        public TextView p;//作品评论数
        public TextView q;//作品昵称
        public TextView r;//作品文字
        public ImageView e;//作品正在直播图片
        public LottieAnimationView u;
        public RelativeLayout f;//直播Layout
        public LottieAnimationView k;
        public ImageView b;
        public int a;
        public SimpleTarget<Bitmap> sizeTarget;

        ViewHolder(View view) {
            this.l = view.findViewById(R.id.music_like_layout);
            this.m = view.findViewById(R.id.music_present_layout);
            this.n = view.findViewById(R.id.music_blacklist_layout);
            this.j = view.findViewById(R.id.music_notice_layout);
            this.k = (LottieAnimationView) view.findViewById(R.id.iv_listening);
            this.o = (TextView) view.findViewById(R.id.music_like_count);
            this.p = (TextView) view.findViewById(R.id.music_comments_count);
            this.i = view.findViewById(R.id.music_attention_unClick_v);
            this.c = (ImageView) view.findViewById(R.id.music_circle_img);
            this.d = (ImageView) view.findViewById(R.id.music_attention_click_v);
            this.g = (TikTokView) view.findViewById(R.id.videoView);
            // The thumbnail is looked up inside the video view g, not the page root.
            this.b = (ImageView) g.findViewById(R.id.thumb);
            this.h = (FrameLayout) view.findViewById(R.id.container);
            this.q = (TextView) view.findViewById(R.id.tv_nick);
            this.r = (TextView) view.findViewById(R.id.tv_remark);
            this.s = view.findViewById(R.id.video_share_layout);
            this.e = (ImageView) view.findViewById(R.id.iv_tv_display_living);
            this.f = (RelativeLayout) view.findViewById(R.id.tv_display_living_layout);
            this.u = (LottieAnimationView) view.findViewById(R.id.iv_lottie_location);
            this.t = view.findViewById(R.id.layout_video_square);
            // The tag lets a recycled view hand its holder back in instantiateItem.
            view.setTag(this);
        }
    }

    public WorkPagerAdapter(boolean placeholderEnabled, boolean hideNoticeEnabled) {
        this.placeholderEnabled = placeholderEnabled;
        this.hideNoticeEnabled = hideNoticeEnabled;
    }

    public WorkPagerAdapter() {
    }

    public void appendWorks(List<WorkInfo> works) {
        // Null or empty input does nothing and leaves needsRefresh unchanged.
        if (works == null || works.size() <= 0) {
            return;
        }
        needsRefresh = false;
        this.works.addAll(works);
        this.notifyDataSetChanged();
    }


    public WorkInfo getWorkAt(int position) {
        return this.works.get(position);
    }

    /**
     * Returns the backing list itself. Changes made through it skip notifyDataSetChanged.
     */
    public List<WorkInfo> getWorks() {
        return works;
    }


    @Override
    public int getCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        if (needsRefresh) {
            return PagerAdapter.POSITION_NONE;
        }
        return PagerAdapter.POSITION_UNCHANGED;
    }

    public void removeWorkAt(int position) {
        needsRefresh = true;
        works.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Context context = container.getContext();
        View view = null;
        ViewHolder holder = null;

        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_video_item, container, false);
            holder = new ViewHolder(view);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Views are reused, so each branch below sets every control it manages. A status outside 0
        // to 3 leaves visibility as the recycled view last had it.
        WorkInfo work = works.get(position);

        // 按作品状态显示或隐藏互动控件
        if (work.getStatus() == 2) {
            holder.j.setVisibility(View.VISIBLE);
            holder.o.setVisibility(View.VISIBLE);
            holder.l.setVisibility(View.VISIBLE);
            holder.p.setVisibility(View.VISIBLE);
            holder.c.setVisibility(View.VISIBLE);
            if (work.getResourceType() == 1) {
                holder.m.setVisibility(View.VISIBLE);
            } else {
                holder.m.setVisibility(View.GONE);
            }
            // Status 2 shows n only when placeholders are on and hideNoticeEnabled is false. t
            // stays hidden either way.
            if (placeholderEnabled) {
                holder.t.setVisibility(View.GONE);
                holder.n.setVisibility(hideNoticeEnabled ? View.GONE : View.VISIBLE);
            } else {
                holder.t.setVisibility(View.GONE);
                holder.n.setVisibility(View.GONE);
            }
        } else if (work.getStatus() == 0 || work.getStatus() == 1) {
            holder.j.setVisibility(View.GONE);
            holder.o.setVisibility(View.GONE);
            holder.l.setVisibility(View.GONE);
            holder.p.setVisibility(View.GONE);
            holder.m.setVisibility(View.GONE);
            // Statuses 0, 1 and 3 hide the interaction controls and show t only when placeholders
            // are enabled.
            if (placeholderEnabled) {
                holder.t.setVisibility(View.VISIBLE);
            } else {
                holder.t.setVisibility(View.GONE);
            }
            holder.n.setVisibility(View.GONE);
            holder.c.setVisibility(View.GONE);
        } else if (work.getStatus() == 3) {
            holder.j.setVisibility(View.GONE);
            holder.o.setVisibility(View.GONE);
            holder.l.setVisibility(View.GONE);
            holder.p.setVisibility(View.GONE);
            holder.m.setVisibility(View.GONE);
            if (placeholderEnabled) {
                holder.t.setVisibility(View.VISIBLE);
            } else {
                holder.t.setVisibility(View.GONE);
            }
            holder.n.setVisibility(View.GONE);
            holder.c.setVisibility(View.GONE);
        }

        // 对视频预加载
        if (work.getResourceType() == 1) {
            // Only resource type 1 is preloaded. destroyItem removes the task by URL for any type.
            app.preload.PreloadManager.getInstance(context)
                    .addPreloadTask(work.getVideoUrl(), position);
        }
        ImageLoaders.loadCircleImage(context, work.getAvatar(), holder.c);

        RequestBuilder<Bitmap> sizeLoader = Glide.with(context)
                .asBitmap();
        final ViewHolder finalHolder = holder;
        if (holder.sizeTarget != null) {
            Glide.with(context).clear(holder.sizeTarget);
        }
        // Type 1 works are sized from the thumbnail, all others from the photo.
        holder.sizeTarget = sizeLoader.load(work.getResourceType() == 1 ? work.getThumbUrl() : work.getPhotoUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finalHolder.b.getLayoutParams();
                        // 竖长图按可用高度缩放，但宽度不小于屏幕宽度
                        if (height * 12 >= width * 16) {
                            // height * 12 >= width * 16 selects images at least 4:3 tall. With
                            // screenWidth 2000 and a screen width of 1080, a 1080x1920 image gives
                            // 1125, so 1125x2000. A 720x2400 image gives 600, which is too narrow,
                            // so it becomes 1080x3600.
                            if (screenWidth * width / height < Utils.getScreenWidth()) {
                                layoutParams.width = Utils.getScreenWidth();
                                layoutParams.height = Utils.getScreenWidth() * height / width;
                            } else {
                                layoutParams.width = screenWidth * width / height;
                                layoutParams.height = screenWidth;
                            }
                        } else {
                            // Wider images fill the screen width: 1920x1080 becomes 1080x607 after
                            // integer division.
                            layoutParams.width = Utils.getScreenWidth();
                            layoutParams.height = Utils.getScreenWidth() * height / width;
                        }
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        finalHolder.b.setImageBitmap(resource);
                    }
                });
        // The nickname keeps at most 8 characters and the text at most 30.
        holder.q.setText("@" + TextFormatter2.truncateText("" + work.getNickName(), 8));
        holder.r.setText(TextFormatter2.truncateText("" + work.getText(), 30));
        // INVISIBLE keeps the text row's space when there is no text.
        holder.r.setVisibility(StringUtils2.isEmpty(work.getText()) ? View.INVISIBLE : View.VISIBLE);
        holder.a = position;
        bindWorkInfo(holder, work);
        container.addView(view);
        return view;
    }

    /**
     * works must not be null. Because needsRefresh is set, every existing page is rebuilt against
     * the new list.
     */
    public void replaceWorks(List<WorkInfo> works) {
        needsRefresh = true;
        this.works.clear();
        this.works.addAll(works);
        notifyDataSetChanged();
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The list may have shrunk since this page was created, so the index is checked before
        // reading. The view is recycled either way.
        if (position < works.size()) {
            WorkInfo work = works.get(position);
            app.preload.PreloadManager.getInstance(container.getContext()).removePreloadTask(work.getVideoUrl());
        }
        recycledViews.add(view);
    }

    public final List<View> recycledViews = new ArrayList<>();

    public void bindWorkInfo(ViewHolder holder, WorkInfo work) {

        holder.o.setText(TextFormatter2.formatCount(work.getPraiseCount(), "赞"));
        holder.p.setText(TextFormatter2.formatCount(work.getCommentCount(), "抢首评"));
        holder.j.setBackgroundResource(work.getHasPraised() == 1 ? R.drawable.music_like_img : R.drawable.music_like_default_img);
        // Needs non-null cached login info. Own works show neither follow control. Other users'
        // works show d when followStatus is 1 and i otherwise.
        if (work.getUid() == AppPrefs.getLoginInfo().getUserId()) {
            holder.i.setVisibility(View.GONE);
            holder.d.setVisibility(View.GONE);
        } else {
            if (work.getFollowStatus() == 1) {
                holder.i.setVisibility(View.GONE);
                holder.d.setVisibility(View.VISIBLE);
            } else {
                holder.i.setVisibility(View.VISIBLE);
                holder.d.setVisibility(View.GONE);
            }
        }

        // The live badge appears only on other users' works with liveStatus 1.
        if (work.getLiveStatus() == 1 && work.getUid() != AppPrefs.getLoginInfo().getUserId()) {
            //直播
            holder.f.setVisibility(View.VISIBLE);
            holder.e.setVisibility(View.VISIBLE);
            holder.u.setAnimation("lottie/room_living.json");
            holder.u.playAnimation();
        } else {
            holder.f.setVisibility(View.GONE);
            holder.e.setVisibility(View.GONE);
            if (holder.u.isAnimating()) {
                holder.u.cancelAnimation();
            }
        }
    }
}
