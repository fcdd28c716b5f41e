/*
 * Binds a list of WorkInfo items to pages of a ViewPager, reusing page views that were destroyed
 * earlier. instantiateItem takes a recycled view or inflates a new one, sets which controls show
 * from the work's status and flags, starts video preloading and thumbnail loading, then calls
 * bindWorkInfo for counts, follow state and live state. destroyItem cancels that preload and
 * returns the view to recycledViews for the next page. The needsRefresh flag decides whether
 * notifyDataSetChanged rebuilds every page or keeps the existing ones.
 */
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

public class WorkPagerAdapter extends PagerAdapter {

    /**
     * Backing list for all pages; getCount and every position index refer to it.
     */
    private List<WorkInfo> works = new ArrayList<>();

    /**
     * Read by getItemPosition: appendWorks clears it, while replaceWorks and removeWorkAt set it.
     */
    private boolean needsRefresh = true;

    /**
     * Enables squareLayout for status 0, 1 and 3, and allows blacklistLayout for status 2.
     */
    private boolean placeholderEnabled = false;

    private boolean hideNoticeEnabled;

    /**
     * Target height for tall thumbnails, starting at Utils.getRealScreenHeight() until
     * setScreenWidth replaces it.
     */
    private int screenWidth = Utils.getRealScreenHeight();


    /**
     * View references for one page, stored as the page root's tag so a recycled view can find them
     * again.
     */
    public static class ViewHolder {


        public TikTokView videoView;
        public FrameLayout containerLayout;
        public View likeLayout;
        public View presentLayout;
        public View blacklistLayout;
        public View shareLayout;
        public View squareLayout;
        public View noticeLayout;
        public View followButton;//作品加关注
        public ImageView followedIcon;//作品已关注
        public ImageView avatarView;//作品头像
        public TextView likeCountText;//作品点赞数
        public TextView commentCountText;//作品评论数
        public TextView nicknameText;//作品昵称
        public TextView remarkText;//作品文字
        public ImageView liveBadge;//作品正在直播图片
        public LottieAnimationView livingAnimation;
        public RelativeLayout liveLayout;//直播Layout
        public LottieAnimationView listeningAnimation;
        public ImageView thumbView;
        public int position;
        /**
         * Current Glide bitmap target for this page, kept so the next bind can clear it before
         * loading another image.
         */
        public SimpleTarget<Bitmap> sizeTarget;

        ViewHolder(View view) {
            this.likeLayout = view.findViewById(R.id.music_like_layout);
            this.presentLayout = view.findViewById(R.id.music_present_layout);
            this.blacklistLayout = view.findViewById(R.id.music_blacklist_layout);
            this.noticeLayout = view.findViewById(R.id.music_notice_layout);
            this.listeningAnimation = (LottieAnimationView) view.findViewById(R.id.iv_listening);
            this.likeCountText = (TextView) view.findViewById(R.id.music_like_count);
            this.commentCountText = (TextView) view.findViewById(R.id.music_comments_count);
            this.followButton = view.findViewById(R.id.music_attention_unClick_v);
            this.avatarView = (ImageView) view.findViewById(R.id.music_circle_img);
            this.followedIcon = (ImageView) view.findViewById(R.id.music_attention_click_v);
            this.videoView = (TikTokView) view.findViewById(R.id.videoView);
            // The thumbnail is looked up inside the video view, not the page root.
            this.thumbView = (ImageView) videoView.findViewById(R.id.thumb);
            this.containerLayout = (FrameLayout) view.findViewById(R.id.container);
            this.nicknameText = (TextView) view.findViewById(R.id.tv_nick);
            this.remarkText = (TextView) view.findViewById(R.id.tv_remark);
            this.shareLayout = view.findViewById(R.id.video_share_layout);
            this.liveBadge = (ImageView) view.findViewById(R.id.iv_tv_display_living);
            this.liveLayout = (RelativeLayout) view.findViewById(R.id.tv_display_living_layout);
            this.livingAnimation = (LottieAnimationView) view.findViewById(R.id.iv_lottie_location);
            this.squareLayout = view.findViewById(R.id.layout_video_square);
            // instantiateItem reads this tag back when it reuses a view from recycledViews.
            view.setTag(this);
        }
    }

