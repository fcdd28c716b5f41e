/*
 * A bottom-sheet DialogFragment with a tab strip over a pager that cannot be swiped, holding one
 * child fragment per tab item. The controller passes the shared tab list to the constructor and
 * calls configure before showing. onCreateView then builds the fragments from those fields, so
 * configure must run before the view is created. List fragments report counts through
 * updateCounts, which rewrites the tab counts and redraws the strip; the first onResume moves to
 * the configured tab, and onStart sizes the window.
 */
package com.alsania.show.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alsania.cylara.CylaRaRankListFragment;
import com.alsania.show.fragment.CommonListFragment;
import com.alsania.show.fragment.RoomVipFragment;
import com.alsania.ui.R;
import com.alsania.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Objects;

import stats.StatsReporter;
import app.util2.AppPrefs;

public class MyAudienceDialog extends DialogFragment {
    public Activity activity;
    /**
     * Built in onCreateView in parallel with tabItems: fragment i belongs to tab i.
     */
    public ArrayList<Fragment> fragments;
    public boolean[] rankPermissions;
    public int roomId;
    public int selectedTab;
    public View rootView = null;
    public CommonTabLayout tabLayout = null;
    public CustomViewPager viewPager = null;
    public TabPagerAdapter pagerAdapter = null;
    public ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * Passed to the VIP fragment when it is built; the controller may change it before showing.
     */
    public boolean vipEnabled = true;
    public boolean enableRank;
    public boolean[] vipPermissions;
    /**
     * Set in onCreate so that only the first onResume selects selectedTab; later resumes keep the
     * tab the user chose.
     */
    public boolean firstResume;

