/*
 * Builds a store screen with up to three pager tabs: props, VIP and a goods box, each added only
 * when its preference switch is on. initViews collects the enabled tab classes and their label
 * views. It divides the screen width among them for the indicator and records the x offset the
 * indicator slides to for each tab. A label click and a page change both move the pager and
 * animate the indicator from currentX, which all these paths share and update. newInstance passes
 * in the index of the page to start on.
 */
package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.AppPreferences;
import app.login2.PropsFragment;
import app.login2.VipFragment;

import com.alsania.domain.NotificationNumber;
import com.alsania.ui.PropListFragment;
import com.alsania.ui.R;
import com.alsania.ui.TaskActivity;

import java.util.ArrayList;

public class TabsFragment extends BaseDataBindingFragment implements ViewPager.OnPageChangeListener {
    private com.alsania.ui.BaseBindingActivity activity;
    private Context context;

    public TextView titleView;
    public LinearLayout tabBar;
    private ViewPager pager;
    private Button backButton;
    private TextView badgeView;
    private ArrayList<TextView> tabViews;
    private ArrayList<String> tabClasses;
    /**
     * The start page index from the arguments, 0 by default. It is reset to 0 when the props tab
     * is switched off.
     */
    private int initialItem;

    public static TabsFragment newInstance(int currentItem) {
        TabsFragment fragment = new TabsFragment();
        Bundle args = new Bundle();
        args.putInt("currentItem", currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle arguments = getArguments();
        initialItem = arguments.getInt("currentItem", 0);
        activity = (com.alsania.ui.BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(bundle);
    }

    /**
     * Maps index 0, 1 or 2 to the stored tab offsets, and treats any other value like 0. Nothing
     * moves when currentX already equals the target. At start, currentX and firstTabX are both 0,
     * so selecting 0 does nothing and the pager keeps its default page 0.
     */
    private void selectTab(int whichTab) {
        switch (whichTab) {
            case 0:
                if (currentX != firstTabX) {
                    new TabIndicatorAnimation(currentX, firstTabX).start();
                    currentX = firstTabX;
                    selectedTab = 1;
                    pager.setCurrentItem(0);
                }
                break;
            case 1:
                if (currentX != secondTabX) {
                    new TabIndicatorAnimation(currentX, secondTabX).start();
                    currentX = secondTabX;
                    selectedTab = 2;
                    pager.setCurrentItem(1);
                }
                break;
            case 2:
                if (currentX != thirdTabX) {
                    new TabIndicatorAnimation(currentX, thirdTabX).start();
                    currentX = thirdTabX;
                    selectedTab = 2;
                    pager.setCurrentItem(2);
                }
                break;
            default:
                if (currentX != firstTabX) {
                    new TabIndicatorAnimation(currentX, firstTabX).start();
                    currentX = firstTabX;
                    selectedTab = 1;
                    pager.setCurrentItem(0);
                }
                break;
        }

    }

    int indicatorWidth;
    private ImageView indicator;
    /**
     * The indicator's current horizontal offset, used as the start point of every slide.
     * selectTab, the click listener and onPageSelected all update it.
     */
    float currentX = 0;
    float firstTabX;
    float secondTabX;
    float thirdTabX;
    int selectedTab = 1;

    /**
     * Slides the indicator horizontally over 300 ms. setFillAfter keeps it drawn at the end
     * position, because a view animation does not move the view's layout.
     */
    private class TabIndicatorAnimation {
        float fromX;
        float toX;

        public TabIndicatorAnimation(float fromX, float toX) {
            this.fromX = fromX;
            this.toX = toX;
        }

        public void start() {
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            indicator.startAnimation(animation);
        }
    }


    /**
     * Shared by the task button, the back button and the tab labels. Each tab label's plain tag is
     * its index among the enabled tabs, set in initViews, and that index is what the pager is
     * moved to.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.task_list:
                    intent = new Intent(context, TaskActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.back:
                    activity.finish();
                    break;
                case R.id.prop: {
                    if (currentX != firstTabX) {
                        new TabIndicatorAnimation(currentX, firstTabX).start();
                        currentX = firstTabX;
                        selectedTab = 1;
                        // The tag is the Integer index stored by setTag(i), so this unboxing cast
                        // holds.
                        pager.setCurrentItem((int) v.getTag());
                    }
                }
                break;
                case R.id.vip: {
                    if (currentX != secondTabX) {
                        new TabIndicatorAnimation(currentX, secondTabX).start();
                        currentX = secondTabX;
                        selectedTab = 2;
                        pager.setCurrentItem((int) v.getTag());
                    }
                }
                break;
                case R.id.bag: {
                    if (currentX != thirdTabX) {
                        new TabIndicatorAnimation(currentX, thirdTabX).start();
                        currentX = thirdTabX;
                        selectedTab = 2;
                        pager.setCurrentItem((int) v.getTag());
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        pager.removeAllViews();
        super.onDestroy();
    }

    /**
     * Pages are created from class names with Fragment.instantiate, so each tab class needs a
     * public no-argument constructor.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabClasses.size();
        }

        @Override
        public Fragment getItem(int position) {
            return Fragment.instantiate(context, tabClasses.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sets every label to the task_list colour, then sets the selected label to white. The
     * indicator slides to the offset stored under the R.id.tag key, which is separate from the
     * plain index tag. The prop bar is hidden again on every page change.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(getResources().getColor(R.color.task_list));
        }
        tabViews.get(position).setTextColor(getResources().getColor(R.color.white));
        // The keyed tag holds a boxed Float from the float tab offsets, so the cast unboxes it.
        float toX = (float) tabViews.get(position).getTag(R.id.tag);
        new TabIndicatorAnimation(currentX, toX).start();
        findViewById2(R.id.prop_bar).setVisibility(View.GONE);
        currentX = toX;
    }

    @Override
    protected void initViews() {
        badgeView = (TextView) findViewById2(R.id.share_num_mine);
        backButton = (Button) findViewById2(R.id.back);
        tabBar = (LinearLayout) findViewById2(R.id.prop_bar);
        tabBar.setVisibility(View.GONE);
        TextView mTitle = (TextView) findViewById2(R.id.title);
        mTitle.setText(R.string.store);
        Button mTask = (Button) findViewById2(R.id.task_list);
        mTask.setBackgroundDrawable(null);
        mTask.setText(R.string.mission_center);
        mTask.setVisibility(View.GONE);
        mTask.setOnClickListener(tabClickListener);
        pager = (ViewPager) findViewById2(R.id.pager);
        backButton.setOnClickListener(tabClickListener);

        tabViews = new ArrayList<TextView>();
        tabClasses = new ArrayList<String>();

        if (AppPreferences.isStoreSwitchOn(context, "store_switch")) {
            tabClasses.add(PropsFragment.class.getName());
        }

        if (AppPreferences.isStoreSwitchOn(context, "vip_switch")) {
            tabClasses.add(VipFragment.class.getName());
        }

        if (AppPreferences.isStoreSwitchOn(context, "mygoodsbox_switch")) {
            tabClasses.add(PropListFragment.class.getName());
        }

        // With no tab enabled, setup stops here. The pager gets no adapter, the indicator is not
        // sized and no tab is selected.
        if (tabClasses.size() == 0) {
            return;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        indicator = (ImageView) findViewById2(R.id.line_blue);
        // Each tab gets an equal share of the display width. For example, 1080 px over 3 tabs
        // gives 360, so the offsets are 0, 360 and 720.
        indicatorWidth = display.getWidth() / tabClasses.size();
        indicator.getLayoutParams().width = indicatorWidth;

        // each enabled tab shifts the indicator offset of the following tabs by one tab width
        firstTabX = 0;
        // With VIP switched off and 2 tabs on a 1080 px screen, the width is 540. secondTabX
        // becomes 540 and thirdTabX stays 540, so the goods box tab sits at 540.
        if (AppPreferences.isStoreSwitchOn(context, "store_switch")) {
            secondTabX = firstTabX + indicatorWidth;
            TextView view = (TextView) findViewById2(R.id.prop);
            view.setTag(R.id.tag, firstTabX);
            tabViews.add(view);
        } else {
            initialItem = 0;
            secondTabX = firstTabX;
        }
        if (AppPreferences.isStoreSwitchOn(context, "vip_switch")) {
            thirdTabX = secondTabX + indicatorWidth;
            TextView view = (TextView) findViewById2(R.id.vip);
            view.setTag(R.id.tag, secondTabX);
            tabViews.add(view);
        } else {
            thirdTabX = secondTabX;
        }

        if (AppPreferences.isStoreSwitchOn(context, "mygoodsbox_switch")) {
            TextView view = (TextView) findViewById2(R.id.bag);
            view.setTag(R.id.tag, thirdTabX);
            tabViews.add(view);
        }

        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(View.VISIBLE);
            tabViews.get(i).setOnClickListener(tabClickListener);
            // Overwrites the plain tag with the tab's position among the enabled tabs. The click
            // listener reads it as the pager index, while the keyed offset tag stays untouched.
            tabViews.get(i).setTag(i);
        }
        titleView = (TextView) findViewById2(R.id.title_text);

        // With at most three pages, a limit of 2 keeps every page alive from any position.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        // The listener is attached after the initial selection, so the first setCurrentItem goes
        // only through selectTab. onPageSelected is then called directly to colour the start tab.
        selectTab(initialItem);
        pager.setOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    protected View createRootView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_tabs, null);
    }

    @Override
    public void onFirstVisible() {
        // A null count hides the badge. Any other value is shown as the badge text.
        String num = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (num == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(num);
            badgeView.setVisibility(View.VISIBLE);
        }
    }
}
