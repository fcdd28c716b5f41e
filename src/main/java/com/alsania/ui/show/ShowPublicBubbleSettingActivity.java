/*
 * Settings screen for public chat bubbles, with a switch that gives guard chat bubbles priority.
 * init builds the title, a vertical list of four fixed bubble ids, the back button and the switch
 * listener. onResume reloads login info and fetches the switch state from the server. Flipping the
 * switch calls requestProtectState, which posts the new state and keeps the switch only when the
 * server answers statuscode 0. The intent extra type only picks the analytics category.
 */
package com.alsania.ui.show;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import app.api.ApiConfig;
import app.api.ApiUrls;

import app.requests.DialogHelper;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.StatusBarUtils;

import com.alsania.R;
import com.alsania.adapter.PublicBubbleSettingAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * ClassName: ShowPublicBubbleSettingActivity
 * Description: 房间/公聊气泡设置
 */
public class ShowPublicBubbleSettingActivity extends BaseActivity implements View.OnClickListener {

    public Button mButtonRight;
    public LoginResultInfo loginInfo;
    public LoginPrefs loginPreferences;
    public RecyclerView rvBubbleSetting;
    public PublicBubbleSettingAdapter adapter;
    public SlipButton sbtnSpread;
    //0：房间，其他：我的
    public int type;

    @Override
    public void init() {
        // A missing extra defaults to 0, which tracks under the Room category.
        type = getIntent().getIntExtra("type", 0);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("公聊气泡设置");
        TextPaint paint = tvTitle.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);// 加粗
        paint.setStrokeWidth(0.7f);
        mButtonRight = findViewById(R.id.button_right);
        mButtonRight.setOnClickListener(this);
        rvBubbleSetting = findViewById(R.id.rv_bubble_setting);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvBubbleSetting.setLayoutManager(layoutManager);
        // Bubble ids 1 to 4 are fixed here; the adapter renders one item_bubble_setting row per
        // id.
        List<Integer> idList = new ArrayList<>();
        idList.add(1);
        idList.add(2);
        idList.add(3);
        idList.add(4);
        adapter = new PublicBubbleSettingAdapter(this, R.layout.item_bubble_setting, idList);
        rvBubbleSetting.setAdapter(adapter);
        // Left padding is half the width left beside a 339dp row. On a 1080px screen at 3x
        // density: (1080 - 1017) / 2 = 31px.
        int itemMargin = Utils.getScreenWidth() - DensityUtils.dp2px(339);
        rvBubbleSetting.setPadding(itemMargin / 2, 0, 0, 0);

        // The same button is looked up again and restyled as a 28dp back button, vertically
        // centered with a 10dp left margin. Setting the listener again keeps this activity as the
        // handler.
        mButtonRight = findViewById(R.id.button_right);
        mButtonRight.setBackgroundResource(R.drawable.btn_back_selector);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28), DensityUtils.dp2px(28));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DensityUtils.dp2px(10);
        mButtonRight.setLayoutParams(params);
        mButtonRight.setOnClickListener(this);

        //扩散设置
        View spreadSettingView = findViewById(R.id.spread_setting);
        TextView tvSpreadTips = spreadSettingView.findViewById(R.id.title_tips);
        tvSpreadTips.setText("优先展示守护公聊气泡");
        sbtnSpread = spreadSettingView.findViewById(R.id.right_btn);
        // The first divider in the included row is hidden.
        spreadSettingView.findViewById(R.id.divide0).setVisibility(View.GONE);
        sbtnSpread.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                // Every change of the switch, including one made by the user, goes to the server
                // through requestProtectState.
                requestProtectState(checkState);
            }
        });
    }

    @Override
    public void refresh(Object... params) {
        // The loading dialog is dismissed before anything else. params[0] must be an Integer and
        // params[1] a HashMap, and a null map returns early.
        DialogHelper.dismissLoading(this);
        int action = (Integer) params[0];
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap == null)
            return;
        int statuscode = (Integer) hashMap.get(ApiConfig.statusCodeKey);
        String message = (String) hashMap.get(ApiConfig.messageKey);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_spread_setting);
        StatusBarUtils.setStatusBar(this, StatusBarUtils.isDarkMode(this) ? -1 : Color.BLACK, 0);
        // The layout is set before init, which looks views up by id.
        init();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Login info is reloaded and the switch re-synced with the server every time the screen
        // comes back.
        loginInfo = AppPrefs.loadLoginInfo(this);
        loginPreferences = LoginPrefs.getInstance();
        loadProtectState();
    }

    /**
     * 获取设置状态
     */
    public final void loadProtectState() {
        // GETs the guard-priority setting for the logged-in user id. The switch turns on only when
        // data.str is "1". A non-zero statuscode, missing data or a non-JSON response leaves the
        // switch unchanged.
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String suffix = String.format(ApiConfig.guardPriority, AppPrefs.loadLoginInfo(this).getUserId());
        String url = BaseHttpRequest.getSetting(suffix, 1);
        new BaseHttpRequest(url, params, config, this).get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object responseInfo) {
                if (responseInfo instanceof JSONObject) {
                    JSONObject result = (JSONObject) responseInfo;
                    int statuscode = result.optInt("statuscode");
                    if (statuscode == 0 && result.optJSONObject("data") != null) {
                        boolean isProtected = "1".equals(result.optJSONObject("data").optString("str"));
                        sbtnSpread.setState(isProtected);
                    }
                }
            }
        });
    }

    /**
     * 保存设置状态
     */
    public final void requestProtectState(boolean state) {
        // A toggle inside the fast-click window sends no request and is undone.
        if (Utils.isFastClick()) {
            sbtnSpread.setState(!state);
            return;
        }
        // The progress dialog is shown before the post and dismissed first in the callback,
        // whatever the response.
        Utils.showProgressDialog(this, null, false, false);
        RequestParams params = new RequestParams();
        // Sends 1 for on and 0 for off, with the session id as accessToken.
        params.putInt("status", state ? 1 : 0);
        params.putString("accessToken", AppPrefs.loadLoginInfo(this).getSessionId());
        RequestConfig config = new RequestConfig(1);
        String url = ApiUrls.getInstance().buildUrl(ApiConfig.changeGuardPriority);
        new BaseHttpRequest(url, params, config, this).post(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object responseInfo) {
                Utils.dismissProgressDialog(ShowPublicBubbleSettingActivity.this);
                if (responseInfo instanceof JSONObject) {
                    JSONObject json = (JSONObject) responseInfo;
                    int statuscode = json.optInt("statuscode");
                    String tip = json.optString(ApiConfig.messageKey);
                    // On success the new state is kept, a toast confirms it, and a click is
                    // tracked with status on or off under Room when type is 0, otherwise Me.
                    if (statuscode == 0) {
                        sbtnSpread.setState(state);
                        if (state) {
                            Utils.toast("已打开");
                            TrackerApi.track(EventBuilder.create().withCategory(type == 0 ? ScreenName.Room : ScreenName.Me).withPage(PageType.ChatBubble)
                                    .withAction(UiElement.GuardChatBubble).withType(ActionType.Click).putParam("status", "on").build());

                        } else {
                            Utils.toast("已关闭");
                            TrackerApi.track(EventBuilder.create().withCategory(type == 0 ? ScreenName.Room : ScreenName.Me).withPage(PageType.ChatBubble)
                                    .withAction(UiElement.GuardChatBubble).withType(ActionType.Click).putParam("status", "off").build());
                        }
                    } else {
                        sbtnSpread.setState(!state);
                        Utils.toast(tip);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.button_right:
                this.finish();
                break;
        }
    }
}
