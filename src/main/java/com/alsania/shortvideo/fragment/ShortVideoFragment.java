/*
 * Builds a swipeable short-video home screen: one page per server topic plus two fixed pages, with
 * a tab strip and an upload button on top. initView starts loadTopics, and both its success and
 * failure paths reach applyTopics, which fills the parallel tags and fragments lists and then
 * calls setupPager to append the fixed pages and wire the ViewPager. Each page reports scroll,
 * unread count and channel through a listener, which fades the tab strip, sets its badge and shows
 * or hides the upload button. EventBus events can lock the fade, and the upload path runs through
 * an optional tip dialog, a server check and then the video picker.
 */
package com.alsania.shortvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.alsania.domain.BoardTagPerson;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.activity.MyVideoActivity;
import com.alsania.shortvideo.activity.NewUploadVideoActivity;
import com.alsania.shortvideo.bean.TopicData;
import com.alsania.shortvideo.bean.TopicInfo;
import com.alsania.shortvideo.view.ShortVideoPagerSlidTab;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.config.ResourceConfig;

import org.greenrobot.eventbus.ThreadMode;

import http.HttpClient2;

import engine.PictureGlideEngine;

import ui.model.Dimension;
import ui.model.Padding;

import network.BaseResponse;
import network.ResponseSubscriber;

