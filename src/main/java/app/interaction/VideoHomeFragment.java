/*
 * Runs the short-video home screen: a sliding tab strip over a ViewPager of feed fragments, plus
 * an upload button and a my-videos button. initViews binds the views and calls loadTopics, whose
 * server reply goes to showTopics. showTopics builds one fragment per topic, then setupTabs
 * appends the two fixed tabs and wires the adapter and the strip. tabTitles and topicFragments are
 * filled in step and read by the inner adapter, so their orders must match. Each feed fragment
 * reports back through a callback that toggles the upload button, fades the strip and updates its
 * badge, while EventBus messages decide whether fading is allowed.
 */
package app.interaction;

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

import app.config.ResourceConfigHelper;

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
import com.alsania.shortvideo.activity.MyVideoActivity;
import com.alsania.shortvideo.activity.NewUploadVideoActivity;
import com.alsania.shortvideo.bean.TopicData;
import com.alsania.shortvideo.bean.TopicInfo;
import engine.PictureGlideEngine;
import com.alsania.shortvideo.view.ShortVideoPagerSlidTab;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.common.AppPreferences;
import app.util2.StatusBarUtils;
import app.util2.DensityUtils;

import app.data2.IntBean;
import app.data2.MultiIntBean;

import http.HttpClient;

import id.ScreenUtils;

import fragment.BaseDataBindingFragment;

