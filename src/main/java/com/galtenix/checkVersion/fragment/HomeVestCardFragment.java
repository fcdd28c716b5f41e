/*
 * Shows a user's profile card: a header with avatar, name and coin balance, a level-progress
 * block, and settings rows that appear only on the user's own page. onCreate reads the "id"
 * argument and compares it with the stored login info to set isSelf, which decides the layout in
 * initView and whether onResume reloads data. Data comes from two task requests, 1004 for user
 * info and 20016 for wealth level, sent through activity.addTask with the shared handler; the
 * handler passes each reply to handleResponse, which fills the views and clears that request's
 * loading flag. As the page scrolls, onScrollChanged turns the header's position into ratio, which
 * drives the title bar fade, the divider and refreshStatusBar.
 */
package com.galtenix.checkVersion.fragment;

import com.alsania.ui.R;
import app.api.ApiConfig;
import app.config2.ConfigManager;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.AvatarLoadListener;
import androidx.core.graphics.ColorUtils;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.PhotoUtils;
import app.util2.StatusBarUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.im.ui.IMChatMenuActivity;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.Utils;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.galtenix.checkVersion.view.ObservableScrollView;

import java.util.HashMap;

import org.json.JSONObject;

import network.BaseResponse;
import network.ResponseSubscriber;

import http.HttpClient2;

/**
 * Implements ObservableScrollView.OnScrollListener so that myscrollview can report each scroll
 * step back to onScrollChanged.
 */
public class HomeVestCardFragment extends BaseFragment implements View.OnClickListener, ObservableScrollView.OnScrollListener {
    public View statusLayout, titleBackView;
    public View titleLineView;
    public TextView userName;
    public View backIv;
    public ObservableScrollView myscrollview;
    public View headlayout;
    public View infolayout;
    public View userInfoView;
    public ImageView userIcon;
    public TextView userIdText, moneyText;
    public View levelInfoLayout;
    public View levelDetailLayout;
    public ImageView imgView, pressImg;
    public TextView bar, pressBar;
    public TextView praiseView;
    /**
     * Kept between 0 and 1 by onScrollChanged: 1 while the name and user-info block are at least
     * 54dp apart on screen, falling toward 0 as the page scrolls up. refreshStatusBar also reads
     * it.
     */
    public float ratio;
    /**
     * Set from the "id" argument in onCreate and reset from the stored login info on each resume
     * of the user's own page; both requests send it as "fuid".
     */
    public int userId;
    public ImageLoader imageLoader;
    public View bindPhoneLayout;
    public View clearCacheView, changePswView, suggestView, privacyView, aboutView;
    public TextView phoneTv;
    public View logoutView;
    public View chatView;
    public BaseActivity activity;
    public Context context;
    public LoginResultInfo user;
    /**
     * True only when the argument id equals the stored login user id. It selects the self-only
     * rows in initView and the reload in onResume.
     */
    public boolean isSelf;
    /**
     * Stays null until a successful 1004 reply; onClick adds it to the profile bundle only when it
     * is non-null.
     */
    public Integer vipStatus;
    public String vipUrl;


    /**
     * True while a 20016 wealth request is in flight, so repeated calls don't queue duplicates;
     * cleared in handleResponse when its response arrives, even with a null map.
     */
    public boolean isLoadingWealthInfo;

    /**
     * Same in-flight guard as isLoadingWealthInfo, but for request 1004.
     */
    public boolean isLoadingUserInfo;
    public UserPageInfo userPageInfo;

    /**
     * Filled from the latest 20016 reply and sent as the query of the level-rule page; both stay 0
     * until that reply arrives.
     */
    public int grade;
    public int nums;

