/*
 * Shows a popup card for a room member and routes its button taps to room actions. A PositionEvent
 * on the EventBus starts loadProfile, which stores the uid and fetches the member's profile over
 * HTTP. The response builds a UserBean, and createDialogView inflates an anonymous, self or
 * other-user layout into a PopupDialog. bindViews caches the layout's views and bindProfile fills
 * them from the profile; a refresh event repeats the request and rebinds in place when the same
 * views are still shown. Taps go through one ProfileClickListener that dismisses the card and
 * posts EventBus events or opens screens, and unregister() must be called because the constructor
 * registers with EventBus.
 */
package app.telrafen;

import com.alsania.ui.R;
import event.RoomUiEvent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.show.bean.GetRoomUserProfileParser;
import com.alsania.show.bean.RoomUserProfileBean;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.PopupDialog;

import app.cylara.dialog.RoomRoleDialog;
import app.util2.DensityUtils;
import app.common.ImageLoadListener;
import app.common.LoginInfoLoader;
import app.common.LottieHelper;
import app.config.ImageLoaders;
import app.response.ApiEndpoints;
import app.room.track.UserActionReport;

import event.ChatInputEvent;
import event.DialogEvent;
import event.PositionEvent;
import event.ViewEvent;

import app.message.Message2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomUserProfileDialog {
    private TelraFenActivity activity;
    /**
     * Cleared by loadProfile and replaced by each successful response; createDialogView and
     * bindProfile read it, so it must be set before either runs.
     */
    private RoomUserProfileBean userProfile;
    private PopupDialog dialog;

    private View dialogView;

    private ImageView avatarView;
    private LottieAnimationView avatarFrameView;
    private ImageView stampView;
    private TextView genderView;
    private TextView idView;
    private TextView nicknameView;
    private ImageView wandView;
    private ImageView wealthView;
    private ImageView starView;
    private ImageView vipView;
    private ArmyBadgeView armyBadgeView;
    private ImageView prettyNoView;
    private ImageView clothesView;

    private View stampButton;
    private View whisperButton;
    private View privateChatButton;
    private View giftButton;
    private View cardButton;

    /**
     * Rebuilt from each successful response; the click handlers hand it to other screens and
     * setRole edits it.
     */
    private UserBean userBean;

    private ProfileClickListener clickListener;
    private ImageLoader imageLoader;

    /**
     * Uid of the member last requested; 0 means none has been requested, and refreshProfile then
     * does nothing.
     */
    private int userId;

    /**
     * Parallel to medalDefaultRes: index i of both arrays is the same medal slot, so they must
     * keep the same length and order.
     */
    private int[] medalResIds = {
            R.id.iv_user_medal_level1,
            R.id.iv_user_medal_level2,
            R.id.iv_user_medal_level3,
            R.id.iv_user_medal_level4,
            R.id.iv_user_medal_level5
    };

    private int[] medalDefaultRes = {
            R.drawable.medal_default_level1,
            R.drawable.medal_default_level2,
            R.drawable.medal_default_level3,
            R.drawable.medal_default_level4,
            R.drawable.medal_default_level5
    };

    private ArrayList<ImageView> medalViews = new ArrayList<>();

    /**
     * Tap position from the SHOW_PROFILE_DIALOG event, used only when reporting an avatar click.
     */
    private int sourceX;
    private int sourceY;

    private GlobalPrivilegeMenu menu;

    public RoomUserProfileDialog(TelraFenActivity activity) {
        this.activity = activity;
        menu = new GlobalPrivilegeMenu(this.activity);
        clickListener = new ProfileClickListener();
        imageLoader = ImageLoader.getInstance(activity);
        // The bus keeps delivering events to this object until unregister() is called.
        EventBus.getDefault().register(this);
    }

    private View findView(int viewId) {
        return dialogView.findViewById(viewId);
    }

    /**
     * Replaces dialogView on every call. The anonymous layout skips bindViews, so the cached view
     * fields keep pointing at the previous layout, and its whisper button is hidden when the
     * profile is the logged-in user. Named profiles get the self or other-user layout by comparing
     * uid with the login user, then are bound.
     */
    private View createDialogView(int uid) {
        if (userProfile.isAnonymous()) {
            dialogView = View.inflate(activity, R.layout.dialog_audio_room_anonymous, null);
            TextView openPrivacyView = dialogView.findViewById(R.id.tv_whisper_self);
            TextView nicknameView = dialogView.findViewById(R.id.tv_anonymous_nickname);
            nicknameView.setText(userProfile.getNickname());
            openPrivacyView.setOnClickListener(clickListener);
            if (userProfile.getUid() == LoginInfoLoader.loadLoginInfo(activity).getUserId()) {
                openPrivacyView.setVisibility(View.GONE);
            }
        } else {

            if (uid == LoginInfoLoader.loadLoginInfo(activity).getUserId()) {
                dialogView = View.inflate(activity, R.layout.dialog_audio_room_self, null);
            } else {
                dialogView = View.inflate(activity, R.layout.dialog_audio_room_other, null);
            }
            bindViews();
        }

        return dialogView;
    }

    private void onInitialProfile(HashMap<Object, Object> data) {
        handleProfileResponse(data, false);
    }

    private void handleProfileResponse(HashMap<Object, Object> data, boolean isRefresh) {
        if (data != null) {
            // The result code must be present as an Integer, since the cast unboxes it.
            int code = (int) data.get(ApiEndpoints.resultCodeKey);
            String msg = (String) data.get(ApiEndpoints.resultMessageKey);
            if (code == 0) {
                userProfile = (RoomUserProfileBean) data.get("RoomUserProfileBean");
                if (userProfile != null) {
                    userBean = new UserBean();
                    // The uid comes from the requested userId, not from the profile.
                    userBean.setUid(userId);
                    userBean.setNickname(userProfile.getNickname());
                    userBean.setAvatar(userProfile.getAvatar());
                    userBean.setRole(userProfile.getRole());

                    // A refresh rebinds in place only when views were bound and the current
                    // dialogView still holds that same avatar view; in every other case the card
                    // is rebuilt and shown again.
                    if (isRefresh && avatarView != null && findView(R.id.iv_user_avatar) == avatarView) {
                        bindProfile();
                    } else {
                        // A new card first closes any visible one and reuses the single
                        // PopupDialog instance.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (dialog == null) {
                            dialog = new PopupDialog();
                        }

                        if (activity != null && !activity.isFinishing()) {
                            // Anonymous cards sit at the bottom at full width; others are centred
                            // and wrap their content.
                            dialog.show(activity, createDialogView(userId),
                                    1.0f, userProfile.isAnonymous() ? Gravity.BOTTOM : Gravity.CENTER,
                                    userProfile.isAnonymous() ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT, 0);
                        }
                    }
                }
            } else {
                // Nonzero codes toast the server's message; null data is ignored without feedback.
                Utils.showToastSafe(activity, msg);
            }
        }
    }

    /**
     * Set as the avatar frame's Lottie failure listener, so a failed frame load is dropped without
     * further handling.
     */
    private static void ignoreError(final Throwable throwable) {
    }


    /**
     * Runs only for named layouts: it caches each view, wires all six buttons to the shared
     * listener, then fills them through bindProfile.
     */
    private void bindViews() {
        avatarFrameView = (LottieAnimationView) findView(R.id.iv_user_avatar_frame);
        avatarFrameView.setFailureListener(RoomUserProfileDialog::ignoreError);

        avatarView = (ImageView) findView(R.id.iv_user_avatar);
        stampView = (ImageView) findView(R.id.iv_user_stamp);
        genderView = (TextView) findView(R.id.tv_user_gender);
        whisperButton = findView(R.id.tv_whisper);
        nicknameView = (TextView) findView(R.id.tv_user_nickname);
        idView = (TextView) findView(R.id.tv_user_id);
        wandView = (ImageView) findView(R.id.iv_user_wand);
        wealthView = (ImageView) findView(R.id.iv_wealth_level);
        starView = (ImageView) findView(R.id.iv_star_level);
        vipView = (ImageView) findView(R.id.iv_user_vip_level);
        armyBadgeView = (ArmyBadgeView) findView(R.id.army_badge_view);
        prettyNoView = (ImageView) findView(R.id.iv_user_pretty_no);
        clothesView = (ImageView) findView(R.id.iv_user_clothes);
        // Cleared first so binding a new layout does not append a second set of medal views.
        medalViews.clear();
        for (int i = 0; i < medalResIds.length; i++) {
            medalViews.add((ImageView) findView(medalResIds[i]));
        }

        cardButton = findView(R.id.iv_user_card);
        privateChatButton = findView(R.id.iv_private_chat);
        giftButton = findView(R.id.iv_gift);
        stampButton = findView(R.id.iv_stamp);

        avatarView.setOnClickListener(clickListener);
        whisperButton.setOnClickListener(clickListener);
        cardButton.setOnClickListener(clickListener);
        privateChatButton.setOnClickListener(clickListener);
        giftButton.setOnClickListener(clickListener);
        stampButton.setOnClickListener(clickListener);

        bindProfile();
    }

    private void loadAvatarFrame(String avatarFrameUrl) {
        // Stops any frame animation left from the previous profile before loading or hiding.
        if (avatarFrameView.isAnimating()) {
            avatarFrameView.cancelAnimation();
        }
        if (TextUtils.isEmpty(avatarFrameUrl)) {
            // INVISIBLE keeps the frame's space in the layout while showing nothing.
            avatarFrameView.setVisibility(View.INVISIBLE);
        } else {
            LottieHelper.loadLoopingUrlAnimation(avatarFrameView, avatarFrameUrl);
        }
    }

    /**
     * Each optional field either loads into its view and shows it or hides the view, so a reused
     * view does not keep the previous member's data after a refresh.
     */
    private void bindProfile() {
        if (userProfile != null) {
            ImageLoaders.loadCircleImage(activity, userProfile.getAvatar(), avatarView);
            if (!TextUtils.isEmpty(userProfile.getStamp())) {
                imageLoader.displayImage(userProfile.getStamp(), stampView);
            } else {
                // Cleared so a rebind does not keep the previous member's stamp.
                stampView.setImageDrawable(null);
            }

            idView.setText("ID：" + userProfile.getShowid());
            // Gender 1 gets the male badge; any other value gets the female one.
            if (userProfile.getGender() == 1) {
                genderView.setBackgroundResource(R.drawable.sex_male_shape);
            } else {
                genderView.setBackgroundResource(R.drawable.sex_female_shape);
            }
            nicknameView.setText(userProfile.getNickname());

            if (!TextUtils.isEmpty(userProfile.getWandUrl())) {
                wandView.setVisibility(View.VISIBLE);
                ImageLoader loader = ImageLoader.getInstance(activity);
                // Type 0 makes the wand 15 dp tall with a 4 dp right margin once the bitmap
                // arrives.
                loader.displayImage(userProfile.getWandUrl(), wandView,
                        new BadgeImageListener(wandView, 0));
            } else {
                wandView.setVisibility(View.GONE);
            }

            // The star icon shares the wealth URL check, so it appears only when a wealth level
            // URL is set.
            if (!TextUtils.isEmpty(userProfile.getWealthLevelUrl())) {
                wealthView.setVisibility(View.VISIBLE);
                imageLoader.displayShowImage(userProfile.getWealthLevelUrl(),
                        wealthView, new ImageLoadListener(wealthView, 1, activity));
                starView.setVisibility(View.VISIBLE);
                imageLoader.displayShowImage(userProfile.getStarLevelUrl(),
                        starView, new ImageLoadListener(starView, 1, activity));
            } else {
                wealthView.setVisibility(View.GONE);
                starView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userProfile.getVipurl())) {
                vipView.setVisibility(View.VISIBLE);
                ImageLoaders.loadImage(activity, userProfile.getVipurl(), vipView);
            } else {
                vipView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userProfile.getArmyName()) && !TextUtils.isEmpty(userProfile.getBadge())) {
                armyBadgeView.setVisibility(View.VISIBLE);
                armyBadgeView.setBgParams(DensityUtils.dpToPx(activity, 18));
                armyBadgeView.setBadgeNumber(userProfile.getArmyLevel(), userProfile.getArmyName(),
                        userProfile.getBadge());
            } else {
                armyBadgeView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userProfile.getPrettyNoUrl())) {
                prettyNoView.setVisibility(View.VISIBLE);

                Bitmap bitmap = Utils.createTagBitmap(userProfile.getPrettyNoUrl(), 15, "#ff4433");
                prettyNoView.setImageBitmap(bitmap);
            } else {
                prettyNoView.setVisibility(View.GONE);
            }

            // The medal list must be non-null; with no medals, all five slots show placeholder
            // art.
            if (userProfile.getMedalList().size() == 0) {
                for (int i = 0; i < medalViews.size(); i++) {
                    medalViews.get(i).setVisibility(View.VISIBLE);
                    medalViews.get(i).setImageResource(medalDefaultRes[i]);
                }
            } else {
                for (int i = 0; i < medalViews.size(); i++) {
                    medalViews.get(i).setVisibility(View.GONE);
                }

                // Otherwise only the first min(count, 5) slots load medal URLs and the rest stay
                // hidden: 3 medals fill slots 0 to 2 and hide 3 and 4, while a sixth medal has no
                // slot.
                for (int i = 0; i < medalResIds.length; i++) {
                    if (i < userProfile.getMedalList().size()) {
                        medalViews.get(i).setVisibility(View.VISIBLE);
                        imageLoader.displayImage(userProfile.getMedalList().get(i),
                                medalViews.get(i));
                    }
                }
            }

            if (TextUtils.isEmpty(userProfile.getClothes())) {
                clothesView.setVisibility(View.GONE);
            } else {
                clothesView.setVisibility(View.VISIBLE);
                ImageLoaders.loadImage(activity, userProfile.getClothes(), clothesView);
            }

            loadAvatarFrame(userProfile.getAvatarFrame());

            // In CylaRa rooms the gift button shows only for another user whose seatNum is not -1;
            // in other rooms it always shows.
            if (activity.roomInfo.isCylaRa()) {
                if (userId != LoginInfoLoader.getCachedLoginInfo().getUserId() && userProfile.getSeatNum() != -1) {
                    giftButton.setVisibility(View.VISIBLE);
                } else {
                    giftButton.setVisibility(View.GONE);
                }
            } else {
                giftButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sizes a loaded badge to 15 dp tall, keeping its aspect ratio; type 1 adds no margin, type 2
     * a 4 dp left margin and any other type a 4 dp right margin.
     */
    public class BadgeImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;
        private int type = 0;

        public BadgeImageListener(ImageView imageView, int type) {
            this.imageView = imageView;
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.type = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null && response.getBitmap() != null) {
                if (type == 1) {
                    // Width is worked out in dp with integer division before conversion: a 60×20
                    // bitmap gives 60 * 15 / 20 = 45 dp wide by 15 dp tall.
                    layoutParams.height = DensityUtils.dpToPx(activity, 15);
                    layoutParams.width = DensityUtils.dpToPx(activity,
                            response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                } else if (type == 2) {
                    layoutParams.height = DensityUtils.dpToPx(activity, 15);
                    layoutParams.width = DensityUtils.dpToPx(activity,
                            response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                    layoutParams.leftMargin = DensityUtils.dpToPx(activity, 4);
                } else {
                    layoutParams.height = DensityUtils.dpToPx(activity, 15);
                    layoutParams.width = DensityUtils.dpToPx(activity,
                            response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                    layoutParams.rightMargin = DensityUtils.dpToPx(activity, 4);
                }

                // One LayoutParams object belongs to each listener and is set again on every
                // response.
                imageView.setLayoutParams(layoutParams);

                imageView.setImageBitmap(response.getBitmap());
            }
        }
    }

    /**
     * Must be called when the owner is torn down; until then the bus keeps a reference to this
     * object and keeps delivering events.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Also closes the global privilege menu, which the whisper buttons open from the card.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (menu != null) {
            menu.dismissMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionEvent event) {
        switch (event.getType()) {
            case SHOW_PROFILE_DIALOG: {
                sourceX = event.x;
                sourceY = event.y;
                // The event's sub-type value is the uid to load.
                loadProfile(event.getSubType().getValue());
                break;
            }
            case REFRESH_PROFILE_DIALOG: {
                // A refresh only applies while a card is showing.
                if (dialog != null && dialog.isShowing()) {
                    refreshProfile();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the same request as loadProfile but keeps userProfile until the response arrives and
     * asks for an in-place rebind.
     */
    public void refreshProfile() {
        if (userId == 0) return;
        RequestParams params = new RequestParams();
        // Path is v2/yrooms/{roomId}/user/{uid}; the uid and room id are also sent as request
        // params.
        String url = BaseHttpRequest.convertText(String.format("v2/yrooms/%s/user/%s",
                activity.getRoomId(), userId), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();
        params.putInt("uid", userId);
        params.putInt("roomid", activity.getRoomId());

        new BaseHttpRequest(url, params, parser,
                activity).executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleProfileResponse(data, true);
            }
        });
    }

    public void setRole(int role) {
        if (userBean != null) {
            userBean.setRole(role);
        }
    }

    /**
     * Stores userId first so the response and the click handlers use it, and clears userProfile so
     * nothing reads the previous member's data while the request runs.
     */
    public void loadProfile(int userId) {
        this.userId = userId;
        userProfile = null;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.convertText(String.format("v2/yrooms/%s/user/%s",
                activity.getRoomId(), userId), 1);
        GetRoomUserProfileParser parser = new GetRoomUserProfileParser();
        params.putInt("uid", userId);
        params.putInt("roomid", activity.getRoomId());

        new BaseHttpRequest(url, params, parser,
                activity).executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                onInitialProfile(data);
            }
        });
    }

    public class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Drops rapid repeat taps.
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_user_avatar: {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // userBean is non-null here because handleProfileResponse builds it before any
                    // card, and so this listener, is shown; the report carries the tap position
                    // stored from the opening event.
                    UserActionReport.clickUserDetail(userBean.getUid(), activity.getRoomId(),
                            sourceX, sourceY);
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", userId);
                    activity.startActivity(intent);
                    break;
                }
                case R.id.iv_user_card:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Each action that leaves the card also posts a DISMISS_DIALOG event for other
                    // listeners.
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));
                    if (userBean != null) {
                        UserActionReport.clickAtTA();

                        // Before the user is appended to the chat input, the host screen's speak
                        // action runs, chosen by activity type; other activity types skip it.
                        if (activity instanceof PullStreamActivity) {
                            ((PullStreamActivity) activity).pullStreamFragment.requestSpeak();
                        } else if (activity instanceof PushStreamActivity) {
                            ((PushStreamActivity) activity).roomUiFragment.handleSpeakClick();
                        }

                        EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.APPEND_USER,
                                new ChatInputEvent.EmojiPayload(userBean, false)));
                    }
                    break;
                case R.id.iv_stamp:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));

                    if (userBean != null) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_STAMP_DIALOG,
                                Integer.valueOf(userBean.getUid()), userBean.getNickname()));
                    }
                    // Reported even when userBean is null.
                    UserActionReport.clickSeal();
                    break;
                case R.id.iv_gift:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));

                    if (userBean != null) {
                        UserActionReport.sendGiftAction(userBean.getUid(), activity.getRoomId());
                        EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_GIFT_TARGET_USER, userBean));
                    }

                    break;
                case R.id.tv_whisper:
                // Both whisper buttons leave the card open. CylaRa rooms open a role dialog with
                // the profile's uid, role and seat, so userProfile must be loaded; other rooms
                // show the privilege menu for userBean.
                case R.id.tv_whisper_self: {
                    if (activity.roomInfo.isCylaRa()) {
                        new RoomRoleDialog(activity, activity.getRoomId(),
                                userProfile.getUid(),
                                userProfile.getCylaRaRole(), userProfile.getSeatNum()).show();
                    } else {
                        menu.showMenu(userBean);
                    }
                    break;
                }
                case R.id.iv_private_chat:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    EventBus.getDefault().post(new DialogEvent(DialogEvent.DialogEventType.DISMISS_DIALOG));

                    if (userBean != null) {
                        UserActionReport.clickMessage();
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.PRIVATE_CHAT,
                                new RoomUiEvent.UserInfo2(userBean)));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
