/*
 * Builds the home screen's tag pager. requestTags fetches the tag list over HTTP, and bindTags
 * turns the reply into one page fragment per tag, binds the PagerSlidTab strip to the pager and
 * gives BoardTagAdapter a copy padded to a multiple of three. EventBus is registered in onCreate
 * and unregistered in onDestroy. Its subscribers reload tags, recolour the status bar, or switch
 * the rank icon and search bar between restricted and normal looks; onResume runs the same
 * restricted check. Top-bar clicks open search, customer service, history or rankings, and each
 * first lets LoginListDialogActivity.startActivity stop it.
 */
package fragment;

import com.alsania.ui.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GetBoardTagParser;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.domain.eventbus.LiveShowFragmentItem;
import com.alsania.ui.HistoryRecordActivity;
import com.alsania.ui.RankListActivity;
import com.alsania.ui.SearchRoomActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.hall.PagerSlidTab;

import adapter.BoardTagAdapter;
import app.common.AppConstants;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.GrayscaleUtils;
import app.common.LoginStore;
import app.util2.StatusBarUtils;
import app.common.TimeUtils;
import app.response.ApiEndpoints;
import app.response.RequestManager;
import app.room.CategoryRoomFragment;
import app.room.RoomListFragment;
import app.room.WebViewFragment;
import app.tracking.RoomSearchTracker;
import customerservice.CustomerServiceManager;
import event.AccountEvent;
import event.BottomIconEvent;
import event.EmptyEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShowFragment extends BaseDataBindingFragment implements View.OnClickListener {
    private final Handler handler = new Handler();
    private BoardTagAdapter tagAdapter;
    private TextView emptyView;
    private TextView redDotView;
    private PagerSlidTab tabs;
    public ViewPager pager;
    private Activity activity;
    private TagPageListener pageListener;
    private RelativeLayout searchBar;
    private View statusBarView;
    private ImageView rankIcon;
    /**
     * Holds the same tags as tags plus blank BoardTagPerson entries, kept apart so the padding
     * never becomes pager pages.
     */
    ArrayList<BoardTagPerson> paddedTags = new ArrayList<BoardTagPerson>();
    private TagPagerAdapter pagerAdapter;
    private ArrayList<BoardTagPerson> tags = new ArrayList<BoardTagPerson>();
    /**
     * After bindTags, the position of the last tag with id 1; it stays -1 until then or when no
     * such tag exists.
     */
    private int selectedIndex = -1;
    private int mode;
    /**
     * Pager position, updated by TagPageListener and reset to 0 on a tab-timeout refresh.
     */
    private int currentPage = 0;//记录当前页码

    /**
     * Runs from the request callback. The loading dialog is dismissed first for every outcome. A
     * null map, or a result code other than ApiEndpoints.pendingFlag, shows the retry view and
     * hides the pager.
     */
    private void bindTags(HashMap<Object, Object> data) {
        Utils.dismissLoading(getTaskActivity());
        if (data != null) {
            int resultCode = (Integer) data.get(ApiEndpoints.resultCodeKey);
            if (resultCode != ApiEndpoints.pendingFlag) {
                emptyView.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                return;
            }

            ArrayList<BoardTagPerson> tempTags = (ArrayList<BoardTagPerson>) data.get("tag");
            if (tempTags != null) {
                // Two shallow copies. List changes such as padding stay separate, but the elements
                // are shared, so the quiet-hours rename below also shows in paddedTags. A null tag
                // list keeps the lists from the previous call.
                this.tags = (ArrayList<BoardTagPerson>) tempTags.clone();
                paddedTags = (ArrayList<BoardTagPerson>) tempTags.clone();
                HashMap hallGuideBeanMap = (HashMap) data.get("hallGuideBeanMap");
                if (hallGuideBeanMap != null) {
                    EventBus.getDefault().post(new LiveShowFragmentItem("LIVE_SHOW_FRAGMENT_CHANGE_HOME_BOTTOM_LOTTIE", hallGuideBeanMap));
                }
            }

            // During quiet hours, only the first tag with id 6 is renamed.
            if (this.tags != null && TimeUtils.isInQuietHours()) {
                for (int i = 0; i < tags.size(); i++) {
                    if (this.tags.get(i).getTag_id() == 6) {
                        this.tags.get(i).setTag_name("互动");
                        break;
                    }
                }
            }

            // A new adapter is built on every call, so a reload replaces all page fragments with
            // ones for the new tag list.
            pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);
            if (pager.getVisibility() != View.VISIBLE) {
                pager.setVisibility(View.VISIBLE);
            }
            pager.setAdapter(pagerAdapter);

            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            // Removing the listener before adding it keeps a single registration when bindTags
            // runs again.
            pager.removeOnPageChangeListener(pageListener);
            pager.addOnPageChangeListener(pageListener);


            // Pads to a multiple of three. With 7 tags the remainder is 1, so 2 blanks are added
            // to make 9; 6 tags add none.
            int remainder = paddedTags.size() % 3;
            int paddedNum = 0;
            if (remainder != 0) {
                paddedNum = 3 - paddedTags.size() % 3;
            }
            for (int i = 0; i < paddedNum; i++) {
                BoardTagPerson tagDefault = new BoardTagPerson();
                paddedTags.add(tagDefault);
            }
            tagAdapter.setItems(paddedTags);
            tagAdapter.notifyDataSetChanged();

            // Binds the strip to the unpadded list, so its tabs match the pager pages.
            tabs.bindViewPager(pager, tags);
            if (tags != null && tags.size() > 0) {
                // The loop does not stop at a match, so the last tag with id 1 wins.
                for (int i = 0; i < tags.size(); i++) {
                    if (tags.get(i).getTag_id() == 1) {
                        selectedIndex = i;
                    }
                }
            }
            tabs.setTextColor(getResources().getColor(R.color.color_bbb));
            tabs.setTextSize(16);
            tabs.setSelectedTextStyle(getResources().getColor(R.color.text_black_color), 18);
            tabs.setBottomLineColor(1f);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
    }

    boolean loaded = false;

    /**
     * 获取标签
     */
    public void requestTags() {
        // Sends the installed versionName as ver to v2/homepage/tags. The parser's result arrives
        // as a map and goes straight to bindTags, which also dismisses any loading dialog the
        // caller showed.
        RequestParams params = new RequestParams();
        HashMap<Object, Object> paramsMap = new HashMap<>();
        PackageInfo info = Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext());
        paramsMap.put("ver", info.versionName);
        String url = RequestManager.getInstance().buildRequestUrl("v2/homepage/tags", paramsMap);
        GetBoardTagParser parser = new GetBoardTagParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getTaskActivity());
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request,
                                        Object parser) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) parser;
                bindTags(map);
            }

        });
    }


    public void refreshCategoryRoom() {
        // 发起查询最新房间数据的动作
        // 如果当前正在显示标签 1 则通知CategoryRoomFragment开始刷新
        if (pager.getCurrentItem() == 0) {
            EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_REFRESH"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(LiveShowFragmentItem message) {
        // TAB_REFRESH resets the page to 0, shows a toast and a loading dialog, reloads the tags
        // and selects the first tab. The two colour and image keys do nothing. STATUS_BAR_MODE
        // reapplies the status bar colour.
        switch (message.getKey()) {
            case "LIVE_SHOW_FRAGMENT_TAB_REFRESH":
                Utils.showToast("Tab超时刷新");
                Utils.showLoadingDialog(getTaskActivity());
                currentPage = 0;
                requestTags();
                tabs.selectTab(0);
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR":
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG":
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE":
                 StatusBarUtils.applyStatusBarColor(getActivity(), statusBarView, R.color.statusbar_background_color, true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event) {
        if (null == event) {
            return;
        }
        AccountEvent.AccountOperation eventType = event.type;
        if (eventType == AccountEvent.AccountOperation.ADD_ACCOUNT || eventType == AccountEvent.AccountOperation.CHANGE_ACCOUNT) {
            if (Utils.isRestrictedUser()) {
                rankIcon.setVisibility(View.GONE);
                searchBar.setBackgroundResource(R.drawable.search_background_restricted);
            } else {
                rankIcon.setVisibility(View.VISIBLE);
                searchBar.setBackgroundResource(R.drawable.search_background);
            }
        }
    }


    /**
     * Builds one page fragment per tag from the list passed in. FragmentStatePagerAdapter keeps
     * fragments only for pages near the current one and saves the others as state.
     */
    public class TagPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BoardTagPerson> tagList;

        public TagPagerAdapter(@NonNull FragmentManager fm,
                               @NonNull ArrayList<BoardTagPerson> tagList) {
            super(fm);
            this.tagList = tagList;

        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Content type 2 is an H5 page and takes precedence over the id. Otherwise id 1 gets
            // CategoryRoomFragment and any other id gets RoomListFragment.
            BoardTagPerson tag = tagList.get(position);
            if (tag.getTagContentType() == 2) {
                return WebViewFragment.newInstance(tag.getTagContentH5Url());
            } else {
                if (tag.getTag_id() == 1) {
                    return CategoryRoomFragment.newInstance(tagList.get(position).getTag_id());
                } else {
                    return RoomListFragment.newInstance(tagList.get(position).getTag_id());
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position).getTag_name();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same restricted check as the AccountEvent and EmptyEvent handlers, run on every resume.
        if (Utils.isRestrictedUser()) {
            rankIcon.setVisibility(View.GONE);
            searchBar.setBackgroundResource(R.drawable.search_background_restricted);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            searchBar.setBackgroundResource(R.drawable.search_background);
        }
    }

    @Override
    public void onClick(View v) {
        // Every target except the retry view first calls LoginListDialogActivity.startActivity and
        // returns when it reports true, so nothing else opens. The retry view hides itself, shows
        // loading and reloads the tags.
        switch (v.getId()) {
            case R.id.rl_show_search:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }

                RoomSearchTracker.reportSearchButtonClick();
                Intent intent_search = new Intent(getActivity(), SearchRoomActivity.class);
                getActivity().startActivity(intent_search);
                break;
            case R.id.iv_top_service:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                // Customer service is opened with the host activity, the value 1 and the showid
                // from the cached login info.
                CustomerServiceManager.getInstance().openCustomerUser(activity, 1, AppPreferences.getCachedLoginInfo().getShowid());
                break;
            case R.id.iv_top_user:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), HistoryRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_rank_icon:
                if (LoginListDialogActivity.startActivity(getActivity())) {
                    return;
                }
                Intent rankList = new Intent(getActivity(), RankListActivity.class);
                startActivity(rankList);
                break;
            case R.id.tv_no_network_room:
                emptyView.setVisibility(View.GONE);
                Utils.showLoadingDialog(getTaskActivity());
                requestTags();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three @Subscribe methods only
        // receive events between these two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.fragment_show_main, null);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initViews() {
        // Views are looked up before requestTags runs, because bindTags and the click handlers use
        // them.
        statusBarView = findViewById(R.id.view_statusbar);
        StatusBarUtils.applyStatusBarColor(getActivity(), statusBarView, R.color.statusbar_background_color, true);
        GrayscaleUtils.grayIfState2(findViewById(R.id.ll_room_top));
        activity = getTaskActivity();
        mode = AppConstants.defaultColor;
        searchBar = (RelativeLayout) findViewById(R.id.rl_show_search);
        searchBar.setOnClickListener(this);
        findViewById(R.id.iv_top_service).setOnClickListener(this);
        findViewById(R.id.iv_top_user).setOnClickListener(this);
        rankIcon = (ImageView) findViewById(R.id.iv_rank_icon);
        rankIcon.setOnClickListener(this);
        tabs = (PagerSlidTab) findViewById(R.id.tabs);
        tabs.setDefaultTextPadding(DensityUtils.dp2px(activity, 10.0f));
        pager = (ViewPager) findViewById(R.id.pager);
        tagAdapter = new BoardTagAdapter(activity);
        emptyView = (TextView) findViewById(R.id.tv_no_network_room);

        redDotView = (TextView) findViewById(R.id.tv_message_red_point);
        emptyView.setOnClickListener(this);
        pageListener = new TagPageListener();

        requestTags();
    }

    @Override
    public void onFirstVisible() {
        // The red dot shows only for a non-visitor login whose stored count for its showid is
        // above zero.
        if (AppPreferences.getSobotShowId(AppPreferences.loadLoginInfo(activity).getShowid()) > 0 && !LoginStore.isVisitorLogin()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    private class TagPageListener implements ViewPager.OnPageChangeListener {
        private int screenWidth = 0;

        TagPageListener() {

            screenWidth = Utils.getScreenWidth();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Records the selected page. Any page but the first posts a BottomIconEvent with false;
         * selecting page 0 posts nothing.
         */
        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
            if (arg0 != 0) {//如果是非第一页,隐藏底部栏目标志
                EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconOperation.UPDATE_BOTTOM_ICON, false));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(EmptyEvent networkChangeEvent) {
        // Any EmptyEvent reapplies the restricted look in the same way as onResume.
        if (Utils.isRestrictedUser()) {
            rankIcon.setVisibility(View.GONE);
            searchBar.setBackgroundResource(R.drawable.search_background_restricted);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            searchBar.setBackgroundResource(R.drawable.search_background);
        }
    }

}
