/*
 * Base for user profile card pages. It reads the user id, tab index and tab flag from the
 * arguments, loads the login info, and binds the shared header and title-bar views in initViews.
 * Subclasses post results to messageHandler, which forwards what, obj and arg1 to
 * handleMessageResult until onDestroy detaches it. Each scroll of the ScrollListenerView
 * recomputes the title bar's fading through updateTitleByScroll and then calls the onScrollChanged
 * hook. initViews must run before any method that touches the view fields, because they stay null
 * until then. Helpers load the room clothing image and the avatar-frame animation, and format
 * large counts.
 */
package com.alsania.ui.fragments.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.ApiConfig;
import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.alsania.domain.GetRoomClothParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.R;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LottieViewHelper;
import app.util2.StatusBarUtils;

import stat.report.MeTracker;

import java.util.HashMap;

public abstract class CardBaseFragment extends BaseFragment {

    public BaseActivity activity;
    public Context appContext;

    public int userId;
    public int tabIndex;
    public boolean isTab;
    public LoginResultInfo loginInfo;
    public UserPageInfo pageInfo;
    public int screenWidth;
    /**
     * Width in dp kept free beside the id text; initViews subtracts it from the screen width to
     * cap idText's width.
     */
    public float titleOffset = 250;

    //title bar
    public RelativeLayout titleBar;
    public ImageView backButton;
    public ImageView moreButton;
    public TextView titleText;
    public ImageView titleBackIcon;
    public ImageView titleMoreIcon;
    public View statusBarView;
    public View titleDivider;

    //header
    public ScrollListenerView scrollView;
    public RelativeLayout headerLayout;
    public ImageView bgImage;
    public LottieAnimationView avatarFrameAnimView;
    public TextView idText;
    public TextView copyIdView;
    public TextView fansCountText;
    public LinearLayout fansLayout;
    public TextView followCountText;
    public LinearLayout followLayout;
    public LinearLayout relationLayout;
    public TextView relationCountText;
    public TextView extraCountText;
    public ImageView vipIcon;
    public TextView levelText;
    public RelativeLayout avatarFrameLayout;
    public ImageView roomClothImage;

    public RelativeLayout bottomLayout;
    public ImageView levelIcon;
    public TextView descriptionText;

    /**
     * Zero gives white or grey title text in updateTitleByScroll; any other value uses the fixed
     * RGB 255,187,68 tint instead.
     */
    public int titleStyle;

