/*
 * Shows a quick-chat guide strip and sends chosen template phrases as room chat messages.
 * NewbieEvent messages set flags, and tryShowGuide inflates the view from its ViewStub only once
 * data and chest-banner state have both arrived, templates exist, and neither the chest banner nor
 * the input is showing. The strip auto-hides after 15 seconds. A tapped template enters through
 * onCountChanged, passes role, grade, interval, repeat and length checks in submitMessage and
 * checkAndSend, then sendMessageRequest posts it as a SEND_IQ RoomUiEvent. refresh clears the
 * flags so the guide can show again.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.common.AppPreferences;
import app.common.LoginStore;
import app.gift2.ChatGuideLoader;
import app.gift2.ChatTemplateListener;
import app.gift2.ListenerNotifier;
import app.room.track.ChatTrack;
import app.openfire.ShowIqTask;

import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.GuideEvent;
import event.NewbieEvent;
import event.ViewEvent;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickChatController2 implements ChatTemplateListener, Lifecycle2 {

    private ChatGuideLoader guideData;
    private TelraFenActivity activity;
    private Handler hideHandler;
    private LoginResultInfo loginInfo;
    private LoginStore loginStore;
    /**
     * Default limit, replaced by ON_UPDATE_MSG_LIMITED_LENGTH events.
     */
    private int maxLength = 100;
    private RoomInputQuickChatView chatView;

    /**
     * tryShowGuide requires all of these flags to be in the right state; refresh resets all of
     * them except hasGuideContent.
     */
    private boolean dataObtained;
    private boolean bannerStateUpdated;
    private boolean chestBannerShown;
    private boolean hasGuideContent;
    private boolean guideShowing;
    private boolean inputShown;
    /**
     * lastMessage and lastSendTime drive the repeat and interval checks in checkAndSend.
     */
    private String lastMessage = "";
    private long lastSendTime;
    private ViewStub viewStub;

    public QuickChatController2(TelraFenActivity activity, ViewStub viewStub) {
        this.activity = Objects.requireNonNull(activity);
        this.viewStub = Objects.requireNonNull(viewStub);
        loginStore = LoginStore.getInstance();
        loginInfo = AppPreferences.getCachedLoginInfo();
        // The controller joins the RoomStateStore observers and the EventBus at construction;
        // onDestroy only unregisters from the EventBus.
        registerObserver();
        EventBus.getDefault().register(this);
    }

    private void reportSend(int type, String msg) {
        ChatTrack.reportSendQuickChatGuide(activity.getRoomId(),msg, type);
    }

    private void hideView() {
        if (chatView != null && chatView.getVisibility() != View.GONE)
            chatView.setVisibility(View.GONE);
    }

    private void hideWithAnimation() {
        // GONE is applied when the hide animation ends; pending auto-hide callbacks are removed
        // either way.
        if (chatView != null && chatView.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(chatView.getContext(), R.anim.room_input_quick_chat_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chatView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            chatView.startAnimation(animation);
        }
        if (hideHandler != null)
            hideHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // A ViewStub can be inflated only once, so this runs only while chatView is null.
        chatView = (RoomInputQuickChatView) viewStub.inflate().findViewById(R.id.quick_chat);
        chatView.setListener(this);
        hideHandler = new Handler(Looper.getMainLooper());
    }

    private void autoHide() {
        hideWithAnimation();
    }

    private void scheduleAutoHide() {
        // Hides the strip 15000 ms after it is shown, unless refresh or a manual hide removes the
        // callback first.
        hideHandler.postDelayed(this::autoHide, 15 * 1000);
    }

    private void submitMessage(LoginStore loginStore, String msg) {
        // The limit applies to every role before any other check.
        if (msg.length() > maxLength) {
            Utils.showToastById(R.string.chat_exceed_max_length);
            return;
        }
        BaseInfoInRoom roomBaseInfo = activity.roomBaseInfo;
        // Without room info, the message is dropped silently.
        if (roomBaseInfo == null) {
            return;
        }
        int myRole = roomBaseInfo.getRole();
        // Roles 0 and 1 whose grade is at or below the minimum wealth credit go through
        // checkAndSend. For example, grade 3 with a minimum of 5 is checked. Higher grades send
        // type 107 directly, role 2 sends type 106, and other roles send nothing.
        switch (myRole) {
            case 0:
            case 1:
                if (loginStore.getUserGrade() <= loginStore.getMinWealthCredit()) {
                    checkAndSend(loginStore, msg);
                } else {
                    sendMessageRequest(107, msg);
                }
                break;
            case 2:
                sendMessageRequest(106, msg);
                break;
        }
    }

    private void sendMessageRequest(final int type, String msg) {
        reportSend(type, msg);
        final JSONObject json = new JSONObject();
        // The JSON is filled only for types 106 and 107, which are the only types the callers use.
        if (type == 106 || type == 107) {
            try {
                json.put("type", type)
                        .put("subtype", 1)
                        .put("roomid", activity.getRoomId())
                        .put("nickname", loginInfo.getUserName())
                        .put("text", msg)
                        .put("uid", loginInfo.getUserId())
                        .put("levelUrl", activity.roomBaseInfo.getLevelUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ShowIqTask iqCallback = new ShowIqTask(json.toString()) {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONObject status = jsonObject.optJSONObject("status");
                    if (status != null) {
                        int statuscode = status.optInt("statuscode");
                        if (statuscode == 0) {
                            // For type 106, a successful reply's msgid is copied into json.
                            if (json.optInt("type") == 106) {
                                try {
                                    json.put("msgid", jsonObject.optInt("msgid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        };
        // Both values are recorded when the request is posted, not when it succeeds, so a failed
        // send still counts for the interval and repeat checks.
        lastMessage = msg;
        lastSendTime = System.currentTimeMillis();
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_IQ, new RoomUiEvent.UserInfo2(iqCallback)));
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideOperation.ON_SEND_GUIDE_MESSAGE, msg, lastMessage));
        activity.unusedFlagK = true;
    }

    private void checkAndSend(LoginStore loginStore, String msg) {
        // The checks run in order: send interval, repeat, then length. For example, with a 3000 ms
        // interval, a send 2000 ms after the last one only shows the interval toast.
        if (System.currentTimeMillis() - lastSendTime > loginStore.getMinSendMsgInterval()) {
            if (!lastMessage.equals(msg)) {
                // The length cap here applies only when the VIP level is 0 or below; maxLength in
                // submitMessage still applies to everyone.
                if (activity.roomInfo.getVipLevel() <= 0 && msg.length() > loginStore.getMaxMsgLength()) {
                    Utils.showToast(loginStore.getMsgToLongAlert());
                } else {
                    sendMessageRequest(107, msg);
                }
            } else {
                Utils.showToast(loginStore.getRepeatSendMsgAlert());
            }
        } else {
            Utils.showToast(loginStore.getMinSendMsgAlert());
        }
    }

    private void tryShowGuide() {
        if (bannerStateUpdated && dataObtained &&
                hasGuideContent && !chestBannerShown && !inputShown && !guideShowing) {
            if (chatView == null)
                initView();
            // Set before showing so later events do not show the strip twice; only refresh clears
            // it.
            guideShowing = true;
            // guideData is set whenever dataObtained is true, so the templates exist here.
            onTemplatesLoaded();
            showView();
            scheduleAutoHide();
        }
    }

    private void showView() {
        if (chatView != null && chatView.getVisibility() != View.VISIBLE) {
            chatView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(chatView.getContext(), R.anim.room_input_quick_chat_show);
            chatView.startAnimation(animation);
        }
    }

    @Override
    public void onCleared() {
        // Clearing the strip is forwarded as ON_GUIDE_MORE_BUTTON_CLICK, which
        // RoomQuickChatPresenter maps to its listener's onCleared.
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideOperation.ON_GUIDE_MORE_BUTTON_CLICK));
    }

    @Override
    public void refresh() {
        // Hides at once without animation. hasGuideContent and maxLength are kept, and new data
        // and banner events are needed before the guide shows again.
        hideView();
        dataObtained = false;
        bannerStateUpdated = false;
        chestBannerShown = false;
        guideShowing = false;
        inputShown = false;
        lastMessage = "";
        lastSendTime = 0;
        if (hideHandler != null)
            hideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCountChanged(String id, long count) {
        // The template id is used as the message text; count is ignored.
        submitMessage(loginStore, id);
    }

    @Override
    public void onTemplatesLoaded() {
        chatView.setData(guideData.chatTemplates);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(NewbieEvent event) {
        switch (event.type) {
            case HAS_SHOW_INPUT:
                // Because tryShowGuide needs inputShown false, the guide stays hidden until
                // refresh.
                inputShown = true;
                hideView();
                break;
            case ON_DATA_OBTAINED:
                dataObtained = true;
                guideData = (ChatGuideLoader) event.args[0];
                // Guide content exists only when showGuide is set and at least one template is
                // present.
                hasGuideContent = guideData.showGuide && guideData.chatTemplates.size() > 0;
                tryShowGuide();
                break;
            case UPDATE_NEWBIE_CHEST_BANNER_STATE:
                bannerStateUpdated = true;
                // args[0] carries whether the chest banner is showing.
                chestBannerShown = (boolean) event.args[0];
                tryShowGuide();
                break;
            case ON_UPDATE_MSG_LIMITED_LENGTH:
                // Only the limit changes; no re-show is attempted.
                maxLength = (int) event.args[0];
                break;
        }
    }

    @Override
    public void onOptionChanged(String id, boolean isSelected) {
        ListenerNotifier.notifyFlag(this, id, isSelected);
    }

    @Override
    public void onReset() {
        ListenerNotifier.notifyEnd(this);
    }

    @Override
    public void onTextChanged(String id, String msg) {
        ListenerNotifier.notifyText(this, id, msg);
    }

    public void registerObserver() {
        ObserverRegistry.register(this);
    }
}
