/*
 * Shows a one-time quick chat guide strip in the room and sends the chosen phrase as a chat
 * message. The view is inflated lazily from a ViewStub, and only once every gate in tryShow
 * passes. The gates are template data posted by QuickChatController, a false newbie banner state,
 * guide items present, and the input area not yet opened. Once shown, the strip hides itself after
 * 15 seconds. A phrase reported by the view through onSendGuideMessage goes through sendQuickChat,
 * which applies length, role, level, rate and repeat checks, then posts a SEND_IQ RoomUiEvent and
 * a GuideEvent. release clears the shown flag, most gate flags and the send history so the guide
 * can appear again.
 */
package app.show.overlay;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.Objects;

import app.config.ResourceConfig;

import app.audio.show.QuickChatEvents;
import app.audio.show.QuickChatListener;
import app.audio.show.RoomChatTemplateLoader;

import app.openfire.ShowIqTask;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import stats.ChatLogger;

import event.DataEvent;
import event.GuideEvent;
import event.RoomUiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickChatPanel implements PanelCallback, QuickChatListener {
    public TelraFenActivity activity;
    public RoomInputQuickChatView quickChatView;
    public ViewStub viewStub;

    public LoginPrefs chatManager;

    public LoginResultInfo userInfo;
    public String lastMessage = "";

    /**
     * Upper bound on phrase length, replaced by ON_UPDATE_MSG_LIMITED_LENGTH. With the default of
     * 100, a 101-character phrase gets the max-length toast and is not sent.
     */
    public int maxLength = 100;
    /**
     * Epoch milliseconds of the last send. It is 0 until the first send, so the first interval
     * check in checkAndSend always passes.
     */
    public long lastSendTime;
    public Handler handler;
    public RoomChatTemplateLoader repository;

    public boolean dataLoaded;
    public boolean hasGuideItems;

    public QuickChatPanel(TelraFenActivity activity, ViewStub viewStub) {
        this.activity = activity;
        Objects.requireNonNull(activity);
        this.viewStub = viewStub;
        Objects.requireNonNull(viewStub);
        chatManager = LoginPrefs.getInstance();
        userInfo = AppPrefs.getLoginInfo();
        registerBus();
        EventBus.getDefault().register(this);
    }

    /**
     * Target of the delayed post from scheduleDismiss.
     */
    private void dismiss() {
        hideWithAnimation();
    }

    public final void showSentMessage(int msgType, String msg) {
        ChatLogger.log(activity.getRoomId(), msg, msgType);
    }

    public final void hideIfVisible() {
        if (quickChatView != null && quickChatView.getVisibility() != View.GONE) {
            quickChatView.setVisibility(View.GONE);
        }
    }

    /**
     * The view is set to GONE only when the hide animation ends, so it stays on screen while
     * animating.
     */
    public final void hideWithAnimation() {
        if (quickChatView != null && quickChatView.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(quickChatView.getContext(), R.anim.room_input_quick_chat_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    quickChatView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            quickChatView.startAnimation(animation);
        }
        // This runs even when the view is already hidden, so any pending 15-second dismiss is
        // dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A ViewStub can be inflated only once, so tryShow calls this only while quickChatView is
     * still null. The handler is bound to the main looper, so the delayed dismiss runs on the UI
     * thread.
     */
    public final void initView() {
        View inflated = viewStub.inflate();
        quickChatView = inflated.findViewById(R.id.room_quick_chat_view);
        quickChatView.setListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Needs the handler created in initView. The 15000 ms delay means the strip goes away 15
     * seconds after tryShow shows it.
     */
    public final void scheduleDismiss() {
        handler.postDelayed(this::dismiss, 15000);
    }

    /**
     * The length check comes first, then a null roomBaseInfo silently drops the send. Roles 0 and
     * 1 at or below the min.wealth.credit level go through the throttled checkAndSend; higher
     * levels send type 107 at once. Role 2 sends type 106. Any other role sends nothing.
     */
    public final void sendQuickChat(LoginPrefs manager, String s) {
        if (s.length() > maxLength) {
            Utils.showToastRes(R.string.max_msg_length_alert);
            return;
        }
        if(activity.roomBaseInfo == null){
            return;
        }
        switch (activity.roomBaseInfo.getRole()) {
            case 0:
            case 1:
                if (activity.userLevel <= ResourceConfig.getIntConstant("min.wealth.credit")) {
                    checkAndSend(manager, s);
                } else {
                    sendMessage(107, s);
                }
                break;
            case 2:
                sendMessage(106, s);
                break;
        }
    }

    /**
     * Logs the message through ChatLogger before building the request. Only types 106 and 107 fill
     * the JSON payload; any other type would be sent as an empty object.
     */
    public final void sendMessage(int type, final String msg) {
        showSentMessage(type, msg);
        JSONObject json = new JSONObject();
        if (type == 106 || type == 107) {
            try {
                json.put("type", type)
                        .put("subtype", 1)
                        .put("roomid", activity.getRoomId())
                        .put("nickname", userInfo.getUserName())
                        .put("text", msg)
                        .put("uid", userInfo.getUserId())
                        .put("levelUrl", activity.roomBaseInfo.getLevelUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On a status code of 0 for a type 106 send, the server's msgid is written back into the
        // local json.
        ShowIqTask chatTask = new ShowIqTask(json.toString()) {
            @Override
            public void onResult(JSONObject packet) {
                JSONObject status;
                if (packet != null && (status = packet.optJSONObject("status")) != null) {
                    int statuscode = status.optInt("statuscode");
                    if (statuscode == 0) {
                        if (json.optInt("type") == 106) {
                            try {
                                json.put("msgid", packet.optInt("msgid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        // Recorded before posting, so the next checkAndSend compares its time and text against
        // this send.
        lastMessage = msg;
        lastSendTime = System.currentTimeMillis();
        // The IQ task is not executed here; it is wrapped and posted as SEND_IQ for whichever
        // subscriber runs it.
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_IQ, new RoomUiEvent.UserInfo2(chatTask)));
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideOperation.ON_SEND_GUIDE_MESSAGE, msg, lastMessage));
        activity.unusedFlagK = true;
    }

    /**
     * Three checks in order: enough time since the last send, text different from the last
     * message, and VIP or short enough. For example, with min.sendmsg.interval at 3000 and the
     * last send 2000 ms ago, the interval toast is shown and nothing is sent.
     */
    public final void checkAndSend(LoginPrefs manager, String s) {
        if (System.currentTimeMillis() - lastSendTime > ResourceConfig.getIntConstant("min.sendmsg.interval")) {
            if (!lastMessage.equals(s)) {
                // A VIP level above 0 skips the max.msglength.forlimitation cap; others must fit
                // within it.
                if (activity.roomInfo.getVipLevel() > 0 ||
                        s.length() <= ResourceConfig.getIntConstant("max.msglength.forlimitation")) {
                    sendMessage(107, s);
                } else {
                    Utils.showToast(ResourceConfig.getConstant("msg.tolong.alertmessage"));
                }
            } else {
                Utils.showToast(ResourceConfig.getConstant("repeat.sendmsg.alertmessage"));
            }
        } else {
            Utils.showToast(ResourceConfig.getConstant("min.sendmsg.alertmessage"));
        }
    }

    /**
     * All six conditions must hold together. dataLoaded and ready come from two different
     * DataEvents, so whichever arrives last triggers the show.
     */
    public final void tryShow() {
        if (dataLoaded && ready && hasGuideItems && !newbieBannerState && !inputShown && !guideShown) {
            if (quickChatView == null) {
                initView();
            }
            // Set before showing, so later events that call tryShow again do not re-show or
            // reschedule until release clears it.
            guideShown = true;
            onQuickChatRepositoryObtained();
            showView();
            scheduleDismiss();
        }
    }

    public final void showView() {
        if (quickChatView != null && quickChatView.getVisibility() != View.VISIBLE) {
            quickChatView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(quickChatView.getContext(), R.anim.room_input_quick_chat_show);
            quickChatView.startAnimation(animation);
        }
    }

    /**
     * After this, handler is null, so a later tryShow would fail in scheduleDismiss unless
     * initView runs again.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onQuickChatGuideMoreButtonClick() {
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideOperation.ON_GUIDE_MORE_BUTTON_CLICK));
    }

    @Override
    public void onQuickChatRepositoryObtained() {
        // Relies on repository being set by ON_DATA_OBTAINED, which tryShow guarantees through
        // dataLoaded.
        quickChatView.setQuickChats(repository.chatTemplates);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(DataEvent event) {
        switch (event.type) {
            case ON_DATA_OBTAINED:
                dataLoaded = true;
                repository = (RoomChatTemplateLoader) event.args[0];
                // A guide needs the loader's showGuideView flag and at least one template. If
                // showGuideView is true but the list is empty, the strip never appears.
                hasGuideItems = repository.showGuideView &&
                        repository.chatTemplates.size() > 0;
                tryShow();
                break;
            case ON_UPDATE_MSG_LIMITED_LENGTH:
                maxLength = (int) event.args[0];
                break;
            case UPDATE_NEWBIE_CHEST_BANNER_STATE:
                // Receiving this event at all marks the panel ready; a true banner state still
                // blocks the guide.
                ready = true;
                newbieBannerState = (Boolean) event.args[0];
                tryShow();
                break;
            case HAS_SHOW_INPUT:
                // Stays true until release, so opening the input suppresses the guide for the rest
                // of this cycle.
                inputShown = true;
                hideIfVisible();
                break;
        }
    }

    /**
     * The remaining gate flags read by tryShow and reset by release.
     */
    public boolean newbieBannerState;
    public boolean inputShown;
    public boolean guideShown;
    public boolean ready;

    /**
     * Phrases picked in this panel's view enter the same checks as every other quick chat send.
     */
    @Override
    public void onSendGuideMessage(String text, long relatedUid) {
        sendQuickChat(chatManager, text);
    }

    public void registerBus() {
        MessageObserverRegistry.register(this);
    }

    @Override
    public void onSendChatMessage(String msg, String eventType) {
        QuickChatEvents.fireSendChatMessage(this, msg, eventType);
    }

    @Override
    public void onSendMessage(String pos, boolean isGuide) {
        QuickChatEvents.fireSendMessage(this, pos, isGuide);
    }

    @Override
    public void onShowMoreQuickChat() {
        QuickChatEvents.fireShowMoreQuickChat(this);
    }

    /**
     * Resets the flags and send history but keeps hasGuideItems, repository and maxLength, so a
     * new cycle still needs fresh DataEvents before tryShow can pass.
     */
    @Override
    public void release() {
        hideIfVisible();
        dataLoaded = false;
        ready = false;
        newbieBannerState = false;
        guideShown = false;
        inputShown = false;
        lastMessage = "";
        lastSendTime = 0;
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
