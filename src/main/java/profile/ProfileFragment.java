/*
 * Shows a user's profile with avatar, balance, wealth level progress and a settings list, and
 * handles taps on its rows. One fragment serves both the logged-in user and others: onCreate
 * compares the id argument with the stored login, and for other users initViews hides the private
 * rows and fetches data at once, while for the logged-in user onResume refetches on every resume.
 * Requests go through the host activity's task queue and return through messageHandler into
 * handleResponse, which fills the views. Scrolling fades the title bar between transparent and
 * opaque white and switches the status bar style.
 */
package profile;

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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.notificationbox.ChatMenuActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoginDialog;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.galtenix.checkVersion.view.ObservableScrollView;

import app.common.AppPreferences;
import app.common.ColorUtils;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.common.PhotoFileUtils;
import app.common.ScaledImageListener;
import app.util2.StatusBarUtils;

import app.db.AppConfig;

import app.response.ApiEndpoints;

import app.request.dispatch.MessageTask;

import androidx.databinding.ViewDataBinding;

import fragment.BaseDataBindingFragment;

import java.util.HashMap;

import org.json.JSONObject;

public class ProfileFragment extends BaseDataBindingFragment<ViewDataBinding> implements View.OnClickListener, ObservableScrollView.OnScrollListener {
    private Context context;
    private BaseBindingActivity activity;

    /**
     * Decided once in onCreate; onResume may refresh userId but never changes this flag.
     */
    private boolean isSelf;
    private int userId;
    private LoginResultInfo loginInfo;

    private boolean isLoadingUserInfo;
    private boolean isLoadingWealth;

    /**
     * Null until a successful user-info response, so a missing status stays distinct from 0.
     */
    private Integer vipStatus;
    private String vipUrl;
    private UserPageInfo userPageInfo;
    private ImageLoader imageLoader;
    /**
     * Kept in [0, 1] by onScrollChanged; 1 means a fully transparent title bar and 0 an opaque
     * white one.
     */
    private float scrollRatio;

    private View titleBar;
    private TextView titleText;
    private View backButton;
    private View topBarTitle;
    private View headerBackground;
    private ObservableScrollView scrollView;

    private View headerView;
    private View headerContent;
    private View profileRow;
    private ImageView avatarView;
    private TextView usernameText;

    private View vestRow;
    private TextView moneyText;
    private View chatMenuRow;

    private View levelRow;
    private ImageView gradeImage;
    private TextView progressTrack;
    private TextView progressFill;
    private TextView remainingText;
    private ImageView nextGradeImage;
    /**
     * Server grade minus one, kept from the last wealth response for the level page link; 0 until
     * then, like shortScore.
     */
    private int grade;
    private int shortScore;

    private View bindPhoneRow;
    private TextView mobileText;
    private View clearCacheRow;
    private View passwordRow;
    private View adviceRow;
    private View privacyRow;
    private View aboutRow;
    private View logoutRow;

    /**
     * The id argument is compared with the logged-in user in onCreate to choose own-profile or
     * visitor mode.
     */
    public static ProfileFragment newInstance(int id) {
        ProfileFragment f = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }

    /**
     * Groups digits in threes with commas by reversing the digits, cutting the reversed text into
     * three-character chunks and reversing back. For 1234567 the reversed text 7654321 gives
     * chunks 765, 432 and 1, joined as 765,432,1, which reverses to 1,234,567; fewer than three
     * digits pass through unchanged.
     */
    private String formatNumber(int number) {
        String str = String.valueOf(number);
        if (TextUtils.isEmpty(str))
            return null;
        else {
            StringBuffer sb = new StringBuffer(str);
            sb.reverse();
            String str1 = sb.toString();
            String[] strs;
            int j = 0;
            // The chunk count is the length divided by three, rounded up: 7 digits give 3 chunks
            // and 6 digits give 2.
            if (str1.length() % 3 == 0) {
                strs = new String[str1.length() / 3];
            } else {
                strs = new String[str1.length() / 3 + 1];
            }

            // 在倒序的数字里每三位插入一个逗号
            if (str1.length() >= 3) {
                String reversed = str1;
                str1 = "";
                for (int i = 0; i < strs.length; i++) {
                    if (i < strs.length - 1) {
                        str1 += reversed.substring(i * 3, i * 3 + 3) + ",";
                    } else {
                        // The last chunk takes whatever is left, one to three characters, with no
                        // comma after it.
                        j = i * 3;
                        str1 += reversed.substring(j, reversed.length());
                    }
                }
            }
            sb = new StringBuffer(str1);
            sb.reverse();
            str1 = sb.toString();
            return str1;
        }
    }

