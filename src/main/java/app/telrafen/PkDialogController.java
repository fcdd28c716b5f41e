/*
 * Builds and shows the bottom-sheet dialogs for a room's PK and multi-room connect sessions:
 * choosing a mode and duration, filling up to three invite slots, random matching with a
 * countdown, answering an incoming invite, picking teams or a vs layout, and a result poster.
 * loadPkInfo asks the server for the current session and picks which dialog to open. Taps from
 * every dialog arrive at the single onClick switch, which mostly calls sendPkOperation; that
 * request's success handler then updates or closes dialogs according to the operation code. Pushed
 * invite events come in through onPkEvent. The methods share pkType, selectedList, the room-id
 * lists, the time options and many view fields that each create*View method rebinds, so a method
 * that touches a view assumes the dialog holding it was built first.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;
import app.refresh.LayoutController;
import app.response.ApiEndpoints;
import app.response.RequestManager;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.ImageLoadListener;
import app.common.TextFormatter2;
import http.HttpClient2;
import listener.RefreshListener;
import http.BaseResponse;
import http.ResponseCallback;

import com.android.volley.toolbox.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.adapter.RoomPkInviteAdapter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SlipButton;

import event.ViewEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK dialog controller for audio show screens.
 */
public class PkDialogController implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Host screen; used as the Context for views, dialogs and requests, and as the source of the
     * current room id.
     */
    private TelraFenActivity activity;

    /**
     * Operation codes sent as operateCode to the invite-operate endpoint. The success handler in
     * sendPkOperation branches on these values, and onClick maps buttons to them; OP_SEND_INVITE
     * is sent only by sendInvite.
     */
    public int OP_SEND_INVITE = 1;
    public int OP_ACCEPT = 2;
    public int OP_CANCEL = 3;
    public int OP_START_PK = 4;
    public int OP_CLOSE_INVITE = 5;
    public int OP_SELECT_FIRST = 6;
    public int OP_SELECT_SECOND = 7;
    public int OP_SELECT_THIRD = 8;
    public int OP_SEND_TO_ROOM = 9;

    /**
     * Session type sent as pkTypeCode. Value 3 turns on the time parameter in sendInvite and the
     * time-button listeners in setupTimeOptions; value 4 shows the multi-room titles.
     * showTimeSetDialog sets it to 3; the second tab, createTeamView and createVsView set it to 4.
     */
    private int pkType = 3;
    /**
     * Room id of the last tapped team slot; sendPkOperation sends it as toRoomId for
     * OP_SEND_TO_ROOM and, on success, passes it to toggleSelection.
     */
    private int selectedRoomId;
    /**
     * Room-id lists from the server's fromRoomIds and toRoomIds. loadPkInfo clears them and then
     * replaces them with parsed lists. When both are empty, setEmptyVisibility hides the team
     * selection marks.
     */
    public List<Integer> fromRoomIds = new ArrayList<>();
    public List<Integer> toRoomIds = new ArrayList<>();
    /**
     * Room id of the session owner from loadPkInfo; createTeamView compares it with the host's
     * room id to decide whether team-picking controls appear.
     */
    private int ownerRoomId;
    /**
     * Duration in minutes last reported by the server, 5 before any load. It preselects a time
     * button when it matches the first option; 0 means select the first option.
     */
    private int pkTime = 5;
    /**
     * Server-side flag for the recommend popup; the switch in createRecommendView starts from it,
     * and setRecommendStatus flips it only after the server accepts a change.
     */
    private boolean recommendStatus;
    /**
     * Duration choices in minutes, from the gameConf timeStr split on commas. For example "5,10"
     * gives {"5","10"}, shown as two buttons with 分钟 appended; a single value puts its only button
     * on the second text view. The values must parse as integers wherever pkTime is compared with
     * them.
     */
    private String[] timeOptions;
    /**
     * Number of rooms requested per recommend page.
     */
    private int pageSize = 10;
    /**
     * Offset sent as start for the next recommend page. Tab clicks, refresh and opening the picker
     * reset it to 0; loadRecommendPage advances it after each page.
     */
    private int pageStart = 0;
    /**
     * Whether the server reported another recommend page; onLoadMore requests more only while this
     * is true.
     */
    private boolean hasMorePages = false;
    /**
     * Slot, 1 to 3, that onInviteSent fills after an invite succeeds; onClick sets it from the
     * tapped slot before opening the room picker.
     */
    private int inviteSlotIndex = 1;
    /**
     * Grade, power and win streak shown in the matching view; set by setPkStats, which loadPkInfo
     * calls.
     */
    private int pkGrade;
    private int pkPower;
    private int winTimes;
    /**
     * Rooms in the current session, parsed from pkRoomList in loadPkInfo. Index order maps to the
     * on-screen slots: index 0 to slot 1 and so on, with entries beyond the last slot ignored. Its
     * size also selects layouts, such as three rooms for the larger team layout and two for the vs
     * dialog.
     */
    private ArrayList<RoomPkInviteBean> selectedList = new ArrayList<>();
    /**
     * Set to true just before a user-initiated dismiss so that the dismiss listener's call to
     * dismissDialogs leaves the other dialogs open. dismissDialogs resets it to false each time it
     * runs.
     */
    private boolean dismissedByUser = false;
    // Room ids selected for the team PK.
    public String selectedIds = "";

    // Recommend data.
    private ArrayList<RoomPkInviteBean> recommendList = new ArrayList<>();
    // Search data.
    private ArrayList<RoomPkInviteBean> searchList = new ArrayList<>();

    // Time dialog views.
    private View timeDialogView;
    /**
     * Views of the cached mode dialog from createPkTimeView. The two time text fields are also
     * rebound by createTimeSetView, createTeamView and createVsView, so getTimeText and
     * updateTimeButtons act on whichever of those dialogs was built last.
     */
    private TextView tabTextFirst, tabTextSecond;
    private TextView timeFirstText, timeSecondText;
    private TextView recommendButton;
    private LinearLayout firstTabContent;
    private LinearLayout secondTabContent;
    private RelativeLayout matchingLayout;
    private RelativeLayout timeSetLayout;
    private View timeIndicator;
    private TextView startPkButton;

    /**
     * Whether the first duration button is the chosen one; ignored when the first button is
     * hidden.
     */
    private boolean timeFirstSelected = true;
    /**
     * Indicator geometry for the mode tabs, in pixels, computed once in createPkTimeView.
     */
    private int firstTabLeft, secondTabLeft;
    private int tabWidthFirst, tabWidthSecond;
    private int indicatorInset;
    /**
     * Current mode tab: -1 none, 0 first tab, 1 second tab. The tab handlers skip their setup when
     * the tab is already current, so the timeDialog dismiss listener resets this to -1 to make the
     * next performClick run the setup again.
     */
    private int pkMode = -1;

    // Match views.
    private ImageView matchBackIcon;
    /**
     * Matching-dialog views; bound by createMatchingView and read by MatchCountDown, cancelMatch
     * and onClick.
     */
    private ImageView matchAvatar;
    private TextView powerText;
    private TextView winStreakText;
    private RelativeLayout cancelMatchLayout;
    private TextView matchStatusText;
    private TextView matchCountdownLabel;
    private TextView matchCountdownText;
    /**
     * Countdown shown while a match request is pending; startMatching replaces it, and
     * cancelMatch, cancelMatchTimer and releaseMatchTimer stop it.
     */
    private MatchCountDown matchTimer;

    // Result poster views.
    private ImageView resultAvatar1, resultAvatar2;
    /**
     * Result poster texts for the first two rooms in selectedList.
     */
    private TextView resultName1, resultName2;
    private TextView resultWin1, resultWin2;

    // Pending dialog views.
    private TextView pendingActionButton1;
    /**
     * Pending dialog controls; setPendingState switches between the two action buttons and the
     * hint text.
     */
    private TextView pendingActionButton2;
    private TextView pendingHintText;

    // Team PK views.
    TextView teamTitleText;
    /**
     * Team-PK dialog controls; they are package-visible, and setTeamPkState reads them, so it
     * needs createTeamPkView to have run.
     */
    TextView teamActionButton1, teamActionButton2;
    /**
     * Selection marks in the team dialog from createTeamView. Each mark's tag holds the room id of
     * its slot, which onClick and toggleSelection read.
     */
    private ImageView slotImage1, slotImage2, slotImage3, slotImage4;

    // Invite dialog views.
    private TextView inviteCancelButton;
    /**
     * Incoming-invite views bound by createInviteView; the OP_ACCEPT success branch switches them
     * into the waiting state.
     */
    private TextView waitingText;
    private LinearLayout countdownLayout;
    /**
     * Countdown for answering an incoming invite; when it runs out the invite dialog is dismissed.
     */
    private CountDownTimer inviteTimer;

    // Invite settings dialog views.
    private ImageView closeIcon;
    /**
     * Invite slot views of the time-set or second-tab layout, bound in setupTimeOptions. Each slot
     * layout's tag holds the invited room id while the slot is taken, and onPkEvent matches accept
     * and reject events against that tag.
     */
    private LinearLayout firstSlotLayout, secondSlotLayout, thirdSlotLayout;
    private ImageView slotAvatar1, slotAvatar2, slotAvatar3;
    private TextView slotStatus1, slotStatus2, slotStatus3;
    private TextView confirmButton;
    /**
     * Dialog handles. Each show method creates a new Dialog and overwrites its field, except
     * timeDialog, which is created once and reused. showTeamDialog also stores its dialog in
     * vsDialog.
     */
    private Dialog timeSetDialog;
    private Dialog pkInviteDialog;
    public Dialog matchDialog;
    private Dialog timeDialog;
    public Dialog recommendDialog;
    public Dialog inviteDialog;
    public Dialog resultDialog;
    public Dialog teamDialog;
    public Dialog vsDialog;
    public Dialog pendingDialog;

    // Search views.
    private RecyclerView searchRecycler;
    /**
     * Hint shown over the search list until a search returns rooms.
     */
    private TextView emptyHint;
    private SlipButton recommendSwitch;

    /**
     * Only stores the activity; views and dialogs are built later by the show methods.
     */
    public PkDialogController(TelraFenActivity activity) {
        this.activity = activity;
    }

    /**
     * Send a PK operation to the server.
     */
    private void sendPkOperation(final int operateCode) {
        // Builds the request for one operation code. The code, the pkTypeCode and any extra fields
        // are posted as JSON to the invite-operate endpoint. The reply is handled on the callback,
        // which changes the UI only when status equals the success code.
        RequestParams params = new RequestParams();
        params.putInt("operateCode", operateCode);
        // Choosing a side in a type-4 session is sent with pkTypeCode 3 and the chosen duration.
        // For example, with the first button showing "10分钟" and selected, getTimeText gives "10"
        // and time=10 is sent. This needs the time text fields to be bound by a dialog that was
        // built earlier.
        if (operateCode == OP_SELECT_SECOND && pkType == 4) {
            params.putInt("pkTypeCode", 3);
            params.putInt("time", Integer.parseInt(getTimeText()));
        } else {
            params.putInt("pkTypeCode", pkType);
        }
        // The target room goes only with OP_SEND_TO_ROOM; selectedRoomId was set by the slot tap
        // in onClick just before this call.
        if (operateCode == OP_SEND_TO_ROOM) {
            params.putInt("toRoomId", selectedRoomId);
        }
        String url = BaseHttpRequest.convertText(ApiEndpoints.invitedOperateApi, 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeJsonPost(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                // Any reply that is not a JSON object ends the callback without any UI change or
                // message.
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                int status = jsonObject.optInt(ApiEndpoints.statusKey);
                if (status == ApiEndpoints.successCode) {
                    // Accepting an invite turns the invite dialog into its waiting state and stops
                    // the reject countdown, so the timer cannot dismiss the dialog afterwards.
                    if (operateCode == OP_ACCEPT) {
                        // accept
                        waitingText.setVisibility(View.VISIBLE);
                        inviteCancelButton.setVisibility(View.VISIBLE);
                        countdownLayout.setVisibility(View.GONE);
                        inviteTimer.cancel();
                    } else if (operateCode == OP_CANCEL) {
                        // cancel
                        if (inviteTimer != null) {
                            inviteTimer.cancel();
                        }
                        inviteDialog.dismiss();
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, Boolean.FALSE));
                    } else if (operateCode == OP_START_PK && (secondTabContent != null && secondTabContent.getVisibility() == View.VISIBLE || timeSetDialog != null && timeSetDialog.isShowing())) {
                        if (timeSetDialog != null && timeSetDialog.isShowing() && closeIcon != null) {
                            closeIcon.setVisibility(View.VISIBLE);
                        }
                        selectedList.clear();
                        startPkButton.setVisibility(View.GONE);
                        confirmButton.setBackgroundResource(2131233800);
                        resetInviteSlots();
                    } else if (operateCode == OP_SELECT_FIRST || operateCode == OP_SELECT_SECOND) {
                        if (pendingDialog != null && pendingDialog.isShowing()) {
                            pendingDialog.dismiss();
                        }
                        if (teamDialog != null && teamDialog.isShowing()) {
                            teamDialog.dismiss();
                        }
                    } else if (operateCode == OP_CLOSE_INVITE) {
                        // Close invite dialog
                        if (timeSetDialog != null && timeSetDialog.isShowing()) {
                            timeSetDialog.dismiss();
                        } else if (secondTabContent != null && secondTabContent.getVisibility() == View.VISIBLE) {
                            if (timeDialog != null && timeDialog.isShowing()) {
                                selectedList.clear();
                                timeDialog.dismiss();
                            }
                        }
                        if (startPkButton != null) {
                            startPkButton.setVisibility(View.GONE);
                        }
                    } else if (operateCode == OP_SELECT_THIRD) {
                        if (vsDialog != null && vsDialog.isShowing()) {
                            vsDialog.dismiss();
                        }
                    } else if (operateCode == OP_SEND_TO_ROOM) {
                        toggleSelection(selectedRoomId);
                    }
                } else {
                    // Any non-success status shows the server's message in a centered toast and
                    // leaves the dialogs as they were.
                    Utils.showCenterToastLayout(jsonObject.optString(ApiEndpoints.messageKey));
                }
            }
        });

    }

    /**
     * Reads an integer array under key. A missing key or a non-array value gives an empty list,
     * and entries that getInt cannot convert are logged and skipped. For example [12, "x", 34]
     * gives [12, 34].
     */
    private static List<Integer> parseIntList(JSONObject object, String key) {
        JSONArray jsonArray = object.optJSONArray(key);
        List<Integer> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Hide the selection icon when no room ids are known.
     */
    private void setEmptyVisibility(ImageView imageView) {
        // Hides the mark only when both room-id lists are non-null and empty; in every other case
        // it is shown. INVISIBLE keeps the mark's space so the slot layout does not shift.
        if (fromRoomIds != null && fromRoomIds.size() == 0) {
            if (toRoomIds != null && toRoomIds.size() == 0) {
                imageView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Animate indicator position.
     */
    private void animateLeftMargin(int startValue, int endValue) {
        // Moves the tab indicator by changing its left margin at each animation frame, from
        // startValue to endValue, over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                // The indicator must sit in a RelativeLayout for this cast; setting the params
                // again makes the new margin lay out.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeIndicator.getLayoutParams();
                layoutParams.leftMargin = animatedValue;
                timeIndicator.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 匹配PK.
     */
    private void startMatching(int matchCountdown) {
        // Positive countdowns only; zero or negative values leave the current display and timer as
        // they are. The previous timer is stopped first so that two timers never write the same
        // label. For example, 300 seconds becomes a 300000 ms timer ticking each second.
        if (matchCountdown > 0) {
            cancelMatchTimer();
            // The view fields exist only after createMatchingView has run; without them only the
            // timer starts, and its callbacks check the same field.
            if (matchStatusText != null) {
                matchStatusText.setVisibility(View.GONE);
                matchBackIcon.setVisibility(View.GONE);
                matchCountdownLabel.setVisibility(View.VISIBLE);
                matchCountdownText.setVisibility(View.VISIBLE);
                matchCountdownText.setText("(匹配中，剩余时间" + matchCountdown + "s)");
            }
            matchTimer = new MatchCountDown(matchCountdown * 1000, 1000);
            matchTimer.start();
        }
    }

    /**
     * Counts down a pending match and shows the seconds left in matchCountdownText; when the time
     * runs out it puts the matching view back into its idle state with the status text and back
     * icon.
     */
    class MatchCountDown extends CountDownTimer {
        /**
         * @param millisInFuture
         *          The number of millis in the future from the call to
         *          {@link #start()} until the countdown is done and
         *          {@link #onFinish()} is called.
         * @param countDownInterval
         *          The interval along the way to receive
         *          {@link #onTick(long)} callbacks.
         */
        MatchCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the idle state on the last callback so the apply/cancel tap in onClick
            // reads it as idle.
            if (matchStatusText != null) {
                matchStatusText.setVisibility(View.VISIBLE);
                matchBackIcon.setVisibility(View.VISIBLE);
                matchCountdownLabel.setVisibility(View.GONE);
                matchCountdownText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Updates only while the countdown text is on screen and the matching dialog is open;
            // matchDialog must be non-null here, which holds once showMatchingDialog has run.
            if (matchCountdownText != null && matchCountdownText.isShown() && matchDialog.isShowing()) {
                // Converts the remaining milliseconds to whole seconds. For example 299400 ms
                // shows 299 s. A tick under 1000 ms gives 0, which restores the idle state and
                // shows a toast that no matching anchor was found.
                int matchCountdown = Integer.parseInt(String.valueOf(millisUntilFinished));
                int second = matchCountdown / 1000;
                if (second > 0) {
                    matchCountdownText.setText("(匹配中，剩余时间" + second + "s)");
                } else {
                    if (matchStatusText != null && matchCountdownText.isShown()) {
                        matchStatusText.setVisibility(View.VISIBLE);
                        matchBackIcon.setVisibility(View.VISIBLE);
                        matchCountdownLabel.setVisibility(View.GONE);
                        matchCountdownText.setVisibility(View.GONE);
                        Utils.showCenterToastLayout("未找到条件匹配的主播，请稍后再试");
                    }
                }
            }
        }
    }

    /**
     * 申请匹配.
     */
    private void applyMatch() {
        // Asks the server to start matching for the signed-in user and this room; on success a
        // 300-second local countdown starts.
        RequestParams params = new RequestParams();
        params.putInt("uid", AppPreferences.loadLoginInfo(activity).getUserId());
        params.putInt("roomId", activity.getRoomId());
        String url = BaseHttpRequest.convertText("v2/ygames/pkgame/applyMatch", 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                int status = jsonObject.optInt(ApiEndpoints.statusKey);
                if (status == ApiEndpoints.successCode) {
                    // The local countdown length is fixed at 300 seconds here, while loadPkInfo
                    // resumes with the server's expire value instead.
                    startMatching(300);
                } else {
                    Utils.showCenterToastLayout(jsonObject.optString(ApiEndpoints.messageKey));
                }
            }
        });
    }

    /**
     * 取消匹配.
     */
    private void cancelMatch() {
        // Asks the server to stop matching. The request has no parameters, and the local countdown
        // stops only after the server replies with success.
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.convertText("v2/ygames/pkgame/cancelMatch", 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeJsonPost(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                int status = jsonObject.optInt(ApiEndpoints.statusKey);
                if (status == ApiEndpoints.successCode) {
                    // Switches back to the idle state only when the countdown text is still
                    // showing, which leaves a view already reset by the timer unchanged.
                    if (matchStatusText != null && matchCountdownText.isShown()) {
                        matchStatusText.setVisibility(View.VISIBLE);
                        matchBackIcon.setVisibility(View.VISIBLE);
                        matchCountdownLabel.setVisibility(View.GONE);
                        matchCountdownText.setVisibility(View.GONE);
                    }
                    if (matchTimer != null) {
                        matchTimer.cancel();
                    }
                } else {
                    Utils.showCenterToastLayout(jsonObject.optString(ApiEndpoints.messageKey));
                }
            }
        });
    }

    /**
     * Switch between tabs.
     */
    private void switchTab(TextView selectedText, TextView otherText, ImageView selectedIcon, ImageView otherIcon) {
        // Gives the chosen tab dark, fake-bold text and a visible icon, and the other tab grey,
        // regular text and an invisible icon; both stay at 14dp.
        selectedText.setTextColor(Color.parseColor("#FF333333"));
        otherText.setTextColor(Color.parseColor("#FF999999"));
        selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        TextPaint paint = selectedText.getPaint();
        paint.setFakeBoldText(true);
        otherText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        TextPaint paint2 = otherText.getPaint();
        paint2.setFakeBoldText(false);
        selectedIcon.setVisibility(View.VISIBLE);
        otherIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Update time selection buttons.
     */
    private void updateTimeButtons() {
        // Three cases. When the first button is hidden, the single option is on the second button
        // and is always highlighted. Otherwise timeFirstSelected decides which of the two buttons
        // gets white text and the highlight background, and the other button gets dark text and
        // the plain background.
        if (timeFirstText.getVisibility() == View.GONE) {
            timeSecondText.setTextColor(Color.parseColor("#FFFFFF"));
            timeSecondText.setBackgroundResource(2131233202);
        } else if (timeFirstSelected) {
            timeFirstText.setTextColor(Color.parseColor("#FFFFFF"));
            timeSecondText.setTextColor(Color.parseColor("#333333"));
            timeFirstText.setBackgroundResource(2131233202);
            timeSecondText.setBackgroundResource(2131233203);
        } else {
            timeFirstText.setTextColor(Color.parseColor("#333333"));
            timeSecondText.setTextColor(Color.parseColor("#FFFFFF"));
            timeFirstText.setBackgroundResource(2131233203);
            timeSecondText.setBackgroundResource(2131233202);
        }
    }

    /**
     * Configure time options and invite slots.
     */
    private void setupTimeOptions(View root) {
        // Duration buttons are set up for every type except 4. With two or more options the first
        // two are shown, and pkTime picks the highlighted one. For example, options {"5","10"}
        // with pkTime 10 select the second button, and pkTime 0 selects the first.
        if (pkType != 4) {
            if (timeOptions != null && timeOptions.length > 1) {
                timeFirstText.setVisibility(View.VISIBLE);
                timeSecondText.setVisibility(View.VISIBLE);
                timeFirstText.setText(timeOptions[0] + "分钟");
                timeSecondText.setText(timeOptions[1] + "分钟");
                if (pkTime != 0) {
                    if (pkTime == Integer.parseInt(timeOptions[0])) {
                        timeFirstSelected = true;
                    } else {
                        timeFirstSelected = false;
                    }
                } else {
                    timeFirstSelected = true;
                }
            } else if (timeOptions != null && timeOptions.length > 0) {
                timeFirstText.setVisibility(View.GONE);
                timeSecondText.setVisibility(View.VISIBLE);
                timeSecondText.setText(timeOptions[0] + "分钟");
            }
            updateTimeButtons();
        }

        // Binds the slot views from this root. This has to happen before resetInviteSlots, which
        // writes to them, and before onInviteSent or onPkEvent can update a slot.
        firstSlotLayout = root.findViewById(2131298130);
        secondSlotLayout = root.findViewById(2131298131);
        thirdSlotLayout = root.findViewById(2131298132);
        slotAvatar1 = root.findViewById(2131297507);
        slotStatus1 = root.findViewById(2131300399);
        slotAvatar2 = root.findViewById(2131297510);
        slotStatus2 = root.findViewById(2131300403);
        slotAvatar3 = root.findViewById(2131297511);
        slotStatus3 = root.findViewById(2131300404);
        // Clears all three slots first, so any room not in selectedList ends up as an empty,
        // tappable slot.
        resetInviteSlots();
        confirmButton = root.findViewById(2131300791);
        startPkButton = root.findViewById(2131300156);
        // With rooms already invited, the start button is shown and the close icon is hidden. The
        // first three entries fill slots 1 to 3: status 0 shows the inviting label and any other
        // value shows the accepted label. Each filled slot is disabled and tagged with its room
        // id.
        if (selectedList != null && selectedList.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            startPkButton.setVisibility(View.VISIBLE);
            if (closeIcon != null) {
                closeIcon.setVisibility(View.GONE);
            }
            for (int i = 0; i < selectedList.size(); i++) {
                if (i == 0) {
                    ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, slotAvatar1);
                    slotStatus1.setText(selectedList.get(i).status == 0 ? "邀请中" : "已接受");
                    slotStatus1.setTextColor(Color.parseColor(selectedList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    firstSlotLayout.setEnabled(false);
                    firstSlotLayout.setTag(selectedList.get(i).roomId);
                } else if (i == 1) {
                    ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, slotAvatar2);
                    slotStatus2.setText(selectedList.get(i).status == 0 ? "邀请中" : "已接受");
                    slotStatus2.setTextColor(Color.parseColor(selectedList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    secondSlotLayout.setEnabled(false);
                    secondSlotLayout.setTag(selectedList.get(i).roomId);
                } else if (i == 2) {
                    ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, slotAvatar3);
                    slotStatus3.setText(selectedList.get(i).status == 0 ? "邀请中" : "已接受");
                    slotStatus3.setTextColor(Color.parseColor(selectedList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    thirdSlotLayout.setEnabled(false);
                    thirdSlotLayout.setTag(selectedList.get(i).roomId);
                }
            }
        } else {
            // With nothing invited, only the confirm button and the close icon are shown.
            confirmButton.setVisibility(View.VISIBLE);
            startPkButton.setVisibility(View.GONE);
            if (closeIcon != null) {
                closeIcon.setVisibility(View.VISIBLE);
            }
        }
        // Duration buttons accept taps only for type 3; in the type-4 second tab they only display
        // the current choice.
        if (pkType == 3) {
            timeSecondText.setOnClickListener(this);
            timeFirstText.setOnClickListener(this);
        }

        firstSlotLayout.setOnClickListener(this);
        secondSlotLayout.setOnClickListener(this);
        thirdSlotLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        startPkButton.setOnClickListener(this);
    }

    /**
     * Update slot after invite sent.
     */
    private void onInviteSent(String avatarUrl, int roomId) {
        // Setting the flag makes the picker's dismiss listener call dismissDialogs without closing
        // the time dialogs behind it; dismissDialogs then resets the flag.
        dismissedByUser = true;
        if (pkInviteDialog != null) {
            pkInviteDialog.dismiss();
        }
        // Fills the slot chosen in onClick with the room's avatar and the inviting label, disables
        // it and tags it with roomId so later accept or reject events can find it. A slot index
        // outside 1 to 3 changes no slot.
        if (inviteSlotIndex == 1) {
            ImageLoaders.loadCircleImage(activity, avatarUrl, slotAvatar1);
            slotStatus1.setText("邀请中");
            slotStatus1.setTextColor(Color.parseColor("#FF999999"));
            firstSlotLayout.setEnabled(false);
            firstSlotLayout.setTag(roomId);
        } else if (inviteSlotIndex == 2) {
            ImageLoaders.loadCircleImage(activity, avatarUrl, slotAvatar2);
            slotStatus2.setText("邀请中");
            slotStatus2.setTextColor(Color.parseColor("#FF999999"));
            secondSlotLayout.setEnabled(false);
            secondSlotLayout.setTag(roomId);
        } else if (inviteSlotIndex == 3) {
            ImageLoaders.loadCircleImage(activity, avatarUrl, slotAvatar3);
            slotStatus3.setText("邀请中");
            slotStatus3.setTextColor(Color.parseColor("#FF999999"));
            thirdSlotLayout.setEnabled(false);
            thirdSlotLayout.setTag(roomId);
        }
        if (closeIcon != null) {
            closeIcon.setVisibility(View.GONE);
        }
        // Once an invite is out, the start button appears, the close icon is hidden and the
        // confirm button gets its other background; the OP_START_PK success branch sets the first
        // background back.
        startPkButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundResource(2131233801);
    }

    /**
     * Load PK room list.
     */
    private void loadPkRooms(final RecyclerView recyclerView, final LinearLayout emptyLayout, final TextView hintText) {
        // Loads the rooms invited before for the current pkType and shows them in the history
        // list. Each load builds a new adapter whose invite action goes to sendInvite. A failed or
        // empty reply shows the empty layout and hides both the list and the optional hint.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> urlParams = new HashMap<>();
        urlParams.put("pkType", pkType);
        String requestUrl = RequestManager.getInstance().buildRequestUrl(ApiEndpoints.invitedHistoryApi, urlParams);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, params, parser, activity);
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                // Success here is statuscode 0 with a data object, unlike the operation endpoints,
                // which compare ApiEndpoints.statusKey with successCode.
                int statusCode = jsonObject.optInt("statuscode");
                if (statusCode == 0 && jsonObject.optJSONObject("data") != null) {
                    JSONArray pkRoomArray = jsonObject.optJSONObject("data").optJSONArray("entities");
                    if (pkRoomArray != null && pkRoomArray.length() > 0) {
                        ArrayList<RoomPkInviteBean> list = new ArrayList<>();
                        for (int i = 0; i < pkRoomArray.length(); i++) {
                            try {
                                JSONObject item = pkRoomArray.getJSONObject(i);
                                RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                roomBean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                roomBean.avatar = item.optString("avatar");
                                roomBean.nickName = item.optString("nickName");
                                roomBean.roomId = item.optInt("roomId");
                                roomBean.liveStatus = item.optInt("liveStatus");
                                list.add(roomBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        RoomPkInviteAdapter adapter = new RoomPkInviteAdapter(activity, 2131494004, list);
                        adapter.setOnInviteActionListener(new RoomPkInviteAdapter.OnInviteActionListener() {
                            @Override
                            public void onInviteAction(int roomId, String avatarUrl) {
                                sendInvite(roomId, avatarUrl);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (hintText != null) {
                            hintText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        if (hintText != null) {
                            hintText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (hintText != null) {
                        hintText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Load a page of recommended rooms.
     */
    private void loadRecommendPage(final RecyclerView recyclerView, final LinearLayout emptyLayout, final RoomPkInviteAdapter adapter, final SmartRefreshLayout refreshLayout) {
        // Loads one page of recommended rooms into recommendList, which the adapter built in
        // createPkInviteView wraps. A request with pageStart 0 first clears the list, so refresh
        // and tab clicks replace the contents instead of appending.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> urlParams = new HashMap<>();
        urlParams.put("start", pageStart);
        urlParams.put("count", pageSize);
        String requestUrl = RequestManager.getInstance().buildRequestUrl("v2/ygames/pkgame/invited/recommend", urlParams);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, params, parser, activity);
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                int statusCode = jsonObject.optInt("statuscode");
                if (statusCode == 0 && jsonObject.optJSONObject("data") != null) {
                    if (pageStart == 0) {
                        recommendList.clear();
                    }
                    JSONArray pkRoomArray = jsonObject.optJSONObject("data").optJSONArray("pkRoomList");
                    // hasNext is read as an integer and used as the next offset. For example, from
                    // start 0, ten rooms with hasNext 10 move pageStart to 10 and keep load-more
                    // on. Four rooms with hasNext 0 move pageStart to 4 and set hasMorePages to
                    // false.
                    int nextStart = jsonObject.optJSONObject("data").optInt("hasNext");
                    if (pkRoomArray != null && pkRoomArray.length() > 0) {
                        ArrayList<RoomPkInviteBean> list = new ArrayList<>();
                        for (int i = 0; i < pkRoomArray.length(); i++) {
                            try {
                                JSONObject item = pkRoomArray.getJSONObject(i);
                                RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                roomBean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                roomBean.avatar = item.optString("avatar");
                                roomBean.nickName = item.optString("nickName");
                                roomBean.roomId = item.optInt("roomId");
                                roomBean.liveStatus = item.optInt("liveStatus");
                                list.add(roomBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        recommendList.addAll(list);
                        adapter.notifyDataSetChanged();
                        if (nextStart != 0) {
                            pageStart = nextStart;
                            refreshLayout.setEnableLoadMore(true);
                            hasMorePages = true;
                        } else {
                            pageStart += list.size();
                            hasMorePages = false;
                        }
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Both spinners are stopped on every parsed reply; when no rooms were loaded at
                // all, load-more is switched off.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

                if (recommendList.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Selected PK time in minutes, "5" when none is shown.
     */
    private String getTimeText() {
        // Reads the chosen duration and drops the 分钟 suffix; for example "10分钟" gives "10". When
        // the first button is not shown, the second button holds the value. Empty text gives "5",
        // and callers pass the result to Integer.parseInt.
        String timeText;
        if (!timeFirstText.isShown()) {
            timeText = (String) timeSecondText.getText();
        } else if (timeFirstSelected) {
            timeText = (String) timeFirstText.getText();
        } else {
            timeText = (String) timeSecondText.getText();
        }
        if (!TextUtils.isEmpty(timeText)) {
            return timeText.replace("分钟", "");
        }
        return "5";
    }

    /**
     * Search rooms by keyword.
     */
    private void searchRooms(String keyWord, final RecyclerView recyclerView, final RoomPkInviteAdapter adapter) {
        // Searches rooms by keyword and returns at most three results, starting at offset 0. The
        // list is hidden, the hint shown and searchList cleared before parsing, so a failed or
        // empty reply leaves only the hint on screen.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> urlParams = new HashMap<>();
        urlParams.put("keyword", keyWord);
        urlParams.put("start", 0);
        urlParams.put("count", 3);
        String requestUrl = RequestManager.getInstance().buildRequestUrl(ApiEndpoints.searchRoomsApi, urlParams);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, params, parser, activity);
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                searchList.clear();
                int statusCode = jsonObject.optInt("statuscode");
                if (statusCode == 0 && jsonObject.optJSONObject("data") != null) {
                    JSONArray pkRoomArray = jsonObject.optJSONObject("data").optJSONArray("entities");
                    if (pkRoomArray != null && pkRoomArray.length() > 0) {
                        ArrayList<RoomPkInviteBean> list = new ArrayList<>();
                        for (int i = 0; i < pkRoomArray.length(); i++) {
                            try {
                                JSONObject item = pkRoomArray.getJSONObject(i);
                                RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                roomBean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                roomBean.avatar = item.optString("avatar");
                                roomBean.nickName = item.optString("nickName");
                                roomBean.roomId = item.optInt("roomId");
                                roomBean.liveStatus = item.optInt("liveStatus");
                                list.add(roomBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // searchList is the list the search adapter wraps, so adding to it and
                        // notifying updates the list in place.
                        searchList.addAll(list);
                        adapter.notifyDataSetChanged();
                        emptyHint.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /*
     * 团队PK视图.
     */
    private View createTeamPkView(boolean isTeamState) {
        // Builds the team-PK summary with up to four room slots from selectedList. Each slot shows
        // an avatar, a nickname cut to 4 characters and a selection mark. The title and action
        // buttons are bound to fields before setTeamPkState, which reads them.
        View root = View.inflate(activity, 2131494328, null);
        ImageView roomIcon1 = root.findViewById(2131297281);
        ImageView roomIcon2 = root.findViewById(2131297286);
        ImageView roomIcon3 = root.findViewById(2131297284);
        ImageView roomIcon4 = root.findViewById(2131297278);
        ImageView emptyIcon2 = root.findViewById(2131297512);
        ImageView emptyIcon3 = root.findViewById(2131297514);
        ImageView emptyIcon4 = root.findViewById(2131297513);
        RelativeLayout slot1 = root.findViewById(2131298802);
        RelativeLayout slot2 = root.findViewById(2131298806);
        RelativeLayout slot3 = root.findViewById(2131298805);
        RelativeLayout slot4 = root.findViewById(2131298799);
        teamTitleText = root.findViewById(2131300366);
        TextView nickname1 = root.findViewById(2131297293);
        TextView nickname2 = root.findViewById(2131297295);
        TextView nickname3 = root.findViewById(2131297294);
        TextView nickname4 = root.findViewById(2131297292);
        ImageView selectIcon1 = root.findViewById(2131297282);
        ImageView selectIcon2 = root.findViewById(2131297287);
        ImageView selectIcon3 = root.findViewById(2131297285);
        ImageView selectIcon4 = root.findViewById(2131297279);
        teamActionButton1 = root.findViewById(2131300796);
        teamActionButton2 = root.findViewById(2131300792);

        setTeamPkState(isTeamState);

        // All slots and separators start hidden; the loop shows only the slots that have a room.
        emptyIcon2.setVisibility(View.GONE);
        emptyIcon3.setVisibility(View.GONE);
        emptyIcon4.setVisibility(View.GONE);
        slot1.setVisibility(View.GONE);
        slot2.setVisibility(View.GONE);
        slot3.setVisibility(View.GONE);
        slot4.setVisibility(View.GONE);

        // The selection string is the list's toString. For example [101, 205] gives "[101, 205]",
        // and each slot is marked selected when its room id appears in that text as a substring.
        selectedIds = fromRoomIds.toString();
        // The separator icon appears at the index equal to the number of fromRoomIds, with 8dp
        // margins when there are exactly three rooms and 0 otherwise. For example, one from-room
        // and three rooms show the separator before slot 2.
        int invitedCount = fromRoomIds.size();
        int currentCount = selectedList.size();
        for (int i = 0; i < selectedList.size(); i++) {
            if (i == 0) {
                slot1.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon1);
                nickname1.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, 4));
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    selectIcon1.setImageResource(2131232915);
                } else {
                    selectIcon1.setImageResource(2131232914);
                }
                setEmptyVisibility(selectIcon1);
            } else if (i == 1) {
                slot2.setVisibility(View.VISIBLE);
                if (invitedCount == i) {
                    emptyIcon2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyIcon2.getLayoutParams();
                    layoutParams.leftMargin = currentCount == 3 ? DensityUtils.dpToPx(8) : DensityUtils.dpToPx(0);
                    layoutParams.rightMargin = currentCount == 3 ? DensityUtils.dpToPx(8) : DensityUtils.dpToPx(0);
                }
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon2);
                nickname2.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, 4));
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    selectIcon2.setImageResource(2131232915);
                } else {
                    selectIcon2.setImageResource(2131232914);
                }
                setEmptyVisibility(selectIcon2);
            } else if (i == 2) {
                slot3.setVisibility(View.VISIBLE);
                if (invitedCount == i) {
                    emptyIcon3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyIcon3.getLayoutParams();
                    layoutParams.leftMargin = currentCount == 3 ? DensityUtils.dpToPx(8) : DensityUtils.dpToPx(0);
                    layoutParams.rightMargin = currentCount == 3 ? DensityUtils.dpToPx(8) : DensityUtils.dpToPx(0);
                }
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon3);
                nickname3.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, 4));
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    selectIcon3.setImageResource(2131232915);
                } else {
                    selectIcon3.setImageResource(2131232914);
                }
                setEmptyVisibility(selectIcon3);
            } else if (i == 3) {
                slot4.setVisibility(View.VISIBLE);
                if (invitedCount == i) {
                    emptyIcon4.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyIcon4.getLayoutParams();
                    layoutParams.leftMargin = currentCount == 3 ? DensityUtils.dpToPx(8) : DensityUtils.dpToPx(0);
                    layoutParams.rightMargin = currentCount == 3 ? DensityUtils.dpToPx(8) : DensityUtils.dpToPx(0);
                }
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon4);
                nickname4.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, 4));
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    selectIcon4.setImageResource(2131232915);
                } else {
                    selectIcon4.setImageResource(2131232914);
                }
                setEmptyVisibility(selectIcon4);
            }
        }
        teamActionButton1.setOnClickListener(this);
        teamActionButton2.setOnClickListener(this);

        return root;
    }

    /**
     * 匹配视图.
     */
    private View createMatchingView(int matchCountdown) {
        // Builds the matching view. With a positive countdown it resumes the pending-match
        // display; otherwise it shows the idle state. It binds the fields that MatchCountDown,
        // cancelMatch and onClick read, and fills the grade icon, power and win streak from
        // setPkStats.
        View root = View.inflate(activity, 2131494329, null);
        matchBackIcon = root.findViewById(com.sobot.chat.R.id.iv_back);
        matchAvatar = root.findViewById(2131297653);
        powerText = root.findViewById(2131300588);
        winStreakText = root.findViewById(2131300596);
        cancelMatchLayout = root.findViewById(2131298984);
        matchStatusText = root.findViewById(2131300645);
        matchCountdownLabel = root.findViewById(2131300157);
        matchCountdownText = root.findViewById(2131300158);

        // The matching entry in the mode dialog passes -1, which gives the idle state; loadPkInfo
        // passes the server's expire seconds, which resumes the countdown.
        if (matchCountdown > 0) {
            matchCountdownText.setText("(匹配中，剩余时间" + matchCountdown + "s)");
            startMatching(matchCountdown);
        } else {
            matchStatusText.setVisibility(View.VISIBLE);
            matchCountdownLabel.setVisibility(View.GONE);
            matchCountdownText.setVisibility(View.GONE);
        }

        String gradeUrl = Utils.getGradeBigIcon(pkGrade);
        ImageLoader.getInstance(activity).displayImage(gradeUrl, matchAvatar);
        powerText.setText("战力值：" + String.valueOf(pkPower));
        winStreakText.setText(winTimes + "连胜");

        // Both taps go to onClick: the back icon closes the dialog, and the cancel layout either
        // applies or cancels depending on whether the idle status text is shown.
        matchBackIcon.setOnClickListener(this);
        cancelMatchLayout.setOnClickListener(this);

        return root;
    }

    /**
     * Create result poster view.
     */
    private View createResultView() {
        // Fills the poster from the first two rooms in selectedList, with names cut to 6
        // characters and each room's win streak; any further rooms are not shown.
        View root = View.inflate(activity, 2131494330, null);
        resultAvatar1 = root.findViewById(2131297280);
        resultAvatar2 = root.findViewById(2131297283);
        resultName1 = root.findViewById(2131297647);
        resultName2 = root.findViewById(2131297648);
        resultWin1 = root.findViewById(2131297649);
        resultWin2 = root.findViewById(2131297650);

        for (int i = 0; i < selectedList.size(); i++) {
            if (i == 0) {
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, resultAvatar1);
                resultName1.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, 6));
                resultWin1.setText(selectedList.get(i).winTimes + "连胜");
            } else if (i == 1) {
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, resultAvatar2);
                resultName2.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, 6));
                resultWin2.setText(selectedList.get(i).winTimes + "连胜");
            }
        }

        return root;
    }

    /**
     * Create time setting view.
     */
    private View createTimeSetView() {
        // Builds the type-3 duration and invite-slot sheet. It rebinds the time text fields and
        // closeIcon to this dialog, so getTimeText and the slot handlers act on it from now on.
        // Selection starts on the first option before setupTimeOptions applies pkTime.
        timeFirstSelected = true;
        View root = View.inflate(activity, 2131494337, null);
        closeIcon = root.findViewById(com.sobot.chat.R.id.iv_back);
        timeSecondText = root.findViewById(2131300591);
        timeFirstText = root.findViewById(2131300586);
        TextView timeLabel = root.findViewById(2131300188);
        TextView timeHint = root.findViewById(2131300966);
        // This is the same view id that setupTimeOptions binds as confirmButton, so the label set
        // here is on the button that sends OP_CLOSE_INVITE.
        TextView pkHint = root.findViewById(2131300791);
        timeSecondText.setVisibility(View.VISIBLE);
        timeFirstText.setVisibility(View.VISIBLE);
        timeHint.setVisibility(View.GONE);
        timeLabel.setText("PK时长");
        pkHint.setText("开始PK");
        setupTimeOptions(root);

        // The flag keeps the dismiss listener's dismissDialogs call from closing the mode dialog
        // underneath.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedByUser = true;
                timeSetDialog.dismiss();
            }
        });
        return root;
    }

    /**
     * Builds the pending dialog with up to four avatars from selectedList; the separators before
     * avatars 2 to 4 appear only when that avatar is present. The action buttons and hint are
     * bound before setPendingState, which switches between them.
     */
    private View createPendingView(boolean isPending) {
        View root = View.inflate(activity, 2131494338, null);
        ImageView roomIcon1 = root.findViewById(2131297281);
        ImageView roomIcon2 = root.findViewById(2131297286);
        ImageView roomIcon3 = root.findViewById(2131297284);
        ImageView roomIcon4 = root.findViewById(2131297278);
        ImageView emptyIcon2 = root.findViewById(2131297512);
        ImageView emptyIcon3 = root.findViewById(2131297514);
        ImageView emptyIcon4 = root.findViewById(2131297513);
        pendingActionButton1 = root.findViewById(2131300796);
        pendingActionButton2 = root.findViewById(2131300792);
        pendingHintText = root.findViewById(2131300597);

        setPendingState(isPending);

        roomIcon1.setVisibility(View.GONE);
        roomIcon2.setVisibility(View.GONE);
        roomIcon3.setVisibility(View.GONE);
        roomIcon4.setVisibility(View.GONE);
        emptyIcon2.setVisibility(View.GONE);
        emptyIcon3.setVisibility(View.GONE);
        emptyIcon4.setVisibility(View.GONE);

        for (int i = 0; i < selectedList.size(); i++) {
            if (i == 0) {
                roomIcon1.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon1);
            } else if (i == 1) {
                roomIcon2.setVisibility(View.VISIBLE);
                emptyIcon2.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon2);
            } else if (i == 2) {
                roomIcon3.setVisibility(View.VISIBLE);
                emptyIcon3.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon3);
            } else if (i == 3) {
                roomIcon4.setVisibility(View.VISIBLE);
                emptyIcon4.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon4);
            }
        }
        pendingActionButton1.setOnClickListener(this);
        pendingActionButton2.setOnClickListener(this);

        return root;
    }

    /**
     * Reset invite slots to placeholder state.
     */
    private void resetInviteSlots() {
        // Puts all three slots back to the placeholder avatar and the open-slot label, enabled and
        // untagged. Clearing the tags means accept or reject events no longer match these slots.
        // The slot fields must have been bound by setupTimeOptions.
        slotAvatar1.setImageResource(2131233962);
        slotStatus1.setText("虚位以待");
        slotStatus1.setTextColor(Color.parseColor("#FF999999"));
        slotAvatar2.setImageResource(2131233962);
        slotStatus2.setText("虚位以待");
        slotStatus2.setTextColor(Color.parseColor("#FF999999"));
        slotAvatar3.setImageResource(2131233962);
        slotStatus3.setText("虚位以待");
        slotStatus3.setTextColor(Color.parseColor("#FF999999"));
        firstSlotLayout.setEnabled(true);
        firstSlotLayout.setTag(null);
        secondSlotLayout.setEnabled(true);
        secondSlotLayout.setTag(null);
        thirdSlotLayout.setEnabled(true);
        thirdSlotLayout.setTag(null);
    }

    /**
     * Create recommend pop settings view.
     */
    private View createRecommendView() {
        // Builds the recommend-popup setting sheet. The switch starts from recommendStatus, and
        // each change goes to setRecommendStatus, which sets the switch's final state after the
        // server replies.
        View root = View.inflate(activity, 2131494368, null);
        recommendSwitch = root.findViewById(2131299311);
        ImageView closeView = root.findViewById(com.sobot.chat.R.id.iv_back);
        recommendSwitch.setState(recommendStatus);
        recommendSwitch.setOnChangedListener(new SlipButton.ChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                setRecommendStatus(state);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedByUser = true;
                recommendDialog.dismiss();
            }
        });
        return root;
    }

    /**
     * Create invite/receive view.
     */
    private View createInviteView(int pkType, RoomPkInviteBean roomBean) {
        // Builds the incoming-invite view from roomBean. The pkType parameter shadows the field
        // and only chooses the texts. cancelButton is looked up by the same id as
        // inviteCancelButton, so both names refer to one view.
        View root = View.inflate(activity, 2131494379, null);
        ImageView avatarImage = root.findViewById(2131297277);
        ImageView levelImage = root.findViewById(2131300070);
        TextView titleText = root.findViewById(2131300593);
        TextView nickNameText = root.findViewById(2131300514);
        nickNameText.setText(roomBean.nickName);
        waitingText = root.findViewById(2131300985);
        inviteCancelButton = root.findViewById(2131300355);
        countdownLayout = root.findViewById(2131298177);
        waitingText.setVisibility(View.GONE);
        inviteCancelButton.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.VISIBLE);
        TextView roomIdText = root.findViewById(2131300074);
        roomIdText.setText("房间号:" + roomBean.roomId);
        TextView rejectButton = root.findViewById(2131300241);
        rejectButton.setText("拒绝(" + roomBean.validSeconds + "s)");
        TextView acceptButton = root.findViewById(2131300020);
        TextView cancelButton = root.findViewById(2131300355);
        ImageLoaders.loadCircleImage(activity, roomBean.avatar, avatarImage);
        ImageLoader.getInstance(activity).displayShowImage(roomBean.anchorLevelUrl, levelImage, new ImageLoadListener(levelImage, 2, activity));
        cancelButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        if (pkType == 4) {
            titleText.setText("多人连麦");
            waitingText.setText("等待房主开启连麦...");
            cancelButton.setText("放弃连麦");
        } else {
            titleText.setText("邀请PK(" + roomBean.time + "分钟)");
            waitingText.setText("等待房主开启PK...");
            cancelButton.setText("放弃PK");
        }

        // Status 1 means the invite was already accepted, so the view opens in the waiting state
        // with no countdown; any other status shows the reject button counting down validSeconds.
        if (roomBean.status == 1) {
            waitingText.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
        } else {
            waitingText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            final int validSeconds = roomBean.validSeconds;
            // Any earlier countdown is stopped before it is replaced, so it cannot close the newly
            // shown dialog.
            if (inviteTimer != null) {
                inviteTimer.cancel();
            }
            // For example, validSeconds 15 starts with the label at 15 s and ticks down once a
            // second. A validSeconds of 0 makes a zero-length timer that finishes at once and
            // closes the dialog.
            inviteTimer = new CountDownTimer(validSeconds * 1000, 1000) {
                @Override
                public void onFinish() {
                    // Close dialog.
                    dismissInviteDialog();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick under one second closes the dialog, stops the timer and posts
                    // UPDATE_PK_ICON with false; onFinish also closes the dialog if no such tick
                    // comes.
                    int countdown = Integer.parseInt(String.valueOf(millisUntilFinished));
                    int second = countdown / 1000;
                    if (second > 0) {
                        rejectButton.setText("拒绝(" + second + "s)");
                    } else {
                        // Close dialog.
                        dismissInviteDialog();
                        inviteTimer.cancel();
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, Boolean.FALSE));
                    }
                }
            };
            inviteTimer.start();
        }
        return root;
    }

    /**
     * Create PK invite selection view.
     */
    private View createPkInviteView() {
        // Builds the room picker with three lists: recommended rooms paged by the refresh layout,
        // rooms invited before on the second tab, and keyword search results in the same panel.
        // All three adapters send their invite action to sendInvite, and a successful invite fills
        // the slot chosen in onClick.
        View root = View.inflate(activity, 2131494382, null);
        final EditText searchInput = root.findViewById(2131296898);
        TextView closeButton = root.findViewById(2131300398);
        TextView titleText = root.findViewById(2131300594);
        if (pkType == 4) {
            titleText.setText("多人连麦");
        } else {
            titleText.setText("邀请PK");
        }

        searchRecycler = root.findViewById(2131298625);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(activity);
        searchLayoutManager.setOrientation(RecyclerView.VERTICAL);
        searchRecycler.setLayoutManager(searchLayoutManager);
        final LinearLayout searchEmptyLayout = root.findViewById(2131298212);
        emptyHint = root.findViewById(2131300515);

        final LinearLayout pkListEmptyLayout = root.findViewById(2131298205);
        final LinearLayout recommendEmptyLayout = root.findViewById(2131298166);
        final TextView pkListHint = root.findViewById(2131300774);
        final RelativeLayout searchPanel = root.findViewById(2131298923);
        final RelativeLayout recommendPanel = root.findViewById(2131298962);
        searchPanel.setVisibility(View.GONE);
        recommendPanel.setVisibility(View.VISIBLE);

        final RecyclerView pkListRecycler = root.findViewById(2131298624);
        LinearLayoutManager inviteLayoutManager = new LinearLayoutManager(activity);
        inviteLayoutManager.setOrientation(RecyclerView.VERTICAL);
        pkListRecycler.setLayoutManager(inviteLayoutManager);

        final RecyclerView recyclerRef = root.findViewById(2131298488);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerRef.setLayoutManager(layoutManager);
        // This adapter wraps the recommendList field itself, so loadRecommendPage's clear, addAll
        // and notify calls update this list.
        final RoomPkInviteAdapter recommendAdapter = new RoomPkInviteAdapter(activity, 2131494004, recommendList);
        recommendAdapter.setOnInviteActionListener(new RoomPkInviteAdapter.OnInviteActionListener() {
            @Override
            public void onInviteAction(int roomId, String avatarUrl) {
                sendInvite(roomId, avatarUrl);
            }
        });
        recyclerRef.setAdapter(recommendAdapter);
        final SmartRefreshLayout refreshLayout = root.findViewById(2131298696);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(2131100639);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshListener() {
            /**
             * Load more.
             */
            @Override
            public void onLoadMore(@NonNull LayoutController refreshlayout) {
                // Load-more stops the current spinner and fetches from pageStart only while the
                // server reported more pages; otherwise it shows the no-more-data footer.
                if (hasMorePages) {
                    refreshLayout.finishLoadMore();
                    loadRecommendPage(recyclerRef, recommendEmptyLayout, recommendAdapter, refreshLayout);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            /**
             * Refresh.
             */
            @Override
            public void onRefresh(@NonNull LayoutController refreshlayout) {
                // A pull-to-refresh reloads from the first page, which also clears the list.
                pageStart = 0;
                loadRecommendPage(recyclerRef, recommendEmptyLayout, recommendAdapter, refreshLayout);
            }
        });

        searchRecycler.setVisibility(View.GONE);
        emptyHint.setVisibility(View.VISIBLE);

        // The picker opens on the recommend tab with the first page loading.
        pageStart = 0;
        loadRecommendPage(recyclerRef, recommendEmptyLayout, recommendAdapter, refreshLayout);

        pkListEmptyLayout.setVisibility(View.GONE);
        pkListHint.setVisibility(View.GONE);
        pkListRecycler.setVisibility(View.VISIBLE);
        searchEmptyLayout.setVisibility(View.GONE);

        final RelativeLayout recommendTab = root.findViewById(2131298961);
        final RelativeLayout pkListTab = root.findViewById(2131298924);
        final TextView recommendTabText = root.findViewById(2131300543);
        final ImageView recommendTabIcon = root.findViewById(2131297624);
        final TextView pkListTabText = root.findViewById(2131300401);
        final ImageView pkListTabIcon = root.findViewById(2131297509);
        switchTab(recommendTabText, pkListTabText, recommendTabIcon, pkListTabIcon);

        // Reselecting the recommend tab always reloads from offset 0 and swaps back to the
        // recommend panel.
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(recommendTabText, pkListTabText, recommendTabIcon, pkListTabIcon);
                pageStart = 0;
                loadRecommendPage(recyclerRef, recommendEmptyLayout, recommendAdapter, refreshLayout);

                searchPanel.setVisibility(View.GONE);
                recommendPanel.setVisibility(View.VISIBLE);
            }
        });

        // The history tab fetches invited rooms on each tap and shows the panel that holds both
        // the history list and the search box.
        pkListTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(pkListTabText, recommendTabText, pkListTabIcon, recommendTabIcon);
                loadPkRooms(pkListRecycler, pkListEmptyLayout, pkListHint);

                searchPanel.setVisibility(View.VISIBLE);
                recommendPanel.setVisibility(View.GONE);
            }
        });


        final RoomPkInviteAdapter searchAdapter = new RoomPkInviteAdapter(activity, 2131494004, searchList);
        searchAdapter.setOnInviteActionListener(new RoomPkInviteAdapter.OnInviteActionListener() {
            @Override
            public void onInviteAction(int roomId, String avatarUrl) {
                sendInvite(roomId, avatarUrl);
            }
        });
        searchRecycler.setAdapter(searchAdapter);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search action on the soft keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide keyboard.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The search fills searchList and the shared adapter asynchronously; the
                    // layouts are shown here, and the reply decides between the list and the hint.
                    searchRooms(searchInput.getText().toString(), searchRecycler, searchAdapter);
                    searchEmptyLayout.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.VISIBLE);

                    // Returning true consumes the search action; other editor actions fall through
                    // to the default handling.
                    return true;
                }

                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedByUser = true;
                pkInviteDialog.dismiss();
            }
        });

        return root;
    }

    /**
     * Create PK mode view.
     */
    private View createPkTimeView() {
        // Builds the mode sheet. showPkTimeDialog caches its dialog, so this view and its fields
        // live until the controller is dropped. The duration buttons start hidden; they appear
        // only when the second tab calls setupTimeOptions on this view.
        timeDialogView = View.inflate(activity, 2131494370, null);
        tabTextFirst = timeDialogView.findViewById(2131300590);
        tabTextSecond = timeDialogView.findViewById(2131300595);
        recommendButton = timeDialogView.findViewById(2131300589);
        firstTabContent = timeDialogView.findViewById(2131298980);
        matchingLayout = timeDialogView.findViewById(2131298910);
        timeSetLayout = timeDialogView.findViewById(2131298922);
        secondTabContent = timeDialogView.findViewById(2131298156);
        timeIndicator = timeDialogView.findViewById(2131301159);
        TextView timeLabel = timeDialogView.findViewById(2131300188);
        timeSecondText = timeDialogView.findViewById(2131300591);
        timeFirstText = timeDialogView.findViewById(2131300586);
        TextView timeHint = timeDialogView.findViewById(2131300966);
        TextView pkHint = timeDialogView.findViewById(2131300791);
        timeSecondText.setVisibility(View.GONE);
        timeFirstText.setVisibility(View.GONE);
        timeHint.setVisibility(View.VISIBLE);
        timeLabel.setText("连麦时长");
        pkHint.setText("开始连麦");

        // Tab geometry is worked out on the first build only. Both tab widths are fixed at 65dp,
        // and the indicator is centred under a tab by tabLeft + (tabWidth - inset) / 2. For
        // example, a 20 px left margin, 195 px width and 30 px inset give 20 + 82 = 102 px.
        if (tabWidthFirst == 0) {
            tabTextFirst.measure(0, 0);
            tabWidthFirst = DensityUtils.dpToPx(65);
            tabTextSecond.measure(0, 0);
            tabWidthSecond = DensityUtils.dpToPx(65);
            indicatorInset = (int) activity.getResources().getDimension(2131165943);
            firstTabLeft = ((RelativeLayout.LayoutParams) tabTextFirst.getLayoutParams()).leftMargin;
            secondTabLeft = firstTabLeft + tabWidthFirst + ((RelativeLayout.LayoutParams) tabTextSecond.getLayoutParams()).leftMargin;
            ((RelativeLayout.LayoutParams) timeIndicator.getLayoutParams()).leftMargin = firstTabLeft + (tabWidthFirst - indicatorInset) / 2;
        }
        ((RelativeLayout.LayoutParams) timeIndicator.getLayoutParams()).leftMargin = firstTabLeft + (tabWidthFirst - indicatorInset) / 2;

        // All five controls route to onClick: the two tabs, the recommend settings entry, the
        // matching entry and the duration-setting entry.
        tabTextFirst.setOnClickListener(this);
        tabTextSecond.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        matchingLayout.setOnClickListener(this);
        timeSetLayout.setOnClickListener(this);

        return timeDialogView;
    }

    /**
     * Builds the team-picking dialog for a multi-room session and sets pkType to 4. Its size
     * follows the room count: three rooms get 80dp icons, 30dp spacing and 5-character names with
     * the larger marks, while other counts get 65dp, 20dp and 4 characters. Each filled slot's
     * mark is tagged with its room id for onClick and toggleSelection.
     */
    private View createTeamView() {
        View root = View.inflate(activity, 2131494326, null);
        RelativeLayout teamBoardLayout = root.findViewById(2131298985);
        ImageView roomIcon1 = root.findViewById(2131297281);
        ImageView roomIcon2 = root.findViewById(2131297286);
        ImageView roomIcon3 = root.findViewById(2131297284);
        ImageView roomIcon4 = root.findViewById(2131297278);
        slotImage1 = root.findViewById(2131297282);
        slotImage2 = root.findViewById(2131297287);
        slotImage3 = root.findViewById(2131297285);
        slotImage4 = root.findViewById(2131297279);
        // Marks start untagged, and only slots that receive a room are tagged and made visible.
        slotImage1.setTag(null);
        slotImage2.setTag(null);
        slotImage3.setTag(null);
        slotImage4.setTag(null);
        RelativeLayout slot1 = root.findViewById(2131298802);
        RelativeLayout slot2 = root.findViewById(2131298806);
        RelativeLayout slot3 = root.findViewById(2131298805);
        RelativeLayout slot4 = root.findViewById(2131298799);
        TextView nickname1 = root.findViewById(2131297293);
        TextView nickname2 = root.findViewById(2131297295);
        TextView nickname3 = root.findViewById(2131297294);
        TextView nickname4 = root.findViewById(2131297292);
        pkType = 4;
        timeFirstSelected = true;
        timeSecondText = root.findViewById(2131300591);
        timeFirstText = root.findViewById(2131300586);
        TextView selectTeam = root.findViewById(2131300797);
        TextView selectVs = root.findViewById(2131300793);
        TextView pkHint = root.findViewById(2131300874);
        TextView pkHintText = root.findViewById(2131300875);
        timeSecondText.setVisibility(View.VISIBLE);
        timeFirstText.setVisibility(View.VISIBLE);

        slot1.setVisibility(View.GONE);
        slot2.setVisibility(View.GONE);
        slot3.setVisibility(View.GONE);
        slot4.setVisibility(View.GONE);
        // Same duration setup as setupTimeOptions; the result goes into the rebound time fields,
        // which getTimeText reads for OP_SELECT_SECOND.
        if (timeOptions != null && timeOptions.length > 1) {
            timeFirstText.setVisibility(View.VISIBLE);
            timeSecondText.setVisibility(View.VISIBLE);
            timeFirstText.setText(timeOptions[0] + "分钟");
            timeSecondText.setText(timeOptions[1] + "分钟");
            if (pkTime != 0) {
                if (pkTime == Integer.parseInt(timeOptions[0])) {
                    timeFirstSelected = true;
                } else {
                    timeFirstSelected = false;
                }
            } else {
                timeFirstSelected = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            timeFirstText.setVisibility(View.GONE);
            timeSecondText.setVisibility(View.VISIBLE);
            timeSecondText.setText(timeOptions[0] + "分钟");
        }
        updateTimeButtons();

        selectedIds = fromRoomIds.toString();
        int model = selectedList.size();
        // The hint lists the supported formats by room count: one text for exactly three rooms and
        // another for any other count.
        pkHintText.setText(model == 3 ? "（支持1V2和个人战）" : "（支持1V3、2V2和个人战）");
        for (int i = 0; i < selectedList.size(); i++) {
            if (i == 0) {
                slot1.setVisibility(View.VISIBLE);
                roomIcon1.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                roomIcon1.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage1.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage1.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon1);
                nickname1.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, model == 3 ? 5 : 4));
                slotImage1.setTag(selectedList.get(i).roomId);
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    slotImage1.setImageResource(model == 3 ? 2131232913 : 2131232915);
                } else {
                    slotImage1.setImageResource(model == 3 ? 2131232912 : 2131232914);
                }
                setEmptyVisibility(slotImage1);
            } else if (i == 1) {
                slot2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slot2.getLayoutParams();
                roomIcon2.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                roomIcon2.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage2.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage2.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                layoutParams.leftMargin = model == 3 ? DensityUtils.dpToPx(30) : DensityUtils.dpToPx(20);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon2);
                nickname2.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, model == 3 ? 5 : 4));
                slotImage2.setTag(selectedList.get(i).roomId);
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    slotImage2.setImageResource(model == 3 ? 2131232913 : 2131232915);
                } else {
                    slotImage2.setImageResource(model == 3 ? 2131232912 : 2131232914);
                }
                setEmptyVisibility(slotImage2);
            } else if (i == 2) {
                slot3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slot3.getLayoutParams();
                roomIcon3.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                roomIcon3.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage3.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage3.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                layoutParams.leftMargin = model == 3 ? DensityUtils.dpToPx(30) : DensityUtils.dpToPx(20);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon3);
                nickname3.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, model == 3 ? 5 : 4));
                slotImage3.setTag(selectedList.get(i).roomId);
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    slotImage3.setImageResource(model == 3 ? 2131232913 : 2131232915);
                } else {
                    slotImage3.setImageResource(model == 3 ? 2131232912 : 2131232914);
                }
                setEmptyVisibility(slotImage3);
            } else if (i == 3) {
                slot4.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slot4.getLayoutParams();
                roomIcon4.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                roomIcon4.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage4.getLayoutParams().width = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                slotImage4.getLayoutParams().height = model == 3 ? DensityUtils.dpToPx(80) : DensityUtils.dpToPx(65);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon4);
                layoutParams.leftMargin = model == 3 ? DensityUtils.dpToPx(30) : DensityUtils.dpToPx(20);
                nickname4.setText(TextFormatter2.truncateText(selectedList.get(i).nickName, model == 3 ? 5 : 4));
                slotImage4.setTag(selectedList.get(i).roomId);
                if (TextUtils.isEmpty(selectedIds) || !selectedIds.contains("" + selectedList.get(i).roomId)) {
                    slotImage4.setImageResource(model == 3 ? 2131232913 : 2131232915);
                } else {
                    slotImage4.setImageResource(model == 3 ? 2131232912 : 2131232914);
                }
                setEmptyVisibility(slotImage4);
            }
        }

        // 判断房主
        if (ownerRoomId != activity.getRoomId()) {
            selectVs.setVisibility(View.GONE);
            selectTeam.setBackgroundResource(2131233240);
            teamBoardLayout.setVisibility(View.GONE);
            pkHint.setText("等待房主选择PK阵营");
        } else {
            selectVs.setVisibility(View.VISIBLE);
            selectTeam.setBackgroundResource(2131233241);
            slot1.setOnClickListener(this);
            slot2.setOnClickListener(this);
            slot3.setOnClickListener(this);
            slot4.setOnClickListener(this);
            teamBoardLayout.setVisibility(View.VISIBLE);
            pkHint.setText("请点选头像完成红蓝组队");
        }

        selectVs.setOnClickListener(this);
        selectTeam.setOnClickListener(this);
        timeSecondText.setOnClickListener(this);
        timeFirstText.setOnClickListener(this);
        return root;
    }

    /*
     * vs视图.
     */
    private View createVsView() {
        // Builds the vs dialog with up to four avatars from selectedList and the same duration
        // setup as createTeamView; it also sets pkType to 4 and rebinds the time fields.
        View root = View.inflate(activity, 2131494393, null);
        ImageView roomIcon1 = root.findViewById(2131297281);
        ImageView roomIcon2 = root.findViewById(2131297286);
        ImageView roomIcon3 = root.findViewById(2131297284);
        ImageView roomIcon4 = root.findViewById(2131297278);
        pkType = 4;
        timeFirstSelected = true;
        timeSecondText = root.findViewById(2131300591);
        timeFirstText = root.findViewById(2131300586);
        TextView selectTeam = root.findViewById(2131300797);
        TextView selectVs = root.findViewById(2131300793);
        timeSecondText.setVisibility(View.VISIBLE);
        timeFirstText.setVisibility(View.VISIBLE);

        roomIcon1.setVisibility(View.GONE);
        roomIcon2.setVisibility(View.GONE);
        roomIcon3.setVisibility(View.GONE);
        roomIcon4.setVisibility(View.GONE);
        if (timeOptions != null && timeOptions.length > 1) {
            timeFirstText.setVisibility(View.VISIBLE);
            timeSecondText.setVisibility(View.VISIBLE);
            timeFirstText.setText(timeOptions[0] + "分钟");
            timeSecondText.setText(timeOptions[1] + "分钟");
            if (pkTime != 0) {
                if (pkTime == Integer.parseInt(timeOptions[0])) {
                    timeFirstSelected = true;
                } else {
                    timeFirstSelected = false;
                }
            } else {
                timeFirstSelected = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            timeFirstText.setVisibility(View.GONE);
            timeSecondText.setVisibility(View.VISIBLE);
            timeSecondText.setText(timeOptions[0] + "分钟");
        }
        updateTimeButtons();

        for (int i = 0; i < selectedList.size(); i++) {
            if (i == 0) {
                roomIcon1.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon1);
            } else if (i == 1) {
                roomIcon2.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon2);
            } else if (i == 2) {
                roomIcon3.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon3);
            } else if (i == 3) {
                roomIcon4.setVisibility(View.VISIBLE);
                ImageLoaders.loadCircleImage(activity, selectedList.get(i).avatar, roomIcon4);
            }
        }
        selectVs.setOnClickListener(this);
        selectTeam.setOnClickListener(this);
        timeSecondText.setOnClickListener(this);
        timeFirstText.setOnClickListener(this);
        return root;
    }

    /**
     * Send an invite to the given room.
     */
    private void sendInvite(final int roomId, final String avatarUrl) {
        // Sends an invite to roomId. The duration is included only for type 3, and a success reply
        // fills the chosen slot through onInviteSent. A failure shows the server's message and
        // leaves the slot open.
        RequestParams params = new RequestParams();
        if (pkType == 3) {
            params.putInt("time", Integer.parseInt(getTimeText()));
        }
        params.putInt("toRoomId", roomId);
        params.putInt("operateCode", OP_SEND_INVITE);
        params.putInt("pkTypeCode", pkType);
        String url = BaseHttpRequest.convertText(ApiEndpoints.invitedOperateApi, 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                int status = jsonObject.optInt(ApiEndpoints.statusKey);
                if (status == ApiEndpoints.successCode) {
                    onInviteSent(avatarUrl, roomId);
                } else {
                    Utils.showCenterToastLayout(jsonObject.optString(ApiEndpoints.messageKey));
                }
            }
        });
    }

    /**
     * Any exception from dismiss is caught and ignored, so the countdown callbacks that call this
     * cannot crash.
     */
    private void dismissInviteDialog() {
        try {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
        } catch (Exception e) {
            // Ignore dismiss exception.
        }
    }

    /**
     * Set recommend pop up switch.
     */
    private void setRecommendStatus(boolean enabled) {
        // A rapid repeat tap returns before any request, and the switch stays where the user moved
        // it.
        if (Utils.isDoubleClick()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("recommendStatus", enabled ? 1 : 0);
        // On success the stored flag is flipped and the switch shows the flipped value, whatever
        // enabled was; on failure the switch goes back to the stored flag and the server message
        // is shown.
        HttpClient2.post(String.format("v2/ygames/pkgame/invited/recommend"), params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, BaseResponse response) {
                if (code == 0) {
                    recommendSwitch.setState(!recommendStatus);
                    recommendStatus = !recommendStatus;
                } else {
                    recommendSwitch.setState(recommendStatus);
                    Utils.showCenterToastLayout(message);
                }
            }
        });
    }

    /**
     * Stores the values the matching view shows; call it before createMatchingView for them to
     * appear.
     */
    public void setPkStats(int pkGrade, int pkPower, int winTimes) {
        this.pkGrade = pkGrade;
        this.pkPower = pkPower;
        this.winTimes = winTimes;
    }

    /********************以下为组队PK弹窗********************/

    /**
     * 组队PK.
     */
    public void showTeamPkDialog(boolean isTeamState) {
        // Each show method follows the same pattern: a new themed Dialog, a view built by its
        // create method, a bottom-anchored full-width window of a fixed dp height, then show. This
        // one keeps the pre-PK team state when isTeamState is true and shows the action buttons
        // otherwise.
        teamDialog = new Dialog(activity, 2131887232);
        View root = createTeamPkView(isTeamState);
        teamDialog.setContentView(root);
        Window dialogWindow = teamDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(344));
        teamDialog.show();
        teamDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * 打开匹配主播弹窗.
     */
    public void showMatchingDialog(int matchCountdown) {
        // Dismissing the matching dialog runs dismissDialogs, which also closes the other setup
        // dialogs unless the user closed this one with the back icon.
        matchDialog = new Dialog(activity, 2131887232);
        View root = createMatchingView(matchCountdown);
        matchDialog.setContentView(root);
        Window dialogWindow = matchDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(440));
        matchDialog.show();
        matchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialogs();
            }
        });
    }

    /**
     * Show result poster dialog.
     */
    public void showResultDialog() {
        // Shows the result poster built from selectedList; dismissing it has no further effect.
        resultDialog = new Dialog(activity, 2131887232);
        View root = createResultView();
        resultDialog.setContentView(root);
        Window dialogWindow = resultDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(344));
        resultDialog.show();
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Show time setting dialog.
     */
    public void showTimeSetDialog() {
        // pkType must be 3 before the view is built, because setupTimeOptions reads it to decide
        // whether to set up and wire the duration buttons.
        pkType = 3;
        timeSetDialog = new Dialog(activity, 2131887232);
        View root = createTimeSetView();
        timeSetDialog.setContentView(root);
        Window dialogWindow = timeSetDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(440));
        timeSetDialog.show();
        timeSetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialogs();
            }
        });
    }

    /********************以下为被邀请弹窗********************/

    /**
     * 被邀请弹窗.
     */
    public void showPendingDialog(boolean isPending) {
        // Shows the pending dialog: true gives the hint only, and false gives the two action
        // buttons.
        pendingDialog = new Dialog(activity, 2131887232);
        View root = createPendingView(isPending);
        pendingDialog.setContentView(root);
        Window dialogWindow = pendingDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(344));
        pendingDialog.show();
        pendingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Show PK settings dialog.
     */
    public void showPkTimeDialog(int mode) {
        // The mode dialog is built once and then reused; only the dismiss listener is set again on
        // each call. Because the listener resets pkMode, the tab click below runs its setup again
        // each time the dialog opens.
        if (timeDialog == null) {
            timeDialog = new Dialog(activity, 2131887232);
            View root = createPkTimeView();
            timeDialog.setContentView(root);
            Window dialogWindow = timeDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(440));
        }
        timeDialog.show();
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pkMode = -1;
            }
        });
        // Mode 4 selects the second tab, which shows a toast and stays put when
        // ResourceConfigHelper disables it. Any other mode selects the first tab, which refuses
        // while the start button is visible because this dialog is now showing.
        if (mode == 4) {
            tabTextSecond.performClick();
        } else {
            tabTextFirst.performClick();
        }
    }

    /**
     * Show recommend pop window settings.
     */
    public void showRecommendDialog() {
        // Closing by the back icon sets dismissedByUser, so dismissDialogs leaves the mode dialog
        // open; any other dismissal closes the setup dialogs.
        recommendDialog = new Dialog(activity, 2131887232);
        View root = createRecommendView();
        recommendDialog.setContentView(root);
        Window dialogWindow = recommendDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(440));
        recommendDialog.show();
        recommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialogs();
            }
        });
    }

    /**
     * Show PK/PK standby dialog.
     */
    public void showInviteDialog(int pkType, RoomPkInviteBean roomInfo) {
        // Dismissing the invite dialog in any way stops the reject countdown.
        inviteDialog = new Dialog(activity, 2131887232);
        View root = createInviteView(pkType, roomInfo);
        inviteDialog.setContentView(root);
        Window dialogWindow = inviteDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(344));
        inviteDialog.show();
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inviteTimer != null) {
                    inviteTimer.cancel();
                }
            }
        });
    }

    /**
     * Show room invite dialog.
     */
    public void showPkInviteDialog() {
        // The picker is taller than the other sheets; its dismiss listener closes the setup
        // dialogs unless the close button or a successful invite set the flag first.
        pkInviteDialog = new Dialog(activity, 2131887232);
        View root = createPkInviteView();
        pkInviteDialog.setContentView(root);
        Window dialogWindow = pkInviteDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(590));
        pkInviteDialog.show();
        pkInviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialogs();
            }
        });
    }

    /********************以下为被连麦弹窗********************/

    /**
     * 被邀请vs弹窗.
     */
    public void showVsDialog() {
        // Shows the vs dialog for two-room sessions; OP_SELECT_THIRD success dismisses it.
        vsDialog = new Dialog(activity, 2131887232);
        View root = createVsView();
        vsDialog.setContentView(root);
        Window dialogWindow = vsDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(344));
        vsDialog.show();
        vsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Stored in vsDialog so the OP_SELECT_THIRD success handler closes this team dialog too.
     */
    public void showTeamDialog() {
        vsDialog = new Dialog(activity, 2131887232);
        View root = createTeamView();
        vsDialog.setContentView(root);
        Window dialogWindow = vsDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(440));
        vsDialog.show();
        vsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Stops the matching countdown if one exists; releaseMatchTimer does the same thing.
     */
    public void cancelMatchTimer() {
        if (matchTimer != null) {
            matchTimer.cancel();
        }
    }

    /**
     * Toggles roomId in the selection string and updates the mark of the slot tagged with it.
     * Removal replaces every substring match and appending adds the digits with no separator. For
     * example, "[101, 205]" toggled with 205 becomes "[101, ]" and shows the unselected mark;
     * toggling again gives "[101, ]205", shown as selected.
     */
    public void toggleSelection(int roomId) {
        boolean selected = true;
        if (!TextUtils.isEmpty(selectedIds) && selectedIds.contains("" + roomId)) {
            selectedIds = selectedIds.replace("" + roomId, "");
            selected = false;
        } else {
            selectedIds = selectedIds + roomId;
        }
        // The mark images depend on the room count, with one pair for exactly three rooms, as in
        // createTeamView; despite its name, model holds the selected image.
        int model = selectedList.size() != 3 ? 2131232914 : 2131232912;
        int unselected = selectedList.size() != 3 ? 2131232915 : 2131232913;

        // Only the first mark whose tag equals roomId changes; with no match only the string
        // changes. The mark fields exist only after createTeamView has run.
        if (slotImage1.getTag() != null && roomId == (int) slotImage1.getTag()) {
            if (selected) {
                slotImage1.setImageResource(model);
            } else {
                slotImage1.setImageResource(unselected);
            }
        } else if (slotImage2.getTag() != null && roomId == (int) slotImage2.getTag()) {
            if (selected) {
                slotImage2.setImageResource(model);
            } else {
                slotImage2.setImageResource(unselected);
            }
        } else if (slotImage3.getTag() != null && roomId == (int) slotImage3.getTag()) {
            if (selected) {
                slotImage3.setImageResource(model);
            } else {
                slotImage3.setImageResource(unselected);
            }
        } else if (slotImage4.getTag() != null && roomId == (int) slotImage4.getTag()) {
            if (selected) {
                slotImage4.setImageResource(model);
            } else {
                slotImage4.setImageResource(unselected);
            }
        }
    }

    /**
     * True gives the team title with no action buttons; false shows both buttons and the
     * performing title.
     */
    public void setTeamPkState(boolean isTeamState) {
        if (isTeamState) {
            teamActionButton1.setVisibility(View.GONE);
            teamActionButton2.setVisibility(View.GONE);
            teamTitleText.setText("组队PK");
        } else {
            teamActionButton1.setVisibility(View.VISIBLE);
            teamActionButton2.setVisibility(View.VISIBLE);
            teamTitleText.setText("表演中");
        }
    }

    /**
     * isPending true hides both actions and shows the hint; false does the opposite.
     */
    public void setPendingState(boolean isPending) {
        if (!isPending) {
            pendingActionButton1.setVisibility(View.VISIBLE);
            pendingActionButton2.setVisibility(View.VISIBLE);
            pendingHintText.setVisibility(View.GONE);
        } else {
            pendingActionButton1.setVisibility(View.GONE);
            pendingActionButton2.setVisibility(View.GONE);
            pendingHintText.setVisibility(View.VISIBLE);
        }
    }

    public void releaseMatchTimer() {
        if (matchTimer != null) {
            matchTimer.cancel();
        }
    }

    /**
     * Unless the user closed a dialog themselves, this closes the time-set, picker, matching and
     * mode dialogs. Each dismiss runs its own listener, which may call back into this method; the
     * isShowing checks keep a dialog from being dismissed twice. The flag is reset on every call.
     */
    private void dismissDialogs() {
        if (!dismissedByUser) {
            if (timeSetDialog != null && timeSetDialog.isShowing()) {
                timeSetDialog.dismiss();
            }

            if (pkInviteDialog != null && pkInviteDialog.isShowing()) {
                pkInviteDialog.dismiss();
            }

            if (matchDialog != null && matchDialog.isShowing()) {
                matchDialog.dismiss();
            }

            if (timeDialog != null && timeDialog.isShowing()) {
                timeDialog.dismiss();
            }
        }

        dismissedByUser = false;
    }

    /**
     * Get invited PK info.
     */
    public void loadPkInfo() {
        // Fetches the room's current session and opens the dialog that fits it. Before choosing,
        // it refreshes the room-id lists, duration, owner, recommend flag, time options, stats and
        // selectedList. A non-zero pkId means a session exists and pkType with status picks the
        // dialog. Without one, a pending match resumes its countdown, and anything else opens the
        // mode dialog.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String requestUrl = BaseHttpRequest.convertText(ApiEndpoints.invitedDisplayApi, 1);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, params, parser, activity);
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jsonObject;
                if (response instanceof JSONObject) {
                    jsonObject = (JSONObject) response;
                } else {
                    return;
                }
                int statusCode = jsonObject.optInt("statuscode");
                if (statusCode == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int pkRoomId;
                    // Both lists are emptied first, so a reply without data leaves no stale ids.
                    fromRoomIds.clear();
                    toRoomIds.clear();
                    if (data != null) {
                        pkRoomId = data.optInt("pkId");
                        pkTime = data.optInt("time");
                        ownerRoomId = data.optInt("roomId");
                        recommendStatus = data.optInt("recommendStatus") == 1;

                        JSONObject pkConfig = data.optJSONObject("gameConf");
                        fromRoomIds = parseIntList(data, "fromRoomIds");
                        toRoomIds = parseIntList(data, "toRoomIds");
                        if (pkConfig != null) {
                            String timeText = pkConfig.optString("timeStr");
                            if (!TextUtils.isEmpty(timeText)) {
                                // An empty or missing timeStr keeps the options from the previous
                                // load.
                                timeOptions = timeText.split(",");
                            }
                        }

                        setPkStats(data.optInt("pkGrade"), data.optInt("pkPower"), data.optInt("winTimes"));
                    } else {
                        pkRoomId = 0;
                    }

                    // The session rooms are parsed again on every load with their win streak and
                    // accept status, and later views read that status.
                    selectedList.clear();
                    if (data != null && pkRoomId != 0) {
                        int pkType = data.optInt("pkType");
                        int status = data.optInt("status");
                        JSONArray pkRoomArray = data.optJSONArray("pkRoomList");
                        JSONObject leaderInfo = data.optJSONObject("roomOwner");
                        if (pkRoomArray != null && pkRoomArray.length() > 0) {
                            // Parse selected room list.
                            for (int i = 0; i < pkRoomArray.length(); i++) {
                                try {
                                    JSONObject item = pkRoomArray.getJSONObject(i);
                                    RoomPkInviteBean roomBean = new RoomPkInviteBean();
                                    roomBean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                    roomBean.avatar = item.optString("avatar");
                                    roomBean.nickName = item.optString("nickName");
                                    roomBean.roomId = item.optInt("roomId");
                                    roomBean.winTimes = item.optInt("winTimes");
                                    roomBean.status = item.optInt("status");
                                    selectedList.add(roomBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Type 0 opens the mode dialog on its first tab, and type 1 opens the
                        // result poster.
                        if (pkType == 0) {
                            showPkTimeDialog(3);
                        } else if (pkType == 1) {
                            showResultDialog();
                        } else if (pkType == 3 || pkType == 4) {
                            // Status 0 with a roomOwner means this room was invited, so the invite
                            // dialog opens. With rooms listed, the owner is still inviting: type 3
                            // resumes the time-set sheet and type 4 the second tab. With neither,
                            // OP_START_PK is sent and the first tab opens.
                            if (status == 0) {
                                if (leaderInfo != null) {
                                    RoomPkInviteBean roomBean = RoomPkInviteBean.jsonToBean(leaderInfo);
                                    showInviteDialog(pkType, roomBean);
                                } else if (selectedList != null && selectedList.size() > 0) {
                                    if (pkType == 3) {
                                        showTimeSetDialog();
                                    } else {
                                        showPkTimeDialog(4);
                                    }
                                } else if (selectedList != null) {
                                    sendPkOperation(OP_START_PK);
                                    if (startPkButton != null) {
                                        startPkButton.setVisibility(View.GONE);
                                    }
                                    showPkTimeDialog(3);
                                }
                            } else if (status == 1) {
                                if (pkType == 3) {
                                    showPendingDialog(true);
                                } else {
                                    if (selectedList.size() == 2) {
                                        showVsDialog();
                                    } else if (selectedList.size() > 2) {
                                        showTeamDialog();
                                    }
                                }
                            } else if (status == 6) {
                                showPendingDialog(false);
                            }
                        } else if (pkType == 5) {
                            if (status == 1) {
                                showTeamPkDialog(true);
                            } else if (status == 6) {
                                showTeamPkDialog(false);
                            }
                        }
                    } else if (data != null && data.optInt("pkType") == 1) {
                        if (data.optInt("status") == 0) {
                            int expire = data.optInt("expire");
                            showMatchingDialog(expire);
                        }
                    } else {
                        showPkTimeDialog(3);
                    }
                }
            }
        });
    }

    /**
     * OnClick event.
     */
    @Override
    public void onClick(final View v) {
        // One handler for the views of every dialog, keyed by view id. Several layouts reuse ids;
        // the back icon reaches here only from the matching view, because the time-set and
        // recommend sheets give theirs their own listeners.
        switch (v.getId()) {
            case com.sobot.chat.R.id.iv_back: // Close the matching dialog.
                dismissedByUser = true;
                matchDialog.dismiss();
                break;
            // Each invite slot records its number before the picker opens, so a successful invite
            // fills that slot.
            case 2131298130: // Invite slot 1.
                inviteSlotIndex = 1;
                showPkInviteDialog();
                break;
            case 2131298131: // Invite slot 2.
                inviteSlotIndex = 2;
                showPkInviteDialog();
                break;
            case 2131298132: // Invite slot 3.
                inviteSlotIndex = 3;
                showPkInviteDialog();
                break;
            // Team slot taps read the room id from the matching mark's tag, set by createTeamView,
            // and ask the server to toggle that room.
            case 2131298799: {
                selectedRoomId = (int) slotImage4.getTag();
                sendPkOperation(OP_SEND_TO_ROOM);
                break;
            }
            case 2131298802: {
                selectedRoomId = (int) slotImage1.getTag();
                sendPkOperation(OP_SEND_TO_ROOM);
                break;
            }
            case 2131298805: {
                selectedRoomId = (int) slotImage3.getTag();
                sendPkOperation(OP_SEND_TO_ROOM);
                break;
            }
            case 2131298806: {
                selectedRoomId = (int) slotImage2.getTag();
                sendPkOperation(OP_SEND_TO_ROOM);
                break;
            }
            case 2131298910: // Matching.
                // Opens the matching view in its idle state; the user starts matching from there.
                showMatchingDialog(-1);
                break;
            case 2131298922: // Set time.
                // When invited PK is disabled by resource config, a toast appears and nothing
                // opens; otherwise the selection is cleared so the sheet opens with empty slots.
                if (ResourceConfigHelper.isInvitedPkDisabled()) {
                    Utils.showCenterToastLayout("新版功能一周后上线");
                    return;
                }
                selectedList.clear();
                showTimeSetDialog();
                break;
            case 2131298984: {
                // The idle status text being shown means no match is pending, so the tap applies;
                // otherwise it cancels.
                if (matchStatusText.isShown()) {
                    applyMatch();
                    break;
                }
                cancelMatch();
                break;
            }
            case 2131300020: // Accept invite.
                sendPkOperation(OP_ACCEPT);
                break;
            case 2131300156:
                sendPkOperation(OP_START_PK);
                break;
            // Reject and cancel share one operation; its success closes the invite dialog.
            case 2131300241: // Reject.
            case 2131300355: // Cancel.
                sendPkOperation(OP_CANCEL);
                break;
            case 2131300586: // Time option 1.
                // In the time-set sheet the duration is locked once an invite is out, which the
                // visible start button shows.
                if (timeSetDialog != null && timeSetDialog.isShowing()) {
                    if (startPkButton != null && startPkButton.getVisibility() == View.VISIBLE) {
                        Utils.showCenterToastLayout("邀请已发起，不可更改时间");
                        return;
                    }
                }
                timeFirstSelected = true;
                updateTimeButtons();
                break;
            case 2131300589: // Recommend popup settings.
                showRecommendDialog();
                break;
            case 2131300590: // First tab.
                // While the mode dialog shows a visible start button, switching to the first tab
                // is refused until all invites are cancelled.
                if (timeDialog != null && timeDialog.isShowing()) {
                    if (startPkButton != null && startPkButton.getVisibility() == View.VISIBLE) {
                        Utils.showCenterToastLayout("请取消全部邀请，再发起PK");
                        return;
                    }
                }
                if (pkMode != 0) {
                    pkMode = 0;
                    tabTextFirst.setTextColor(Color.parseColor("#333333"));
                    tabTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tabTextSecond.setTextColor(Color.parseColor("#999999"));
                    tabTextSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // The indicator slides from where it is to the first tab's centred position.
                    // Selecting this tab posts UPDATE_PK_ICON with false.
                    animateLeftMargin(((RelativeLayout.LayoutParams) timeIndicator.getLayoutParams()).leftMargin, firstTabLeft + (tabWidthFirst - indicatorInset) / 2);
                    firstTabContent.setVisibility(View.VISIBLE);
                    secondTabContent.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, Boolean.FALSE));
                }
                break;
            case 2131300591: // Time option 2.
                if (timeSetDialog != null && timeSetDialog.isShowing()) {
                    if (startPkButton != null && startPkButton.getVisibility() == View.VISIBLE) {
                        Utils.showCenterToastLayout("邀请已发起，不可更改时间");
                        return;
                    }
                }
                timeFirstSelected = false;
                updateTimeButtons();
                break;
            case 2131300595: // Second tab.
                if (ResourceConfigHelper.isInvitedPkDisabled()) {
                    Utils.showCenterToastLayout("新版功能一周后上线");
                    return;
                }
                // The second tab switches to type 4 and sets up the duration and slot views of the
                // cached mode view; it runs only when this tab is not already current.
                if (pkMode != 1) {
                    pkMode = 1;
                    tabTextFirst.setTextColor(Color.parseColor("#999999"));
                    tabTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tabTextSecond.setTextColor(Color.parseColor("#333333"));
                    tabTextSecond.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    animateLeftMargin(((RelativeLayout.LayoutParams) timeIndicator.getLayoutParams()).leftMargin, secondTabLeft + (tabWidthSecond - indicatorInset) / 2);
                    firstTabContent.setVisibility(View.GONE);
                    pkType = 4;
                    setupTimeOptions(timeDialogView);
                    secondTabContent.setVisibility(View.VISIBLE);
                }
                break;
            case 2131300791:
                if (pkType == 3) {
                    final String cacheTime;
                    if (!timeFirstText.isShown()) {
                        cacheTime = (String) timeSecondText.getText();
                    } else if (timeFirstSelected) {
                        cacheTime = (String) timeFirstText.getText();
                    } else {
                        cacheTime = (String) timeSecondText.getText();
                    }
                }
                // The confirm button sends OP_CLOSE_INVITE for every pkType.
                sendPkOperation(OP_CLOSE_INVITE);
                break;
            // Both action buttons with this id, in the team-PK and pending views, and the vs
            // button below send OP_SELECT_SECOND; the other action button sends OP_SELECT_FIRST,
            // and the team button sends OP_SELECT_THIRD.
            case 2131300792:
                sendPkOperation(OP_SELECT_SECOND);
                break;
            case 2131300793:
                sendPkOperation(OP_SELECT_SECOND);
                break;
            case 2131300796:
                sendPkOperation(OP_SELECT_FIRST);
                break;
            case 2131300797:
                sendPkOperation(OP_SELECT_THIRD);
                break;
            default:
                break;
        }
    }

    /**
     * Handle PK invite events.
     */
    public void onPkEvent(int eventType, RoomPkInviteBean response) {
        // Applies a pushed invite event: 101 is a new invite, 102 and 103 accept or reject one of
        // this room's invites, 104 is a cancel by the owner, and 105 closes the invite dialog
        // without a message. Cases 102 and 103 need the slot views bound by setupTimeOptions.
        int roomId = response.roomId;
        switch (eventType) {
            case 101: // 邀请
                // Other open setup dialogs are closed first, and a UPDATE_PK_ICON event with true
                // is posted after the invite dialog opens.
                dismissDialogs();
                showInviteDialog(response.pkType, response);
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, Boolean.TRUE));
                break;
            case 102: // 同意
                // The slot tagged with the accepting room shows the accepted label in dark text; a
                // room that matches no tag changes nothing.
                if (firstSlotLayout.getTag() != null && roomId == (int) firstSlotLayout.getTag()) {
                    slotStatus1.setText("已接受");
                    slotStatus1.setTextColor(Color.parseColor("#FF333333"));
                } else if (secondSlotLayout.getTag() != null && roomId == (int) secondSlotLayout.getTag()) {
                    slotStatus2.setText("已接受");
                    slotStatus2.setTextColor(Color.parseColor("#FF333333"));
                } else if (thirdSlotLayout.getTag() != null && roomId == (int) thirdSlotLayout.getTag()) {
                    slotStatus3.setText("已接受");
                    slotStatus3.setTextColor(Color.parseColor("#FF333333"));
                }
                break;
            case 103: // 拒绝
                // The rejecting room's slot gets the rejected label and placeholder avatar, and is
                // enabled and untagged so it can be filled again. The toast wording follows the
                // event's pkType.
                if (firstSlotLayout.getTag() != null && roomId == (int) firstSlotLayout.getTag()) {
                    slotStatus1.setText("已拒绝");
                    slotStatus1.setTextColor(Color.parseColor("#FF999999"));
                    slotAvatar1.setImageResource(2131233962);
                    firstSlotLayout.setEnabled(true);
                    firstSlotLayout.setTag(null);
                } else if (secondSlotLayout.getTag() != null && roomId == (int) secondSlotLayout.getTag()) {
                    slotStatus2.setText("已拒绝");
                    slotStatus2.setTextColor(Color.parseColor("#FF999999"));
                    slotAvatar2.setImageResource(2131233962);
                    secondSlotLayout.setEnabled(true);
                    secondSlotLayout.setTag(null);
                } else if (thirdSlotLayout.getTag() != null && roomId == (int) thirdSlotLayout.getTag()) {
                    slotStatus3.setText("已拒绝");
                    slotStatus3.setTextColor(Color.parseColor("#FF999999"));
                    slotAvatar3.setImageResource(2131233962);
                    thirdSlotLayout.setEnabled(true);
                    thirdSlotLayout.setTag(null);
                }
                if (response.pkType == 3) {
                    Utils.showCenterToastLayout(response.nickName + "拒绝PK");
                } else {
                    Utils.showCenterToastLayout(response.nickName + "拒绝连麦");
                }
                break;
            case 104: // 取消
                // The owner cancelled, so the invite dialog closes, which also stops its countdown
                // through the dismiss listener.
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                if (response.pkType == 3) {
                    Utils.showCenterToastLayout("房主已取消PK邀请");
                } else {
                    Utils.showCenterToastLayout("房主已取消连麦邀请");
                }
                break;
            case 105:
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh header callback; it does nothing.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }
}