    /**
     * getCount reads tabItems but getItem reads fragments, so both lists must have the same
     * length.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return MyAudienceDialog.this.tabItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MyAudienceDialog.this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MyAudienceDialog.this.tabItems.get(position).getTabTitle();
        }

        /**
         * -2 is POSITION_NONE, so the pager recreates every page after a data-set change.
         */
        @Override
        public int getItemPosition(@NonNull Object obj) {
            return -2;
        }
    }

    public MyAudienceDialog(int roomId, ArrayList<CustomTabEntity> tabItems) {
        this.roomId = roomId;
        this.tabItems = tabItems;
    }

    /**
     * The no-arg form is used when the framework recreates the fragment; roomId stays 0 and the
     * tab list stays empty.
     */
    public MyAudienceDialog() {
    }

    /**
     * Needs pagerAdapter, which exists only after onCreateView. Only visible list or VIP fragments
     * reload their visitors.
     */
    public void refreshVisibleFragments() {
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            Fragment item = this.pagerAdapter.getItem(i);
            if ((item instanceof CommonListFragment) && item.isVisible()) {
                ((CommonListFragment) item).loadVisitors();
            } else if ((item instanceof RoomVipFragment) && item.isVisible()) {
                ((RoomVipFragment) item).loadVisitors();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.firstResume = true;
        this.activity = getActivity();
        // 1 is STYLE_NO_TITLE.
        setStyle(1, R.style.CustomDialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_show_user_list, viewGroup, false);
        Objects.requireNonNull(getDialog()).requestWindowFeature(1);
        this.tabLayout = (CommonTabLayout) this.rootView.findViewById(R.id.tl_tab);
        this.viewPager = (CustomViewPager) this.rootView.findViewById(R.id.viewpager);
        this.viewPager.setNoScroll(true);
        // The tab strip reads tabItems here, so they must be filled before the view is created.
        this.tabLayout.setTabData(this.tabItems);
        this.tabLayout.setIndicatorBounceEnable(false);
        this.tabLayout.setIndicatorAnimEnable(false);
        // Must run before the adapter is built, since getItem reads fragments.
        buildFragments();
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so one neighbouring page is still kept.
        this.viewPager.setOffscreenPageLimit(0);
        this.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                MyAudienceDialog.this.viewPager.setCurrentItem(position);
                MyAudienceDialog.this.tabLayout.setIndicatorColor(MyAudienceDialog.this.getResources().getColor(position == 0 ? R.color.colorPrimary : R.color.main_dialog_indicator_color));
                StatsReporter.reportTabSelect(AppPrefs.loadLoginInfo(MyAudienceDialog.this.activity).getUserId(), MyAudienceDialog.this.roomId, MyAudienceDialog.this.selectedTab, position);
                Fragment item = MyAudienceDialog.this.pagerAdapter.getItem(position);
                if (item instanceof CommonListFragment) {
                    ((CommonListFragment) item).finishRefresh();
                } else if (item instanceof RoomVipFragment) {
                    ((RoomVipFragment) item).refreshList();
                } else if (item instanceof CylaRaRankListFragment) {
                    ((CylaRaRankListFragment) item).refreshList();
                }
            }
        });
        return this.rootView;
    }

    /**
     * The fragment type is picked by the vip flag first, then type 5 for the rank list. Every
     * other type becomes a list fragment of that type, whose counts feed updateCounts.
     */
    public final void buildFragments() {
        this.fragments = new ArrayList<>();
        for (int i = 0; i < this.tabItems.size(); i++) {
            // Every item must be an AudienceDialogController.TabItem; any other CustomTabEntity fails this
            // cast.
            AudienceDialogController.TabItem tabItem = (AudienceDialogController.TabItem) this.tabItems.get(i);
            if (tabItem.vip) {
                // Reads vipEnabled, vipPermissions and selectedTab as they were set before the
                // view was created.
                this.fragments.add(RoomVipFragment.newInstance(this.roomId, this.selectedTab, this.vipEnabled, this.vipPermissions));
            } else if (tabItem.type == 5) {
                this.fragments.add(CylaRaRankListFragment.newInstance(this.roomId, this.rankPermissions));
            } else {
                CommonListFragment listFragment = CommonListFragment.newInstance(this.roomId, tabItem.type, this.enableRank, this.selectedTab);
                listFragment.setStatsListener((audienceCount, guardCount, managerCount) -> updateCounts(audienceCount, guardCount, managerCount));
                this.fragments.add(listFragment);
            }
        }
    }

    /**
     * Only stores the values; they take effect the next time buildFragments runs.
     */
    public void configure(int selectedTab, int roomId, boolean enableRank, boolean[] vipPermissions, boolean[] rankPermissions) {
        this.selectedTab = selectedTab;
        this.enableRank = enableRank;
        this.roomId = roomId;
        this.vipPermissions = vipPermissions;
        this.rankPermissions = rankPermissions;
    }

    /**
     * Types 3, 2 and 0 take the audience, guard and manager counts; other tabs keep theirs.
     * Example: (12, 3, 1) makes those tabs read "(12)", "(3)" and "(1)". The loop runs over
     * fragments but indexes tabItems and needs tabLayout, so it works only after onCreateView.
     */
    public final void updateCounts(int audienceCount, int guardCount, int managerCount) {
        for (int i = 0; i < this.fragments.size(); i++) {
            AudienceDialogController.TabItem tabItem = (AudienceDialogController.TabItem) this.tabItems.get(i);
            if (tabItem.type == 3) {
                tabItem.count = audienceCount;
            } else if (tabItem.type == 2) {
                tabItem.count = guardCount;
            } else if (tabItem.type == 0) {
                tabItem.count = managerCount;
            }
        }
        this.tabLayout.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
            // Follows the same colour rule as onTabSelect.
            this.tabLayout.setIndicatorColor(getResources().getColor(this.selectedTab == 0 ? R.color.colorPrimary : R.color.main_dialog_indicator_color));
            this.tabLayout.setCurrentTab(this.selectedTab);
            this.viewPager.setCurrentItem(this.selectedTab);
        }
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * Places the window at the bottom (gravity 80), full width (-1), 583 dp tall and without dim.
     * It returns early and leaves the defaults if the window or the window manager is null.
     */
    @Override
    public void onStart() {
        super.onStart();
        setStyle(1, R.style.CustomDialog);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorBlackTransparent)));
        window.setWindowAnimations(R.style.DialogAnimBottom);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            WindowManager windowManager = getActivity().getWindowManager();
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = 80;
            attributes.width = -1;
            attributes.height = SizeUtils.dp2px(583.0f);
            attributes.dimAmount = 0.0f;
            window.setAttributes(attributes);
        }
    }
}
