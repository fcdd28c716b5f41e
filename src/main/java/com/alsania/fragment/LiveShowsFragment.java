/*
 * Builds the live-show hall screen: a header with search, rank, history and feedback buttons, and
 * a tab strip bound to a ViewPager whose pages come from tags fetched from the server. initView
 * wires the views and calls loadTags; the GET response reaches applyTags, which either shows the
 * retry view or fills the pager adapter, the tab strip and a padded copy of the list for
 * BoardTagAdapter. EventBus events can re-run loadTags, restyle the status bar, or toggle the rank
 * button. While this fragment exists it holds EventBus registration in place of HallPlayerManager,
 * which gets it back in onDestroy.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.net.RequestListener;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.api.ApiUrls;
import app.api.ApiConfig;
import app.adapter.BoardTagAdapter;
import app.ui.hall.HallPlayerManager;
import app.service.CustomerServiceHelper;
import app.util2.DensityUtils;
import app.util2.AppConfig;
import app.common.TimeUtils;
import app.util2.LoginPrefs;
import statusbar.StatusBarUtil;
import app.util2.AppPrefs;
import app.util2.StatusBarUtils;

import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GetBoardTagParser;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.domain.eventbus.LiveShowFragmentItem;
import com.alsania.show.fragment.NewCategoryRoomFragment;
import com.alsania.show.fragment.RoomTagFragment;
import app.room.WebViewFragment;
import com.alsania.ui.HistoryRecordActivity;
import com.alsania.ui.R;
import com.alsania.ui.RankListActivity;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.hall.PagerSlidTab;

import event.AccountEvent;
import event.BottomIconEvent;
import event.EmptyEvent;

import app.tracking.RoomSearchTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShowsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Main-thread handler; onDestroy clears every pending callback and message on it.
     */
    public final Handler handler = new Handler();

    public View statusBarView;

    public PagerSlidTab tabs;
    public ViewPager viewPager;
    public MyPagerAdapter pagerAdapter;
    public PageChangeListener pageListener;

    public BoardTagAdapter tagAdapter;
    public RelativeLayout headerLayout;
    public ImageView rankButton;
    public TextView retryView;
    public TextView followedCount;

    public Activity activity;
    /**
     * Theme color read from AppConfig when the view is built.
     */
    public int defaultType;
    /**
     * Copy of the tag list grown with blank entries to a multiple of three for BoardTagAdapter;
     * the pager and tab strip use tags instead.
     */
    public ArrayList<BoardTagPerson> paddedTags = new ArrayList<>();
    public ArrayList<BoardTagPerson> tags = new ArrayList<>();
    /**
     * Position of the last page whose tag id is 1; stays -1 until such a tag arrives, and a later
     * list without one leaves the old value in place.
     */
    public int categoryTabIndex = -1;
    /**
     * Index of the selected page, written by PageChangeListener and reset to 0 on a tab refresh
     * event.
     */
    public int currentPage = 0;
    public TextView messageCountView;

    @Override
    @SuppressLint("NewApi")
    public void initView() {
        this.statusBarView = this.findViewById(R.id.status_bar_view);
        // Same status bar call as the status-bar-mode event in getMessage, so both give the same
        // look.
        StatusBarUtils.setStatusBar(getActivity(), statusBarView, R.color.color_F7F7F7, true);
        StatusBarUtil.fitStatusBar(this.findViewById(R.id.layout_no_net));

        this.activity = this.getBaseActivity();
        this.defaultType = AppConfig.themeColor;

        this.headerLayout = (RelativeLayout) this.findViewById(R.id.header_bar);
        this.headerLayout.setOnClickListener(this);

        this.findViewById(R.id.btn_feedback).setOnClickListener(this);
        this.findViewById(R.id.btn_history).setOnClickListener(this);
        this.rankButton = (ImageView) this.findViewById(R.id.btn_rank);
        this.rankButton.setOnClickListener(this);

        //room tab bar
        this.tabs = (PagerSlidTab) this.findViewById(R.id.pager_slid_tab);
        // Horizontal padding of 10 dp, converted to pixels for this screen's density.
        this.tabs.setDefaultTextPadding(DensityUtils.dip2px(activity, 10.0F));
        this.viewPager = (ViewPager) this.findViewById(R.id.pager);

        this.tagAdapter = new BoardTagAdapter(activity);

        this.retryView = (TextView) this.findViewById(R.id.tv_retry);
        this.messageCountView = (TextView) findViewById(R.id.message_count);
        this.retryView.setOnClickListener(this);
        // Built once here so applyTags can remove and re-add the same instance on each load.
        this.pageListener = new PageChangeListener();

        // The first tag request fires as soon as the views exist; the pager stays empty until
        // applyTags runs.
        this.loadTags();
    }

    @Override
    public void onClick(View v) {
        // Every branch except retry first calls LoginListDialogActivity.startActivity, and when
        // that returns true the click is dropped before any screen opens.
        switch (v.getId()) {
            case R.id.btn_rank:
                //排行榜
                if (LoginListDialogActivity.startActivity(this.getActivity())) {
                    return;
                }
                Intent intent = new Intent(this.getActivity(), RankListActivity.class);
                this.startActivity(intent);
                break;

            case R.id.btn_history:
                //历史记录
                if (LoginListDialogActivity.startActivity(this.getActivity())) {
                    return;
                }
                Intent intent3 = new Intent(this.getActivity(), HistoryRecordActivity.class);
                this.startActivity(intent3);
                break;

            case R.id.header_bar:
                //搜索房间
                if (LoginListDialogActivity.startActivity(this.getActivity())) {
                    return;
                }
                RoomSearchTracker.reportSearchButtonClick();
                Intent intent1 = new Intent(this.getActivity(), SearchRoomActivity.class);
                this.getActivity().startActivity(intent1);
                break;

            // Retry hides itself and shows a progress indicator; applyTags dismisses it whatever
            // the result.
            case R.id.tv_retry:
                this.retryView.setVisibility(View.GONE);
                Utils.showProgress(this.getBaseActivity());
                this.loadTags();
                break;

            case R.id.btn_feedback:
                if (LoginListDialogActivity.startActivity(this.getActivity())) {
                    return;
                }
                // Opens customer service for the showid of the stored login info.
                CustomerServiceHelper.getInstance().openCustomerUser(this.activity, 1,
                        AppPrefs.getLoginInfo().getShowid());
                break;
        }
    }

    @Override
    public View setView() {
        return View.inflate(this.getActivity(), R.layout.fragment_live_shows, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the subscriber methods below to
        // this fragment's lifetime.
        EventBus.getDefault().register(this);

        // HallPlayerManager stops receiving events while this fragment is alive; onDestroy
        // registers it again.
        HallPlayerManager.getInstance().unregisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same rank-visibility check also runs on EmptyEvent and on account add or change
        // events, so the header matches whenever it may have changed.
        if (Utils.isRankHidden()) {
            this.rankButton.setVisibility(View.GONE);
            this.headerLayout.setBackgroundResource(R.drawable.bg_search);
        } else {
            this.rankButton.setVisibility(View.VISIBLE);
            this.headerLayout.setBackgroundResource(R.drawable.bg_search_had_rank);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        // Paired with the unregister call in onCreate.
        HallPlayerManager.getInstance().registerEventBus();

        if (viewPager != null) {
            // Detaching the adapter lets the pager release the fragments it was showing.
            viewPager.setAdapter(null);
        }
    }

    /**
     * Sends a GET to v2/homepage/tags with the installed app's versionName as ver and an empty
     * RequestParams entity. The parsed result is cast to a map and passed to applyTags.
     */
    public void loadTags() {
        RequestParams entity = new RequestParams();
        HashMap<Object, Object> params = new HashMap<>();

        String ver = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        params.put("ver", ver);

        String allUrl = ApiUrls.getInstance().getUrl("v2/homepage/tags", params);
        GetBoardTagParser parser = new GetBoardTagParser();

        BaseHttpRequest request = new BaseHttpRequest(allUrl, entity, parser, this.getBaseActivity());
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> rez = (HashMap<Object, Object>) result;
                LiveShowsFragment.this.applyTags(rez);
            }
        });
    }

    @Override
    public void updateMsgNum() {
        // The badge appears only when a stored customer-service showid for the logged-in user is
        // above zero and the login is not a visitor login.
        long sobotShowid = AppPrefs.getSobotShowid(AppPrefs.loadLoginInfo(activity).getShowid());
        if (sobotShowid > 0 && !LoginPrefs.isVisitorLogin()) {
            this.messageCountView.setVisibility(View.VISIBLE);
        } else {
            this.messageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a parsed tag response into pager pages and tab titles. A null map, or a status other
     * than ApiConfig.errorCodeC, shows the retry view and hides the pager. On success both lists
     * are shallow clones of the response list, so they share the same BoardTagPerson objects. If
     * the response has no tag list, the previous tags are reused.
     */
    public final void applyTags(HashMap<Object, Object> tagMap) {
        Utils.dismissProgress(getBaseActivity());
        if (tagMap != null) {
            if ((Integer) tagMap.get(ApiConfig.statusCodeKey) != ApiConfig.errorCodeC) {
                retryView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                return;
            }
            ArrayList<BoardTagPerson> temp = (ArrayList<BoardTagPerson>) tagMap.get("tag");
            if (temp != null) {
                // ArrayList.clone copies only the list, so later padding of paddedTags does not
                // change the page count of tags.
                tags = (ArrayList<BoardTagPerson>) temp.clone();
                paddedTags = (ArrayList<BoardTagPerson>) temp.clone();

                HashMap hallGuideBeanMap = (HashMap) tagMap.get("hallGuideBeanMap");
                List homeBottomTabInfos = (List) tagMap.get("homeBottomTabInfos");
                if (hallGuideBeanMap != null) {
                    // The bottom-tab animation event is posted only when a tag list came back and
                    // hallGuideBeanMap is present; homeBottomTabInfos may be null.
                    EventBus.getDefault().post(new LiveShowFragmentItem("LIVE_SHOW_FRAGMENT_CHANGE_HOME_BOTTOM_LOTTIE", hallGuideBeanMap, homeBottomTabInfos));
                }
            }

            if (tags != null) {
                // Inside the time window, the first tag with id 6 gets its name replaced. The
                // object is shared, so the new name also shows in paddedTags.
                if (TimeUtils.isInTimeWindow()) {
                    for (int i = 0; i < tags.size(); i++) {
                        BoardTagPerson boardTagPerson = tags.get(i);
                        if (boardTagPerson.getTag_id() == 6) {
                            tags.get(i).setTag_name("互动");
                            break;
                        }
                    }
                }
            }

            //房间分类
            if (pagerAdapter == null) {
                pagerAdapter = new MyPagerAdapter(this.getChildFragmentManager(), tags);
                viewPager.setAdapter(pagerAdapter);
            } else {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.setTags(tags);
                    }
                });
            }
            if (viewPager.getVisibility() != View.VISIBLE) {
                viewPager.setVisibility(View.VISIBLE);
            }

            // 4 dp in pixels; on a density of 3.0 this gives 12 px between pages.
            int pageMargin =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                            this.getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);
            // Removing before adding keeps a single registration when applyTags runs again after a
            // retry or refresh.
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.addOnPageChangeListener(pageListener);

            //房间分类[end]

            // pad the tag list up to a multiple of 3
            int currentSize = paddedTags.size() % 3 != 0 ? 3 - paddedTags.size() % 3 : 0;
            for (int i = 0; i < currentSize; i++) {
                BoardTagPerson boardTagPerson = new BoardTagPerson();
                paddedTags.add(boardTagPerson);
            }

            tagAdapter.setTags(paddedTags);
            tagAdapter.notifyDataSetChanged();
            // The strip is bound to the unpadded tags, so its tabs match the pager's pages one for
            // one.
            tabs.bindViewPager(viewPager, this.tags);

            //设置 房间Fragment 的位置
            if (this.tags != null && this.tags.size() > 0) {
                // There is no break, so when several tags have id 1 the last index wins.
                for (int i = 0; i < this.tags.size(); i++) {
                    if (this.tags.get(i).getTag_id() == 1) {
                        categoryTabIndex = i;
                    }
                }
            }
            tabs.setTextColor(this.getResources().getColor(R.color.color_BEBEBE));
            tabs.setTextSize(16);
            // Selected tabs use 18 sp in the accent color; the others use 16 sp in grey.
            tabs.setSelectedTextStyle(this.getResources().getColor(R.color.color_44248A),
                    18);
            tabs.setBottomLineColor(1.0F);
        } else {
            retryView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Pages are built from the tag list it holds; setTags swaps that list and rebuilds every page.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<BoardTagPerson> tags;

        public MyPagerAdapter(@NonNull FragmentManager fm, @NonNull ArrayList<BoardTagPerson> tags) {
            super(fm);
            this.tags = tags;
        }

        public void setTags(ArrayList<BoardTagPerson> tags) {
            this.tags = tags;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so a
            // changed tag order or content type is picked up.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return (this.tags != null) ? this.tags.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Content type 2 is checked first, so an H5 tag becomes a web page even when its id is
            // 1. Id 1 gives the category page, and any other tag gives a RoomTagFragment for its
            // id.
            BoardTagPerson boardTagPerson = tags.get(position);
            if (boardTagPerson.getTagContentType() == 2) {
                return WebViewFragment.newInstance(boardTagPerson.getTagContentH5Url());
            }
            if (boardTagPerson.getTag_id() == 1) {
                return NewCategoryRoomFragment.newInstance(tags.get(position).getTag_id());
            }
            return RoomTagFragment.newInstance(tags.get(position).getTag_id());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getTag_name();
        }
    }

    public boolean pendingRefresh = false;

    /**
     * Posts the category refresh event only while the pager's first page is shown; on any other
     * page the call does nothing.
     */
    public void refreshCategoryRoom() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_REFRESH"));
        }
    }

    /**
     * Delivered on the main thread. Only the status-bar-mode and tab-refresh keys act; other keys
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(LiveShowFragmentItem item) {
        switch (item.getKey()) {
            case "LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR":

                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG":
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE":
                StatusBarUtils.setStatusBar(getActivity(), statusBarView, R.color.color_F7F7F7, true);
                break;
            case "LIVE_SHOW_FRAGMENT_TAB_REFRESH":
                Utils.printLog("Tab超时刷新");
                Utils.showProgress(getBaseActivity());
                // Resets currentPage and selects the first tab right away, while the new tag list
                // is still loading.
                currentPage = 0;
                this.loadTags();
                tabs.selectTab(0);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(EmptyEvent emptyEvent) {
        if (Utils.isRankHidden()) {
            this.rankButton.setVisibility(View.GONE);
            this.headerLayout.setBackgroundResource(R.drawable.bg_search);
        } else {
            this.rankButton.setVisibility(View.VISIBLE);
            this.headerLayout.setBackgroundResource(R.drawable.bg_search_had_rank);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event) {
        if (event == null) {
            return;
        }
        AccountEvent.AccountOperation type = event.type;
        // Only adding or changing an account re-checks the rank button.
        if (type == AccountEvent.AccountOperation.ADD_ACCOUNT || type == AccountEvent.AccountOperation.CHANGE_ACCOUNT) {
            if (Utils.isRankHidden()) {
                this.rankButton.setVisibility(View.GONE);
                this.headerLayout.setBackgroundResource(R.drawable.bg_search);
            } else {
                this.rankButton.setVisibility(View.VISIBLE);
                this.headerLayout.setBackgroundResource(R.drawable.bg_search_had_rank);
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public int initialPage = 0;

        public PageChangeListener() {
            // Starting page read from Utils.getDefaultPage when the listener is built.
            initialPage = Utils.getDefaultPage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any page other than the first posts a bottom-icon update with FALSE; returning to
            // page 0 posts nothing.
            currentPage = position;
            if (position != 0) {
                EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconOperation.UPDATE_BOTTOM_ICON, Boolean.FALSE));
            }
        }
    }
}
