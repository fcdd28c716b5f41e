/*
 * Pages a list of works in a ViewPager, one full-screen item per work, and reuses page views that
 * were destroyed. instantiateItem binds each page: visibility follows the work's status, a
 * thumbnail or photo loads asynchronously and is sized to the screen, and bindWorkInfo fills
 * counts, follow and live indicators. The resetPending flag decides through getItemPosition
 * whether a data change rebuilds every page or keeps existing ones. replaceWorks and removeWork
 * set it, and appendWorks clears it. Video works register their URL with CacheManager when bound,
 * and the URL of the work at a destroyed page's position is removed.
 */
package com.alsania.shortvideo.video;

import com.alsania.ui.R;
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

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.utils.Utils;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import app.config.ImageLoader2;

import app.util2.ImageViewUtils;
import app.util2.AppPrefs;
import app.util2.TextFormatter;

public class Tiktok2Adapter extends PagerAdapter {
    /**
     * Backing list; getWork and removeWork index it by pager position, and getWorks returns this
     * same list object.
     */
    public List<WorkInfo> workList = new ArrayList<>();
    /**
     * Starts true, so the first data change rebuilds all pages. It stays true after replaceWorks
     * or removeWork until appendWorks clears it.
     */
    public boolean resetPending = true;
    /**
     * Views removed by destroyItem wait here. instantiateItem takes the first one and gets its
     * ViewHolder back from the tag set in the ViewHolder constructor.
     */
    public final List<View> recycledViews = new ArrayList<>();

    /**
     * Decides whether statusView and guideView may appear at all; hideFollowButton only matters
     * for status 2 works while this is true.
     */
    public boolean showAuthorBar = false;
    public boolean hideFollowButton=false;

    public Tiktok2Adapter(boolean showAuthorBar, boolean hideFollowButton) {
        this.showAuthorBar = showAuthorBar;
        this.hideFollowButton = hideFollowButton;
    }

    public Tiktok2Adapter() {
    }

