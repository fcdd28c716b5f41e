/*
 * Shows a user's medals in a ViewPager with a tab strip. onCreate copies the intent extras into
 * fields and then calls init. init builds one MedalFragment per tab from those fields. The user
 * tab is always present. The anchor tab is added only when the isAnchor extra is true. Otherwise
 * the tab strip is collapsed and the title names the single tab. Closing through finish always
 * reports RESULT_OK to the caller.
 */
package com.alsania.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.R;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.view.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.profile.MedalFragment;

public class CardMedalMoreActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView titleView;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private MedalPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    private int targetUserId;
    private String userLevelUrl;
    private String anchorLevelUrl;
    private int userMedalNum;
    private int anchorMedalNum;
    private ArrayList<MedalListBean> userMedals;
    private ArrayList<MedalListBean> anchorMedals;
    /**
     * Holds the isAnchor extra. It decides between two tabs and a single user tab with a hidden
     * strip.
     */
    private boolean isNonLivingRoomOrSignal;
    private int mType;

    @Override
    public void finish() {
        // Sets the result before the superclass finishes, so every close through this method
        // returns RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.btn_back);
        tabLayout = (SmartTabLayout) findViewById(R.id.stl_title);
        viewPager = (ViewPager) findViewById(R.id.vp_album);


        titleView.setText("勋章");
        backButton.setOnClickListener(this);

        fragments = new ArrayList<>();

        // titles and fragments are filled side by side; the adapter counts by fragments and looks
        // up titles by the same index.
        titles = new ArrayList<>();
        titles.add("用户勋章");
        // The second argument is 0 for the user tab and 1 for the anchor tab, matching each tab's
        // position.
        fragments.add(MedalFragment.newInstance(targetUserId, 0, userLevelUrl, userMedalNum, userMedals,mType));
        if (isNonLivingRoomOrSignal) {
            titles.add("主播勋章");
            fragments.add(MedalFragment.newInstance(targetUserId, 1, anchorLevelUrl, anchorMedalNum, anchorMedals,mType));
        } else {
            titleView.setText("用户勋章");
            // With one tab, the strip's height is set to 0 rather than removing the view, so
            // tabLayout.setViewPager below still has a view to bind.
            LinearLayout.LayoutParams tabLayoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            tabLayoutParams.height = 0;
            tabLayout.setLayoutParams(tabLayoutParams);
        }

        pagerAdapter = new MedalPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_medal_more);
        setLightMode();

        // Extras are read before init because init passes them to the fragments. Missing numbers
        // default to 0, and missing strings and lists stay null.
        Intent intent = getIntent();
        targetUserId = intent.getIntExtra("id", 0);
        isNonLivingRoomOrSignal = intent.getBooleanExtra("isAnchor", false);
        userLevelUrl = intent.getStringExtra("user_level_url");
        userMedalNum = intent.getIntExtra("user_medal_num", 0);
        mType = intent.getIntExtra("mType", 0);
        anchorLevelUrl = intent.getStringExtra("anchor_level_url");
        anchorMedalNum = intent.getIntExtra("anchor_medal_num", 0);
        userMedals = (ArrayList<MedalListBean>) intent.getSerializableExtra("user_list");
        anchorMedals = (ArrayList<MedalListBean>) intent.getSerializableExtra("anchor_list");

        init();
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Each tab returns the fragment built in init rather than creating one per getItem call. The
     * titles list must have at least as many entries as fragments.
     */
    private class MedalPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        public MedalPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
