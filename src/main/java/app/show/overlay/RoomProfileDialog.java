/*
 * Shows a room user's profile card in a bottom dialog and routes the card's buttons to other room
 * features. A ProfileDialogEvent of type SHOW stores the source ids and calls showProfile, which
 * fetches the profile for the room and user; applyProfileData then builds selectedUser, inflates
 * one of three layouts through createView and shows the popup. A REFRESH event re-requests the
 * same user only while the popup is showing, and the response rebinds the existing views instead
 * of rebuilding them. Clicks go through one shared ProfileClickListener, which mostly dismisses
 * the popup and posts EventBus events that carry selectedUser. The instance registers itself with
 * EventBus when it is built, so unregisterEventBus must be called when the owning screen is torn
 * down.
 */
package app.show.overlay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.GetRoomUserProfileParser;
import com.alsania.show.bean.RoomUserProfileBean;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function1;

import app.api.ApiConfig;
import app.cylara.dialog.RoleOperationDialog;
import app.config.ImageLoader2;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.ImageLayoutListener;
import app.util2.ImageViewUtils;
import app.util2.LottieViewHelper;

import event.ChatInputEvent;
import event.DismissDialogEvent;
import event.ProfileDialogEvent;
import event.RoomUiEvent;

import game.GameEvent;

import stats.PrivilegeApi;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类说明:音乐房间弹出的用户信息
 */
public class RoomProfileDialog {
    /**
     * Holds the layout inflated most recently by createView; findView and the refresh path in
     * applyProfileResponse both read it, so it must be set before either one runs.
     */
    private View rootView;

    private LottieAnimationView avatarFrameView;
    private ImageView avatarView;
    private ImageView stampView;
    private TextView genderView;
    private TextView nicknameView;
    private TextView showIdView;
    private ImageView wandView;
    private ImageView wealthLevelView;
    private ImageView vipView;
    private ArmyBadgeView armyBadgeView;
    private ImageView starLevelView;
    private ImageView prettyNumView;
    private ImageView clothesView;

    private View privateChatButton;
    private View stampButton;
    private View appendButton;
    private View actionButton;
    private View privateChatButtonAlt;

    /**
     * The five medal slots in display order. Index i here matches index i in medalDrawableIds, so
     * slot 0 falls back to ic_medal_1, and so on.
     */
    private int[] medalViewIds = {
            R.id.medal_one,
            R.id.medal_two,
            R.id.medal_three,
            R.id.medal_four,
            R.id.medal_five,
    };
    private int[] medalDrawableIds = {
            R.drawable.ic_medal_1,
            R.drawable.ic_medal_2,
            R.drawable.ic_medal_3,
            R.drawable.ic_medal_4,
            R.drawable.ic_medal_5};
    /**
     * Filled by bindViews from medalViewIds, so it always holds views of the current rootView once
     * a non-anonymous layout is bound.
     */
    ArrayList<ImageView> medalViews = new ArrayList<ImageView>();

    private TelraFenActivity activity;
    /**
     * Set only from a successful response and cleared by showProfile; bindProfile and the click
     * handlers read it.
     */
    private RoomUserProfileBean profile;
    //目标用户信息
    private UserBean selectedUser;

    private ImageLoader imageLoader;
    //底部弹出图层
    private BottomDialog popupWindow;
    /**
     * The user the card is for. It is 0 until the first showProfile, and requestProfile skips the
     * request while it is 0.
     */
    private int userId;
    private ProfileClickListener clickListener;
    private UserActionDialog actionDialog;

    /**
     * Both source values are only read when the avatar is clicked, where they are passed to
     * PrivilegeApi.onAvatarClick.
     */
    private int sourceType; // 来源类型
    private int sourceId;  // 来源id

    /**
     * Registration with EventBus happens here, so every instance stays subscribed until
     * unregisterEventBus is called.
     */
    public RoomProfileDialog(TelraFenActivity activity) {
        super();
        this.activity = activity;
        this.actionDialog = new UserActionDialog(activity);
        clickListener = new ProfileClickListener();
        imageLoader = ImageLoader.getInstance(activity);
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes both this card and the management dialog it may have opened, so the caller does not
     * need to track the second one.
     */
    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        if (this.actionDialog != null) {
            this.actionDialog.dismiss();
        }
    }