    /**
     * Height used when fitting thumbnails; captured when the adapter is built and replaceable
     * through setScreenHeight.
     */
    public int screenHeight = Utils.getScreenHeight();

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Swaps in a new list and flags a full rebuild, so pages still showing old works are destroyed
     * and instantiated again; infos must not be null, as addAll would throw.
     */
    public void replaceWorks(List<WorkInfo> infos) {
        resetPending = true;

        workList.clear();
        workList.addAll(infos);
        notifyDataSetChanged();
    }
    /**
     * Adds works at the end without rebuilding existing pages; a null or empty list is ignored and
     * leaves resetPending as it was.
     */
    public void appendWorks(List<WorkInfo> infos) {
        if(infos!=null&&infos.size()>0) {
            resetPending = false;

            workList.addAll(infos);
            notifyDataSetChanged();
        }
    }
    public void removeWork(int position) {
        // Sets resetPending so every page rebinds after the removal.
        resetPending = true;
        // position must lie inside the list, or remove throws IndexOutOfBoundsException.
        workList.remove(position);
        notifyDataSetChanged();
    }
    public WorkInfo getWork(int position) {
        return workList.get(position);
    }
    public List<WorkInfo> getWorks(){
        return workList;
    }
    @Override
    public int getCount() {
        return workList == null ? 0 : workList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every page, so pages whose work
     * changed get rebound. POSITION_UNCHANGED keeps current pages, which is enough when works are
     * only appended.
     */
    @Override
    public int getItemPosition(Object object) {
        if (resetPending)
            return POSITION_NONE;

        return POSITION_UNCHANGED;
    }

    /**
     * Binds the work at position into a reused or newly inflated page and adds that page to
     * container. It returns the view itself as the page key, matching the identity test in
     * isViewFromObject.
     */
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = null;
        Context context = container.getContext();

        if (recycledViews.size() > 0) {
            //如果没有新的view，复用
            view = recycledViews.get(0);
            recycledViews.remove(0);

        }

        ViewHolder holder;
        // A reused view already carries its holder as a tag, so only a fresh inflate builds a new
        // ViewHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tiktok2, container, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        final WorkInfo work = workList.get(position);
        // A reused view keeps the visibilities of the work it showed before, so each of the three
        // status branches sets all eight status-dependent views explicitly.
        if (work.getStatus() == 2) {
            holder.praiseButton.setVisibility(View.VISIBLE);
            holder.praiseCountText.setVisibility(View.VISIBLE);
            holder.actionPanel.setVisibility(View.VISIBLE);
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.VISIBLE);
            if (work.getResourceType() == 1) {//动图显示播放按钮
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
            if (showAuthorBar) {
                holder.statusView.setVisibility(View.GONE);

                holder.guideView.setVisibility(hideFollowButton?View.GONE:View.VISIBLE);
            }else{
                holder.statusView.setVisibility(View.GONE);
                holder.guideView.setVisibility(View.GONE);



            }
        } else if (work.getStatus() == 0 || work.getStatus() == 1) {
            // Statuses 0 and 1 hide the interaction views and the avatar; only statusView may
            // show, and only with showAuthorBar.
            holder.praiseButton.setVisibility(View.GONE);
            holder.praiseCountText.setVisibility(View.GONE);
            holder.actionPanel.setVisibility(View.GONE);
            holder.commentCountText.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            if (showAuthorBar) {
                holder.statusView.setVisibility(View.VISIBLE);
            }else{
                holder.statusView.setVisibility(View.GONE);

            }
            holder.guideView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        } else if (work.getStatus() == 3) {
            // Status 3 gets the same visibility as statuses 0 and 1.
            holder.praiseButton.setVisibility(View.GONE);
            holder.praiseCountText.setVisibility(View.GONE);
            holder.actionPanel.setVisibility(View.GONE);
            holder.commentCountText.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            if (showAuthorBar) {
                holder.statusView.setVisibility(View.VISIBLE);
            }else{
                holder.statusView.setVisibility(View.GONE);

            }
            holder.guideView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        }

        // Only resourceType 1 registers its video URL with this position; destroyItem removes the
        // entry again by URL.
        if (work.getResourceType() == 1) {
            //添加到缓存
            CacheManager.getInstance(context).put(work.getVideoUrl(), position);
        }

        ImageLoader2.loadImage(context, work.getAvatar(), holder.avatarView);

        // Records which position this holder now shows, so the image callback below can tell
        // whether the view was rebound meanwhile.
        holder.position = position;

        final ViewHolder boundHolder = holder;
        // resourceType 1 loads the thumbnail URL and anything else loads the photo URL, decoded as
        // a Bitmap so its size can drive the layout.
        Glide.with(context).asBitmap().load(work.getResourceType() == 1 ? work.getThumbUrl() : work.getPhotoUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Drops the result if the recycled holder now shows another position or the list
                // shrank below position. It also drops it if a different WorkInfo object now sits
                // there after a replace or removal.
                if (boundHolder.position != position || position >= workList.size() || workList.get(position) != work) {
                    return;
                }
                int width = resource.getWidth();
                int height = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boundHolder.thumbView.getLayoutParams();
                // Images at least 4:3 tall (height/width >= 16/12) fill the height unless that
                // leaves them narrower than the screen; then they fill the width. Wider images
                // fill the width. On a 1080 by 1920 screen, 720x1280 gives 1920*720/1280 = 1080,
                // not below 1080, so 1080x1920. 600x1280 gives 900, so 1080 wide and 1080*1280/600
                // = 2304 high. 1280x720 fails the test and becomes 1080x607.
                if (height * 12 >= width * 16) {
                    if (screenHeight * width / height < Utils.getScreenWidth()) {
                        params.width = Utils.getScreenWidth();
                        params.height = Utils.getScreenWidth() * height / width;
                    } else {
                        params.width = screenHeight * width / height;
                        params.height = screenHeight;
                    }
                } else {
                    params.width = Utils.getScreenWidth();
                    params.height = Utils.getScreenWidth() * height / width;
                }
                // Centering spreads any overflow from the width-filling case equally above and
                // below.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                ImageViewUtils.setBitmapSafe(boundHolder.thumbView, resource);
            }
        });

        // Nickname and remark are cut by TextFormatter.ellipsize with limits 8 and 30;
        // concatenating with an empty string turns each value into a String first.
        holder.nicknameText.setText("@" + TextFormatter.ellipsize("" + work.getNickName(), 8));
        holder.remarkText.setText(TextFormatter.ellipsize("" + work.getText(), 30));

        // The emptiness test uses the raw text, and INVISIBLE keeps the remark's space in the
        // layout when it is empty.
        holder.remarkText.setVisibility(StringUtils.isEmpty(work.getText()) ? View.INVISIBLE : View.VISIBLE);

        // Counts, praise state, follow and live indicators come from bindWorkInfo, which is public
        // and also fits refreshing an already bound holder.
        bindWorkInfo(holder, work);

        container.addView(view);

        return view;
    }
    /**
     * For the logged-in user's own work both follow widgets are hidden. For other works,
     * followStatus 1 shows followedIcon and any other value shows followButton.
     */
    public void bindWorkInfo(ViewHolder holder, WorkInfo work) {

        holder.praiseCountText.setText(TextFormatter.formatCount(work.getPraiseCount(), "赞"));
        holder.commentCountText.setText(TextFormatter.formatCount(work.getCommentCount(), "抢首评"));


        // hasPraised 1 picks the filled praise drawable; any other value picks the plain one.
        holder.praiseButton.setBackgroundResource(work.getHasPraised() == 1 ? R.drawable.bofangqi_ic_yidianzan : R.drawable.bofangqi_ic_dianzan);

        if((work.getUid()==AppPrefs.getLoginInfo().getUserId())){
            holder.followButton.setVisibility(View.GONE);
            holder.followedIcon.setVisibility(View.GONE);

        }else {
            if (work.getFollowStatus() == 1) {
                //已关注
                holder.followButton.setVisibility(View.GONE);
                holder.followedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followedIcon.setVisibility(View.GONE);
            }
        }
        // The live badge and animation show only for other users' works whose liveStatus is 1.
        // When hidden, a running animation is cancelled so a reused view stops playing it.
        if(work.getLiveStatus()==1&&work.getUid()!=AppPrefs.getLoginInfo().getUserId()){
            holder.liveIcon.setVisibility(View.VISIBLE);
            holder.liveBadge.setVisibility(View.VISIBLE);
            holder.livingAnimation.setAnimation("lottie/room_living.json");
            holder.livingAnimation.playAnimation();
        }else{
            holder.liveIcon.setVisibility(View.GONE);
            holder.liveBadge.setVisibility(View.GONE);
            if(holder.livingAnimation.isAnimating()){
                holder.livingAnimation.cancelAnimation();
            }

        }
    }

    /**
     * Returns the view to recycledViews for reuse. The cache entry removed belongs to the work now
     * at position, and the size check skips removal when the list has shrunk below position.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        if (position < workList.size()) {
            WorkInfo work = workList.get(position);
            CacheManager.getInstance(container.getContext()).remove(work.getVideoUrl());
        }
        recycledViews.add(view);
    }

    /**
     * Looks up each child view once per inflated page and stores itself as the view tag, which
     * instantiateItem reads back on reuse; position is set on every bind and read by the image
     * callback.
     */
    public static class ViewHolder {
        public ImageView thumbView;
        public TikTokView videoView;
        public FrameLayout containerLayout;
        public View followButton;
        public ImageView avatarView;
        public View praiseButton;
        public LottieAnimationView likeAnimation;
        public View actionPanel;
        public View videoIcon;
        public View guideView;
        public TextView praiseCountText;
        public TextView commentCountText;
        public TextView nicknameText;
        public TextView remarkText;
        public ImageView followedIcon;
        public int position;
        public View shareButton;
        public ImageView liveBadge;//直播标签
        public RelativeLayout liveIcon;
        public LottieAnimationView livingAnimation;
        public View statusView;

        public ViewHolder(View v) {
            this.actionPanel = v.findViewById(R.id.l_danmu);
            this.videoIcon = v.findViewById(R.id.video_play_tag);
            this.guideView = v.findViewById(R.id.follow_ll);
            this.praiseButton = v.findViewById(R.id.dianzan_bt);
            this.likeAnimation = (LottieAnimationView) v.findViewById(R.id.lottie_dianzan);
            this.praiseCountText = v.findViewById(R.id.text_dianzan);
            this.commentCountText = v.findViewById(R.id.shoushizan_tv);
            this.followButton = v.findViewById(R.id.no_follow);
            this.avatarView = v.findViewById(R.id.im_photo);
            this.followedIcon = v.findViewById(R.id.follow_bt);
            this.videoView = v.findViewById(R.id.ksy_tiktok_view);
            // thumbView is looked up inside videoView, not directly in v.
            this.thumbView = this.videoView.findViewById(R.id.img_tiktok_first);
            this.containerLayout = v.findViewById(R.id.container);
            this.nicknameText = v.findViewById(R.id.nickname_tv);
            this.remarkText = v.findViewById(R.id.text_tv);
            this.shareButton = v.findViewById(R.id.share_bt);
            this.liveBadge=v.findViewById(R.id.item_video_live);
            this.liveIcon= v.findViewById(R.id.l_no_follow);
            this.livingAnimation=v.findViewById(R.id.lottie_room_living);
            this.statusView= v.findViewById(R.id.no_video_show);
            v.setTag(this);
        }
    }
}