    @Override
    protected void initViews() {
        headerBackground = findViewById2(R.id.status_bar);
        headerBackground.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        StatusBarUtils.setTransparentStyle(getActivity(), headerBackground, R.color.white, true);
        titleBar = findViewById2(R.id.top_layout);
        titleText = findViewById2(R.id.title_text);
        backButton = findViewById2(R.id.title_back);
        topBarTitle = findViewById2(R.id.top_bar);
        topBarTitle.setVisibility(View.GONE);
        scrollView = findViewById2(R.id.scroll);
        scrollView.setOnScrollListener(this);

        headerView = findViewById2(R.id.header_layout);
        // Height keeps a 750 by 679 width-to-height shape plus the status bar: on a
        // 1080-pixel-wide screen it is 1080 * 679 / 750 = 977 pixels, by integer division, plus
        // the bar height.
        headerView.getLayoutParams().height = Utils.getScreenWidth() * 679 / 750 + Utils.getStatusBarHeight();
        headerContent = findViewById2(R.id.header_layout_rl);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) headerContent.getLayoutParams();
        // Places the header content below a space as tall as the action bar plus the status bar.
        contentLayoutParams.topMargin = (int) (getResources().getDimension(R.dimen.actionbar_height) + Utils.getStatusBarHeight());
        profileRow = findViewById2(R.id.profile_layout);
        profileRow.setOnClickListener(this);
        avatarView = findViewById2(R.id.avatar_icon);
        usernameText = findViewById2(R.id.about_text);

        vestRow = findViewById2(R.id.vest_layout);
        moneyText = findViewById2(R.id.money);
        vestRow.setOnClickListener(this);

        chatMenuRow = findViewById2(R.id.chat_layout);
        chatMenuRow.setOnClickListener(this);
        levelRow = findViewById2(R.id.level_layout);
        gradeImage = findViewById2(R.id.grade_image);
        progressTrack = findViewById2(R.id.track_tv);
        progressFill = findViewById2(R.id.progress_tv);
        remainingText = findViewById2(R.id.level_next_tv);
        nextGradeImage = findViewById2(R.id.next_grade_image);
        levelRow.setOnClickListener(this);

        bindPhoneRow = findViewById2(R.id.bind_phone_layout);
        bindPhoneRow.setOnClickListener(this);
        mobileText = findViewById2(R.id.mobile_tv);
        clearCacheRow = findViewById2(R.id.delete_cache_layout);
        clearCacheRow.setOnClickListener(this);
        passwordRow = findViewById2(R.id.change_password_layout);
        passwordRow.setOnClickListener(this);
        adviceRow = findViewById2(R.id.advice_layout);
        adviceRow.setOnClickListener(this);
        privacyRow = findViewById2(R.id.privacy_layout);
        privacyRow.setOnClickListener(this);
        aboutRow = findViewById2(R.id.about_layout);
        aboutRow.setOnClickListener(this);
        logoutRow = findViewById2(R.id.logout_layout);
        logoutRow.setOnClickListener(this);