    /**
     * onCreate reads the "id" argument with getInt, so a fragment built any other way gets userId
     * 0.
     */
    public static HomeVestCardFragment newInstance(int id) {
        HomeVestCardFragment fragment = new HomeVestCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setView() {
        // Uses the context field, which onCreate assigns, so onCreate must have run before this
        // method.
        return LayoutInflater.from(context).inflate(R.layout.fragment_home_vest_mine, null);
    }

    @Override
    public void initView() {
        // Sizes the spacer to the status bar height so that the content starts below the system
        // bar.
        int statusHeight = StatusBarUtils.getHeight();
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
        StatusBarUtils.applyLightStatusBar(getActivity(), statusLayout, R.color.status_bar_bottom_layout, true);

        titleBackView = findViewById(R.id.title_back_view);
        userName = (TextView) findViewById(R.id.tv_user_name);

        backIv = findViewById(R.id.setting_back);

        titleLineView = findViewById(2131296677);
        // The divider under the title starts hidden; onScrollChanged shows it once ratio drops to
        // 0.5 or less.
        titleLineView.setVisibility(View.GONE);
        myscrollview = (ObservableScrollView) findViewById(R.id.myscrollview);
        myscrollview.setOnScrollListener(this);

        headlayout = findViewById(R.id.headlayout);
        ViewGroup.LayoutParams layoutParams = headlayout.getLayoutParams();
        // Sets the header height to the status bar height plus the screen width scaled by 679/750.
        // For example, a 1080px-wide screen gives 1080*679/750 = 977px with integer division, plus
        // the status bar.
        layoutParams.height = (Utils.getStatusBarHeight() + Utils.getScreenWidth() * 679 / 750);

        infolayout = findViewById(R.id.infolayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infolayout.getLayoutParams();
        // Moves the info block down by the et_112 dimension plus the status bar height, so it
        // starts below the title area.
        lp.topMargin = (int) (getResources().getDimension(R.dimen.et_112) + Utils.getStatusBarHeight());

        userInfoView = findViewById(R.id.ll_to_user_info);
        userInfoView.setOnClickListener(this);
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        levelInfoLayout = findViewById(R.id.ll_top_level_info);
        moneyText = (TextView) findViewById(R.id.tv_coin_money);
        levelInfoLayout.setOnClickListener(this);

        chatView = findViewById(R.id.ll_top_level_chat);
        chatView.setOnClickListener(this);

        levelDetailLayout = findViewById(R.id.rl_next_level_info_detail);
        imgView = (ImageView) findViewById(R.id.iv_next_level_icon);
        bar = (TextView) findViewById(R.id.tv_level_bg);
        pressBar = (TextView) findViewById(R.id.tv_level_pressbg);
        praiseView = (TextView) findViewById(R.id.tv_level_upgrade_num);
        pressImg = (ImageView) findViewById(R.id.iv_next_level_pressicon);
        levelDetailLayout.setOnClickListener(this);

        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        bindPhoneLayout.setOnClickListener(this);
        phoneTv = (TextView) findViewById(R.id.tv_more_phone);

        clearCacheView = findViewById(R.id.ly_clear_cache);
        clearCacheView.setOnClickListener(this);
        changePswView = findViewById(R.id.ly_change_psw);
        changePswView.setOnClickListener(this);
        suggestView = findViewById(R.id.ly_suggest);
        suggestView.setOnClickListener(this);
        privacyView = findViewById(R.id.ly_privacy);
        privacyView.setOnClickListener(this);
        aboutView = findViewById(R.id.ly_about);
        aboutView.setOnClickListener(this);
        logoutView = findViewById(R.id.logout_text);
        logoutView.setOnClickListener(this);

        // On another user's page, the title shows "TA", the back button works, tapping the profile
        // does nothing and the self-only rows and lines are hidden. Both requests are sent here
        // once, because onResume reloads only for the user's own page.
        if (!isSelf) {
            userName.setText("TA");
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(this);
            userInfoView.setOnClickListener(null);
            findViewById(R.id.tv_user_other).setVisibility(View.GONE);
            levelInfoLayout.setVisibility(View.GONE);
            findViewById(R.id.line_1).setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
            findViewById(R.id.line_2).setVisibility(View.GONE);
            findViewById(R.id.line_3).setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
            requestUserInfo();
            requestWealthInfo();
        }

    }

    @Override
    public void onScrollChanged(ScrollView source, int l, int t, int oldl, int oldt) {
        // Measures the vertical distance between the name in the title and the user-info block on
        // screen, divided by 54dp and clamped to 0..1. For example, if 54dp is 162px, a gap of
        // 81px gives ratio 0.5: the title background alpha is 127, the name color is halfway
        // between white and black, the divider shows and the status bar takes the dark style.
        int userL[] = new int[2];
        userName.getLocationOnScreen(userL);
        int userInfoL[] = new int[2];
        userInfoView.getLocationOnScreen(userInfoL);
        int space = DensityUtils.dp2px(54.0f);
        ratio = (userInfoL[1] - userL[1]) * 1.0f / space;
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1) {
            ratio = 1;
        }
        // Alpha (1 - ratio) * 255 makes the title background opaque white at ratio 0 and fully
        // transparent at ratio 1.
        titleBackView.setBackgroundColor(Color.argb((int) ((1 - ratio) * 255),
                255,
                255,
                255));
        // Blending with weight 1 - ratio keeps the name white at ratio 1 and turns it black at
        // ratio 0, so it stays readable on the whitening bar.
        userName.setTextColor(ColorUtils.blendARGB(0xffffffff, 0xff000000, 1 - ratio));
        refreshStatusBar();
        // Uses the same 0.5 threshold as refreshStatusBar, so the divider and the status bar style
        // switch on the same scroll step.
        if (ratio <= 0.5) {
            titleLineView.setVisibility(View.VISIBLE);
        } else {
            titleLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views registered in initView reach this switch. On another user's page the profile
        // row has no listener, so that case never runs there.
        switch (v.getId()) {
            case R.id.setting_back:
                activity.finish();
                break;
            case R.id.ll_to_user_info:
                Intent intent = new Intent();
                intent.setClass(context, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                // vip_status is added only when a 1004 reply supplied it. v_url and pageInfo are
                // put even while still null, for example if the row is tapped before the reply
                // arrives.
                if (vipStatus != null) {
                    bundle.putInt("vip_status", vipStatus);
                }
                bundle.putString("v_url", vipUrl);
                bundle.putSerializable("pageInfo", userPageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_bind_phone:
                startActivity(new Intent(context, BindPhoneActivity.class));
                break;
            case R.id.ll_top_level_info:
                Intent levelIntent = new Intent();
                levelIntent.setClass(getActivity().getBaseContext(), HomeVestActivity.class);
                // Opens HomeVestActivity with extra "to" = 2.
                levelIntent.putExtra("to", 2);
                startActivity(levelIntent);
                break;
            case R.id.ll_top_level_chat:
                Intent chatIntent = new Intent();
                chatIntent.setClass(getActivity().getBaseContext(), IMChatMenuActivity.class);
                startActivity(chatIntent);
                break;
            case R.id.rl_next_level_info_detail:
                Intent levelDetailIntent = new Intent(activity, HtmlDisplayActivity.class);
                levelDetailIntent.putExtra("title", getResources().getString(R.string.setting_level_rule));
                // grade and nums are the values the last 20016 reply stored, or 0 if none has
                // arrived.
                levelDetailIntent.putExtra("url", "https://www.live-site.example/sresource/html/level/moneyLevel.html?grade=" + grade + "&count=" + nums);
                startActivity(levelDetailIntent);
                break;
            case R.id.ly_clear_cache:
                // The dialog cannot be cancelled and blocks the screen while a worker thread
                // clears the image loader's disk cache and the photo folders. The toast is posted
                // back with runOnUiThread because Android toasts are shown from the main thread.
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("正在清除缓存...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                new Thread() {
                    public void run() {
                        ImageLoader.getInstance(activity).clearDiscCache(activity);
                        PhotoUtils.clearPhotoDirs();
                        PhotoUtils.clearMyPhotos();
                        progressDialog.dismiss();
                        activity.runOnUiThread(() -> showCacheClearedToast());
                    }

                    private void showCacheClearedToast() {
                        Utils.showToast(context, "清除图片缓存成功");
                    }
                }.start();

                break;
            case R.id.ly_change_psw:
                Intent passwordIntent = new Intent();
                // Accounts flagged as fast login go to FindPassGetIdentifyActivity with
                // fastLogin=true; all others go to ChangePasswordActivity.
                if (LoginPrefs.getInstance().isFastLogin()) {
                    passwordIntent.setClass(context, FindPassGetIdentifyActivity.class);
                    passwordIntent.putExtra("fastLogin", true);
                } else {
                    passwordIntent.setClass(context, ChangePasswordActivity.class);
                }
                startActivity(passwordIntent);
                break;
            case R.id.ly_suggest:
                Intent suggestIntent = new Intent();
                // Passes type 1 to AdviceActivity.
                suggestIntent.putExtra("type", 1);
                suggestIntent.setClass(context, AdviceActivity.class);
                startActivity(suggestIntent);
                break;
            case R.id.ly_privacy:
                startActivity(new Intent(activity, PrivacySetActivity.class));
                break;
            case R.id.ly_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.logout_text:
                // Nothing happens until the user confirms in the dialog; "取消" simply closes it.
                new AlertDialog.Builder(activity).setTitle("退出登录")
                        .setMessage("退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HashMap<String, Object> maps = new HashMap<>();
                                maps.put("token", LoginPrefs.getInstance().getLoginToken());
                                // The request is sent with the stored token and an empty callback,
                                // so its result is ignored, and the local cleanup below runs
                                // without waiting for it.
                                HttpClient2.request("v2/users/login", maps).subscribe(new ResponseSubscriber() {
                                    @Override
                                    public void onResponseFinish(int code, String msg, BaseResponse response) {
                                    }
                                });
                                // Clears ConfigManager and then broadcasts the session-expired
                                // action with skip_to_page 1; whatever receives that broadcast
                                // handles what happens next.
                                ConfigManager.getInstance().clear();
                                Intent mintent = new Intent();
                                mintent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                                mintent.putExtra("skip_to_page", 1);
                                // setPackage limits delivery to receivers in this app's own
                                // package.
                                mintent.setPackage(Utils.getPackageInfo(getContext()).packageName);
                                activity.sendBroadcast(mintent);
                            }
                        })
                        .show();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are ready when the base class
        // builds the view. The host activity must be a BaseActivity, or the cast throws. The
        // application context is used for the image loader, prefs and toasts.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        user = AppPrefs.loadLoginInfo(context);
        userId = getArguments().getInt("id");
        // isSelf keeps its default false unless the ids match.
        if (userId == user.getUserId()) {
            isSelf = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // On the user's own page, each resume reloads the stored login info, so the phone row
        // shows what is saved, including a mobile that handleResponse stored earlier. A mobile
        // status of 1 shows the number in blue; any other value shows the not-bound text in red.
        // The loading flags stop duplicate requests while earlier ones are still in flight.
        if (isSelf) {
            user = AppPrefs.loadLoginInfo(context);
            userId = user.getUserId();
            if (user.getMobilestatus() == 1) {
                phoneTv.setText(user.getMobile());
                phoneTv.setTextColor(getResources().getColor(R.color.holo_blue));
            } else {
                phoneTv.setText(R.string.not_binded);
                phoneTv.setTextColor(Color.RED);
            }
            requestUserInfo();
            requestWealthInfo();
        }
        super.onResume();
    }

    @Override
    public void updateMsgNum() {

    }

    //刷新状态栏
    public void refreshStatusBar() {
        // statusLayout is set only in initView, so calls made before the view exists do nothing.
        // Ratio 0.5 or less gives the dark style; anything above gives the light style.
        if (statusLayout != null) {
            if (ratio <= 0.5) {
                StatusBarUtils.applyDarkStatusBar(getActivity(), statusLayout, R.color.status_bar_bottom_layout, true);
            } else {
                StatusBarUtils.applyLightStatusBar(getActivity(), statusLayout, R.color.status_bar_bottom_layout, true);
            }
        }
    }

    //格式化数字
    public final String getDataForamt(int num) {
        // Adds thousands separators. It reverses the digits, cuts ceil(len/3) groups of three from
        // the start (the last group takes the remainder), joins them with commas and reverses
        // back. For example, 1234567 reverses to "7654321", which becomes "765,432,1" and then
        // "1,234,567". Strings shorter than three characters are returned as they are.
        String strNum = String.valueOf(num);
        if (TextUtils.isEmpty(strNum))
            return null;
        StringBuffer sb = new StringBuffer(strNum).reverse();
        int chuNum = sb.length() % 3;
        int number = 0;
        if (chuNum == 0) {
            number = sb.length() / 3;
        } else {
            number = sb.length() / 3 + 1;
        }
        if (sb.length() >= 3) {
            String resultStr = "";
            for (int i = 0; i < number - 1; i++) {
                resultStr += sb.substring(i * 3, i * 3 + 3) + ",";
            }
            for (int j = number - 1; j < number; j++) {
                resultStr += sb.substring(j * 3, sb.length());
            }
            sb = new StringBuffer(resultStr);
        }
        return new StringBuffer(sb).reverse().toString();
    }

    public final void requestWealthInfo() {
        // The flag is set before the task is queued and cleared only in handleResponse, so calls
        // made while a request is pending are dropped.
        if (!isLoadingWealthInfo) {
            isLoadingWealthInfo = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("fuid", userId);
            // The reply comes back to handler as a Message whose what is the request code.
            activity.addTask(new TaskRequest(20016, params), context, handler);
        }
    }

    public final void requestUserInfo() {
        if (!isLoadingUserInfo) {
            isLoadingUserInfo = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("fuid", userId);
            activity.addTask(new TaskRequest(1004, params), context, handler);
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // msg.what is the request code and msg.obj the response map; arg1 is passed along but
            // handleResponse does not use it.
            int requestCode = msg.what;
            handleResponse(requestCode, msg.obj, msg.arg1);
        }
    };


    /**
     * args holds the request code, the response map and msg.arg1 in that order; only the first two
     * are used. A null map clears the loading flag of its request.
     */
    public void handleResponse(Object... args) {
        // Clears the loading flag before anything else when the map is null, so a failed request
        // can be sent again on the next resume.
        Utils.dismissProgress(null);
        int requestCode = (int) args[0];
        HashMap<String, Object> tempMap = (HashMap<String, Object>) args[1];
        if (tempMap == null) {
            if (requestCode == 1004) {
                isLoadingUserInfo = false;
            } else if (requestCode == 20016) {
                isLoadingWealthInfo = false;
            }
        }
        if (tempMap != null) {
            // A status equal to ApiConfig.errorCodeC counts as success. On other codes, 1004 shows
            // the server message as a toast and 20016 stays silent.
            int code = (int) tempMap.get(ApiConfig.statusCodeKey);
            String message = (String) tempMap.get(ApiConfig.messageKey);
            switch (requestCode) {
                case 1004:
                    isLoadingUserInfo = false;
                    if (code == ApiConfig.errorCodeC) {
                        vipStatus = (Integer) tempMap.get("vip_status");
                        vipUrl = (String) tempMap.get("v_url");
                        userPageInfo = (UserPageInfo) tempMap.get("user");
                        // On the user's own page, a reply with "mobile" updates the stored login:
                        // status 1 only for a non-empty value of at least 11 characters, otherwise
                        // 0. The result is saved so that the next onResume shows it.
                        if (isSelf && tempMap.containsKey("mobile")) {
                            String mobile = (String) tempMap.get("mobile");
                            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                                user.setMobilestatus(1);
                            } else {
                                user.setMobilestatus(0);
                            }
                            user.setMobile(mobile);
                            AppPrefs.saveLoginInfo(getActivity(), user);
                        }
                        // Without a user object in the reply, the header keeps its old content and
                        // a failure toast is shown.
                        if (userPageInfo != null) {
                            imageLoader.displayImage(userPageInfo.getAvatar(), userIcon, R.drawable.avatar, new AvatarLoadListener(userIcon));
                            userIdText.setText(userPageInfo.getUsername());
                            moneyText.setText("秀币余额:  " + userPageInfo.getMoney());
                        } else {
                            Utils.showToastRes(context, R.string.getting_user_info_failed);
                        }
                    } else {
                        Utils.showToast(context, message);
                    }

                    break;

                case 20016:
                    isLoadingWealthInfo = false;
                    if (code == ApiConfig.errorCodeC) {
                        JSONObject data = (JSONObject) tempMap.get("data");
                        if (data != null) {
                            JSONObject wealthInfo = data.optJSONObject("wealth_info");

                            if (wealthInfo != null) {
                                int score = wealthInfo.optInt("score");
                                int scoreUp = wealthInfo.optInt("score_up");
                                int shortScore = wealthInfo.optInt("short_score");
                                int grand = wealthInfo.optInt("grade");
                                // For example, a short_score of 25000 is shown as 25,000 in the
                                // amount-still-needed text.
                                String sendshort = getDataForamt(shortScore);
                                // Stores the grade one lower than the reply gives, and short_score
                                // as nums, for the level-rule link.
                                grade = grand - 1;
                                nums = shortScore;
                                imageLoader.displayImage(wealthInfo.optString("image"), imgView);
                                imageLoader.displayImage(wealthInfo.optString("next_image"), pressImg);
                                // The next-level icon is drawn at half opacity.
                                pressImg.setAlpha(0.5f);
                                if (!TextUtils.isEmpty(sendshort)) {
                                    praiseView.setText("还差" + sendshort + "秀钻");
                                }
                                // The bar fills the fraction (score_up - score - short_score) /
                                // (score_up - score) of pressBar's width. For example, with score
                                // 200, score_up 1000 and short_score 300, that is 500/800, so a
                                // 400px pressBar gives a bar 250px wide. A result of 0 or less
                                // hides the bar.
                                int subtrNum = scoreUp - score;
                                int finalNum = subtrNum - shortScore;
                                if (finalNum <= 0) {
                                    bar.setVisibility(View.GONE);
                                } else {
                                    bar.setVisibility(View.VISIBLE);
                                    // progress width relative to the full bar
                                    float width = (float) finalNum / subtrNum * pressBar.getWidth();
                                    bar.getLayoutParams().width = (int) width;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        // Runs for every reply, including null maps and unknown codes.
        Utils.hideLoadingView(getActivity());
    }
}
