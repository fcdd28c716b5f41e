/*
 * Shows a bottom-anchored, full-width dialog with a tab bar over a pager that cannot be swiped,
 * holding one child fragment per tab entry. The owner passes the shared tab list to the
 * constructor and calls setParams before show. onCreateView then turns each entry into a page,
 * onResume selects the requested tab once, and onStart sizes the window. Pages report counts back
 * through a callback that rewrites the tab titles, and refreshFragments asks the visible pages to
 * reload.
 */
package app.telrafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import app.util2.AppPrefs;
import app.util2.StatusBarUtils;
import app.room.RoomVisitorsFragment;
import app.room.VisitorListFragment;
import app.room.track.VipListReport;

import com.flyco.tablayout.CommonTabLayout;
import com.alsania.ui.R;
import com.alsania.view.CustomViewPager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Objects;

public class SeatManagerDialog extends DialogFragment {

    /**
     * The framework needs a public no-argument constructor to recreate a DialogFragment. An
     * instance made this way has no tabs, and its room is 0 unless setParams is called.
     */
    public SeatManagerDialog() {
    }
    public SeatManagerDialog(int roomId,ArrayList<CustomTabEntity> tabEntities) {
        this.roomId = roomId;
        this.tabEntities = tabEntities;
    }
    /**
     * Field initializers run before the constructor body, so the two-argument constructor replaces
     * this empty list with the caller's shared one.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    private CommonTabLayout tabLayout;
    private CustomViewPager viewPager;
    private View rootView;
    private boolean firstResume;
    private int currentTab;
    private int roomId;
    public boolean showAudience = true;
    private boolean isAdmin;
    private TabPagerAdapter pagerAdapter;
    private Activity hostActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so onResume applies the initial tab once per fragment instance.
        firstResume = true;

        hostActivity = getActivity();
        // setStyle takes effect only before the dialog is created, so it has to be called here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.myDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_seat_manager,container,false);
        // Throws if the fragment is not showing as a dialog.
        Dialog dialog = Objects.requireNonNull(getDialog());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tabLayout = rootView.findViewById(R.id.layout_tab);
        viewPager = rootView.findViewById(R.id.layout_viewpager);
        viewPager.setNoScroll(true);
        // Tabs and pages are both built from tabEntities at this point, so position i of the tab
        // bar matches page i.
        tabLayout.setTabData(tabEntities);
        tabLayout.setIndicatorBounceEnable(false);
        tabLayout.setIndicatorAnimEnable(false);
        initFragments();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                // The first tab uses the rank color and every other tab uses the VIP color, the
                // same choice onResume makes.
                tabLayout.setIndicatorColor(getResources().getColor(position == 0 ? R.color.indicator_room_rank : R.color.indicator_room_vip));
                // Passes currentTab, the tab given to setParams, as the previous tab and the
                // selected position as the new one.
                VipListReport.clickTabs(AppPrefs.loadLoginInfo(hostActivity).getUserId(), roomId, currentTab, position);
                // Returns the stored instance from fragments, not a new page.
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof VisitorListFragment){
                    ((VisitorListFragment) fragment).finishRefresh();
                }else if(fragment instanceof RoomVisitorsFragment){
                    ((RoomVisitorsFragment) fragment).finishRefresh();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        return rootView;
    }
    /**
     * Each page gets currentTab, roomId and the admin flag as they stand when the view is built,
     * so setParams must run before show to affect them.
     */
    private void initFragments(){
        fragments = new ArrayList<>();
        for (int i = 0; i < tabEntities.size(); i++) {
            // Every entry must be a SeatTab. Any other CustomTabEntity throws ClassCastException here.
            SeatDialogController.SeatTab seatTab = (SeatDialogController.SeatTab) tabEntities.get(i);
            if (seatTab.isAudience)
                fragments.add(RoomVisitorsFragment.newInstance(roomId, currentTab, showAudience));
            else {
                VisitorListFragment visitorListFragment = VisitorListFragment.newInstance(roomId, seatTab.type, isAdmin, currentTab);
                // Page counts flow back through this callback to retitle the tabs.
                visitorListFragment.setCountListener((audienceCount, guardCount, dNum) -> updateSeatCounts(audienceCount, guardCount, dNum));
                fragments.add(visitorListFragment);
            }
        }
    }
    /**
     * Sets counts by tab type. With audienceCount 10, guardCount 7 and dNum 2, the type 3 tab
     * shows 10, type 2 shows 7 and type 0 shows 2, while the type 4 tab keeps -1 and shows no
     * count.
     */
    private void updateSeatCounts(int audienceCount, int guardCount, int dNum){
        for (int i = 0; i < fragments.size(); i++) {
            SeatDialogController.SeatTab seatTab = (SeatDialogController.SeatTab) tabEntities.get(i);
            if (seatTab.type == 3)
                seatTab.count = audienceCount;
            else if (seatTab.type == 2)
                seatTab.count = guardCount;
            else if (seatTab.type == 0)
                seatTab.count = dNum;
        }
        // Redraws the tab bar so getTabTitle picks up the new counts.
        tabLayout.notifyDataSetChanged();
    }
    /**
     * Read by initFragments and onResume, so it must be called before the view is created to
     * affect the pages.
     */
    public void setParams(int position,int roomId,boolean isAdmin){
        currentTab = position;
        this.isAdmin = isAdmin;
        this.roomId = roomId;
    }
    /**
     * Uses pagerAdapter, which exists only after onCreateView; the controller calls this only
     * while the dialog is visible. Pages that are not visible are skipped.
     */
    public void refreshFragments(){
        for (int position = 0; position < pagerAdapter.getCount(); position++) {
            Fragment f = pagerAdapter.getItem(position);
            if (f instanceof VisitorListFragment && f.isVisible()) {
                ((VisitorListFragment) f).requestVisitors();
            }else if(f instanceof RoomVisitorsFragment && f.isVisible()){
                ((RoomVisitorsFragment) f).loadVisitors();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded so that setCurrentTab and setCurrentItem reset the selection only on the first
        // resume, not every time the dialog returns to the foreground.
        if (firstResume) {
            firstResume = false;

            tabLayout.setIndicatorColor(
                    getResources().getColor(currentTab == 0 ? R.color.indicator_room_rank : R.color.indicator_room_vip)
            );
            tabLayout.setCurrentTab(currentTab);
            viewPager.setCurrentItem(currentTab);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.myDialog);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            window.setWindowAnimations(R.style.dialog_anim_style);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // Integer math, evaluated left to right: a 2000 px screen, an 80 px status bar
                    // and a 100 px nav bar give 2000 - 60 - 100 = 1840 px.
                    layoutParams.height = StatusBarUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight() * 3 / 4 - StatusBarUtils.getNavBarHeight();
                    // Leaves the content behind the dialog undimmed.
                    layoutParams.dimAmount = 0f;
                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // The page count follows tabEntities, so tabEntities and fragments must stay the same
            // length.
            return tabEntities.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabEntities.get(position).getTabTitle();
        }
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called on this adapter.
            return POSITION_NONE;
        }
    }
}
