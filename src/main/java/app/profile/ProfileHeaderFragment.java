/*
 * Supplies the shared header behaviour for a user profile screen, which subclasses complete by
 * implementing handleMessage2. onCreate reads the profile's user id and flags from the arguments,
 * restores any saved UserPageInfo, and caches the host activity, application context, login info
 * and screen width. initViews reads isTab and screenWidth, so it depends on that state. Taps on
 * the header, counters and referee id go through one click listener. Each scroll of the
 * ScrollListenerView runs updateHeaderAlpha(true) to fade the top bar before a subclass hook sees
 * the scroll, and loadClothes and loadAvatarFrame fill the backdrop image and animated avatar
 * frame.
 */
package app.profile;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util2.DensityUtils;
import app.common.LottieHelper;
import app.common.AppPreferences;
import app.util2.StatusBarUtils;
import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;
import app.response.ApiEndpoints;
import tracking.EventTracker;
import fragment.BaseDataBindingFragment;
import fragment.SettingsFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomClothParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.R;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import java.util.HashMap;

public abstract class ProfileHeaderFragment extends BaseDataBindingFragment {

    public LoginResultInfo loginInfo;
    public UserPageInfo userPageInfo;
    public Context context;
    /**
     * True when the profile is shown as a tab; picks the message and settings icons in initViews,
     * and makes back and more open settings instead of finishing, but only on the viewer's own
     * profile.
     */
    public boolean isTab;
    /**
     * Id of the profile shown, read from the "id" argument and compared with loginInfo's user id
     * to tell the viewer's own profile apart.
     */
    public int userId;
    public BaseBindingActivity hostActivity;
    public int screenWidth;
    /**
     * Non-zero keeps the title text amber (255, 187, 68) in every fade state of updateHeaderAlpha;
     * zero uses white or dark gray instead.
     */
    public int relationState;
    public TextView titleText;
    /**
     * Width in dp kept free beside the name; initViews subtracts its pixel value from screenWidth
     * to cap nameText.
     */
    private float maxTitleDp = 250;
    public int tab;
    public ImageView genderImage,backImage,moreImage,shareImage,messageImage,backgroundImage;
    public TextView nameText,idText,refereeIdText,levelText,titleTextView,friendsCountText,fansCountText,praiseCountText;
    public LinearLayout fansLayout,friendsLayout,praiseLayout;
    public RelativeLayout avatarFrameLayout,bannerLayout,headerLayout,headerContainer;
    public ImageView avatarFrameImage;
    public View statusBarView;
    public LottieAnimationView avatarFrameAnimation;
    public ScrollListenerView scrollView;
    public ImageView clothesImage;

    private View headerDivider;

    /**
     * Runs updateHeaderAlpha(true) first, so the header colours are already updated when the
     * subclass hook receives the vertical delta.
     */
    public class ScrollListener implements ScrollListenerView.OnScrollListener {

        @Override
        public void onScrolled(ScrollListenerView scrollListenerView, int dx, int dy, int oldX, int oldY) {
            updateHeaderAlpha(true);
            ProfileHeaderFragment.this.onScrolled(scrollListenerView, dy);
        }
    }

    /**
     * Hook for subclasses that does nothing by default; only dy is passed on, and the x values and
     * old positions are dropped.
     */
    public void onScrolled(ScrollListenerView scrollListenerView, int dy) {
    }

    /**
     * Each message is unpacked into what, obj and arg1 and passed to handleMessage2 in that order.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so a message reaching this point afterwards is
            // dropped instead of reaching handleMessage2.
            if (handler == null)
                return;
            handleMessage2(msg.what, msg.obj, msg.arg1);
        }
    };


    /**
     * Receives msg.what, msg.obj and msg.arg1 as three varargs, with the two ints boxed to
     * Integer; implementations read them back by position.
     */
    public abstract void handleMessage2(Object... objs);