import id.ScreenUtils;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShortVideoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab strip drawn over the pages; its alpha follows page scrolling unless isAlphaLocked is
     * set.
     */
    public ShortVideoPagerSlidTab pagerTab;
    public ViewPager viewPager;
    public TextView myVideoButton;
    public TextView uploadButton;
    /**
     * Position of the last tab reported by the tab strip; the last position is the second fixed
     * page.
     */
    public int currentPage = 0;
    /**
     * Kept parallel to tags: index i of each list describes the same page, and MyPagerAdapter
     * reads its count from tags but its fragments from this list.
     */
    public ArrayList<RecommendFragment> fragments = new ArrayList<>();
    public ArrayList<BoardTagPerson> tags = new ArrayList<>();

    /**
     * Set by an EventBus Dimension message with value 2; while true, scroll callbacks leave the
     * tab strip's alpha alone.
     */
    public boolean isAlphaLocked = false;

    public Context context;

    /**
     * Supplies the root layout to BaseFragment, which looks up the views that initView finds.
     */
    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.activity_shortvideo_page_main, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so Dimension messages arrive for the
        // whole fragment lifetime, even before initView has run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        context = getActivity();

        // Content is drawn under the status bar, so the placeholder view below is sized to the
        // bar's height to push the tabs clear of it.
        StatusBarUtils.setImmersive(getActivity(), true); // 保持始终沉浸

        View statusBar = findViewById(R.id.short_video_status_bar);
        statusBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));  // 设置沉浸高度

        pagerTab = (ShortVideoPagerSlidTab) findViewById(R.id.short_video_viewpage_tab);
        viewPager = (ViewPager) findViewById(R.id.short_video_view_pager);

        myVideoButton = (TextView) findViewById(R.id.shortvide_myvideo_button);
        uploadButton = (TextView) findViewById(R.id.shortvide_upload_button);
        // Both buttons start hidden; the upload button appears only when a page reports channel 1
        // through onChannelChanged.
        myVideoButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);
        myVideoButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        // The pager is built only after the topic request returns, so the pager stays empty until
        // then.
        loadTopics();
    }


    /**
     * 上传视频检查
     */
    public final void checkVideoCreateRequest() {
        HttpClient2.post("v2/users/video/check/create", new HashMap<>())
                .execute(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String message, BaseResponse r) {
                        if (code != 0) {
                            Utils.showToast(message);
                        } else {
                            openVideoSelector();
                        }
                    }
                });

    }

    /**
     * Fetches topic definitions; on failure it still calls applyTopics(null) so the pager is built
     * with only the two fixed pages.
     */
    public final void loadTopics() {
        HttpClient2.get("v2/users/video/topics", new HashMap<>())
                .execute(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String message, BaseResponse r) {
                        if (0 == code) {
                            TopicData topics = (TopicData) r.parseAs(TopicData.class);
                            applyTopics(topics);

                        } else {
                            Utils.showToast(message);
                            applyTopics(null);
                        }
                    }
                });
    }


    /**
     * Must run after applyTopics has filled the topic pages, because the fixed pages take their
     * indices from the current size of tags.
     */
    public final void setupPager() {

        // Adds the two fixed pages after the topic pages; they get no TopicInfo, only an index.
        for (int i = 0; i < 2; i++) {

            RecommendFragment recommendFragment = (RecommendFragment) RecommendFragment.newInstance(new RecommendFragment.PageActionListener() {
                @Override
                public void onPageAction(int dy) {
                    if (isAlphaLocked) {
                        return;
                    }
                    // Fades the tab strip linearly over the first 180 of scroll: dy 0 gives alpha
                    // 1, dy 90 gives (180-90)/180 = 0.5, and dy 180 or more hides it fully.
                    if (dy < 180) {

                        pagerTab.setAlpha(((float) (180 - (dy)) / 180f));
                    } else {
                        pagerTab.setAlpha(0f);
                    }
                }

                @Override
                public void onUnreadCountChanged(int notificationUnread) {
                    pagerTab.setBadgeCount(notificationUnread);
                }

                @Override
                public void onChannelChanged(int channel) {
                    // Only channel 1 shows the upload button; every other channel hides both
                    // buttons.
                    if (channel == 1) {
                        myVideoButton.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.VISIBLE);
                    } else {
                        myVideoButton.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.GONE);
                    }
                }
            }, tags.size() + i, null);

            fragments.add(recommendFragment);
        }

        tags.add(new BoardTagPerson("精选"));
        tags.add(new BoardTagPerson("关注"));

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());

        // Sets the smallest limit of pages kept alive beside the current one.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(myPagerAdapter);


        // The last page is the follow page; with 3 topics this is index 4, and with no topics it
        // is index 1.
        pagerTab.setFollwIndex(fragments.size() - 1);
        pagerTab.setDefaultTextPadding(ScreenUtils.dpToPx(11.0F));
        pagerTab.setTextColor(getResources().getColor(R.color.white_40alpha));
        pagerTab.setTextSize(18);
        pagerTab.setSelectedTextColorAndSize(getResources().getColor(R.color.white), 18);
        pagerTab.setBottomLineColor(1F);
        // Passes tags.size() - 2, the position of the first fixed page, as the third argument: 3
        // with three topics, 0 with none.
        pagerTab.setViewPager(viewPager, tags, tags.size() - 2);

        pagerTab.setPagerUpdateListener(new ShortVideoPagerSlidTab.PagerUpdateListener() {
            @Override
            public void onTabChanged(int lastPagePosition) {
                currentPage = lastPagePosition;
                // Entering the follow page consumes the stored follow count for the logged-in
                // user: if it is above zero, a Padding(4) event is posted, the stored count is
                // reset to 0 and the badge is cleared.
                if (currentPage == fragments.size() - 1) {  // 如果是进入关注列表
                    int num = AppPrefs.getFollowActionShowid(AppPrefs.loadLoginInfo(mActivity).getShowid());
                    if (num > 0) {
                        EventBus.getDefault().post(new Padding(4));
                        AppPrefs.saveFollowActionShowid(AppPrefs.loadLoginInfo(mActivity).getShowid(), 0);
                        pagerTab.setBadgeCount(0);
                    }

                }
            }
        });
    }


    /**
     * Rebuilds both page lists from scratch, so calling it again does not duplicate pages; a null,
     * missing or empty topic list leaves only the fixed pages.
     */
    public final void applyTopics(@Nullable TopicData data) {
        tags.clear();
        fragments.clear();

        if (data != null && data.getTopicDefs() != null && !(data.getTopicDefs().isEmpty())) {
            List<TopicInfo> topicDefs = data.getTopicDefs();

            // Reverses the server's list in place, so the last topic received becomes page 0 and
            // the data object's own list is changed too.
            Collections.reverse(topicDefs);
            for (int i = 0; i < topicDefs.size(); i++) {

                RecommendFragment recommendFragment = (RecommendFragment) RecommendFragment.newInstance(new RecommendFragment.PageActionListener() {
                    @Override
                    public void onPageAction(int dy) {
                        if (isAlphaLocked) {
                            return;
                        }
                        if (dy < 180) {

                            pagerTab.setAlpha(((float) (180 - (dy)) / 180f));
                        } else {
                            pagerTab.setAlpha(0f);
                        }
                    }

                    @Override
                    public void onUnreadCountChanged(int notificationUnread) {
                        pagerTab.setBadgeCount(notificationUnread);
                    }

                    @Override
                    public void onChannelChanged(int channel) {
                        if (channel == 1) {
                            myVideoButton.setVisibility(View.GONE);
                            uploadButton.setVisibility(View.VISIBLE);
                        } else {
                            myVideoButton.setVisibility(View.GONE);
                            uploadButton.setVisibility(View.GONE);
                        }
                    }
                }, i, topicDefs.get(i));

                fragments.add(recommendFragment);
                // Each tab label is the topic's name, added in the same step as its fragment to
                // keep the two lists aligned.
                tags.add(new BoardTagPerson(topicDefs.get(i).getName()));

            }
        }

        // Runs on every path, including the empty one, so the fixed pages and tab wiring always
        // exist after topics are applied.
        setupPager();
    }

    // 主页面页面
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the tab strip, which gets tags directly, so the adapter returns
            // none.
            return "";
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shortvide_myvideo_button: {
                startActivity(new Intent(context, MyVideoActivity.class));
                break;
            }

            case R.id.shortvide_upload_button:{
                 // The stored flag makes the tip dialog show only once: it is cleared right after
                 // showing, and the dialog's confirm button continues to checkVideoCreateRequest.
                 if (AppPrefs.isShortVideoUploadState()) {
                     showUploadTipDialog();
                     AppPrefs.saveShortVideoUploadState(false);
                 } else {
                     checkVideoCreateRequest();
                 }
                break;
             }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dimension value 2 locks the tab strip fully visible; any other value unlocks it. The alpha
     * is reset to 1 in both cases, so a faded strip reappears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(Dimension msg) {
        int messageType = msg.value;
        pagerTab.setAlpha(1f);
        if (messageType == 2) {
            isAlphaLocked = true;
        } else {
            isAlphaLocked = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // pagerTab is null until initView runs; after that the badge is refreshed from the stored
        // follow count on each resume.
        if (null != pagerTab) {
            int num = AppPrefs.getFollowActionShowid(AppPrefs.loadLoginInfo(mActivity).getShowid());
            pagerTab.setBadgeCount(num);
        }
    }

    /**
     * Configures the picker's look, then opens a video-only gallery limited to one item and to the
     * duration range from ResourceConfig, with no camera entry.
     */
    public final void openVideoSelector() {
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setPreviewSelectNumberStyle(false);
        selectMainStyle.setPreviewDisplaySelectGallery(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        selectMainStyle.setPreviewSelectText("选择");
        selectMainStyle.setPreviewSelectTextSize(14);
        selectMainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_content_black));
        selectMainStyle.setPreviewSelectMarginRight(DensityUtils.dip2px(context, 6));
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtils.dip2px(context, 52));

        selectMainStyle.setSelectBackground(2131233332);


        selectMainStyle.setSelectNormalText("下一步");
        selectMainStyle.setSelectText("下一步");
        selectMainStyle.setSelectNormalBackgroundResources(R.drawable.ps_grey_24_radius);
        selectMainStyle.setSelectBackgroundResources(R.drawable.ps_grey_24_radius);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.black));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.black));

        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.common212020));

        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);

        selectMainStyle.setStatusBarColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);

        TitleBarStyle selectTitleBarStyle = new TitleBarStyle();
        selectTitleBarStyle.setHideCancelButton(true);
        selectTitleBarStyle.setAlbumTitleRelativeLeft(true);
        selectTitleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        selectTitleBarStyle.setTitleTextSize(14);
        selectTitleBarStyle.setTitleTextColor(ContextCompat.getColor(context, R.color.ps_color_content_black));

        selectTitleBarStyle.setTitleAlbumBackgroundResource(2131233362);
        selectTitleBarStyle.setTitleDrawableRightResource(2131231487);

        selectTitleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        selectTitleBarStyle.setTitleCancelBackgroundResource(2131233385);

        BottomNavBarStyle selectBottomNavBarStyle = new BottomNavBarStyle();

        selectBottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        selectBottomNavBarStyle.setBottomPreviewNormalText(context.getString(2131822433));
        selectBottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_content_black));
        selectBottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        selectBottomNavBarStyle.setCompleteCountTips(false);
        selectBottomNavBarStyle.setBottomPreviewSelectText(context.getString(2131822435));
        selectBottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_content_black));
        selectBottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));


        PictureSelectorStyle selectorViewStyle = new PictureSelectorStyle();

        selectorViewStyle.setTitleBarStyle(selectTitleBarStyle);
        selectorViewStyle.setBottomBarStyle(selectBottomNavBarStyle);

        selectorViewStyle.setSelectMainStyle(selectMainStyle);


        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofVideo())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)

                .setSelectMaxDurationSecond(ResourceConfig.getShortVideoMaxDuration())
                .setSelectMinDurationSecond(ResourceConfig.getShortVideoMinDuration())

                .isOriginalSkipCompress(false)

                .setMaxVideoSelectNum(1)
                .setImageSpanCount(3)
                .setSelectedData(new ArrayList<>())
                .setSelectorUIStyle(selectorViewStyle)
                .isWithSelectVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .setImageEngine(PictureGlideEngine.getInstance())
                .setDefaultAlbumName("所有照片")
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The chosen video goes to NewUploadVideoActivity under "photoList" with
                        // enterType 1; cancelling does nothing.
                        if (result != null) {
                            Intent intent = new Intent(context, NewUploadVideoActivity.class);
                            intent.putParcelableArrayListExtra("photoList", result);
                            intent.putExtra("enterType", 1);
                            getActivity().startActivity(intent);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * Shows a fixed-size, non-cancelable dialog, so only its two buttons close it; confirming
     * continues the upload check.
     */
    public final void showUploadTipDialog() {
        PopupDialog dialog = new PopupDialog();

        View view = View.inflate(context, R.layout.custom_dialog, null);
        TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        TextView tip_detail= (TextView) view.findViewById(R.id.tip_detail);
        // Fills the message template's placeholders with the configured durations: with a minimum
        // of 5 and a maximum of 60, "{minduration}" becomes "5" and "{maxduration}" becomes "60".
        String tipDetail = ResourceConfig.getShortVideoUploadMessage().replace("{minduration}", ResourceConfig.getShortVideoMinDuration() +"")
                .replace("{maxduration}", ResourceConfig.getShortVideoMaxDuration() + "");
        tip_detail.setText(tipDetail);

        TextView confirm_btn = (TextView) view.findViewById(R.id.ok_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkVideoCreateRequest();
            }
        });
        dialog.setCancelable(false);
        // Dialog is 255 by 197 dp, converted to pixels, and centered.
        dialog.show(context, view, 1,
                Gravity.CENTER, DensityUtils.dp2px(255), DensityUtils.dp2px(197), 0, R.style.MyDialog);

    }


    @Override
    public void updateMsgNum() {

    }

}
