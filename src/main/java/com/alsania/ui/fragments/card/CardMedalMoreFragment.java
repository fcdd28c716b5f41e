/*
 * Shows a user's medal wall. newInstance packs the user id, medal type, level icon URL, medal
 * count, medal list and mType into the arguments; onCreate reads them back; initView fills the
 * header and hands the list to a MedalGridAdapter. The adapter's rows share one MedalClickListener
 * with the help button. Tapping a row's flag sends a wear or unwear request through
 * toggleMedalUse, which on success flips the local flag and gives the same list to the adapter
 * again. medalMType 1 shows the wear section, and the value is also passed to the adapter.
 */
package com.alsania.ui.fragments.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import app.adapter2.MedalGridAdapter;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

import network.BaseResponse;
import network.ResponseSubscriber;

import http.HttpClient2;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * 勋章墙
 */
public class CardMedalMoreFragment extends BaseFragment {

    public Context appContext;
    public BaseActivity activity;

    public int userId;
    public int medalType;
    public int medalMType;
    public int medalNum;
    public String levelUrl;
    /**
     * Replaced in onCreate by the list stored in the arguments, so this empty list only lasts
     * until then.
     */
    public ArrayList<MedalListBean> medalList = new ArrayList<>();

    public ListView medalListView;
    public LinearLayout wearLayout;

    public ImageView levelIconView;
    public TextView titleText;
    public TextView countText;
    public TextView footerText;
    public ImageLoader imageLoader;
    public ImageView helpIcon;

    public MedalClickListener clickListener;
    public MedalGridAdapter medalAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (BaseActivity) getActivity();
        appContext = activity.getApplicationContext();
        userId = getArguments().getInt("id");
        medalType = getArguments().getInt("type");
        medalMType = getArguments().getInt("mType");
        levelUrl = getArguments().getString("level_url");
        medalNum = getArguments().getInt("medal_num");
        // toggleMedalUse edits entries of this list in place and then passes the list to the
        // adapter again.
        medalList = (ArrayList<MedalListBean>) getArguments().getSerializable("list");
        imageLoader = ImageLoader.getInstance(appContext);
    }

    /**
     * @param id        用户ID
     * @param type      勋章Type
     * @param level_url 等级图片URL
     * @param medal_num 勋章数量
     * @param medalList 勋章列表
     */
    public static CardMedalMoreFragment newInstance(int id, int type, String level_url, int medal_num, ArrayList<MedalListBean> medalList, int mType) {
        // mType, which the doc above leaves out, decides whether the wear section shows. Each key
        // written here must match the key onCreate reads.
        CardMedalMoreFragment fragment = new CardMedalMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        bundle.putInt("medal_num", medal_num);
        bundle.putInt("mType", mType);
        bundle.putString("level_url", level_url);
        bundle.putSerializable("list", medalList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setView() {
        return View.inflate(appContext, R.layout.fragment_card_medal_more, null);
    }

    @Override
    public void initView() {
        levelIconView = (ImageView) findViewById(R.id.image_level_medal);
        titleText = (TextView) findViewById(R.id.medal_info_level_title);
        countText = (TextView) findViewById(R.id.medal_info_level);
        footerText = (TextView) findViewById(R.id.medal_info_notice);
        helpIcon = (ImageView) findViewById(R.id.bt_help);
        wearLayout = (LinearLayout) findViewById(R.id.wear_layout);
        medalListView = (ListView) findViewById(R.id.medal_grid);
        // Type 0 selects one title string; every other type selects the other.
        if (medalType == 0) {
            titleText.setText(getResources().getString(R.string.medal_lastest_goodlevel_title));
        } else {
            titleText.setText(getResources().getString(R.string.medal_lastest_level_title));
        }
        if (medalMType == 1) {
            wearLayout.setVisibility(View.VISIBLE);
        } else {
            wearLayout.setVisibility(View.GONE);
        }
        // Example: medalNum 12 yields "12" followed by the medal_total_count string.
        countText.setText(medalNum + getResources().getString(R.string.medal_total_count));
        // The level icon is resized by MedalIconListener once its bitmap arrives.
        imageLoader.displayImage(levelUrl, levelIconView, new MedalIconListener(levelIconView));
        footerText.setText(getResources().getString(R.string.medal_notice_text));
        clickListener = new MedalClickListener();
        // The shared click listener goes to the adapter so that its rows' flag buttons reach
        // toggleMedalUse.
        medalAdapter = new MedalGridAdapter(getBaseActivity(), medalMType, clickListener);
        medalListView.setAdapter(medalAdapter);
        medalAdapter.updateMedals(medalList);
        helpIcon.setOnClickListener(clickListener);
    }

    @Override
    public void updateMsgNum() {

    }

    /**
     * Scales the loaded icon to a fixed 15dp height, keeps its aspect ratio in the width, and adds
     * a 4dp left margin. The new LinearLayout params assume the icon's parent is a LinearLayout. A
     * failed load is ignored and leaves the view as it was.
     */
    public class MedalIconListener implements ImageLoader.ImageListener {
        public ImageView imageView;
        public LinearLayout.LayoutParams layoutParams;

        public MedalIconListener(ImageView view) {
            this.imageView = view;
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // A reply can arrive without a bitmap, as Volley does on an immediate call while the
            // load is still pending, so such calls change nothing.
            if (response != null && response.getBitmap() != null) {
                layoutParams.height = DensityUtils.dip2px(activity, 15);
                // The width in dp is bitmap width × 15 / bitmap height in integer arithmetic: a 60
                // × 20 bitmap gives 60 × 15 / 20 = 45dp, and a 10 × 30 one gives 5dp.
                layoutParams.width = DensityUtils.dip2px(activity, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                layoutParams.leftMargin = DensityUtils.dip2px(activity, 4);
                imageView.setLayoutParams(layoutParams);
                ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    public class MedalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_help:
                    Intent intent = new Intent(appContext, HtmlDisplayActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.medal_help_title));
                    intent.putExtra("url", "https://www.liveshow.example/sresource/html/activity/help_medalapp.html");
                    startActivity(intent);
                    break;
                // Both wear buttons (the grid rows' flags) must carry their MedalListBean as the view tag.
                case R.id.medal_flag:
                case R.id.medal_flag2:
                    MedalListBean medalListBean = (MedalListBean) v.getTag();
                    toggleMedalUse(medalListBean);
                    break;
            }
        }
    }

    /**
     * Sends action 2 when the medal is in use (is_use 1) and action 1 otherwise. Local entries
     * change only when the reply code is 0 and its success flag is true. Every entry with the same
     * id then has is_use flipped between 1 and 0, so a worn medal becomes 0. The server's message
     * is shown whether or not the call succeeded.
     */
    public final void toggleMedalUse(MedalListBean medal) {

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("medalId", medal.getId());
        paramsMap.put("action", medal.getIs_use() == 1 ? 2 : 1);

        HttpClient2.request("v2/users/manage/medal", paramsMap).subscribe(new ResponseSubscriber() {

            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0 && response.getBoolean("success")) {
                    for (MedalListBean entry : medalList) {
                        if (entry.getId() == medal.getId()) {
                            entry.setIs_use(entry.getIs_use() == 1 ? 0 : 1);
                        }
                    }
                    medalAdapter.updateMedals(medalList);
                }
                Utils.showMessage(appContext, message);
            }
        });
    }
}
