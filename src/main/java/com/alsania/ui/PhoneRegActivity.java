/*
 * Shows a two-page login screen in a ViewPager, with one page for code login and one for password
 * login, and a MagicIndicator tab strip above it. onCreate reads the roomid, isVisitor and
 * PUSH_PROTOCOL extras, then init does the rest of the setup in order: it fills the tab titles,
 * builds the indicator, attaches the pager adapter, paints the window background and creates both
 * fragments. The activity listens to its own pager and passes every scroll and selection event to
 * the indicator, which keeps tabs and pages in step. It also records the shown page in currentPage
 * so activity results go to that page's fragment.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.ui.fragments.PhoneRegCodeFragment;
import com.alsania.ui.fragments.PhoneRegPassWordFragment;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.alsania.view.ScaleTabView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.api.ApiConfig;
import app.util2.AppConfig;
import app.util2.StatusBarUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class PhoneRegActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    public ImageView closeButton;

    public MagicIndicator indicator;
    public CommonNavigatorAdapter navigatorAdapter;
    public ViewPager viewPager;
    public RegPagerAdapter pagerAdapter;
    /**
     * Index of the fragment that onActivityResult forwards to. init sets it to 1 for visitors;
     * otherwise it stays 0 until the user changes page.
     */
    public int currentPage;
    /**
     * Starts as opaque red, but init replaces it with AppConfig.themeColor before the first
     * background update.
     */
    public int statusColor = 0xFFFF0000;

    public ArrayList<String> titles = new ArrayList<String>();
    /**
     * Last layered drawable given to the window. While it is null the next update sets the
     * background directly instead of fading into it.
     */
    public Drawable background = null;

    public boolean visitor;
    public String pushProtocol;
    public String loginType;
    public boolean oneKeyLoginPage;
    /**
     * Pages for the adapter, in the same order as titles: index 0 is the code fragment and index 1
     * the password fragment, both added at the end of init.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public int roomId;
    public final Handler handler = new Handler();
    public PhoneRegCodeFragment codeFragment;
    public PhoneRegPassWordFragment passwordFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_reg);
        StatusBarUtils.setStatusBar(this, null);
        setLightMode();

        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        visitor = intent.getBooleanExtra("isVisitor", false);
        pushProtocol = intent.getStringExtra("PUSH_PROTOCOL");
        init();
    }



    /**
     * Serves pages from the activity's fragments list and tab names from the titles list passed
     * in. getCount uses the size of titles, so both lists must hold the same number of entries or
     * getItem throws an index error.
     */
    public class RegPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<String> titles = new ArrayList<>();

        public RegPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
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


    /**
     * Paints the window with the given colour under a fixed drawable resource. The first call sets
     * the layered drawable directly; later calls wrap the previous and new layers in a
     * TransitionDrawable that fades over 200 ms. Below API 17 the drawable's callback is
     * drawableCallback, so its scheduled frames run on this activity's handler. Below API 11
     * nothing is drawn and only statusColor changes.
     */
    @SuppressLint("NewApi") public final void updateBackgroundColor(int color) {
        int version = Build.VERSION.SDK_INT;
        if (version >= 11) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            Drawable overlay = getResources().getDrawable(2131231168);
            LayerDrawable layer = new LayerDrawable(new Drawable[]{colorDrawable, overlay});

            if (background == null) {
                if (version < 17) {
                    layer.setCallback(drawableCallback);
                }
                getWindow().setBackgroundDrawable(layer);
            } else {
                // Fade from the previous background into the new one
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{background, layer});
                if (version < 17) {
                    transitionDrawable.setCallback(drawableCallback);
                }
                getWindow().setBackgroundDrawable(transitionDrawable);
                transitionDrawable.startTransition(200);
            }
            background = layer;
        }
        statusColor = color;
    }
    /**
     * Scheduling posts to the activity's handler with postAtTime, whose uptime base matches the
     * time Drawable passes in, and unscheduling removes the same Runnable; invalidation requests
     * are ignored.
     */
    public Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            getHandler(PhoneRegActivity.this).postAtTime(what, when);
        }
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            getHandler(PhoneRegActivity.this).removeCallbacks(what);
        }
    };


    public final void initIndicator() {

        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.DIMEN_5DP));
                indicator.setYOffset(UIUtil.dip2px(context, 2.0D));
                indicator.setLineWidth(UIUtil.dip2px(context, 25.0D));
                indicator.setColors(context.getResources().getColor(R.color.black));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTabView scaleTabView = new ScaleTabView(context);
                scaleTabView.setText(titles.get(index));
                scaleTabView.setNormalColor(context.getResources().getColor(R.color.color_666666));
                scaleTabView.setTextSize(20.0F);
                scaleTabView.setSelectedColor(context.getResources().getColor(R.color.zhubo_color));
                scaleTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return scaleTabView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        commonNavigator.setIndicatorOnTop(false);
        indicator.setNavigator(commonNavigator);

        // Matches the starting page that init picks for the pager: visitors start on index 1, the
        // password tab, and everyone else on index 0.
        if(visitor){
            indicator.onPageSelected(1);
        }else{
            indicator.onPageSelected(0);
        }
    }


    @Override
    public void init() {
        titles.add("验证码登录");
        titles.add("密码登录");

        closeButton = (ImageView) findViewById(R.id.bg_phone_reg_close);
        closeButton.setOnClickListener(this);

        indicator = (MagicIndicator) findViewById(R.id.mi_magic_indicator3);
        viewPager = (ViewPager) findViewById(R.id.mVpContent);

        initIndicator();
        loginType = getIntent().getStringExtra("accountLoginType");
        oneKeyLoginPage = getIntent().getBooleanExtra("isOneKeyLoginPage", false);
        statusColor = AppConfig.themeColor;
        pagerAdapter = new RegPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        // Converting 0 dip gives 0 pixels at any density, so there is no gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        updateBackgroundColor(statusColor);
        // The page listener is added only after this, so the first selection never reaches
        // onPageSelected; that is why currentPage is set by hand here.
        if(visitor){
            viewPager.setCurrentItem(1);
            currentPage = 1;
        }else{
            viewPager.setCurrentItem(0);
        }
        viewPager.addOnPageChangeListener(this);

        codeFragment = new PhoneRegCodeFragment(loginType, oneKeyLoginPage);
        passwordFragment = new PhoneRegPassWordFragment(loginType, oneKeyLoginPage);
        fragments.add(codeFragment);
        fragments.add(passwordFragment);

    }

    public static Handler getHandler(PhoneRegActivity context){
        return context.handler;
    }

    public static ArrayList getTitles(PhoneRegActivity context){
        return context.titles;
    }

    public static ViewPager getViewPager(PhoneRegActivity context){
        return context.viewPager;
    }

    public static ArrayList getFragments(PhoneRegActivity context){
        return context.fragments;
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bg_phone_reg_close) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only results with request code ApiConfig.errorCodeA, and only when currentPage
        // indexes an existing fragment; with both pages added, currentPage 1 routes the result to
        // passwordFragment.
        if (requestCode == ApiConfig.errorCodeA && fragments != null&&fragments.size()>currentPage) {
            fragments.get(currentPage).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll events are forwarded unchanged so the indicator line follows the swipe as it
        // happens.
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * currentPage starts at the page chosen in init() and then changes here, so it is the last page shown.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        indicator.onPageSelected(position);
    }
}