        // Visitor mode: shows a back button, removes the profile row's tap action, hides the
        // wallet, chat and logout rows with their dividers, and loads data right away because
        // onResume fetches only for the own profile.
        if (!isSelf) {
            titleText.setText("TA");
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            profileRow.setOnClickListener(null);
            findViewById2(R.id.login_vert_line5).setVisibility(View.GONE);
            vestRow.setVisibility(View.GONE);
            findViewById2(R.id.login_vert_line4).setVisibility(View.GONE);
            chatMenuRow.setVisibility(View.GONE);
            findViewById2(R.id.login_vert_line3).setVisibility(View.GONE);
            findViewById2(R.id.login_vert_line2).setVisibility(View.GONE);
            logoutRow.setVisibility(View.GONE);
            requestUserInfo();
            requestWealthInfo();
        }
    }

    @Override
    public View createRootView() {
        return LayoutInflater.from(context).inflate(R.layout.fragemt_profile_layout, null);
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must hold the id set by newInstance, and stored login info must exist, or
        // these reads throw.
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        loginInfo = AppPreferences.loadLoginInfo(context);
        Bundle bundle = getArguments();
        userId = bundle.getInt("id");
        if (userId == loginInfo.getUserId()) {
            isSelf = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Login data is reloaded from preferences on each resume, so a mobile number saved
        // meanwhile is shown; mobilestatus 1 shows the number, any other value a red not-bound
        // label.
        if (isSelf) {
            loginInfo = AppPreferences.loadLoginInfo(context);
            userId = loginInfo.getUserId();
            if (loginInfo.getMobilestatus() == 1) {
                mobileText.setText(loginInfo.getMobile());
                mobileText.setTextColor(getResources().getColor(R.color.bg_default));
            } else {
                mobileText.setText(R.string.not_bind);
                mobileText.setTextColor(Color.RED);
            }
            requestUserInfo();
            requestWealthInfo();
        }
        super.onResume();
    }

    private void requestUserInfo() {
        // These flags block duplicate requests. A flag is cleared when any response of the same
        // type arrives.
        if (isLoadingUserInfo) {
            return;
        }
        isLoadingUserInfo = true;
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("fuid", userId);
        MessageTask task = new MessageTask(1004, data);
        // The reply comes back through messageHandler, whose msg.what handleResponse reads as this
        // request type.
        activity.addTask(task, context, messageHandler);
    }

    private void requestWealthInfo() {
        if (isLoadingWealth) {
            return;
        }
        isLoadingWealth = true;
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("fuid", userId);
        MessageTask task = new MessageTask(20016, data);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * args[0] is the request type and args[1] the response map. A null map skips everything but
     * clearing the loading flag and the version check. A non-null map must contain a status code,
     * since it is unboxed.
     */
    public void handleResponse(Object... args) {
        // Any loading indicator is dismissed first, whatever the type or outcome.
        Utils.dismissLoading(null);
        int type = (Integer) args[0];
        HashMap<Object, Object> http = (HashMap<Object, Object>) args[1];
        if (type == 1004) {
            isLoadingUserInfo = false;
        } else if (type == 20016) {
            isLoadingWealth = false;
        }
        if (http != null) {
            int code = (Integer) http.get(ApiEndpoints.KEY_STATUS_CODE);
            String desp = (String) http.get(ApiEndpoints.KEY_MESSAGE);
            switch (type) {
                case 1004: {
                    isLoadingUserInfo = false;
                    if (code == ApiEndpoints.CODE_SUCCESS) {
                        vipStatus = (Integer) http.get("vip_status");
                        vipUrl = (String) http.get("v_url");
                        userPageInfo = (UserPageInfo) http.get("user");
                        // For the own profile only, the returned mobile sets the stored bind
                        // state: 11 or more characters count as bound (1), anything else,
                        // including null or empty, as unbound (0). The mobile is stored even when
                        // null, and the login record is saved back to preferences.
                        if (isSelf && http.containsKey("mobile")) {
                            String mobile = (String) http.get("mobile");
                            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                                loginInfo.setMobilestatus(1);
                            } else {
                                loginInfo.setMobilestatus(0);
                            }
                            loginInfo.setMobile(mobile);
                            AppPreferences.saveLoginInfo(getActivity(), loginInfo);
                        }
                        // A success without a user object keeps the old texts and only shows an
                        // error toast.
                        if (userPageInfo != null) {
                            imageLoader.displayImage(userPageInfo.getAvatar(), avatarView,
                                    R.drawable.default_head, new ScaledImageListener(avatarView));
                            usernameText.setText(userPageInfo.getUsername());
                            moneyText.setText("秀币余额:  " + userPageInfo.getMoney());
                        } else {
                            Utils.showToastIfActive(context, R.string.err_str_get_user_inf_fail);
                        }
                    } else {
                        // A failure code shows the server's message as a toast; the wealth branch
                        // below shows nothing on failure.
                        Utils.showToastSafe(context, desp);
                    }
                    break;
                }
                case 20016: {
                    isLoadingWealth = false;
                    if (code == ApiEndpoints.CODE_SUCCESS) {
                        JSONObject data = (JSONObject) http.get("data");
                        if (data != null) {
                            JSONObject wealth_info = data.optJSONObject("wealth_info");
                            if (wealth_info != null) {
                                int score = wealth_info.optInt("score");
                                int scoreUp = wealth_info.optInt("score_up");
                                int shortScore = wealth_info.optInt("short_score");
                                String scoStr = formatNumber(shortScore);
                                // grade is stored one lower than the server value; it and
                                // shortScore feed the level page link in onClick.
                                grade = wealth_info.optInt("grade") - 1;
                                this.shortScore = shortScore;
                                imageLoader.displayImage(wealth_info.optString("image"), gradeImage);
                                imageLoader.displayImage(wealth_info.optString("next_image"), nextGradeImage);
                                nextGradeImage.setAlpha(0.5f);
                                if (!TextUtils.isEmpty(scoStr)) {
                                    remainingText.setText("还差" + scoStr + "秀钻");
                                }
                                // scoreBase is score_up minus score, and scoreLeft is scoreBase
                                // minus short_score; the fill takes scoreLeft / scoreBase of the
                                // track's width. With score 200, score_up 1000 and short_score
                                // 300, scoreBase is 800 and scoreLeft 500, so the fill is 0.625 of
                                // the track. When scoreBase is 0 and short_score is not negative,
                                // scoreLeft is not positive, so the fill is hidden and the
                                // division is never reached. A track not yet laid out has width 0
                                // and gives a zero-width fill.
                                int scoreBase = scoreUp - score;
                                int scoreLeft = scoreBase - shortScore;
                                if (scoreLeft <= 0) {
                                    progressFill.setVisibility(View.GONE);
                                } else {
                                    progressFill.setVisibility(View.VISIBLE);
                                    progressFill.getLayoutParams().width = (int) ((float) (scoreLeft) / scoreBase * progressTrack.getWidth());
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // The version check runs after every response, whatever its type or outcome.
        Utils.checkAppVersion(getActivity());
    }

    /**
     * The status bar turns solid once the title bar is at least half opaque, that is scrollRatio
     * at or below 0.5, and transparent above that.
     */
    public void updateStatusBarStyle() {
        if (headerBackground != null) {
            if (scrollRatio <= 0.5) {
                StatusBarUtils.setSolidStyle(getActivity(), headerBackground, R.color.white, true);
            } else {
                StatusBarUtils.setTransparentStyle(getActivity(), headerBackground, R.color.white, true);
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt) {
        // The scroll offsets passed in are not used; the fade depends only on the on-screen
        // positions read here.
        int[] topTitleLocation = new int[2];
        titleText.getLocationOnScreen(topTitleLocation);

        int[] rowLocation = new int[2];
        profileRow.getLocationOnScreen(rowLocation);

        float navbarHeight = (float) DensityUtils.dp2px(54.0F);

        // The gap between the profile row and the title text is divided by 54 dp and clamped to
        // [0, 1]. At 3x density 54 dp is 162 pixels, so an 81-pixel gap gives 0.5: the bar alpha
        // is (int)(255 * 0.5) = 127, the status bar turns solid and the top bar shows. A gap of
        // 162 pixels or more gives 1, a fully transparent bar.
        float ratio = ((float) (rowLocation[1] - topTitleLocation[1])) / navbarHeight;

        scrollRatio = ratio;

        if (scrollRatio < 0) {
            scrollRatio = 0;
        } else if (scrollRatio > 1) {
            scrollRatio = 1;
        }
        titleBar.setBackgroundColor(Color.argb((int) (255 * (1 - scrollRatio)), 255, 255, 255));
        // -1 is the color int for opaque white, so the title text color moves between white and
        // black as the ratio changes.
        titleText.setTextColor(ColorUtils.blendColors(-1, Color.BLACK, 1 - scrollRatio));

        updateStatusBarStyle();
        // Same 0.5 threshold as updateStatusBarStyle, so the top bar appears together with the
        // solid status bar.
        if (scrollRatio <= 0.5) {
            topBarTitle.setVisibility(View.VISIBLE);
        } else {
            topBarTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_layout: {
                Intent intent = new Intent();
                intent.setClass(context, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                // vipStatus is set by a successful user-info response; it is passed only once set.
                if (vipStatus != null) {
                    bundle.putInt("vip_status", vipStatus);
                }
                bundle.putString("v_url", vipUrl);
                bundle.putSerializable("pageInfo", userPageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.level_layout: {
                Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                // grade and shortScore come from the last wealth response and are 0 if none has
                // arrived.
                intent.putExtra("title", getResources().getString(R.string.level_title));
                intent.putExtra("url", "https://www.liveshow.example/sresource/html/level/moneyLevel.html" +
                        "?grade=" + grade + "&count=" + shortScore);
                startActivity(intent);
                break;
            }
            case R.id.bind_phone_layout: {
                startActivity(new Intent(context, BindPhoneActivity.class));
                break;
            }
            case R.id.advice_layout: {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(context, AdviceActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.change_password_layout: {
                // Reads fresh login data into a local that shadows the field. Alterpwd 1 shows a
                // dialog instead of opening a screen; otherwise a fast-login account goes to the
                // identify screen with fastLogin true, and others to the change-password screen.
                LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(context.getApplicationContext());
                if (loginInfo.getAlterpwd() == 1) {
                    LoginDialog loginAlterPwdDialog = new LoginDialog(getActivity(), 2131887227);
                    loginAlterPwdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loginAlterPwdDialog.show();
                } else {
                    Intent intent = new Intent();
                    LoginStore loginStore = LoginStore.getInstance();
                    if (loginStore.isFastLogin()) {
                        intent.setClass(context, FindPassGetIdentifyActivity.class);
                        intent.putExtra("fastLogin", true);
                    } else {
                        intent.setClass(context, ChangePasswordActivity.class);
                    }
                    startActivity(intent);
                }
                break;
            }
            case R.id.delete_cache_layout: {
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("正在清除缓存...");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Cache clearing runs off the main thread, and the toast is posted back to the
                // main thread through runOnUiThread.
                Thread thread = new Thread() {
                    public void run() {
                        ImageLoader.getInstance(activity).clearDiscCache(activity);
                        PhotoFileUtils.clearPhotoCache();
                        PhotoFileUtils.clearMyPhotos();
                        dialog.dismiss();
                        activity.runOnUiThread(() -> {
                            Utils.showToastSafe(context, "清除图片缓存成功");
                        });
                    }
                };
                thread.start();
                break;
            }
            case R.id.privacy_layout: {
                startActivity(new Intent(activity, PrivacySetActivity.class));
                break;
            }
            case R.id.about_layout: {
                startActivity(new Intent(context, AboutActivity.class));
                break;
            }
            case R.id.chat_layout: {
                Intent intent = new Intent();
                intent.setClass(getActivity().getBaseContext(),
                        ChatMenuActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vest_layout: {
                Intent intent = new Intent();
                intent.setClass(getActivity().getBaseContext(),
                        HomeVestActivity.class);
                intent.putExtra("to", 2);
                startActivity(intent);
                break;
            }
            case R.id.logout_layout: {
                new AlertDialog.Builder(activity)
                        .setTitle("退出登录")
                        .setMessage("退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout request is queued with no handler, so its reply is
                                // ignored. Local config is then cleared and a session-expired
                                // broadcast, limited to this app's package, carries skip_to_page
                                // 1.
                                HashMap<Object, Object> params = new HashMap<Object, Object>();
                                MessageTask task = new MessageTask(10128, params);
                                activity.addTask(task, context, null);

                                AppConfig config = AppConfig.getInstance();
                                config.clear();
                                Intent intent = new Intent();
                                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                                intent.putExtra("skip_to_page", 1);
                                intent.setPackage(Utils.getPackageInfoSafe(getContext()).packageName);
                                activity.sendBroadcast(intent);
                            }
                        })
                        .show();
                break;
            }
            case R.id.title_back: {
                // Reachable only in visitor mode, where initViews attaches this listener.
                activity.finish();
                break;
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. msg.what is the request type and msg.obj the response map; arg1 is passed as a
     * third argument, which handleResponse does not read.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                return;
            }
            int type = msg.what;
            handleResponse(type, msg.obj, msg.arg1);
        }

        ;
    };
}
