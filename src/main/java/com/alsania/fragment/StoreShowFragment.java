/*
 * Shows a pager of up to three store pages, with a header tab for each and a sliding indicator
 * line under the tabs. Each page is present only when its preference switch ("store_switch",
 * "vip_switch", "mygoodsbox_switch") is on, and it always keeps that order. onCreate reads the
 * starting page and the host activity. initView then builds the page list, sizes the tabs and
 * gives each enabled tab its indicator offset. Tab clicks, onPageSelected and selectPage all slide
 * the indicator from currentX and then update it, so currentX must always match where the
 * indicator is drawn.
 */
package com.alsania.fragment;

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

import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.MyGoodsBox;
import com.alsania.ui.TaskActivity;
import com.alsania.ui.fragments.StorFragment;
import com.alsania.ui.R;
import com.alsania.ui.fragments.VipFragment;

import java.util.ArrayList;

import app.util2.AppPrefs;

public class StoreShowFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ImageView indicatorView;
	/**
	 * tabWidth is the screen width split evenly among the enabled pages. initialIndex is the page
	 * to open first, taken from the "currentItem" argument.
	 */
	private int tabWidth, initialIndex, selectedTab = 1;
	/**
	 * These are the indicator's left offsets for each tab slot, and currentX is the start of the
	 * next slide. A disabled page collapses its slot onto the previous one: with the store off,
	 * secondTabX equals firstTabX.
	 */
	private float firstTabX = 0, currentX = 0, secondTabX, thirdTabX;
	private ArrayList<TextView> tabViews;
	private TextView messageCountView, titleView;
	private Button backButton;
	private LinearLayout noticeLayout;
	private Context context;
	private BaseActivity activity;

	/**
	 * Each tab case slides the indicator and turns the pager only when the indicator is not
	 * already at that tab's offset. tab_right_button opens TaskActivity, but initView hides that
	 * button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_button:
					activity.finish();
					break;
	
				case R.id.tab1:
					if (currentX != firstTabX) {
                        new SlideAnimation(currentX, firstTabX).play();
						currentX = firstTabX;
						selectedTab = 1;
                        // The plain tag is the tab's position among the enabled tabs, not its
                        // fixed number. If only the goods box is enabled, tab3 carries tag 0 and
                        // opens page 0.
                        viewPager.setCurrentItem((Integer) v.getTag());
					}
					break;
				case R.id.tab2:
					if (currentX != secondTabX) {
                        new SlideAnimation(currentX, secondTabX).play();
						currentX = secondTabX;
						selectedTab = 2;
                        viewPager.setCurrentItem((Integer) v.getTag());
					}
					break;
				case R.id.tab3:
					if (currentX != thirdTabX) {
                        new SlideAnimation(currentX, thirdTabX).play();
						currentX = thirdTabX;
						selectedTab = 2;
                        viewPager.setCurrentItem((Integer) v.getTag());
					}
					break;
				case R.id.tab_right_button:
					Intent intent = new Intent(context, TaskActivity.class);
					activity.startActivity(intent);
					break;
	
				default:
					break;
			}
		}

	};
    /**
     * Holds the class names of the enabled pages in display order; the adapter creates pages from
     * it by index.
     */
    private ArrayList<String> fragmentClassNames;

    /**
     * The starting page is stored under "currentItem", and onCreate reads it back from there.
     */
    public static StoreShowFragment newInstance(int initSelectedTab) {
        StoreShowFragment fragment = new StoreShowFragment();
        Bundle args = new Bundle();
        args.putInt("currentItem", initSelectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View setView() {
        return  LayoutInflater.from(context).inflate(R.layout.lehaihome, null);
    }

    @Override
    public void initView() {
        messageCountView = (TextView) findViewById(R.id.tv_message);
        backButton = (Button) findViewById(R.id.left_button);
        noticeLayout = (LinearLayout) findViewById(R.id.linear_notice);
        // The notice strip starts hidden and is hidden again on every page change.
        noticeLayout.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.lehai_store_title);

        Button more = (Button) findViewById(R.id.tab_right_button);
        more.setBackgroundDrawable(null);
        more.setText(R.string.lehai_stor_task_center);
        more.setVisibility(View.GONE);

        more.setOnClickListener(clickListener);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        backButton.setOnClickListener(clickListener);

        tabViews = new ArrayList<>();
        fragmentClassNames = new ArrayList<>();
        // The order of these checks fixes the page order, and tabViews is filled in the same order
        // below.
        if (AppPrefs.getStoreSwitch(context, "store_switch")) {
            fragmentClassNames.add(StorFragment.class.getName());
        }
        if (AppPrefs.getStoreSwitch(context, "vip_switch")) {
            fragmentClassNames.add(VipFragment.class.getName());
        }
        if (AppPrefs.getStoreSwitch(context, "mygoodsbox_switch")) {
            fragmentClassNames.add(MyGoodsBox.class.getName());
        }

        // With no switch on, the method stops here: no adapter is set, no indicator is sized and
        // no tab gets a listener.
        if (fragmentClassNames.size() == 0) return;

        Display display = activity.getWindowManager().getDefaultDisplay();
		indicatorView = (ImageView) findViewById(R.id.tab_indicator);
        // For example, 1080 px shared by three pages gives 360 px per tab, and the indicator is
        // made exactly that wide.
        tabWidth = display.getWidth() / fragmentClassNames.size();
		indicatorView.getLayoutParams().width = tabWidth;
		firstTabX = 0;
        Float tag;
        // Each enabled tab's x offset is stored under the tab_backview key, and the next slot
        // moves on by tabWidth. With the store off and width 1080, tabWidth is 540: tab2 gets 0
        // and tab3 gets 540.
        if (AppPrefs.getStoreSwitch(context, "store_switch")) {
            secondTabX = firstTabX + tabWidth;
            TextView tv1 = (TextView) findViewById(R.id.tab1);
            tag = firstTabX;
            tv1.setTag(R.id.tab_backview, tag);
            tabViews.add(tv1);
        }else{
            initialIndex = 0;
            secondTabX = firstTabX;
        }
        if (AppPrefs.getStoreSwitch(context, "vip_switch")) {
            thirdTabX = secondTabX + tabWidth;
            TextView tv2 = (TextView) findViewById(R.id.tab2);
            tag = secondTabX;
            tv2.setTag(R.id.tab_backview, tag);
            tabViews.add(tv2);
        }else{
            thirdTabX = secondTabX;
        }
        if (AppPrefs.getStoreSwitch(context, "mygoodsbox_switch")) {
            TextView tv3 = (TextView) findViewById(R.id.tab3);
            tag = thirdTabX;
            tv3.setTag(R.id.tab_backview, tag);
            tabViews.add(tv3);
        }

        // Only the enabled tabs are shown and clickable. Their plain tag is their index, while the
        // keyed tag still holds the offset that onPageSelected reads.
        for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setVisibility(View.VISIBLE);
			tabViews.get(i).setOnClickListener(clickListener);
			tabViews.get(i).setTag(i);
		}

		titleView = (TextView) findViewById(2131300571);

		// A limit of 2 lets all three pages stay alive off screen.
		viewPager.setOffscreenPageLimit(2);

		viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // This runs before the change listener is set, so the first jump does not trigger
        // onPageSelected. Index 0 does nothing here, because currentX already equals firstTabX.
        selectPage(initialIndex);
		viewPager.setOnPageChangeListener(this);
    }

    /**
     * Creates a new page from its class name for each index. The pager index therefore matches the
     * position in tabViews, since both lists are built in the same switch order.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Fragment.instantiate builds the page through its public no-argument constructor.
            return Fragment.instantiate(context, fragmentClassNames.get(index));
        }

        @Override
        public int getCount() {
            return fragmentClassNames.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must be created through newInstance; otherwise getArguments() is null here. The
        // fields are read before super.onCreate.
        initialIndex = getArguments().getInt("currentItem", 0);

        activity = (BaseActivity) getActivity();
        // The application context is used for inflating the layout and reading preferences.
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        viewPager.removeAllViews();
        super.onDestroy();
    }

    /**
     * Plays a one-shot 300 ms horizontal slide of the indicator. TranslateAnimation takes its x
     * values relative to the view's layout position. The indicator's layout never moves, so these
     * deltas act as absolute offsets, and fillAfter keeps it at endX.
     */
    public class SlideAnimation {
        private float startX;
        private float endX;

        public SlideAnimation(float startX, float endX) {
            super();
            this.startX = startX;
            this.endX = endX;
        }

        public void play() {
            TranslateAnimation tAnimation = new TranslateAnimation(startX, endX, 0, 0);
            tAnimation.setDuration(300);
            tAnimation.setFillAfter(true);
            indicatorView.startAnimation(tAnimation);
        }
    }

    @Override
    public void onPageSelected(int index) {
        for (int i = 0; i < tabViews.size(); i++){
            tabViews.get(i).setTextColor(getResources().getColor(R.color.tab_text_normal));
        }
        tabViews.get(index).setTextColor(getResources().getColor(R.color.tab_text));
        // This reads the offset stored under the keyed tag in initView, and it is unboxed for the
        // slide.
        Float lineX = (Float)tabViews.get(index).getTag(R.id.tab_backview);
        new SlideAnimation(currentX, lineX).play();
        findViewById(R.id.linear_notice).setVisibility(View.GONE);
		currentX = lineX;
    }

    @Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Maps pages 0, 1 and 2 to their offsets and treats any other index as 0. When the target
	 * offset equals currentX, both the slide and the page change are skipped. For example, with
	 * the store off, a request for page 1 targets secondTabX = 0, so the pager stays on page 0.
	 */
	public final void selectPage(int pageIndex) {

		switch (pageIndex) {
		case 0:
			if (currentX != firstTabX) {
                new SlideAnimation(currentX, firstTabX).play();
				currentX = firstTabX;
				selectedTab = 1;
				viewPager.setCurrentItem(0);
			}
			break;
		case 1:
			if (currentX != secondTabX) {
                new SlideAnimation(currentX, secondTabX).play();
				currentX = secondTabX;
				selectedTab = 2;
				viewPager.setCurrentItem(1);
			}
			break;
		case 2:
			if (currentX != thirdTabX) {
                new SlideAnimation(currentX, thirdTabX).play();
				currentX = thirdTabX;
				selectedTab = 2;
				viewPager.setCurrentItem(2);
			}
			break;

		default:
			if (currentX != firstTabX) {
                new SlideAnimation(currentX, firstTabX).play();
				currentX = firstTabX;
				selectedTab = 1;
				viewPager.setCurrentItem(0);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

    @Override
    public void updateMsgNum() {
        NotificationNumber notificationNum = NotificationNumber.getShareNotificationNum();
        String totalMsgNumStr;
        totalMsgNumStr = notificationNum.getTotalNum();
        if (totalMsgNumStr == null) {
            messageCountView.setVisibility(View.GONE);
        } else {
            messageCountView.setText(totalMsgNumStr);
            messageCountView.setVisibility(View.VISIBLE);
        }
    }
}