import http.BaseResponse;
import http.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoHomeFragment extends BaseDataBindingFragment implements View.OnClickListener {
    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), 2131494420, null);
    }

    /**
     * Set from getActivity() in initViews and used by the picker, the dialog and the click
     * handler.
     */
    private Context context;

    /**
     * Index of the selected tab, updated only by the tab strip's change listener.
     */
    public int currentPage = 0;

    private TextView myVideoView, uploadView;

    private ShortVideoPagerSlidTab tabs;
    public ViewPager viewPager;

    /**
     * Parallel to tabTitles: pager position i shows topicFragments.get(i) under tabTitles.get(i).
     */
    public ArrayList<ShortVideoFragment> topicFragments = new ArrayList<>();
    private ArrayList<BoardTagPerson> tabTitles =new ArrayList<>();

    /**
     * Set by an EventBus IntBean; while true, header offset callbacks leave the tab strip's alpha
     * alone.
     */
    boolean isHidden = false;

    /**
     * Asks the server whether the user may create a video; only a zero code opens the picker, and
     * any other code shows the server message instead.
     */
    private void checkAndOpenPicker() {
        HttpClient.post("v2/users/video/check/create", new HashMap<>()).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse result) {
                if (code == 0) {
                    openVideoPicker();
                } else {
                    Utils.showMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches topic definitions; on failure the message is shown and showTopics still runs with
     * null, so the two fixed tabs are built either way.
     */
    private void loadTopics() {
        HttpClient.get("v2/users/video/topics", new HashMap<>()).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse result) {
                if (code == 0) {
                    TopicData data = (TopicData) result.parseBody(TopicData.class);
                    showTopics(data);
                } else {
                    Utils.showMessage(msg);
                    showTopics(null);
                }
            }
        });
    }

    /**
     * Appends the recommended and follow tabs after any topic tabs, then wires the adapter and the
     * tab strip, so it must run after the topic fragments are in place.
     */
    private void setupTabs(){
        // 初始化推荐 和 关注 两个 ShortVideoFragment
        for (int i = 0; i < 2 ; i++) {
            // The index passed is computed before the titles below are added, so with three topics
            // the two fragments get indices 3 and 4, matching their pager positions.
            ShortVideoFragment fragment = (ShortVideoFragment) ShortVideoFragment.newInstance(new ShortVideoFragment.FeedCallback() {

                        @Override
                        public void setPublishEnable(int enable) {
                            // The my-videos button stays hidden in both branches; only an enable
                            // value of 1 shows the upload button.
                            if (enable == 1) {
                                myVideoView.setVisibility(View.GONE);
                                uploadView.setVisibility(View.VISIBLE);
                            } else {
                                myVideoView.setVisibility(View.GONE);
                                uploadView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onHeaderOffset(int offset) {
                            //上滑的时候 随着滑动的距离调整tabs的透明度 下滑的时候恢复tabs的透明度
                            if(isHidden) return;
                            // Fades linearly over the first 180 pixels of offset: an offset of 90
                            // gives (180-90)/180 = 0.5, and 180 or more makes the strip fully
                            // transparent.
                            if(offset < 180){
                                tabs.setAlpha((180-offset)/(float)180);
                            }else{
                                tabs.setAlpha(0);
                            }
                        }

                        @Override
                        public void onUnreadChanged(int count) {
                            tabs.setBadgeCount(count);
                        }
                    }, tabTitles.size() + i, null);
            topicFragments.add(fragment);
        }
        // Titles are added in the same order as the two fragments above, recommended first and
        // follow last.
        tabTitles.add(new BoardTagPerson("精选"));
        tabTitles.add(new BoardTagPerson("关注"));

        TopicPagerAdapter adapter = new TopicPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);

        // The follow tab is the last fragment, so its index is the list size minus one.
        tabs.setFollwIndex(topicFragments.size() - 1);
        tabs.setDefaultTextPadding(ScreenUtils.dpToPx(11));
        tabs.setTextColor(getResources().getColor(2131099772));
        tabs.setTextSize(18);
        tabs.setSelectedTextColorAndSize(getResources().getColor(2131099658), 18);
        tabs.setBottomLineColor(1.0f);
        // Starts on the second-to-last tab, which is the recommended tab appended above.
        tabs.setViewPager(viewPager, tabTitles,  tabTitles.size() - 2);
        tabs.setPagerUpdateListener(new ShortVideoPagerSlidTab.PagerUpdateListener() {
            @Override
            public void onTabChanged(int curPos) {
                currentPage = curPos;
                // Only when the follow tab is opened and the stored follow count for the logged-in
                // user is positive; the count is then reset to zero and the badge cleared, so the
                // block does not run again on the next visit.
                if (curPos == topicFragments.size() - 1
					&& AppPreferences.getFollowActionShowId(AppPreferences.loadLoginInfo(hostActivity).getShowid()) > 0) {
					EventBus.getDefault().post(new MultiIntBean(4));
                    AppPreferences.saveFollowActionShowId(AppPreferences.loadLoginInfo(hostActivity).getShowid(), 0);
                    tabs.setBadgeCount(0);
                }
            }
        });

    }
    /**
     * Rebuilds both lists from scratch, so a repeated call does not duplicate tabs; a null or
     * empty topic list leaves only the two fixed tabs.
     */
    private void showTopics(TopicData data) {
        tabTitles.clear();
        topicFragments.clear();
        if (data == null || data.getTopicDefs() == null || data.getTopicDefs().isEmpty()) {
        } else {
            List<TopicInfo> topicInfoList = data.getTopicDefs();
            // Reverses the server's list in place, so topics appear in the opposite order to the
            // response and the data object's own list is changed too.
            Collections.reverse(topicInfoList);
            int size = topicInfoList.size();
            for (int i = 0; i < size; i++) {
                // Each topic fragment receives its position and its TopicInfo; its callbacks
                // behave the same as those of the fixed tabs.
                ShortVideoFragment fragment = (ShortVideoFragment) ShortVideoFragment.newInstance(new ShortVideoFragment.FeedCallback() {

                    @Override
                    public void setPublishEnable(int enable) {
                        if (enable == 1) {
                            myVideoView.setVisibility(View.GONE);
                            uploadView.setVisibility(View.VISIBLE);
                        } else {
                            myVideoView.setVisibility(View.GONE);
                            uploadView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHeaderOffset(int offset) {
                        //上滑的时候 随着滑动的距离调整tabs的透明度 下滑的时候恢复tabs的透明度
                        if(isHidden) return;
                        if(offset < 180){
                            tabs.setAlpha((180-offset)/(float)180);
                        }else{
                            tabs.setAlpha(0);
                        }
                    }

                    @Override
                    public void onUnreadChanged(int count) {
                        tabs.setBadgeCount(count);
                    }
                }, i, topicInfoList.get(i));
                topicFragments.add(fragment);
               // Added in the same loop as the fragment to keep the two lists aligned.
               tabTitles.add(new BoardTagPerson(topicInfoList.get(i).getName()));
            }
        }
        setupTabs();
    }

    /**
     * Configures the picker's look through main, title bar and bottom bar styles, then opens a
     * gallery limited to a single video whose length lies between the configured minimum and
     * maximum durations.
     */
    private void openVideoPicker() {
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setSelectNumberStyle(true);
        mainStyle.setPreviewSelectNumberStyle(false);
        mainStyle.setPreviewDisplaySelectGallery(true);
        mainStyle.setPreviewSelectRelativeBottom(true);
        mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        mainStyle.setPreviewSelectText("选择");
        mainStyle.setPreviewSelectTextSize(14);
        mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, 2131099871));
        mainStyle.setPreviewSelectMarginRight(DensityUtils.dip2px(context, 6));
        mainStyle.setAdapterPreviewGalleryBackgroundResource(2131233004);
        mainStyle.setAdapterPreviewGalleryItemSize(DensityUtils.dip2px(context, 52));
        mainStyle.setSelectBackground(2131233306);
        mainStyle.setSelectNormalText("下一步");
        mainStyle.setSelectText("下一步");
        mainStyle.setSelectNormalBackgroundResources(2131233359);
        mainStyle.setSelectBackgroundResources(2131233359);
        mainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.black));
        mainStyle.setSelectTextColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.black));
        mainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, 2131100462));
        mainStyle.setCompleteSelectRelativeTop(true);
        mainStyle.setAdapterItemIncludeEdge(false);
        mainStyle.setStatusBarColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        mainStyle.setDarkStatusBarBlack(true);

        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        titleBarStyle.setTitleTextSize(14);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(context, 2131099871));
        titleBarStyle.setTitleAlbumBackgroundResource(2131233336);
        titleBarStyle.setTitleDrawableRightResource(2131231479);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleCancelBackgroundResource(2131233359);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        bottomNavBarStyle.setBottomPreviewNormalText(context.getString(2131822108));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, 2131099871));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(context.getString(2131822110));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, 2131099871));
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.R.color.white));
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(mainStyle);
        // 跳转选择
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofVideo())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .setSelectMaxDurationSecond(ResourceConfigHelper.getShortVideoMaxDuration())
                .setSelectMinDurationSecond(ResourceConfigHelper.getShortVideoMinDuration())
                .isOriginalSkipCompress(false)
                .setMaxVideoSelectNum(1)
                .setImageSpanCount(3)
                .setSelectedData(new ArrayList<>())
                .setSelectorUIStyle(selectorStyle)
                .isWithSelectVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .setImageEngine(PictureGlideEngine.getInstance())
                .setDefaultAlbumName("所有照片")
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A non-null result is handed to the upload activity as the photoList
                        // extra with enterType 1; cancelling does nothing, leaving the user on
                        // this screen.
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
     * Builds the upload notice by filling {minduration} and {maxduration} in the configured
     * message with the current limits, so limits of 5 and 60 put 5 and 60 in those places.
     */
    private void showPublishTipDialog() {
        PopupDialog popupDialog = new PopupDialog();
        View view = View.inflate(context, 2131494103, null);
        TextView tvDialogCancel = view.findViewById(2131296572);
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        TextView tvDialogContent = view.findViewById(2131300954);
        tvDialogContent.setText(ResourceConfigHelper.getShortVideoUploadMessage()
            .replace("{minduration}", ResourceConfigHelper.getShortVideoMinDuration() + "")
            .replace("{maxduration}", ResourceConfigHelper.getShortVideoMaxDuration() + ""));
        TextView tvDialogGoUpload = view.findViewById(2131296573);
        tvDialogGoUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing from the notice runs the same server check as a direct tap on the
                // upload button.
                popupDialog.dismiss();
                checkAndOpenPicker();
            }
        });
        popupDialog.setCancelable(false);
        popupDialog.show(context, view, 1.0f, Gravity.CENTER, DensityUtils.dp2px(255), DensityUtils.dp2px(197), 0, 2131887315);
    }
    /**
     * The ids are those bound to uploadView and myVideoView in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131300495:
                // While the stored upload flag is on, a tap shows the notice and turns the flag
                // off, so later taps go straight to the server check.
                if (AppPreferences.isShortVideoUploadOn()) {
                    showPublishTipDialog();
                    AppPreferences.saveShortVideoUploadState(false);
                } else {
                    checkAndOpenPicker();
                }
                break;
            case 2131300496:
                Intent intent = new Intent(context, MyVideoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber is removed when the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any IntBean restores full strip opacity; a value of 2 then stops header offsets from fading
     * it, and every other value lets them fade it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(IntBean msg) {
        int what = msg.value;
        tabs.setAlpha(1);
        if (what == 2) {
            isHidden = true;
        } else {
            isHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the badge from the stored follow count on each resume; the null check avoids
        // touching the strip before it has been bound.
        if(tabs != null) tabs.setBadgeCount(AppPreferences.getFollowActionShowId(AppPreferences.loadLoginInfo(hostActivity).getShowid()));
    }

    /**
     * Takes fragments from topicFragments but the count from tabTitles, relying on both lists
     * having the same size.
     */
    public class TopicPagerAdapter extends FragmentPagerAdapter {
        public TopicPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {

            return topicFragments.get(position);
        }

        /**
         * Tab titles reach the strip through setViewPager, so the adapter supplies none.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * context is set here and used by the picker, dialog and click handler, so they need this
     * method to have run first.
     */
    @Override
    protected void initViews() {
        context = getActivity();
        StatusBarUtils.setStatusBarStyle(getActivity(),true);

        View statusBarView = findViewById(2131301079);
        // Sizes the spacer view to the status bar height so the layout below starts under the
        // status bar.
        statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        
        tabs = (ShortVideoPagerSlidTab) findViewById(2131299787);
        viewPager = (ViewPager) findViewById(2131298506);
        myVideoView = (TextView) findViewById(2131300496);
        uploadView = (TextView) findViewById(2131300495);
        // Both buttons start hidden until a feed fragment reports through setPublishEnable.
        myVideoView.setVisibility(View.GONE);
        uploadView.setVisibility(View.GONE);

        myVideoView.setOnClickListener(this);
        uploadView.setOnClickListener(this);

        // Tabs are built asynchronously, only once the topic request returns.
        loadTopics();
    }

    @Override
    public void onFirstVisible() {

    }
}