    /** The user's VIP status from the latest user-info reply; non-zero colours the name. */
    public int vipStatus;
    /**
     * Created when the fragment is constructed, so it binds to that thread's looper. onDestroy
     * sets the field to null, and the check below then drops any message delivered after that.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                // fragment destroyed
                return;
            }
            // The message parts reach handleMessageResult as varargs in the order what, obj, arg1.
            handleMessageResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Receives each handler message as (what, obj, arg1); implementations cast the elements back
     * to their real types.
     */
    public abstract void handleMessageResult(Object... values);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; "id" is the profile's user, and "isTab"
        // defaults to false when absent.
        userId = bundle.getInt("id");
        tabIndex = bundle.getInt("tab");
        isTab = bundle.getBoolean("isTab", false);
        // pageInfo is restored only when the saved state carries it; otherwise it stays null here.
        if (savedInstanceState != null && savedInstanceState.containsKey("pageInfo")) {
            pageInfo = (UserPageInfo) savedInstanceState.getSerializable("pageInfo");
        }
        activity = (BaseActivity) getActivity();
        appContext = activity.getApplicationContext();
        loginInfo = AppPrefs.loadLoginInfo(appContext);
        screenWidth = Utils.getScreenWidth();
        // When the user id stored as currently playing differs from this profile's user, an
        // app-wide broadcast with the stop-play action is sent.
        if (AppPrefs.getPlayUid(appContext) != userId) {
            appContext.sendBroadcast(new Intent("com.valsatia.stop_play"));
        }
    }

    @Override
    public void onDestroy() {
        // Pending callbacks and messages are removed first and the field is then nulled, so a
        // message already being dispatched meets the null check in handleMessage and is dropped.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }

    /**
     * mutate() gives the view its own drawable state, so the alpha (0 to 255) does not spread to
     * other views sharing the same background. The view must have a background, since
     * getBackground() returns null otherwise.
     */
    public void setViewAlpha(View v, int alpha) {
        v.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * Attached to scrollView in initViews. Each scroll event refreshes the title bar, then passes
     * the new vertical offset t to onScrollChanged.
     */
    public class ScrollListener implements ScrollListenerView.ScrollListener {

        @Override
        public void onScrolled(ScrollListenerView view, int l, int t, int oldl, int oldt) {
            updateTitleByScroll(true);
            onScrollChanged(view, t);
        }
    }

    /**
     * Empty hook for subclasses, called after the title bar has been updated for the new offset.
     */
    public void onScrollChanged(ScrollListenerView view, int t) {

    }

    /**
     * Compares the window Y positions of the header and the title bar. While the header sits more
     * than 40dp below the bar, the back icons are opaque and the bar transparent. Inside that 40dp
     * band the two fade linearly against each other. Once the header reaches or passes the bar,
     * the bar is fully opaque and its divider is shown. With scrolled false, only the status bar
     * style is refreshed.
     */
    public void updateTitleByScroll(boolean scrolled) {
        // One array serves both lookups; each call overwrites it, so each Y value is copied out
        // right away.
        int[] location = new int[2];

        this.headerLayout.getLocationInWindow(location);
        int headerPosY = location[1];
        titleBar.getLocationInWindow(location);
        int titlePosY = location[1];

        // While the header is still below the window's top edge, the plain status bar stays; once
        // it reaches or passes the top, the scrolled style is used.
        if (headerPosY > 0) {
            StatusBarUtils.applyStatusBar(activity, statusBarView, R.color.white, true);
        } else {
            StatusBarUtils.applyScrolledStatusBar(activity, statusBarView, R.color.white, true);
        }

        if (!scrolled)
            return;

        int differenceValue;

        differenceValue = headerPosY - titlePosY;

        // A difference of exactly 40dp matches none of the three branches, so the views keep their
        // previous alpha for that call.
        if (differenceValue > DensityUtils.dip2px(appContext, 40)) {
            setViewAlpha(backButton, 255);
            setViewAlpha(titleBackIcon, 255);
            setViewAlpha(moreButton, 0);
            setViewAlpha(titleMoreIcon, 0);
            setViewAlpha(titleBar, 0);
            titleDivider.setVisibility(View.GONE);
            if (titleStyle != 0) {
                titleText.setTextColor(Color.argb(255, 255, 187, 68));
            } else {
                titleText.setTextColor(Color.argb(255, 255, 255, 255));
            }
        } else if (differenceValue < DensityUtils.dip2px(appContext, 40) && differenceValue > 0) {
            // Worked example: at density 3, 40dp is 120 px. A difference of 60 px gives alpha 0.5,
            // so the back icons, the more icons, the bar background and the title text all get
            // 127.
            float alpha = differenceValue / (float) DensityUtils.dip2px(activity, 40);
            setViewAlpha(backButton, (int) (255 * alpha));
            setViewAlpha(titleBackIcon, (int) (255 * alpha));
            setViewAlpha(moreButton, (int) (255 * (1 - alpha)));
            setViewAlpha(titleMoreIcon, (int) (255 * (1 - alpha)));
            setViewAlpha(titleBar, (int) (255 * (1 - alpha)));
            titleDivider.setVisibility(View.GONE);
            if (titleStyle != 0) {
                titleText.setTextColor(Color.argb((int) (255 * (1 - alpha)), 255, 187, 68));
            } else {
                titleText.setTextColor(Color.argb((int) (255 * (1 - alpha)), 64, 64, 64));
            }
        } else if (differenceValue <= 0) {
            setViewAlpha(backButton, 0);
            setViewAlpha(titleBackIcon, 0);
            setViewAlpha(moreButton, 255);
            setViewAlpha(titleMoreIcon, 255);
            setViewAlpha(titleBar, 255);
            titleDivider.setVisibility(View.VISIBLE);
            if (titleStyle != 0) {
                titleText.setTextColor(Color.argb(255, 255, 187, 68));
            } else {
                titleText.setTextColor(Color.argb(255, 64, 64, 64));
            }
        }
    }

    /**
     * Always applies the unscrolled status bar style, whatever the scroll position;
     * updateTitleByScroll(false) instead picks the style from the header position.
     */
    public void refreshStatusBar() {
        StatusBarUtils.applyStatusBar(getActivity(), statusBarView, R.color.white, true);
    }

    /**
     * 获取房间装扮信息
     */
    public void loadRoomCloth() {
        // Skips the request once the host activity is gone or finishing, because the reply would
        // update views of a page that is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RequestParams params = new RequestParams();
        // The profile's user id is substituted into the clothing endpoint template.
        String url = BaseHttpRequest.getSetting(String.format(ApiConfig.currentClothes, userId), 1);
        GetRoomClothParser parser = new GetRoomClothParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object o) {
                HashMap<String, Object> response = (HashMap<String, Object>) o;
                // Only a reply whose status code is 0 changes the image; a null reply or any other
                // status leaves the current clothing image untouched. An empty CLOTHES value
                // clears the image instead of loading one.
                if (response != null && ((Integer) response.get(ApiConfig.statusCodeKey)).intValue() == 0) {
                    String url = (String) response.get("CLOTHES");
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader2.displayImage(url, roomClothImage);
                    } else {
                        roomClothImage.setImageDrawable(null);
                    }
                }
            }
        });
    }

    /**
     * Counts up to 9999 show as plain digits, and negative counts also fall here. Below 100000,
     * the count becomes tens of thousands rounded to one decimal: 12345 gives 1.2345 × 10 =
     * 12.345, rounded to 12, divided by 10, so "1.2万"; 99960 rounds up to "10.0万". Up to 99999998
     * the whole number of tens of thousands is used, so 250000 gives "25万". 99999999 or more
     * prints "1亿".
     */
    public String formatCount(int count) {
        String str;
        if (count <= 9999) {
            str = count + "";
        } else if (count < 100000) {
            float rounded = Math.round(count / 10000f * 10) / 10f;
            str = rounded + "万";
        } else if (count < 99999999) {
            str = count / 10000 + "万";
        } else {
            str = 1 + "亿";
        }
        return str;
    }

    /**
     * An id of 0, an unknown id, or a resource without a screen URL stops, clears and hides the
     * animation; otherwise the Lottie file at that URL is loaded to loop.
     */
    public void loadAvatarFrame(int avatarFrameId) {
        if (avatarFrameId == 0) {
            avatarFrameAnimView.cancelAnimation();
            avatarFrameAnimView.clearAnimation();
            avatarFrameAnimView.setVisibility(View.GONE);
        } else {
            AvatarFrameResourceBean avatarFrameResourceBean = ResourceConfig.getAvatarFrameById(avatarFrameId);
            if (avatarFrameResourceBean != null && !TextUtils.isEmpty(avatarFrameResourceBean.getScreenUrl())) {
                LottieViewHelper.loadAnimationFromUrlLooping(avatarFrameAnimView, avatarFrameResourceBean.getScreenUrl());
            } else {
                avatarFrameAnimView.cancelAnimation();
                avatarFrameAnimView.clearAnimation();
                avatarFrameAnimView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the fragment's layout is inflated, because every lookup expects its id to
     * exist, and all other view-touching methods here rely on the fields it assigns. It also wires
     * the shared click and scroll listeners and sizes the title area.
     */
    public void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.page_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        titleText = (TextView) findViewById(R.id.tv_nickname);
        titleBackIcon = (ImageView) findViewById(R.id.iv_back_bg);
        titleMoreIcon = (ImageView) findViewById(R.id.iv_more_bg);
        statusBarView = findViewById(R.id.titlebar_status_bar);
        titleDivider = findViewById(R.id.horizontal_line);
        scrollView = (ScrollListenerView) findViewById(R.id.scrollView);
        headerLayout = (RelativeLayout) findViewById(R.id.page_header);
        bgImage = (ImageView) findViewById(R.id.ivBg);
        avatarFrameAnimView = (LottieAnimationView) findViewById(R.id.avatar_frame_anim_view);
        // Replaces Lottie's default failure handling with a no-op, so a bad frame file does not
        // propagate an error.
        avatarFrameAnimView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // ignore animation load failures
            }
        });
        idText = (TextView) findViewById(R.id.tv_id);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        levelText = (TextView) findViewById(R.id.tv_level);
        copyIdView = (TextView) findViewById(R.id.copy_id);
        followLayout = (LinearLayout) findViewById(R.id.follow_layout);
        followCountText = (TextView) findViewById(R.id.follow_count_text);
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
        fansCountText = (TextView) findViewById(R.id.fans_count_text);
        relationLayout = (LinearLayout) findViewById(R.id.relation_layout);
        relationCountText = (TextView) findViewById(R.id.relation_count_text);
        extraCountText = (TextView) findViewById(R.id.extra_count_text);
        avatarFrameLayout = (RelativeLayout) findViewById(R.id.avatar_frame_layout);
        roomClothImage = (ImageView) findViewById(R.id.room_cloth_image);

        //level bar
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        levelIcon = (ImageView) findViewById(R.id.iv_title);
        descriptionText = (TextView) findViewById(R.id.tv_title);

        titleBar.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        copyIdView.setOnClickListener(clickListener);
        followLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        relationLayout.setOnClickListener(clickListener);

        scrollView.setOnScrollListener(new ScrollListener());

        // Tab mode gives the two corner buttons different background drawables than a standalone
        // page does. updateTitleByScroll later fades exactly these backgrounds.
        if (isTab) {
            backButton.setBackgroundResource(R.drawable.icon_me_cloth_bg);
            moreButton.setBackgroundResource(R.drawable.icon_me_set_bg);
        } else {
            backButton.setBackgroundResource(R.drawable.icon_me_curr_return_bg);
            moreButton.setBackgroundResource(R.drawable.icon_me_main_more_bg);
        }
        // Example: a 1080 px screen at density 3 with the default 250dp offset leaves 1080 − 750 =
        // 330 px for the id text.
        int avatarNameWidth = screenWidth - DensityUtils.dp2px(titleOffset);
        idText.setMaxWidth(avatarNameWidth);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        float audioIconHeight = getResources().getDimension(R.dimen.title_bar_height);
        // The title bar is made tall enough to cover the status bar plus the standard bar height,
        // and the header is pushed down by the same amount so it starts just below the bar.
        int titleBarSpace = (int) (statusBarHeight + audioIconHeight);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        titleParams.height = titleBarSpace;
        titleBar.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = titleBarSpace;
        headerLayout.setLayoutParams(headerParams);

        //滚动
        titleText.setSelected(true);
    }

    /**
     * Shared by the title bar, the corner buttons, the copy-id view and the three counter layouts.
     * The title bar's own id has no case, so tapping it does nothing here.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.iv_more:
                    // Only the logged-in user's own page in tab mode opens settings; everywhere
                    // else, either corner button closes the host activity. Settings is started
                    // from the activity, so the result for request code 666 goes to the activity's
                    // onActivityResult, not to this fragment.
                    if (userId == loginInfo.getUserId() && isTab) {
                        if (Utils.isFastClick())
                            return;
                        Intent intent = new Intent();
                        intent.setClass(appContext, FragmentContainerActivity.class);
                        intent.putExtra("className", SettingFragment.class.getName());
                        activity.startActivityForResult(intent, 666);
                    } else {
                        activity.finish();
                    }
                    break;

                // Copies the referee show id as plain text; nothing happens until pageInfo is set.
                case R.id.copy_id:
                    if (pageInfo == null)
                        return;
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", pageInfo.getReferee_showid() + ""));
                    Utils.showToast(R.string.copy_successful);
                    break;
                // Follow and fans open the same FriendActivity with tab 1 or tab 2, and only the
                // follow path reports a tracking event. Results return to this fragment under
                // request code 888, which the relation page also uses.
                case R.id.follow_layout:
                    if (Utils.isFastClick())
                        return;
                    MeTracker.reportUserHomeFollowClick(userId);
                    Intent followIntent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
                    followIntent.putExtra("fuid", userId);
                    followIntent.putExtra("tab", 1);
                    // isMe tells the list whether the viewed profile is the logged-in user's own.
                    followIntent.putExtra("isMe", userId == loginInfo.getUserId());
                    startActivityForResult(followIntent, 888);
                    break;
                case R.id.fans_layout:
                    if (Utils.isFastClick())
                        return;
                    Intent fansIntent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
                    fansIntent.putExtra("fuid", userId);
                    fansIntent.putExtra("tab", 2);
                    fansIntent.putExtra("isMe", userId == loginInfo.getUserId());
                    startActivityForResult(fansIntent, 888);
                    break;
                // Needs pageInfo because the relation page receives pageInfo's uid as "id"
                // alongside the profile's userId as "userId".
                case R.id.relation_layout:
                    if (pageInfo == null)
                        return;
                    if (Utils.isFastClick())
                        return;
                    Intent relationIntent = new Intent();
                    relationIntent.setClass(getActivity().getBaseContext(), RelationPraseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", pageInfo.getUid());
                    bundle.putInt("userId", userId);
                    relationIntent.putExtras(bundle);
                    startActivityForResult(relationIntent, 888);
                    break;
            }
        }
    };
}