    /**
     * Shared by the header bar, back and more icons, referee id and the three counter layouts;
     * headerLayout's id matches no case, so taps on it fall to default and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.user_center_fans_layout:
                    if (Utils.isFastClick()) {
                        return;
                    }
                    // Fans and friends open the same FriendActivity and differ only in the tab
                    // extra, 2 for fans and 1 for friends; isMe tells it whether the list belongs
                    // to the logged-in user, and request code 888 is shared by all three counter
                    // screens.
                    intent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
                    intent.putExtra("fuid", userId);
                    intent.putExtra("tab", 2);
                    intent.putExtra("isMe", userId == loginInfo.getUserId());
                    startActivityForResult(intent, 888);
                    break;
                case R.id.user_center_friends_layout:
                    if (Utils.isFastClick()) {
                        return;
                    }
                    EventTracker.trackUserHomeFollow(userId);
                    intent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
                    intent.putExtra("fuid", userId);
                    intent.putExtra("tab", 1);
                    intent.putExtra("isMe", userId == loginInfo.getUserId());
                    startActivityForResult(intent, 888);
                    break;
                case R.id.user_center_praise_layout:
                    // The praise screen needs the uid from the loaded page info, so the tap is
                    // ignored until userPageInfo is set.
                    if (userPageInfo == null) {
                        return;
                    }
                    if (Utils.isFastClick()) {
                        return;
                    }
                    intent = new Intent();
                    intent.setClass(getActivity().getBaseContext(), RelationPraseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", userPageInfo.getUid());
                    bundle.putInt("userId", userId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 888);
                    break;
                case R.id.tv_mid_id:
                    if (userPageInfo == null) {
                        return;
                    }
                    ClipboardManager clip = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Concatenating with "" turns the referee show id into text before it is put
                    // on the clipboard.
                    clip.setPrimaryClip(ClipData.newPlainText("text", userPageInfo
                            .getReferee_showid() + ""));
                    Utils.showToast(R.string.user_visitcard_copy_referee_id_success);
                    break;
                case R.id.iv_back:
                case R.id.user_center_more_iv:
                    // Back and more share one branch: on the viewer's own profile shown as a tab
                    // they open SettingsFragment inside FragmentContainerActivity; in every other
                    // case both close the host activity.
                    if (userId == loginInfo.getUserId() && isTab) {
                        if (Utils.isFastClick()) {
                            return;
                        }
                        intent = new Intent();
                        intent.setClass(context, FragmentContainerActivity.class);
                        intent.putExtra("className", SettingsFragment.class.getName());
                        // Started from the host activity, so result code 666 goes to the
                        // activity's onActivityResult, not this fragment's.
                        hostActivity.startActivityForResult(intent, 666);
                    } else {
                        hostActivity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BaseBindingActivity getHostActivity() {
        return hostActivity;
    }

    /** While false, the activity's window takes no touches (a dialog of its own still does). */
    public void setInteractive(boolean interactive) {
        if (interactive) {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Mutating first gives the view its own drawable state, so the alpha change does not spread to
     * other views sharing the same background resource; the view must have a non-null background.
     */
    public void setViewAlpha(View view, int alpha) {
        view.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * 渐变顶部背景色
     *
     */
    public void updateHeaderAlpha(boolean isScroll) {
        // Both views are measured in window coordinates with one reused array, keeping only the y
        // entry each time.
        int[] containerScreenLocation = new int[2];
        headerContainer.getLocationInWindow(containerScreenLocation);
        int containerAbsoluteY = containerScreenLocation[1];
        headerLayout.getLocationInWindow(containerScreenLocation);
        int titleAbsoluteY = containerScreenLocation[1];
        int offsetY = 0;
        // While the header container still sits below the window's top edge the plain status bar
        // style is used; once it reaches or passes the top, the scrolled style is applied. This
        // step runs even when isScroll is false.
        if (containerAbsoluteY > offsetY) {
            StatusBarUtils.applyStatusBar(hostActivity, statusBarView, R.color.transparent, true);
        } else {
            StatusBarUtils.applyScrolledStatusBar(hostActivity, statusBarView, R.color.transparent, true);
        }
        if (!isScroll) {
            return;
        }
        int wantBgAlpha;
        // h is how far the container lies below headerLayout, compared with the value of
        // DensityUtils.dip2px(context, 40); an h exactly equal to that value matches none of the
        // three branches and leaves every view as it was.
        int h = (containerAbsoluteY - titleAbsoluteY);
        int titleHeight = DensityUtils.dip2px(context, 40);
        // Gap wider than the title height: back and share backgrounds fully opaque, the bar, more
        // and message backgrounds transparent, and the divider hidden.
        if (h > titleHeight) {
            wantBgAlpha = 255;
            setViewAlpha(backImage, wantBgAlpha);
            setViewAlpha(shareImage, wantBgAlpha);
            setViewAlpha(moreImage, 0);
            setViewAlpha(messageImage, 0);
            setViewAlpha(headerLayout, 0);
            headerDivider.setVisibility(View.GONE);
            if (relationState != 0) {
                titleTextView.setTextColor(Color
                        .argb(255, 255, 187, 68));
            } else {
                titleTextView.setTextColor(Color
                        .argb(255, 255, 255, 255));
            }
        } else if (h < titleHeight && h > 0) {
            // Linear cross-fade inside the gap. Example with a title height of 120 px and h = 30:
            // alpha is 0.25, back and share get (int) 63.75 = 63, and the bar, more, message and
            // title get (int) 191.25 = 191.
            float alpha = h / (float)DensityUtils.dip2px(hostActivity, 40);
            wantBgAlpha = (int) (alpha * 255);
            setViewAlpha(backImage, wantBgAlpha);
            setViewAlpha(shareImage, wantBgAlpha);
            int wantTitleAlpha = (int) ((1 - alpha) * 255);
            setViewAlpha(moreImage, wantTitleAlpha);
            setViewAlpha(messageImage, wantTitleAlpha);
            setViewAlpha(headerLayout, wantTitleAlpha);
            headerDivider.setVisibility(View.GONE);
            if (relationState != 0) {
                titleTextView.setTextColor(Color
                        .argb(wantTitleAlpha, 255, 187, 68));
            } else {
                titleTextView.setTextColor(Color
                        .argb(wantTitleAlpha, 64, 64, 64));
            }
        } else if (h <= 0) {
            wantBgAlpha = 0;
            setViewAlpha(backImage, wantBgAlpha);
            setViewAlpha(shareImage, wantBgAlpha);
            setViewAlpha(moreImage, 255);
            setViewAlpha(messageImage, 255);
            setViewAlpha(headerLayout, 255);
            headerDivider.setVisibility(View.VISIBLE);
            if (relationState != 0) {
                titleTextView.setTextColor(Color
                        .argb(255, 255, 187, 68));
            } else {
                titleTextView.setTextColor(Color
                        .argb(255, 64, 64, 64));
            }
        }
    }

    /**
     * Only resets the status bar to the unscrolled style that updateHeaderAlpha also uses, going
     * through getActivity() rather than hostActivity.
     */
    public void showProgress() {
        StatusBarUtils.applyStatusBar(getActivity(), statusBarView, R.color.transparent, true);
    }

    /**
     * 加载幕布
     */
    public void loadClothes() {
        // Skips the request once the host is gone or closing, because the callback writes into
        // clothesImage.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RequestParams params = new RequestParams();
        String url =
                BaseHttpRequest.convertText(String.format(ApiEndpoints.clothesCurrentApi, userId), 1);
        GetRoomClothParser getRoomClothParser = new GetRoomClothParser();
        final BaseHttpRequest baseHttpRequest =
                new BaseHttpRequest(url, params, getRoomClothParser, getActivity());
        baseHttpRequest.executeGet(
                new RequestCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest url, Object data) {
                        // The parsed result is read as a map with the status code under
                        // ApiEndpoints.statusCodeKey and the image URL under "CLOTHES"; a null map
                        // or a non-zero code leaves the current image untouched.
                        HashMap<String, Object> lists = (HashMap<String, Object>) data;
                        if (lists != null) {
                            int code = (Integer) lists.get(ApiEndpoints.statusCodeKey);
                            if (code == 0) {
                                String clothesImg = (String) lists.get("CLOTHES");
                                if (!TextUtils.isEmpty(clothesImg)) {
                                    ImageLoaders.loadImage(clothesImg, clothesImage);
                                } else {
                                    // An empty URL on success clears any image set earlier.
                                    clothesImage.setImageDrawable(null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 格式化数字
     */
    public String formatCount(int num) {
        // Worked values: 9999 gives "9999"; 12345 gives 1.2345 * 10 = 12.345, rounded to 12, then
        // divided by 10.0 to give "1.2万"; 99999 rounds to 100 and gives "10.0万"; 123456 uses
        // integer division and gives "12万"; 99999999 and above give "1亿". Negative numbers take
        // the first branch unchanged.
        String result = "";
        if (num <= 9999) {
            result = num + "";
        } else if (num < 100000) {
            result = (Math.round((float) num / 10000 * 10) / 10.0F) + "万";
        } else if (num < 99999999) {
            result = num / 10000 + "万";
        } else {
            result = "1亿";
        }
        return result;
    }

    public void initViews(){
        headerLayout = (RelativeLayout) findViewById2(R.id.rl_header_layout);
        backImage = (ImageView) findViewById2(R.id.iv_back);
        moreImage = (ImageView) findViewById2(R.id.user_center_more_iv);
        titleTextView = (TextView) findViewById2(R.id.title_text);
        shareImage = (ImageView) findViewById2(R.id.fl_share);
        messageImage = (ImageView) findViewById2(R.id.iv_bottom_small_msg);
        statusBarView = findViewById2(R.id.status_bar_height);
        headerDivider = findViewById2(R.id.v_divider_user_center_header);
        scrollView = (ScrollListenerView) findViewById2(R.id.user_scroll_view);
        headerContainer = (RelativeLayout) findViewById2(R.id.rl_user_card_header_layout);
        backgroundImage = (ImageView) findViewById2(R.id.iv_header_bg);
        avatarFrameAnimation = (LottieAnimationView) findViewById2(R.id.user_header_lv_head_frame);
        // An empty failure listener means failed animation loads are ignored here rather than
        // handled by Lottie's default listener.
        avatarFrameAnimation.setFailureListener(
                new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {}
                });
        nameText = (TextView) findViewById2(R.id.tv_name);
        genderImage = (ImageView) findViewById2(R.id.iv_gender);
        idText = (TextView) findViewById2(R.id.user_id_id);
        refereeIdText = (TextView) findViewById2(R.id.tv_mid_id);
        friendsLayout = (LinearLayout) findViewById2(R.id.user_center_friends_layout);
        friendsCountText = (TextView) findViewById2(R.id.friends_count);
        fansLayout = (LinearLayout) findViewById2(R.id.user_center_fans_layout);
        fansCountText = (TextView) findViewById2(R.id.fans_count);
        praiseLayout = (LinearLayout) findViewById2(R.id.user_center_praise_layout);
        praiseCountText = (TextView) findViewById2(R.id.praise_count);
        levelText = (TextView) findViewById2(R.id.level_text);
        bannerLayout = (RelativeLayout) findViewById2(R.id.rl_user_card_header_banner);
        clothesImage = (ImageView) findViewById2(R.id.user_header_cloth_bac_iv);
        avatarFrameLayout = (RelativeLayout) findViewById2(R.id.rl_avatar_frame);
        avatarFrameImage = (ImageView) findViewById2(R.id.iv_avatar_frame);
        titleText = (TextView) findViewById2(R.id.user_center_title_space_height);
        // All these views share clickListener, which dispatches on the view id.
        headerLayout.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        moreImage.setOnClickListener(clickListener);
        refereeIdText.setOnClickListener(clickListener);
        friendsLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        praiseLayout.setOnClickListener(clickListener);
        scrollView.setOnScrollListener(new ScrollListener());
        // Tab mode swaps back and more for message and settings icons; clickListener then treats
        // both as the settings entry on the viewer's own profile.
        if (isTab){
            backImage.setBackgroundResource(R.drawable.ic_me_message);
            moreImage.setBackgroundResource(R.drawable.ic_me_settings);
        }else{
            backImage.setBackgroundResource(R.drawable.home_icon_fh);
            moreImage.setBackgroundResource(R.drawable.person_card_more);
        }
        // Example: on a 1080 px screen where 250 dp comes to 750 px, nameText is capped at 330 px
        // wide.
        int maxTitleWidth = screenWidth - DensityUtils.dp2px(maxTitleDp);
        nameText.setMaxWidth(maxTitleWidth);
        // The header bar is sized to the title bar plus the status bar, and headerContainer gets
        // the same value as its top margin, so its content starts below that bar.
        int space = (int) (getResources().getDimension(R.dimen.title_bar_height) + StatusBarUtils.getStatusBarHeight());
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams1.height = space;
        headerLayout.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        layoutParams2.topMargin = space;
        headerContainer.setLayoutParams(layoutParams2);
        // The selected state is what lets a TextView run a marquee ellipsis, if the layout gives
        // it one.
        titleTextView.setSelected(true);
    }

    /**
     * 加载头像装饰
     * @param ornament_id 装饰ID
     */
    public void loadAvatarFrame(int ornament_id) {
        // Id 0 means no frame. That case, and an id with no resource or an empty screen URL, all
        // stop, clear and hide the animation view; otherwise the URL goes to LottieHelper as a
        // looping animation.
        if (ornament_id == 0) {
            avatarFrameAnimation.cancelAnimation();
            avatarFrameAnimation.clearAnimation();
            avatarFrameAnimation.setVisibility(View.GONE);
        } else {
            AvatarFrameResourceBean resourceBean = ResourceConfigHelper.getAvatarFrameById(ornament_id);
            if (resourceBean != null && !TextUtils.isEmpty(resourceBean.getScreenUrl())) {
                LottieHelper.loadLoopingUrlAnimation(avatarFrameAnimation, resourceBean.getScreenUrl());
            } else {
                avatarFrameAnimation.cancelAnimation();
                avatarFrameAnimation.clearAnimation();
                avatarFrameAnimation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle; missing keys read as 0 or false.
        userId = arguments.getInt("id");
        tab = arguments.getInt("tab");
        isTab = arguments.getBoolean("isTab", false);
        // A saved UserPageInfo is restored under "pageInfo", so praise and referee-id taps work
        // before any reload.
        if (savedInstanceState != null && savedInstanceState.containsKey("pageInfo")) {
            userPageInfo = (UserPageInfo) savedInstanceState.getSerializable("pageInfo");
        }
        // The host must be a BaseBindingActivity; context is its application context, which
        // outlives the host activity.
        hostActivity = (BaseBindingActivity) getActivity();
        context = hostActivity.getApplicationContext();
        loginInfo = AppPreferences.loadLoginInfo(context);
        screenWidth = Utils.getScreenWidth();
        // Opening the profile of any user other than the one stored as playing sends the stop-play
        // broadcast; opening that same user's profile sends nothing.
        if (AppPreferences.getPlayUid(context) != userId) {
            context.sendBroadcast(new Intent("com.valsatia.stop_play"));
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed and the field is nulled before the superclass teardown;
        // handleMessage checks the same field.
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