    //辅助方法，此类使用频繁
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 处理用户简要信息Dialog请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileDialogEvent event) {
        // SHOW always starts a fresh load. REFRESH is ignored unless the card is on screen, so a
        // background refresh never pops the dialog up.
        switch (event.getType()) {
            case REFRESH_PROFILE_DIALOG:
                if (popupWindow != null && popupWindow.isShowing()) {
                    requestProfile();
                }
                break;
            // The event's first and second values become the source type and id, and the param's
            // position is used as the user id to load.
            case SHOW_PROFILE_DIALOG:
                sourceType = event.firstValue;
                sourceId = event.secondValue;
                showProfile(event.getParam().getPosition());
                break;
            default:
                break;
        }
    }

    /**
     * Chooses one of three layouts. An anonymous profile gets only a name and a report button,
     * while a named profile gets the self or other layout and then a full bind. Only the named
     * path calls bindViews, so the badge and medal fields still point at older views after an
     * anonymous inflate.
     */
    private View createView(int userId) {
        if (profile.isAnonymous()) {
            rootView = View.inflate(activity, R.layout.dialog_room_anonymous_user_profile, null);
            TextView btnReport = rootView.findViewById(R.id.btn_report);
            TextView tvAnonymousName = (TextView) rootView.findViewById(R.id.tv_anonymous_name);
            tvAnonymousName.setText(profile.getNickname());
            btnReport.setOnClickListener(clickListener);
            // The anonymous viewer cannot report themselves: the report button is hidden when the
            // profile uid equals the logged-in user id.
            if (profile.getUid() == AppPrefs.loadLoginInfo(activity).getUserId()) {
                btnReport.setVisibility(View.GONE);
            }
        } else {
            // Here the self check uses the requested userId rather than the uid in the profile.
            if (userId == AppPrefs.loadLoginInfo(activity).getUserId()) {
                rootView = View.inflate(activity, R.layout.dialog_room_self_user_profile, null);
            } else {
                rootView = View.inflate(activity, R.layout.dialog_room_other_user_profile, null);
            }
            bindViews();
        }
        return rootView;
    }

    private void applyProfileData(HashMap<Object, Object> data) {
        applyProfileResponse(data, false);
    }

    /**
     * Shared response handler. refreshOnly is false for a first load from showProfile and true for
     * requestProfile. On a non-zero status code the server message is toasted and nothing else
     * changes, so a card that is already open stays as it was.
     */
    private void applyProfileResponse(HashMap<Object, Object> data, boolean refreshOnly) {
        if (data == null) {
            return;
        }
        // The status code and message are read from the parsed map under ApiConfig keys before the
        // profile bean is taken out.
        int code = (Integer) data.get(ApiConfig.statusCodeKey);
        String message = (String) data.get(ApiConfig.messageKey);
        if (code != 0) {
            Utils.showToast(activity, message);
            return;
        }
        this.profile = (RoomUserProfileBean) data.get("RoomUserProfileBean");
        if (this.profile == null) {
            return;
        }
        // Each response rebuilds selectedUser from the requested userId plus the nickname, avatar
        // and role in the profile. setRole can later change only the role on this copy.
        this.selectedUser = new UserBean();
        selectedUser.setUid(userId);
        selectedUser.setNickname(this.profile.getNickname());
        selectedUser.setAvatar(this.profile.getAvatar());
        selectedUser.setRole(this.profile.getRole());

        // A refresh rebinds the views that are already inflated and keeps the dialog open. A first
        // load, or a refresh whose anonymous state no longer matches the shown layout, recreates
        // and shows the popup.
        boolean anonymousShown = rootView != null && rootView.findViewById(R.id.tv_anonymous_name) != null;
        if (refreshOnly && profile.isAnonymous() == anonymousShown) {
            if (anonymousShown) {
                ((TextView) rootView.findViewById(R.id.tv_anonymous_name)).setText(profile.getNickname());
            } else {
                bindProfile();
            }
            return;
        }

        // A card that is already open is closed before the new view is shown. The BottomDialog
        // object itself is kept and reused across shows.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        if (this.popupWindow == null) {
            this.popupWindow = new BottomDialog();
        }

        // Showing is skipped for a finishing activity. The profile and selectedUser are still
        // updated, so a later refresh finds no open popup and does nothing.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.popupWindow.show(activity, createView(userId),
            1.0f, profile.isAnonymous() ? Gravity.BOTTOM : Gravity.CENTER,
                    profile.isAnonymous() ? -1 : -2, -2, 0);
        }

    }


    /**
     * Looks up every view of the named layouts, attaches the single click listener to the six
     * tappable views, then binds the current profile. It requires rootView to hold the self or
     * other layout, since each view is cast and used without a null check.
     */
    private void bindViews() {
        avatarFrameView = (LottieAnimationView) findView(R.id.image_view_avatar_frame);
        avatarFrameView.setFailureListener(RoomProfileDialog::ignoreError);
        avatarView = (ImageView) findView(R.id.img_photo);
        stampView = (ImageView) findView(R.id.img_label);
        actionButton = findView(R.id.tv_detail);
        genderView = (TextView) findView(R.id.tv_gender);
        nicknameView = (TextView) findView(R.id.tv_nickname);
        showIdView = (TextView) findView(R.id.tv_show_id);
        wandView = (ImageView) findView(R.id.img_wand_icon);
        wealthLevelView = (ImageView) findView(R.id.img_wealth_level_icon);
        starLevelView = (ImageView) findView(R.id.img_star_level_icon);
        vipView = (ImageView) findView(R.id.img_vip_icon);
        armyBadgeView = (ArmyBadgeView) findView(R.id.army_badge_view);
        prettyNumView = (ImageView) findView(R.id.show_pretty_num);

        clothesView = (ImageView) findView(R.id.show_clothes);

        // Clearing first keeps medalViews at exactly five entries, one per slot, when the card is
        // inflated again.
        medalViews.clear();
        for (int i = 0; i < medalViewIds.length; ++i) {
            medalViews.add((ImageView) findView(medalViewIds[i]));
        }

        appendButton = findView(R.id.show_append);
        privateChatButtonAlt = findView(R.id.show_private_msg);
        privateChatButton = findView(R.id.show_private_chat);
        stampButton = findView(R.id.show_stamp);

        avatarView.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        appendButton.setOnClickListener(clickListener);
        privateChatButtonAlt.setOnClickListener(clickListener);
        privateChatButton.setOnClickListener(clickListener);
        stampButton.setOnClickListener(clickListener);
        bindProfile();
    }

    /**
     * Refresh path: it builds the same request as showProfile, but the result goes through
     * applyProfileResponse with refreshOnly set, so open views are rebound in place.
     */
    public void requestProfile() {
        // The 0 check keeps a refresh from firing before any user has been shown.
        if (userId == 0) {
            return;
        }
        RequestParams params = new RequestParams();
        // The room id and user id are put both in the URL path and in the uid and roomid params.
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%s/user/%s", activity.getRoomId(), userId), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();
        params.put("uid", userId);
        params.put("roomid",activity.getRoomId());
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser,activity);
        httpRequest.get(new RequestListener(){
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                HashMap<Object, Object> response = (HashMap<Object, Object>)obj;
                applyProfileResponse(response, true);
            }
        });
    }

    /**
     * Updates only the cached selectedUser, for example after a role change, so the next
     * UserActionDialog.show sees the new role. It does nothing before the first successful load.
     */
    public void setRole(int role) {
        if (this.selectedUser != null) {
            this.selectedUser.setRole(role);
        }
    }

    /**
     * Any running frame animation is cancelled before the new one loads, so a frame from the
     * previously shown user does not keep playing.
     */
    private void loadAvatarFrame(String url) {
        if (avatarFrameView.isAnimating()) {
            avatarFrameView.cancelAnimation();
        }

        // INVISIBLE, not GONE, so the frame keeps its space around the avatar.
        if (TextUtils.isEmpty(url)) {
            avatarFrameView.setVisibility(View.INVISIBLE);
        } else {
            LottieViewHelper.loadAnimationFromUrlLooping(avatarFrameView, url);
        }
    }
    /**
     * Copies every profile field into the bound views. Each optional badge is shown when its URL
     * is non-empty and hidden otherwise, so views reused on refresh never keep an old user's
     * badge. It returns early when no profile is loaded yet.
     */
    private void bindProfile() {
        if (profile == null) {
            return;
        }

        ImageLoader2.displayAvatar(activity, profile.getAvatar(), avatarView);
        if (!TextUtils.isEmpty(profile.getStamp())) {
            imageLoader.displayImage(profile.getStamp(), stampView);
        }
        showIdView.setText("ID：" + profile.getShowid());

        // A gender of 1 selects the male background; any other value, including 0 or unknown,
        // selects the female one.
        if (profile.getGender() == 1) {
            genderView.setBackgroundResource(R.drawable.ic_male_bg);
        } else {
            genderView.setBackgroundResource(R.drawable.ic_female_bg);
        }
        nicknameView.setText(profile.getNickname());

        if (!TextUtils.isEmpty(profile.getWandUrl())) {
            wandView.setVisibility(View.VISIBLE);
            // The wand icon is resized by BadgeImageListener with the IS_LET rule once its bitmap
            // arrives.
            ImageLoader.getInstance(activity).displayImage(profile.getWandUrl(), wandView, new BadgeImageListener(wandView, IS_LET));
        } else {
            wandView.setVisibility(View.GONE);
        }
        // The star level icon is tied to the wealth URL: both show when the wealth URL is
        // non-empty, even if the star URL is empty, and both hide otherwise.
        if (!TextUtils.isEmpty(profile.getWealthLevelUrl())) {
            wealthLevelView.setVisibility(View.VISIBLE);
            imageLoader.displayShowImage(profile.getWealthLevelUrl(), wealthLevelView, new ImageLayoutListener(wealthLevelView, 1,activity));

            starLevelView.setVisibility(View.VISIBLE);
            imageLoader.displayShowImage(profile.getStarLevelUrl(), starLevelView, new ImageLayoutListener(starLevelView, 1,activity));
        } else {
            wealthLevelView.setVisibility(View.GONE);
            starLevelView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(profile.getVipurl())) {
            vipView.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(activity, profile.getVipurl(), vipView);
        } else {
            vipView.setVisibility(View.GONE);
        }

        // 部队徽章
        if (!TextUtils.isEmpty(profile.getArmyName()) && !TextUtils.isEmpty(profile.getBadge())) {
            // The badge needs both an army name and a badge value; the 18 dp passed to setBgParams
            // is turned into pixels for the current screen.
            armyBadgeView.setVisibility(View.VISIBLE);
            armyBadgeView.setBgParams(DensityUtils.dp2px(activity, 18));
            armyBadgeView.setBadgeNumber(profile.getArmyLevel(), profile.getArmyName(), profile.getBadge());
        } else {
            armyBadgeView.setVisibility(View.GONE);
        }


        // The pretty number bitmap is built asynchronously. The view is made visible only inside
        // the callback with a non-null bitmap, so a null result leaves the view's visibility as it
        // was.
        if (!TextUtils.isEmpty(profile.getPrettyNoUrl())) {
            Utils.loadPrettyNumBitmap(profile.getPrettyNoUrl(), profile.getPrettyNumBgAndroid(), profile.getPrettyNumBgFontColor(), 15, 10, (Function1<Bitmap, Void>) bitmap -> {
                if (bitmap != null) {
                    ImageViewUtils.setBitmapSafe(prettyNumView, bitmap);
                    prettyNumView.setVisibility(View.VISIBLE);
                }
                return null;
            });
        } else {
            prettyNumView.setVisibility(View.GONE);
        }

        // With no medals, all five slots show the built-in ic_medal_1..5 images. Otherwise all
        // slots are hidden first and only as many as there are URLs are reshown. For example, two
        // medal URLs leave slots 0 and 1 visible and slots 2 to 4 gone.
        if (profile.getMedalList().size() == 0) {
            for (int i = 0; i < medalViews.size(); ++i) {
                medalViews.get(i).setVisibility(View.VISIBLE);
                medalViews.get(i).setImageResource(medalDrawableIds[i]);
            }
        } else {
            for (int i = 0; i < medalViews.size(); ++i) {
                medalViews.get(i).setVisibility(View.GONE);
            }

            // The loop is capped at the five slot ids, so URLs beyond the fifth are ignored.
            for (int i = 0; i < medalViewIds.length && i < profile.getMedalList().size(); ++i) {
                medalViews.get(i).setVisibility(View.VISIBLE);
                imageLoader.displayImage(profile.getMedalList().get(i), medalViews.get(i));
            }
        }



        if (TextUtils.isEmpty(profile.getClothes())) {
            clothesView.setVisibility(View.GONE);
        } else {
            clothesView.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(activity, profile.getClothes(), clothesView);
        }

        loadAvatarFrame(profile.getAvatarFrame());
        // In a room for which roomInfo.isCylaRa() is true, this button is hidden for the viewer's
        // own card or when the seat number is -1. In any other room it is always shown.
        if (activity.roomInfo.isCylaRa()) {
            if (userId == AppPrefs.getLoginInfo().getUserId() || profile.getSeatNum() == -1) {
                privateChatButton.setVisibility(View.GONE);
            } else {
                privateChatButton.setVisibility(View.VISIBLE);
            }
        } else {
            privateChatButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a first load. It records the user and drops the old profile before the request, so
     * nothing reads a stale profile while the response is pending. The response then goes through
     * applyProfileData, which always rebuilds and reshows the popup.
     */
    public void showProfile(int userId) {
        this.userId = userId;
        this.profile = null;

        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%s/user/%s", activity.getRoomId(), userId), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();
        params.put("uid", userId);
        params.put("roomid",activity.getRoomId());
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser,activity);
        httpRequest.get(new RequestListener(){
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                HashMap<Object, Object> response = (HashMap<Object, Object>)obj;
                applyProfileData(response);
            }
        });
    }

    /**
     * Single listener for every button on the card; it branches on the view id.
     */
    class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps that come too soon after the last one are dropped, so one tap cannot open two
            // dialogs or post duplicate events.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                // The detail and report buttons do the same thing. In a room for which isCylaRa()
                // is true, they open RoleOperationDialog with the profile's role and seat.
                // Otherwise they open UserActionDialog for selectedUser.
                case R.id.tv_detail:
                case R.id.btn_report:
                    if (activity.roomInfo.isCylaRa()) {
                        RoleOperationDialog roleDialog = new RoleOperationDialog(activity, activity.getRoomId(), profile.getUid(), profile.getCylaRaRole(), profile.getSeatNum());
                        roleDialog.show();
                    } else {
                        actionDialog.show(selectedUser);
                    }
                    break;
                // Closes this card, asks other dialogs to close via DismissDialogEvent, and then,
                // if a user is loaded, starts the speak flow on the concrete activity type before
                // posting APPEND_USER to put the user into the chat input.
                case R.id.show_append:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    EventBus.getDefault().post(new DismissDialogEvent(DismissDialogEvent.DismissOperation.DISMISS_DIALOG));
                    if(selectedUser != null){
                        PrivilegeApi.onAppendClick();
                        if (activity instanceof PullStreamActivity) {
                            ((PullStreamActivity) activity).pullStreamFragment.requestSpeak();
                        } else if (activity instanceof PushStreamActivity) {
                            ((PushStreamActivity) activity).roomUiFragment.handleSpeakClick();
                        }
                        EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.APPEND_USER, new ChatInputEvent.EmojiPayload(selectedUser,false)));
                    }
                    break;
                // Closes the card, records the avatar click with the stored source type and id,
                // and opens CardActivity with the user id as the "id" extra.
                case R.id.img_photo:
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                    PrivilegeApi.onAvatarClick(selectedUser.getUid(), activity.getRoomId(),sourceType, sourceId);
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", userId);
                    activity.startActivity(intent);
                    break;
                // Despite the id, this button records a gift click and posts
                // PULL_UP_GIFT_TARGET_USER with selectedUser as the target.
                case R.id.show_private_chat:
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                    EventBus.getDefault().post(new DismissDialogEvent(DismissDialogEvent.DismissOperation.DISMISS_DIALOG));
                    if(selectedUser != null) {
                        PrivilegeApi.onGiftClick(selectedUser.getUid(), activity.getRoomId());
                        EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT_TARGET_USER, selectedUser));
                    }
                    break;
                // Opens a private chat with selectedUser through a RoomUiEvent after closing this
                // card and any other dialogs.
                case R.id.show_private_msg:
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                    EventBus.getDefault().post(new DismissDialogEvent(DismissDialogEvent.DismissOperation.DISMISS_DIALOG));
                    if(selectedUser != null) {
                        PrivilegeApi.onPrivateChatClick();
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.PRIVATE_CHAT, new RoomUiEvent.UserInfo2(selectedUser)));
                    }
                    break;
                // Asks the room UI to open the stamp dialog for the user's uid and nickname.
                case R.id.show_stamp:
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                    EventBus.getDefault().post(new DismissDialogEvent(DismissDialogEvent.DismissOperation.DISMISS_DIALOG));
                    if (selectedUser != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_STAMP_DIALOG, selectedUser.getUid(), selectedUser.getNickname()));
                    }
                    // The stamp click is recorded even when no user is loaded.
                    PrivilegeApi.onStampClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passed to the avatar frame's Lottie failure listener, so failed frame loads are dropped
     * without further handling.
     */
    public static void ignoreError (Throwable throwable) {
    }

    /**
     * Selects the margin used by BadgeImageListener: IS_LET adds a 4 dp right margin, IS_PRETTY
     * adds a 4 dp left margin, and IS_COMPANY adds none.
     */
    private static final int IS_LET = 0;
    private static final int IS_COMPANY = 1;
    private static final int IS_PRETTY = 2;

    /**
     * Sizes a badge image to a fixed height and its own aspect ratio once the bitmap arrives, then
     * sets the bitmap. Load errors leave the view unchanged.
     */
    class BadgeImageListener implements ImageLoader.ImageListener {

		private LinearLayout.LayoutParams layoutParams;
		private ImageView imageView;
		private int empiricalValue = 0;

		public BadgeImageListener(ImageView correspondingImageView, int empiricalValue) {
			this.imageView = correspondingImageView;
            this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
            this.empiricalValue = empiricalValue;
		}
		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Calls without a bitmap are skipped, so layout params change only when there is an
			// image to size.
			if (response == null || response.getBitmap() == null) {
				return;
			}
            // Width in dp is 15 times width over height, using integer division before the dp
            // conversion. A 60x30 bitmap gives 15*60/30 = 30 dp, and a 45x30 bitmap gives 675/30 =
            // 22 dp, not 22.5.
            if (empiricalValue == IS_COMPANY) {
                layoutParams.height = DensityUtils.dp2px(activity, 15);
                layoutParams.width = DensityUtils.dp2px(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
            } else if (empiricalValue == IS_PRETTY) {
                layoutParams.height = DensityUtils.dp2px(activity, 15);
                layoutParams.width = DensityUtils.dp2px(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                layoutParams.leftMargin = DensityUtils.dp2px(activity, 4);
            } else {
                layoutParams.height = DensityUtils.dp2px(activity, 15);
                layoutParams.width = DensityUtils.dp2px(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                layoutParams.rightMargin = DensityUtils.dp2px(activity, 4);
            }
			// New layout params replace the view's params, which assumes the badge sits inside a
			// LinearLayout.
			this.imageView.setLayoutParams(layoutParams);

			ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
		}
	}
}