    /**
     * hideNoticeEnabled only matters when placeholderEnabled is true and the work has status 2,
     * where it hides blacklistLayout.
     */
    public WorkPagerAdapter(boolean placeholderEnabled, boolean hideNoticeEnabled) {
        this.placeholderEnabled = placeholderEnabled;
        this.hideNoticeEnabled = hideNoticeEnabled;
    }

    public WorkPagerAdapter() {
    }

    /**
     * A null or empty list is ignored without any notify call. Clearing needsRefresh makes
     * getItemPosition report POSITION_UNCHANGED, so the pages already built stay and only new
     * positions get instantiated.
     */
    public void appendWorks(List<WorkInfo> works) {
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
     * Returns the adapter's own list; changes made through it do not call notifyDataSetChanged.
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

    /**
     * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on the next
     * notifyDataSetChanged, which replaceWorks and removeWorkAt need because their positions
     * shift.
     */
    @Override
    public int getItemPosition(Object object) {
        if (needsRefresh) {
            return PagerAdapter.POSITION_NONE;
        }
        return PagerAdapter.POSITION_UNCHANGED;
    }

    /**
     * Sets needsRefresh before notifying so that every page is rebuilt against the shortened list.
     */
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

        // Takes the oldest view that destroyItem gave back; it still holds the previous work's
        // visibilities and text, so all of them are set again below.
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

        // Visibilities are set only for status 0, 1, 2 and 3; any other status leaves a recycled
        // view's controls as they were.
        WorkInfo work = works.get(position);

        // 按作品状态显示或隐藏互动控件
        if (work.getStatus() == 2) {
            holder.noticeLayout.setVisibility(View.VISIBLE);
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeLayout.setVisibility(View.VISIBLE);
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            // A present button shows only for resourceType 1; other types hide it.
            if (work.getResourceType() == 1) {
                holder.presentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.presentLayout.setVisibility(View.GONE);
            }
            if (placeholderEnabled) {
                holder.squareLayout.setVisibility(View.GONE);
                holder.blacklistLayout.setVisibility(hideNoticeEnabled ? View.GONE : View.VISIBLE);
            } else {
                holder.squareLayout.setVisibility(View.GONE);
                holder.blacklistLayout.setVisibility(View.GONE);
            }
        } else if (work.getStatus() == 0 || work.getStatus() == 1) {
            holder.noticeLayout.setVisibility(View.GONE);
            holder.likeCountText.setVisibility(View.GONE);
            holder.likeLayout.setVisibility(View.GONE);
            holder.commentCountText.setVisibility(View.GONE);
            holder.presentLayout.setVisibility(View.GONE);
            if (placeholderEnabled) {
                holder.squareLayout.setVisibility(View.VISIBLE);
            } else {
                holder.squareLayout.setVisibility(View.GONE);
            }
            holder.blacklistLayout.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        } else if (work.getStatus() == 3) {
            holder.noticeLayout.setVisibility(View.GONE);
            holder.likeCountText.setVisibility(View.GONE);
            holder.likeLayout.setVisibility(View.GONE);
            holder.commentCountText.setVisibility(View.GONE);
            holder.presentLayout.setVisibility(View.GONE);
            if (placeholderEnabled) {
                holder.squareLayout.setVisibility(View.VISIBLE);
            } else {
                holder.squareLayout.setVisibility(View.GONE);
            }
            holder.blacklistLayout.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        }

        // 对视频预加载
        if (work.getResourceType() == 1) {
            app.preload.PreloadManager.getInstance(context)
                    .addPreloadTask(work.getVideoUrl(), position);
        }
        ImageLoaders.loadCircleImage(context, work.getAvatar(), holder.avatarView);

        RequestBuilder<Bitmap> sizeLoader = Glide.with(context)
                .asBitmap();
        // The anonymous target below needs an effectively final reference, and holder is assigned
        // in two branches.
        final ViewHolder finalHolder = holder;
        // Clearing the old target cancels its request, so a bitmap still loading for the view's
        // previous work cannot overwrite this page's thumbnail.
        if (holder.sizeTarget != null) {
            Glide.with(context).clear(holder.sizeTarget);
        }
        // The sizing image is the thumbnail for resourceType 1 and the photo for other types.
        holder.sizeTarget = sizeLoader.load(work.getResourceType() == 1 ? work.getThumbUrl() : work.getPhotoUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finalHolder.thumbView.getLayoutParams();
                        // 竖长图按可用高度缩放，但宽度不小于屏幕宽度
                        if (height * 12 >= width * 16) {
                            // If scaling to screenWidth would leave the image narrower than the
                            // screen, it is scaled to screen width instead and the height
                            // overflows.
                            if (screenWidth * width / height < Utils.getScreenWidth()) {
                                layoutParams.width = Utils.getScreenWidth();
                                layoutParams.height = Utils.getScreenWidth() * height / width;
                            } else {
                                layoutParams.width = screenWidth * width / height;
                                layoutParams.height = screenWidth;
                            }
                        } else {
                            // Wider images fill the screen width; a 1280x720 image on a 1080-wide
                            // screen gets 1080x607, as integer division truncates.
                            layoutParams.width = Utils.getScreenWidth();
                            layoutParams.height = Utils.getScreenWidth() * height / width;
                        }
                        // Centering crops the overflowing side evenly on both edges.
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        finalHolder.thumbView.setImageBitmap(resource);
                    }
                });
        // The "" + prefix turns the value into a String before truncation to 8 characters.
        holder.nicknameText.setText("@" + TextFormatter2.truncateText("" + work.getNickName(), 8));
        holder.remarkText.setText(TextFormatter2.truncateText("" + work.getText(), 30));
        // INVISIBLE, not GONE, so an empty remark still keeps its space in the layout.
        holder.remarkText.setVisibility(StringUtils2.isEmpty(work.getText()) ? View.INVISIBLE : View.VISIBLE);
        holder.position = position;
        bindWorkInfo(holder, work);
        container.addView(view);
        return view;
    }

    /**
     * Copies the given items into the adapter's list, so later changes to the argument do not
     * reach the adapter; needsRefresh is set so all pages are rebuilt.
     */
    public void replaceWorks(List<WorkInfo> works) {
        needsRefresh = true;
        this.works.clear();
        this.works.addAll(works);
        notifyDataSetChanged();
    }

    /**
     * Sets the height that tall thumbnails are scaled to; pages already bound keep their sizes
     * until bound again.
     */
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // After removeWorkAt the list can be shorter than the destroyed position, so the preload
        // is removed only when the index is still in range.
        if (position < works.size()) {
            WorkInfo work = works.get(position);
            app.preload.PreloadManager.getInstance(container.getContext()).removePreloadTask(work.getVideoUrl());
        }
        // Kept for reuse by instantiateItem; the view still holds its ViewHolder tag.
        recycledViews.add(view);
    }

    /**
     * Filled by destroyItem and drained from the front by instantiateItem.
     */
    public final List<View> recycledViews = new ArrayList<>();

    /**
     * Sets the parts of a page that can change while it is shown, so it can be called again to
     * refresh a bound holder without reinflating.
     */
    public void bindWorkInfo(ViewHolder holder, WorkInfo work) {

        holder.likeCountText.setText(TextFormatter2.formatCount(work.getPraiseCount(), "赞"));
        holder.commentCountText.setText(TextFormatter2.formatCount(work.getCommentCount(), "抢首评"));
        // hasPraised equal to 1 selects the liked background; any other value selects the default
        // one.
        holder.noticeLayout.setBackgroundResource(work.getHasPraised() == 1 ? R.drawable.music_like_img : R.drawable.music_like_default_img);
        // The logged-in user's own works show neither follow control.
        if (work.getUid() == AppPrefs.getLoginInfo().getUserId()) {
            holder.followButton.setVisibility(View.GONE);
            holder.followedIcon.setVisibility(View.GONE);
        } else {
            if (work.getFollowStatus() == 1) {
                holder.followButton.setVisibility(View.GONE);
                holder.followedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followedIcon.setVisibility(View.GONE);
            }
        }

        // The live layout and animation show only when the author is live and is not the logged-in
        // user.
        if (work.getLiveStatus() == 1 && work.getUid() != AppPrefs.getLoginInfo().getUserId()) {
            //直播
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.liveBadge.setVisibility(View.VISIBLE);
            holder.livingAnimation.setAnimation("lottie/room_living.json");
            holder.livingAnimation.playAnimation();
        } else {
            holder.liveLayout.setVisibility(View.GONE);
            holder.liveBadge.setVisibility(View.GONE);
            // Only a running animation is cancelled, so a recycled page does not keep playing the
            // previous work's live animation.
            if (holder.livingAnimation.isAnimating()) {
                holder.livingAnimation.cancelAnimation();
            }
        }
    }
}
