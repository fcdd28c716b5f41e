/*
 * Drives the PK and multi-guest invite dialogs for one live room: it asks the server for the
 * current invite state, opens the dialog that state calls for, and keeps the seat views in step
 * with server replies and pushed invite events. requestPkInfo fills shared state (invitedBeans,
 * fromRoomIds, timeOptions, pkDuration, pkHostRoomId) that the create*View builders read when they
 * inflate a layout. The builders also reassign view fields such as the seat panels, seat badges
 * and time buttons, so any method that touches those fields needs the matching builder to have run
 * first. Clicks on the inflated views come back to onClick, which either opens another dialog or
 * posts an operate code through sendOperate or sendInviteRequest. The replies then update the same
 * fields. Cancel listeners close every tracked dialog through dismissIfNotSkipped unless a back
 * button has set the skipDismiss flag just before.
 */
package pk;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.adapter.RoomPkInviteAdapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SafeDialog;
import com.alsania.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;
import app.api.ApiUrls;
import app.config.ImageLoader2;
import app.config.ResourceConfig;
import event.RoomUiEvent;
import http.HttpClient2;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import network.BaseResponse;
import network.ResponseSubscriber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.room.pk.HaiZhanPkDialog;
import app.room.pk.RandomMatchCountdownDialog;
import app.room.pk.RandomMultiPkMatchDialog;
import app.room.pk.RoomPkInviteDialog;
import app.room.pk.RoomRandomMultiPkingDialog;

import app.util2.DensityUtils;
import app.util2.ImageLayoutListener;
import app.util2.TextFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * PK 邀请页面管理器
 */
public class PkInviteController implements View.OnClickListener , PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Host activity: the context for every dialog, inflated view and request, and the source of
     * getRoomId(), which is compared with pkHostRoomId and passed to the random-match dialogs.
     */
    public TelraFenActivity activity;
    /**
     * Ranking figures copied from the last requestPkInfo reply by setPkStats and forwarded to
     * HaiZhanPkDialog in showPkPending; they stay 0 until a reply arrives.
     */
    public int pkGrade, pkPower, winTimes;
    /**
     * Mirrors the server recommendStatus (true when it is 1); it sets the starting state of the
     * switch in createRecommendView and is flipped only after a successful update.
     */
    public boolean recommendOn;
    /**
     * Minutes read from the server "time" field, used to pick the preselected time button; 0 means
     * no preference, so the left option is chosen.
     */
    public int pkDuration = 5;
    /**
     * Mode flag read by most builders: 3 runs the PK flow (five seats, time sent with invites), 4
     * runs the multi-guest flow (three seats, no time buttons in bindSeatViews).
     */
    public int pkType = 3;
    /**
     * Split from the comma-separated gameConf.timeStr; only the first two entries are shown. For
     * example, "5,10" gives {"5","10"}, which become the labels "5分钟" and "10分钟".
     */
    public String[] timeOptions;
    /**
     * Number of recommended rooms asked for per page in loadRecommendPage.
     */
    public int pageSize = 10;
    /**
     * Offset of the next recommend page; reset to 0 on pull-to-refresh, tab switch and picker
     * creation, and advanced by each reply.
     */
    public int pageStart = 0;
    /**
     * True when the last recommend reply reported more pages; onLoadMore reads it to decide
     * whether to fetch again.
     */
    public boolean refreshing = false;
    /**
     * Backing list of the recommend adapter built in createMultiSeatView; it is mutated in place
     * and followed by notifyDataSetChanged so the adapter sees new rows.
     */
    public ArrayList<RoomPkInviteBean> recommendBeans = new ArrayList<>();
    /**
     * Backing list of the search adapter; cleared at the start of each search reply and refilled
     * only when the reply has entities.
     */
    public ArrayList<RoomPkInviteBean> searchBeans = new ArrayList<>();
    /**
     * Two-sided card views, bound by createGameView and filled from the first two invitedBeans.
     */
    public TextView oneName1, oneName2, oneWins1, oneWins2;
    public ImageView oneImage1, oneImage2;
    /**
     * Room id lists replaced on each requestPkInfo reply; when both are empty,
     * updateAvatarVisibility hides the seat badges, and the string form of fromRoomIds seeds
     * invitedKey.
     */
    public List<Integer> fromRoomIds = new ArrayList<>();
    public List<Integer> toRoomIds = new ArrayList<>();
    /**
     * Bound in createSeatInviteView; updateLiveTabs hides them for the random-team state and shows
     * them otherwise.
     */
    public TextView tabLeft, tabRight;

    /**
     * Values sent as operateCode to ApiConfig.invitedOperate; sendOperate switches its reply
     * handling on the same value, so a new code needs a branch there as well.
     */
    public static int OP_SEND_INVITE = 1;
    public static int OP_CANCEL_INVITE = 2;
    public static int OP_CLOSE = 3;
    public static int OP_REJECT = 4;
    public static int OP_DISMISS_ALL = 5;
    public static int OP_END_PK = 6;
    public static int OP_START_PK = 7;
    public static int OP_START_MULTI = 8;
    public static int OP_INVITE_ROOM = 9;
    /**
     * Room ids joined as text and tested with String.contains; for example, fromRoomIds [12, 34]
     * gives "[12, 34]", so room 34 counts as selected.
     */
    public String invitedKey = "";
    /**
     * Countdown area of the received-invite card; hidden once the invite moves to the waiting
     * state.
     */
    public LinearLayout waitingPanel;
    /**
     * One-shot flag read by dismissIfNotSkipped: when true, the next cancel handler leaves the
     * other dialogs open, and the flag is then cleared.
     */
    public boolean skipDismiss = false;
    /**
     * Which time button is selected: true for the left option (timeOptions[0]), false for the
     * right; refreshTabs draws it and getTimeText reads it.
     */
    public boolean timeSelectLeft = true;

    /**
     * Seat slot views, looked up again by bindSeatViews on each build, so they always belong to
     * the most recently bound layout.
     */
    public TextView seatHint1, seatHint2, seatHint3, seatHint4, seatHint5;
    public ImageView seatImage1, seatImage2, seatImage3, seatImage4, seatImage5;
    /**
     * Seat slot (1-5) the user tapped last; onClick sets it before the room picker opens, and
     * markInvited fills that slot when an invite is sent.
     */
    public int selectedSeat = 1;
    public LinearLayout seatPanel1, seatPanel2, seatPanel3, seatPanel4, seatPanel5;
    /**
     * Rooms that belong to the current PK or session, in server order; the list index decides
     * which seat or avatar each room takes in every builder.
     */
    public ArrayList<RoomPkInviteBean> invitedBeans = new ArrayList<>();
    /**
     * Team badges from createMultiSelectView; each tag holds the roomId of its seat, or null when
     * the seat is unused, and onClick and toggleSeat read it.
     */
    public ImageView seatBadge1, seatBadge2, seatBadge3, seatBadge4;

    /**
     * Only one invite countdown runs at a time: createInviteCardView cancels the previous timer
     * before replacing it.
     */
    public CountDownTimer countdownTimer;
    /**
     * Back arrow of the start-PK layout; hidden while invites are pending so the user cannot leave
     * the seat screen halfway.
     */
    public ImageView backIcon;
    public TextView timeRight, timeLeft;
    /**
     * invitedHint appears once any invite is out, and tapping it sends OP_REJECT; inviteButton is
     * the bottom action of the seat layout.
     */
    public TextView invitedHint, inviteButton;
    public TextView tabOne, tabMulti, tabClose;
    public SlipButton recommendSwitch;
    public TextView waitingHint, rejectButton;
    /**
     * Width of the single-PK tab in pixels; it stays 0 until the first createTimeSelectView, which
     * also uses that 0 to compute the layout metrics only once.
     */
    public int tabWidth;
    public int multiTabWidth;
    public LinearLayout panelSingle;
    public int tabLeftMargin;
    public TextView statusText;
    public View indicatorView;
    public int indicatorWidth;
    /**
     * Left margin of the multi tab measured from the parent: tabLeftMargin + tabWidth + the multi
     * tab's own leftMargin.
     */
    public int multiTabOffset;
    /**
     * Index of the active tab in the selection dialog (0 single, 1 multi, -1 none); the click
     * handlers act only on a change, so resetting it to -1 forces the next click to redraw.
     */
    public int selectedTab = -1;
    /**
     * Rows of the single-PK panel, each routed through onClick by its id.
     */
    public RelativeLayout randomMatchRow, haiZhanRow, invitePkRow;
    public LinearLayout panelMulti;
    public View panelView;
    public RecyclerView roomRecycler;
    public TextView emptyHint;
    /**
     * Dialog handles: every show* method builds a fresh instance except timeDialog, which is
     * created once and reused; dismissAllDialogs closes most of them.
     */
    public Dialog timeDialog, pkConfigDialog, pkNoticeDialog, confirmDialog, inviteDialog, startDialog, waitDialog, resultDialog;
    public RoomPkInviteDialog recommendDialog;
    public HaiZhanPkDialog pkPendingDialog;
    public RandomMultiPkMatchDialog acceptDialog;
    public RandomMatchCountdownDialog roomListDialog;
    /**
     * Running multi-guest session dialog, created by showMultiInviteDialog.
     */
    public Dialog multiInviteDialog;

    /**
     * Only stores the activity; no view exists until a show* method inflates one, so view fields
     * stay null until then.
     */
    public PkInviteController(TelraFenActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads an int array under key into a new list; a missing or non-array value gives an empty
     * list, and elements that getInt cannot convert are logged and skipped, e.g. [3,"x",5] gives
     * [3, 5].
     */
    public static List<Integer> parseIntList(JSONObject json, String key) {
        JSONArray jsonArray = json.optJSONArray(key);
        List<Integer> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    int value = jsonArray.getInt(i);
                    list.add(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    private void onPkTimeDismiss(DialogInterface dialogInterface) {
        // Each cancel listener goes through dismissIfNotSkipped, so cancelling any dialog closes
        // all tracked dialogs unless a back button set skipDismiss first.
        dismissIfNotSkipped();
    }

    private void onPkStartDismiss(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }

    private void onInviteDismiss(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }

    private void onSeatCancel(View v) {
        // Passed into HaiZhanPkDialog as its click callback; setting the flag lets the cancel that
        // follows close only that dialog.
        skipDismiss = true;
    }

    private void onAcceptDismiss(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }

    private void onMultiDismiss(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }

    private void onAcceptCancel(View v) {
        // Click callback given to RandomMultiPkMatchDialog; it plays the same one-shot role as
        // onSeatCancel.
        skipDismiss = true;
    }

    private void onRoomListDismiss(DialogInterface dialogInterface) {
        dismissIfNotSkipped();
    }


    //推荐设置变化
    public final void sendRecommendStatus(boolean checked) {
        // Ignores rapid repeat toggles so only one update request is in flight from a double tap.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Server expects 1 for on and 0 for off.
        params.put("recommendStatus", checked ? 1 : 0);
        // With no format arguments, String.format returns the path unchanged.
        String url = String.format( "v2/ygames/pkgame/invited/recommend");
        HttpClient2.request(url, params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse data) {
                // On code 0 the stored flag is flipped, not copied from checked, and the switch is
                // set to the new value so both stay in step.
                if (code == 0) {
                    recommendSwitch.setState(!recommendOn);
                    recommendOn = !recommendOn;
                } else {
                    // On failure the switch is put back to the last confirmed state and the server
                    // message is shown.
                    recommendSwitch.setState(recommendOn);
                    Utils.showToast(msg);
                }
            }
        });
    }

    // 处理邀请事件
    public void handleInviteEvent(int status, final RoomPkInviteBean invite) {
        // Invite room id that is matched against the seat panel tags set by markInvited and
        // bindSeatViews.
        int inviteRoomId = invite.roomId;
        switch (status) {
            // 103: the first seat panel whose tag equals the room id is reset to a vacant, enabled
            // slot with its tag cleared, so a later event for the same room no longer matches it.
            case 103:
                // 拒绝邀请
                if (seatPanel1.getTag() != null && inviteRoomId == ((int) seatPanel1.getTag())) {
                    seatHint1.setText("已拒绝");
                    seatHint1.setTextColor(Color.parseColor("#FF999999"));
                    seatImage1.setImageResource(R.drawable.icon_vacant_seat);
                    seatPanel1.setEnabled(true);
                    seatPanel1.setTag(null);
                } else if (seatPanel2.getTag() != null && inviteRoomId == ((int) seatPanel2.getTag())) {
                    seatHint2.setText("已拒绝");
                    seatHint2.setTextColor(Color.parseColor("#FF999999"));
                    seatImage2.setImageResource(R.drawable.icon_vacant_seat);
                    seatPanel2.setEnabled(true);
                    seatPanel2.setTag(null);
                } else if (seatPanel3.getTag() != null && inviteRoomId == ((int) seatPanel3.getTag())) {
                    seatHint3.setText("已拒绝");
                    seatHint3.setTextColor(Color.parseColor("#FF999999"));
                    seatImage3.setImageResource(R.drawable.icon_vacant_seat);
                    seatPanel3.setEnabled(true);
                    seatPanel3.setTag(null);
                } else if (seatPanel4.getTag() != null && inviteRoomId == ((int) seatPanel4.getTag())) {
                    seatHint4.setText("已拒绝");
                    seatHint4.setTextColor(Color.parseColor("#FF999999"));
                    seatImage4.setImageResource(R.drawable.icon_vacant_seat);
                    seatPanel4.setEnabled(true);
                    seatPanel4.setTag(null);
                } else if (seatPanel5.getTag() != null && inviteRoomId == ((int) seatPanel5.getTag())) {
                    seatHint5.setText("已拒绝");
                    seatHint5.setTextColor(Color.parseColor("#FF999999"));
                    seatImage5.setImageResource(R.drawable.icon_vacant_seat);
                    seatPanel5.setEnabled(true);
                    seatPanel5.setTag(null);
                }
                // pkType 3 shows the PK wording; any other type shows the link-up wording.
                if (invite.pkType == 3) {
                    Utils.showToast(invite.nickName + "拒绝PK");
                } else {
                    Utils.showToast(invite.nickName + "拒绝连麦");
                }
                break;
                // 收到邀请
            case 101:
                // 101: open dialogs are closed (unless skipDismiss is set) before the invite card
                // opens, so the card is the only dialog on screen.
                dismissIfNotSkipped();
                showRejectDialog(invite.pkType, invite);
                // Tells other room UI over EventBus to show the PK icon while the invite is
                // pending.
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, true));
                break;

            case 102:
                // 接受邀请
                if (seatPanel1.getTag() != null && inviteRoomId == ((int) seatPanel1.getTag())) {
                    seatHint1.setText("已接受");
                    seatHint1.setTextColor(Color.parseColor("#FF333333"));
                } else if (seatPanel2.getTag() != null && inviteRoomId == ((int) seatPanel2.getTag())) {
                    seatHint2.setText("已接受");
                    seatHint2.setTextColor(Color.parseColor("#FF333333"));
                } else if (seatPanel3.getTag() != null && inviteRoomId == ((int) seatPanel3.getTag())) {
                    seatHint3.setText("已接受");
                    seatHint3.setTextColor(Color.parseColor("#FF333333"));
                } else if (seatPanel4.getTag() != null && inviteRoomId == ((int) seatPanel4.getTag())) {
                    seatHint4.setText("已接受");
                    seatHint4.setTextColor(Color.parseColor("#FF333333"));
                } else if (seatPanel5.getTag() != null && inviteRoomId == ((int) seatPanel5.getTag())) {
                    seatHint5.setText("已接受");
                    seatHint5.setTextColor(Color.parseColor("#FF333333"));
                }
                break;

            case 104:
                // 房主取消邀请
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                if (invite.pkType == 3) {
                    Utils.showToast("房主已取消PK邀请");
                } else {
                    Utils.showToast("房主已取消连麦邀请");
                }
                break;

            case 105:
                // 关闭邀请弹窗
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Posts an operate code for the current pkType and applies the UI change for that code when
     * the reply carries ApiConfig.errorCodeC; any other status shows the server message.
     */
    public final void sendOperate(int operateType) {
        RequestParams params = new RequestParams();
        params.put("operateCode", operateType);

        // Starting a PK from the multi-guest flow sends pkTypeCode 3 along with the chosen
        // minutes; for example, a selected "10分钟" sends time 10.
        if (operateType == OP_START_PK && pkType == 4) {
            params.put("pkTypeCode", 3);
            params.put("time", Integer.parseInt(getTimeText()));
        } else {
            params.put("pkTypeCode", pkType);
        }
        // targetRoomId must be set before this call; onClick copies it from the tapped seat
        // badge's tag.
        if (operateType == OP_INVITE_ROOM) {
            params.put("toRoomId", targetRoomId);
        }

        // Same endpoint as sendInviteRequest; the operateCode alone tells the server which action
        // is meant.
        String url = BaseHttpRequest.getSetting(ApiConfig.invitedOperate, 1);
        RequestConfig config = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, activity);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jSONObject = (JSONObject) response;
                    int statusCode = jSONObject.optInt(ApiConfig.statusCodeKey);
                    if (statusCode == ApiConfig.errorCodeC) {
                        // Cancel: the card switches from the countdown to the waiting hint and
                        // reject button, and the countdown stops.
                        if (operateType == OP_CANCEL_INVITE) {
                            waitingHint.setVisibility(View.VISIBLE);
                            rejectButton.setVisibility(View.VISIBLE);
                            waitingPanel.setVisibility(View.GONE);
                            countdownTimer.cancel();
                            return;
                        }
                        // Close: stops the countdown, closes the card and clears the PK icon flag.
                        if (operateType == OP_CLOSE) {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                            inviteDialog.dismiss();
                            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
                            return;
                        }
                        // Reject returns early only when the multi panel is visible or the start
                        // dialog is showing; there it clears invitedBeans and resets all five
                        // seats to vacant.
                        if (operateType == OP_REJECT) {
                            if ((panelMulti != null && panelMulti.getVisibility() == View.VISIBLE) || (startDialog != null && startDialog.isShowing())) {
                                if (startDialog != null && startDialog.isShowing()) {
                                    // The back arrow becomes usable again because no invite is
                                    // pending any more.
                                    if (backIcon != null) {
                                        backIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                                invitedBeans.clear();
                                invitedHint.setVisibility(View.GONE);
                                resetSeatViews();
                                return;
                            }
                        }
                        // Ending or starting closes the status dialogs that described the pending
                        // session.
                        if (operateType == OP_END_PK || operateType == OP_START_PK) {
                            if (recommendDialog != null && recommendDialog.isShowing()) {
                                recommendDialog.dismiss();
                            }
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        } else if (operateType == OP_DISMISS_ALL) {
                            // Dismiss-all closes the start dialog if it is showing; otherwise, on
                            // the multi panel, it clears invitedBeans and closes the selection
                            // dialog.
                            if (startDialog != null && startDialog.isShowing()) {
                                startDialog.dismiss();
                            } else if (panelMulti != null && panelMulti.getVisibility() == View.VISIBLE) {
                                if (timeDialog != null && timeDialog.isShowing()) {
                                    invitedBeans.clear();
                                    timeDialog.dismiss();
                                }
                            }
                            if (invitedHint != null) {
                                invitedHint.setVisibility(View.GONE);
                            }
                        } else if (operateType == OP_START_MULTI) {
                            // Multi start closes the multi-guest start dialog.
                            if (resultDialog != null && resultDialog.isShowing()) {
                                resultDialog.dismiss();
                            }
                        } else if (operateType == OP_INVITE_ROOM) {
                            // Flips the red/blue selection of the room that was just sent;
                            // toggleSeat recolours only that badge.
                            toggleSeat(targetRoomId);
                        }
                    } else {
                        Utils.showToast(jSONObject.optString(ApiConfig.messageKey));
                    }
                }
            }
        });
    }
    /**
     * Room id for the OP_INVITE_ROOM request, written by onClick just before sendOperate.
     */
    public int targetRoomId;
    /**
     * Called from requestPkInfo with the numbers shown later in the pending-PK dialog.
     */
    public void setPkStats(int grade, int power, int wins) {
        this.pkGrade = grade;
        this.pkPower = power;
        this.winTimes = wins;
    }

    public final void updateAvatarVisibility(ImageView imageView) {
        // Badges show only when at least one id list has entries; if either list is null the badge
        // stays visible.
        if (fromRoomIds != null && fromRoomIds.size() == 0 && toRoomIds != null && toRoomIds.size() == 0) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 显示组队连麦弹窗
     */
    public void showPkTimeDialog(boolean isCancel) {
        // Builds a fresh bottom sheet each call; isCancel picks the random-team look in
        // updateLiveTabs (tabs hidden, "组队PK") or the performing look.
        confirmDialog = new SafeDialog(activity, R.style.PkInviteDialogStyle);
        View view = createSeatInviteView(isCancel);
        confirmDialog.setContentView(view);
        confirmDialog.getWindow().setGravity(Gravity.BOTTOM);
        confirmDialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        confirmDialog.show();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * 显示 PK 等待弹窗
     */
    public void showPkPending(int expireTime, boolean pkStart) {
        // Uses this room's id and the stats from setPkStats; the cancel callback and the cancel
        // listener together decide through skipDismiss whether the other dialogs close too.
        pkPendingDialog = new HaiZhanPkDialog(activity, activity.getRoomId(), pkGrade, pkPower, winTimes, expireTime, view -> onSeatCancel(view));
        pkPendingDialog.setOnCancelListener(dialog -> onPkStartDismiss(dialog));
        pkPendingDialog.show();
    }

    /**
     * 显示双人 PK 信息弹窗
     */
    public void showSingleDialog() {
        // Two-sided PK summary; createGameView reads invitedBeans, so they must be loaded first.
        pkNoticeDialog = new SafeDialog(activity, R.style.PkInviteDialogStyle);
        View view = createGameView();
        pkNoticeDialog.setContentView(view);
        pkNoticeDialog.getWindow().setGravity(Gravity.BOTTOM);
        pkNoticeDialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        pkNoticeDialog.show();
    }

    /**
     * 显示开始 PK 弹窗
     */
    public void showStartPkDialog() {
        // pkType must be 3 before createPkTimeView runs, because bindSeatViews reads it to show
        // five seats and the time buttons.
        pkType = 3;
        startDialog = new SafeDialog(activity, R.style.PkInviteDialogStyle);
        View view = createPkTimeView();
        startDialog.setContentView(view);
        startDialog.getWindow().setGravity(Gravity.BOTTOM);
        startDialog.getWindow().setLayout(-1, DensityUtils.dp2px(520.0f));
        startDialog.show();
        // Only a cancel (back key or outside touch) runs this listener; closing through the back
        // arrow uses dismiss and sets skipDismiss.
        startDialog.setOnCancelListener(dialog -> onPkTimeDismiss(dialog));
    }

    /**
     * 显示 PK 邀请列表弹窗
     */
    public void showRecommendDialog(boolean isPK) {
        // The dialog gets the shared invitedBeans list itself; isPK chooses its PK or non-PK
        // variant.
        recommendDialog = new RoomPkInviteDialog(activity, invitedBeans, isPK);
        recommendDialog.show();
    }

    /**
     * 显示邀请弹窗
     */
    public void showInviteDialog(int type) {
        // The selection dialog is built once; later calls only show it again, so fields such as
        // panelView and tabOne keep pointing at the same views.
        Dialog dialog = timeDialog;
        if (dialog == null) {
            timeDialog = new SafeDialog(activity, R.style.PkInviteDialogStyle);
            dialog = timeDialog;
            View view = createTimeSelectView();
            dialog.setContentView(view);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        }
        timeDialog.show();
        // Resetting selectedTab on dismiss makes the performClick below switch tabs even when the
        // same tab was active before.
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedTab = -1;
            }
        });
        // type 4 opens on the multi tab (which sets pkType 4); any other value opens the single
        // tab.
        if (type == 4) {
            tabMulti.performClick();
        } else {
            tabOne.performClick();
        }
    }

    /**
     * 显示设置弹窗
     */
    public void showTimeDialog() {
        // Settings sheet with the recommend switch; its back arrow sets skipDismiss so closing it
        // leaves the other dialogs open.
        pkConfigDialog = new SafeDialog(activity, R.style.PkInviteDialogStyle);
        View view = createRecommendView();
        pkConfigDialog.setContentView(view);
        pkConfigDialog.getWindow().setGravity(Gravity.BOTTOM);
        pkConfigDialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        pkConfigDialog.show();
        pkConfigDialog.setOnCancelListener((DialogInterface.OnCancelListener) dialog -> onInviteDismiss(dialog));
    }

    /**
     * 显示随机匹配弹窗
     */
    public void showAcceptDialog(boolean isInviter) {
        // isInviter is passed through unchanged; the cancel callback and the cancel listener use
        // the same skipDismiss pattern as showPkPending.
        acceptDialog = new RandomMultiPkMatchDialog(activity, activity.getRoomId(), isInviter, view -> onAcceptCancel(view));
        acceptDialog.setOnCancelListener(dialog -> onAcceptDismiss(dialog));
        acceptDialog.show();
    }

    /**
     * 显示房间列表弹窗
     */
    public void showRoomListDialog(int duration, ArrayList<RoomPkInviteBean> invites) {
        // duration is used as the countdown length; handleOperateStatus passes remainingCount
        // here.
        roomListDialog = new RandomMatchCountdownDialog(activity, activity.getRoomId(), duration, invites);
        roomListDialog.setOnCancelListener(dialog -> onMultiDismiss(dialog));
        roomListDialog.show();
    }

    /**
     * 显示多人邀请弹窗
     */
    public void showMultiInviteDialog(ArrayList<RoomPkInviteBean> invites) {
        // Opens the running multi-guest session view for the given rooms.
        multiInviteDialog = new RoomRandomMultiPkingDialog(activity, activity.getRoomId(), invites);
        multiInviteDialog.show();
    }

    /**
     * 显示收到的邀请弹窗
     */
    public void showRejectDialog(int type, RoomPkInviteBean pkInvite) {
        // A plain Dialog rather than SafeDialog; handleInviteEvent and dismissInviteDialog close
        // it by this field.
        inviteDialog = new Dialog(activity, R.style.PkInviteDialogStyle);
        View view = createInviteCardView(type, pkInvite);
        inviteDialog.setContentView(view);
        inviteDialog.getWindow().setGravity(Gravity.BOTTOM);
        inviteDialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        inviteDialog.show();
        // Stopping the timer on dismiss keeps ticks from updating or closing a card that is
        // already gone.
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
            }
        });
    }

    /**
     * 显示选择邀请主播弹窗
     */
    public void showSeatDialog() {
        // Room picker for the seat chosen in onClick; markInvited closes it once an invite
        // succeeds.
        waitDialog = new SafeDialog(activity, R.style.PkInviteDialogStyle);
        View view = createMultiSeatView();
        waitDialog.setContentView(view);
        waitDialog.getWindow().setGravity(Gravity.BOTTOM);
        waitDialog.getWindow().setLayout(-1, DensityUtils.dp2px(590.0f));
        waitDialog.show();
        waitDialog.setOnCancelListener(dialog -> onRoomListDismiss(dialog));
    }

    /**
     * 显示多人连麦开始弹窗
     */
    public void showResultDialog() {
        // Start sheet used when exactly two rooms are in the session (see requestPkInfo).
        resultDialog = new Dialog(activity, R.style.PkInviteDialogStyle);
        View view = createSingleView();
        resultDialog.setContentView(view);
        resultDialog.getWindow().setGravity(Gravity.BOTTOM);
        resultDialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        resultDialog.show();
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * 显示红蓝组队弹窗
     */
    public void showResultDialogTwo() {
        // Red/blue team sheet used when more than two rooms are in the session; it binds
        // seatBadge1-4, which toggleSeat and onClick need.
        resultDialog = new Dialog(activity, R.style.PkInviteDialogStyle);
        View view = createMultiSelectView();
        resultDialog.setContentView(view);
        resultDialog.getWindow().setGravity(Gravity.BOTTOM);
        resultDialog.getWindow().setLayout(-1, DensityUtils.dp2px(440.0f));
        resultDialog.show();
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }
    public final void animateIndicator(int startLeft, int endLeft) {
        // Animates indicatorView's left margin from startLeft to endLeft over 200 ms, setting the
        // margin on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(startLeft, endLeft);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int leftMargin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                params.leftMargin = leftMargin;
                indicatorView.setLayoutParams(params);
            }
        });
        animator.setDuration(200);
        animator.start();
    }


    public final void markInvited(String avatar, int roomId) {
        // Set before closing the picker so a cancel handler does not take the whole flow down with
        // it.
        skipDismiss = true;
        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        // Only the seat tapped last gets the avatar, the "邀请中" label and the room-id tag; a
        // selectedSeat outside 1-5 changes no seat.
        if (selectedSeat == 1) {
            ImageLoader2.displayImage(activity, avatar, seatImage1);
            seatHint1.setText("邀请中");
            seatHint1.setTextColor(Color.parseColor("#FF999999"));
            seatPanel1.setEnabled(false);
            seatPanel1.setTag(roomId);
        } else if (selectedSeat == 2) {
            ImageLoader2.displayImage(activity, avatar, seatImage2);
            seatHint2.setText("邀请中");
            seatHint2.setTextColor(Color.parseColor("#FF999999"));
            seatPanel2.setEnabled(false);
            seatPanel2.setTag(roomId);
        } else if (selectedSeat == 3) {
            ImageLoader2.displayImage(activity, avatar, seatImage3);
            seatHint3.setText("邀请中");
            seatHint3.setTextColor(Color.parseColor("#FF999999"));
            seatPanel3.setEnabled(false);
            seatPanel3.setTag(roomId);
        } else if (selectedSeat == 4) {
            ImageLoader2.displayImage(activity, avatar, seatImage4);
            seatHint4.setText("邀请中");
            seatHint4.setTextColor(Color.parseColor("#FF999999"));
            seatPanel4.setEnabled(false);
            seatPanel4.setTag(roomId);
        } else if (selectedSeat == 5) {
            ImageLoader2.displayImage(activity, avatar, seatImage5);
            seatHint5.setText("邀请中");
            seatHint5.setTextColor(Color.parseColor("#FF999999"));
            seatPanel5.setEnabled(false);
            seatPanel5.setTag(roomId);
        }

        // Leaving is blocked while invites are out; OP_REJECT brings the arrow back.
        if (backIcon != null) {
            backIcon.setVisibility(View.GONE);
        }

        // The hint also acts as the reject-all control, and the greyed button background marks
        // that sending more is paused.
        invitedHint.setVisibility(View.VISIBLE);
        inviteButton.setBackgroundResource(R.drawable.pk_invite_send_btn_disabled_bg);
    }
    /**
     * Toggles the room in invitedKey by text, then recolours the badge whose tag matches; for
     * example, key "[12]" with room 34 becomes "[12]34" (selected), and a second call returns it
     * to "[12]".
     */
    public void toggleSeat(int roomId) {
        boolean isSelected;

        // An empty key or a key that does not contain the id counts as not selected yet.
        if (TextUtils.isEmpty(invitedKey) || !invitedKey.contains(roomId + "")) {
            invitedKey += roomId;
            isSelected = true;
        } else {
            invitedKey = invitedKey.replace(roomId + "", "");
            isSelected = false;
        }

        // The first badge tagged with roomId is updated; three rooms use the large "2" drawables,
        // matching the 80dp layout in createMultiSelectView.
        if (seatBadge1.getTag() != null && roomId == (int) seatBadge1.getTag()) {
            if (isSelected) {
                seatBadge1.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
            } else {
                seatBadge1.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
            }
        } else if (seatBadge2.getTag() != null && roomId == (int) seatBadge2.getTag()) {
            if (isSelected) {
                seatBadge2.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
            } else {
                seatBadge2.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
            }
        } else if (seatBadge3.getTag() != null && roomId == (int) seatBadge3.getTag()) {
            if (isSelected) {
                seatBadge3.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
            } else {
                seatBadge3.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
            }
        } else if (seatBadge4.getTag() != null && roomId == (int) seatBadge4.getTag()) {
            if (isSelected) {
                seatBadge4.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
            } else {
                seatBadge4.setImageResource(invitedBeans.size() == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
            }
        }
    }
    // 更新房间列表数据
    public void updateRoomList(List<RoomPkInviteBean> invites, int remainingCount) {
        // Forwards only while the room list dialog is on screen; otherwise the data is dropped.
        if (roomListDialog != null && roomListDialog.isShowing()) {
            roomListDialog.showPkInvites(invites, remainingCount);
        }
    }

    // 更新直播 Tab 状态
    public void updateLiveTabs(boolean isRandomPk) {
        // true hides both live tabs and shows "组队PK"; false shows them with "表演中".
        if (isRandomPk) {
            tabLeft.setVisibility(View.GONE);
            tabRight.setVisibility(View.GONE);
            statusText.setText("组队PK");
        } else {
            tabLeft.setVisibility(View.VISIBLE);
            tabRight.setVisibility(View.VISIBLE);
            statusText.setText("表演中");
        }
    }



    public void refreshPkPending() {
        // Stops the pending dialog's countdown only while it is visible.
        if (pkPendingDialog != null && pkPendingDialog.isShowing()) {
            pkPendingDialog.cancelCountdown();
        }
    }

    public final void styleTabs(TextView activeTab, TextView inactiveTab, ImageView activeLine, ImageView inactiveLine) {
        // Both tabs keep 14dp text; the active one is dark and fake-bold with its underline
        // visible, and the other is grey with its underline hidden but still taking space.
        activeTab.setTextColor(Color.parseColor("#FF333333"));
        inactiveTab.setTextColor(Color.parseColor("#FF999999"));
        activeTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        activeTab.getPaint().setFakeBoldText(true);
        inactiveTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        inactiveTab.getPaint().setFakeBoldText(false);
        activeLine.setVisibility(View.VISIBLE);
        inactiveLine.setVisibility(View.INVISIBLE);
    }

    public void updateRecommendDialog(boolean isChecked) {
        // Forwards the switch state only while the recommend dialog is showing.
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.updateButtonVisibility(isChecked);
        }
    }
    // 关闭所有弹窗
    public void dismissAllDialogs() {
        // Closes every tracked dialog that is showing except inviteDialog, pkConfigDialog and
        // acceptDialog, which stay as they are.
        if (timeDialog != null && timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        if (startDialog != null && startDialog.isShowing()) {
            startDialog.dismiss();
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (pkPendingDialog != null && pkPendingDialog.isShowing()) {
            pkPendingDialog.dismiss();
        }
        if (pkNoticeDialog != null && pkNoticeDialog.isShowing()) {
            pkNoticeDialog.dismiss();
        }
        if (roomListDialog != null && roomListDialog.isShowing()) {
            roomListDialog.dismiss();
        }
        if (multiInviteDialog != null && multiInviteDialog.isShowing()) {
            multiInviteDialog.dismiss();
        }
        if (recommendDialog != null && recommendDialog.isShowing()) {
            recommendDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }
    public final void refreshTabs() {
        // With the left option hidden, only the right button is drawn as selected; otherwise
        // timeSelectLeft picks which of the two is highlighted.
        if (timeLeft.getVisibility() == View.GONE) {
            timeRight.setTextColor(Color.parseColor("#FFFFFF"));
            timeRight.setBackgroundResource(R.drawable.left_corners6_selected);
        } else {
            if (timeSelectLeft) {
                timeLeft.setTextColor(Color.parseColor("#FFFFFF"));
                timeRight.setTextColor(Color.parseColor("#333333"));
                timeLeft.setBackgroundResource(R.drawable.left_corners6_selected);
                timeRight.setBackgroundResource(R.drawable.left_corners66);
            } else {
                timeLeft.setTextColor(Color.parseColor("#333333"));
                timeRight.setTextColor(Color.parseColor("#FFFFFF"));
                timeLeft.setBackgroundResource(R.drawable.left_corners66);
                timeRight.setBackgroundResource(R.drawable.left_corners6_selected);
            }
        }
    }
    public final void dismissIfNotSkipped() {
        // Unless the flag was set by a back button, the whole dialog stack closes.
        if (!skipDismiss) {
            dismissAllDialogs();
        }
        // Cleared on every call, so the flag covers exactly one cancel.
        skipDismiss = false;
    }
    public void handleOperateStatus(int status, List<RoomPkInviteBean> invites, int remainingCount) {
        // Status 3 swaps the accept dialog for the room list (remainingCount as its duration,
        // invitedBeans as rooms) and then refreshes it with invites; 2 only refreshes; 1 closes
        // the list.
        if (status == 3) {
            if (acceptDialog != null && acceptDialog.isShowing()) {
                acceptDialog.dismiss();
                showRoomListDialog(remainingCount, invitedBeans);
            }
            updateRoomList(invites, remainingCount);
        } else if (status == 2) {
            updateRoomList(invites, remainingCount);
        } else if (status == 1) {
            dismissRoomList();
        }
    }

    /**
     * 请求PK信息
     */
    public void requestPkInfo() {
        // Fetches the room's invite state and opens the one dialog that state calls for; it is the
        // usual entry point before any other dialog exists.
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String displayUrl = BaseHttpRequest.getSetting(ApiConfig.invitedDisplay, 1);

        BaseHttpRequest request = new BaseHttpRequest(displayUrl, params, config, activity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (!(object instanceof JSONObject)) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) object;
                // Non-zero statuscode or a non-JSON reply leaves every field and dialog as it was.
                if (jsonObject.optInt("statuscode") != 0) {
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                // The id lists are cleared even when data is absent, so badges hide after an empty
                // reply.
                fromRoomIds.clear();
                toRoomIds.clear();

                JSONObject gameConf = null;
                int pkId = 0;
                if (data != null) {
                    pkId = data.optInt("pkId");
                    // pkDuration, pkHostRoomId and recommendOn are overwritten from data; a
                    // missing key reads as 0 (false for recommendOn).
                    pkDuration = data.optInt("time");
                    pkHostRoomId = data.optInt("roomId");
                    recommendOn = data.optInt("recommendStatus") == 1;
                    gameConf = data.optJSONObject("gameConf");
                    fromRoomIds = parseIntList(data, "fromRoomIds");
                    toRoomIds = parseIntList(data, "toRoomIds");

                    if (gameConf != null) {
                        String timeStr = gameConf.optString("timeStr");
                        // timeOptions keeps its previous value when timeStr is empty.
                        if (!TextUtils.isEmpty(timeStr)) {
                            timeOptions = timeStr.split(",");
                        }
                    }
                    setPkStats(
                            data.optInt("pkGrade"),
                            data.optInt("pkPower"),
                            data.optInt("winTimes")
                    );
                }
                // invitedBeans is always rebuilt from this reply, so seats never mix rooms from an
                // earlier state.
                invitedBeans.clear();
                // A positive pkId means a session exists; its type and status pick the dialog
                // below.
                if (data != null && pkId > 0) {
                    int pkTypeCode = data.optInt("pkType");
                    int pkStatus = data.optInt("status");

                    JSONArray roomList = data.optJSONArray("pkRoomList");
                    JSONObject roomOwner = data.optJSONObject("roomOwner");

                    // Rows that fail getJSONObject are logged and skipped; the rest keep server
                    // order.
                    if (roomList != null && roomList.length() > 0) {
                        for (int i = 0; i < roomList.length(); i++) {
                            try {
                                JSONObject item = roomList.getJSONObject(i);
                                RoomPkInviteBean item2 = new RoomPkInviteBean();
                                item2.anchorLevelUrl = item.optString("anchorLevelUrl");
                                item2.avatar = item.optString("avatar");
                                item2.nickName = item.optString("nickName");
                                item2.roomId = item.optInt("roomId");
                                item2.winTimes = item.optInt("winTimes");
                                item2.status = item.optInt("status");
                                invitedBeans.add(item2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Type 0 shows the selection dialog on the single tab, and type 1 shows the
                    // two-sided summary.
                    if (pkTypeCode == 0) {
                        showInviteDialog(3);
                        return;
                    }
                    if (pkTypeCode == 1) {
                        showSingleDialog();
                        return;
                    }
                    // Types other than 3 and 4: type 5 with status 1 or 6 opens the team status
                    // sheet, type 6 opens the session dialog, and anything else opens nothing.
                    if (pkTypeCode != 3 && pkTypeCode != 4) {
                        if (pkTypeCode == 5) {
                            if (pkStatus == 1) {
                                showPkTimeDialog(true);
                                return;
                            } else if (pkStatus == 6) {
                                showPkTimeDialog(false);
                                return;
                            }
                        } else if (pkTypeCode == 6) {
                            showMultiInviteDialog(invitedBeans);
                            return;
                        }
                        return;
                    }

                    // Status 0 on types 3 and 4 is the invite stage, which splits on whether this
                    // room received the invite or sent it.
                    if (pkStatus == 0) {
                        // A roomOwner object means another room invited this one, so the
                        // received-invite card opens.
                        if (roomOwner != null) {
                            RoomPkInviteBean tmpBean = RoomPkInviteBean.jsonToBean(roomOwner);
                            showRejectDialog(pkTypeCode, tmpBean);
                            return;
                        }

                        // With invites already out, the inviter gets back to its seat screen: the
                        // start dialog for type 3 and the multi tab for type 4.
                        if (invitedBeans != null && invitedBeans.size() > 0) {
                            if (pkTypeCode == 3) {
                                showStartPkDialog();
                                return;
                            } else {
                                showInviteDialog(4);
                                return;
                            }
                        }

                        // Nothing pending: a reject clears the server side, then the selection
                        // dialog opens fresh.
                        if (invitedBeans != null) {
                            sendOperate(OP_REJECT);
                            if (invitedHint != null) {
                                invitedHint.setVisibility(View.GONE);
                            }
                            showInviteDialog(3);
                            return;
                        }

                        return;
                    }

                    // Status 1 on type 3 shows the recommend dialog in PK mode; on type 4, two
                    // rooms get the start sheet and more than two get the team sheet.
                    if (pkStatus == 1) {
                        if (pkTypeCode == 3) {
                            showRecommendDialog(true);
                        } else if (invitedBeans.size() == 2) {
                            showResultDialog();
                        } else if (invitedBeans.size() > 2) {
                            showResultDialogTwo();
                        }
                    } else if (pkStatus == 6) {
                        showRecommendDialog(false);
                    }
                } else if (data != null && data.optInt("pkType") == 1) {
                    if (data.optInt("status") == 0) {
                        showPkPending(data.optInt("expire"), false);
                    }
                } else if (data != null && data.optInt("pkType") == 6) {
                    JSONArray roomList = data.optJSONArray("pkRoomList");
                    if (roomList != null && roomList.length() > 0) {
                        for (int i = 0; i < roomList.length(); i++) {
                            try {
                                JSONObject item = roomList.getJSONObject(i);
                                RoomPkInviteBean item2 = new RoomPkInviteBean();
                                item2.anchorLevelUrl = item.optString("anchorLevelUrl");
                                item2.avatar = item.optString("avatar");
                                item2.nickName = item.optString("nickName");
                                item2.roomId = item.optInt("roomId");
                                item2.winTimes = item.optInt("winTimes");
                                item2.status = item.optInt("status");
                                invitedBeans.add(item2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (data.optInt("status") == 201) {
                        if (invitedBeans != null && !invitedBeans.isEmpty()) {
                            showRoomListDialog(data.optInt("time"), invitedBeans);
                        } else {
                            showAcceptDialog(true);
                        }
                    }
                } else {
                    // No data or no recognised state: the selection dialog opens on the single
                    // tab.
                    showInviteDialog(3);
                }
            }
        });
    }

    /**
     * Fills the history list for the current pkType with a new adapter each time; each row's
     * invite button sends an invite directly.
     */
    public final void loadSeatRooms(final RecyclerView recycler, final LinearLayout emptyContainer, final TextView tipText) {
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        HashMap<Object, Object> extra = new HashMap<>();
        extra.put("pkType", pkType);
        String url = ApiUrls.getInstance().buildUrl(ApiConfig.invitedHistory, extra);

        BaseHttpRequest request = new BaseHttpRequest(url, params, config, activity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (!(object instanceof JSONObject)) {
                    return;
                }

                JSONObject jsonObject = (JSONObject) object;
                // A bad status, missing data or an empty list all show emptyContainer and hide the
                // list and tip.
                if (jsonObject.optInt("statuscode") == 0
                        && jsonObject.optJSONObject("data") != null) {

                    JSONArray entities = jsonObject.optJSONObject("data").optJSONArray("entities");
                    if (entities != null && entities.length() > 0) {
                        ArrayList<RoomPkInviteBean> beans = new ArrayList<>();
                        for (int i = 0; i < entities.length(); i++) {
                            try {
                                JSONObject item = entities.getJSONObject(i);
                                RoomPkInviteBean bean = new RoomPkInviteBean();
                                bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                bean.avatar = item.optString("avatar");
                                bean.nickName = item.optString("nickName");
                                bean.roomId = item.optInt("roomId");
                                bean.liveStatus = item.optInt("liveStatus");
                                beans.add(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter over a local list, so later history loads never touch
                        // recommendBeans or searchBeans.
                        RoomPkInviteAdapter adapter = new RoomPkInviteAdapter(activity, R.layout.pk_invite_item_random_bg2, beans);
                        adapter.setOnInviteListener(new RoomPkInviteAdapter.OnInviteListener() {
                            @Override
                            public void onInvite(int roomId, String avatar) {
                                sendInviteRequest(roomId, avatar);
                            }
                        });
                        recycler.setAdapter(adapter);
                        emptyContainer.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                        if (tipText != null) {
                            tipText.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    emptyContainer.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                    if (tipText != null) {
                        tipText.setVisibility(View.GONE);
                    }
                } else {
                    emptyContainer.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                    if (tipText != null) {
                        tipText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    public final void bindSeatViews(View root) {
        // Time buttons are prepared only outside the multi-guest flow; with pkType 4 they keep
        // whatever state the layout inflated with.
        if (pkType != 4) {
            // Two or more options: both buttons are shown and pkDuration picks the side; for
            // example, {"5","10"} with pkDuration 10 selects the right button.
            if (timeOptions != null && timeOptions.length > 1) {
                timeLeft.setVisibility(View.VISIBLE);
                timeRight.setVisibility(View.VISIBLE);
                timeLeft.setText(timeOptions[0] + "分钟");
                timeRight.setText(timeOptions[1] + "分钟");

                if (pkDuration != 0) {
                    if (pkDuration == Integer.parseInt(timeOptions[0])) {
                        timeSelectLeft = true;
                    } else {
                        timeSelectLeft = false;
                    }
                } else {
                    timeSelectLeft = true;
                }
            } else if (timeOptions != null && timeOptions.length > 0) {
                timeLeft.setVisibility(View.GONE);
                timeRight.setVisibility(View.VISIBLE);
                timeRight.setText(timeOptions[0] + "分钟");
            }
            refreshTabs();
        }
        // Seat views are looked up again on each call, so the fields always point at the layout
        // passed in.
        seatImage1 = (ImageView) root.findViewById(R.id.song_crown_seat_view1);
        seatHint1 = (TextView) root.findViewById(R.id.text_seat1);
        seatImage2 = (ImageView) root.findViewById(R.id.song_crown_seat_view2);
        seatHint2 = (TextView) root.findViewById(R.id.text_seat2);
        seatImage3 = (ImageView) root.findViewById(R.id.song_crown_seat_view3);
        seatHint3 = (TextView) root.findViewById(R.id.text_seat3);
        seatImage4 = (ImageView) root.findViewById(R.id.song_crown_seat_view4);
        seatHint4 = (TextView) root.findViewById(R.id.text_seat4);
        seatImage5 = (ImageView) root.findViewById(R.id.song_crown_seat_view5);
        seatHint5 = (TextView) root.findViewById(R.id.text_seat5);
        seatPanel1 = (LinearLayout) root.findViewById(R.id.seat_item1);
        seatPanel2 = (LinearLayout) root.findViewById(R.id.seat_item2);
        seatPanel3 = (LinearLayout) root.findViewById(R.id.seat_item3);
        seatPanel4 = (LinearLayout) root.findViewById(R.id.seat_item4);
        seatPanel5 = (LinearLayout) root.findViewById(R.id.seat_item5);

        // Clears every seat before the invited rooms are drawn, so no avatar stays from a previous
        // bind.
        resetSeatViews();
        TextView tipText = (TextView) root.findViewById(R.id.text_help);
        // PK mode shows five seats and the five-host limit; any other mode hides seats 4 and 5 and
        // shows the three-host limit.
        if (pkType == 3) {
            seatPanel4.setVisibility(View.VISIBLE);
            seatPanel5.setVisibility(View.VISIBLE);
            tipText.setText("最多邀请5名主播");
        } else {
            seatPanel4.setVisibility(View.GONE);
            seatPanel5.setVisibility(View.GONE);
            tipText.setText("最多邀请3名主播");
        }
        inviteButton = (TextView) root.findViewById(R.id.bottom_btn);
        invitedHint = (TextView) root.findViewById(R.id.tv_no_invited1);
        // Rooms already invited are drawn in order into seats 1-5; entries past the fifth are not
        // drawn.
        if (invitedBeans != null && invitedBeans.size() > 0) {
            inviteButton.setVisibility(View.VISIBLE);
            invitedHint.setVisibility(View.VISIBLE);
            if (backIcon != null) {
                backIcon.setVisibility(View.GONE);
            }
            for (int i = 0; i < invitedBeans.size(); i++) {
                if (i == 0) {
                    ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seatImage1);
                    TextView textView1 = seatHint1;
                    String[] konggstr_info = new String[1];
                    // Status 0 reads "邀请中"; any other status reads "已接受", but only status 1 gets
                    // the dark colour, so other statuses keep grey text.
                    konggstr_info[0] = invitedBeans.get(i).status == 0 ? "邀请中" : "已接受";
                    textView1.setText(konggstr_info[0]);
                    TextView textView2 = seatHint1;
                    String[] konggstr_info2 = new String[1];
                    konggstr_info2[0] = invitedBeans.get(i).status == 1 ? "#FF333333" : "#FF999999";
                    textView2.setTextColor(Color.parseColor(konggstr_info2[0]));
                    // Disabled and tagged with its room id so handleInviteEvent can find the seat
                    // and taps cannot re-pick it.
                    seatPanel1.setEnabled(false);
                    seatPanel1.setTag(invitedBeans.get(i).roomId);
                } else if (i == 1) {
                    ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seatImage2);
                    TextView textView3 = seatHint2;
                    String[] strArr = new String[1];
                    strArr[0] = invitedBeans.get(i).status == 0 ? "邀请中" : "已接受";
                    textView3.setText(strArr[0]);
                    TextView textView4 = seatHint2;
                    String[] strArr2 = new String[1];
                    strArr2[0] = invitedBeans.get(i).status == 1 ? "#FF333333" : "#FF999999";
                    textView4.setTextColor(Color.parseColor(strArr2[0]));
                    seatPanel2.setEnabled(false);
                    seatPanel2.setTag(invitedBeans.get(i).roomId);
                } else if (i == 2) {
                    ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seatImage3);
                    TextView textView5 = seatHint3;
                    String[] strArr3 = new String[1];
                    strArr3[0] = invitedBeans.get(i).status == 0 ? "邀请中" : "已接受";
                    textView5.setText(strArr3[0]);
                    TextView textView6 = seatHint3;
                    String[] strArr4 = new String[1];
                    strArr4[0] = invitedBeans.get(i).status == 1 ? "#FF333333" : "#FF999999";
                    textView6.setTextColor(Color.parseColor(strArr4[0]));
                    seatPanel3.setEnabled(false);
                    seatPanel3.setTag(invitedBeans.get(i).roomId);
                } else if (i == 3) {
                    ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seatImage4);
                    TextView textView7 = seatHint4;
                    String[] strArr5 = new String[1];
                    strArr5[0] = invitedBeans.get(i).status == 0 ? "邀请中" : "已接受";
                    textView7.setText(strArr5[0]);
                    TextView textView8 = seatHint4;
                    String[] strArr6 = new String[1];
                    strArr6[0] = invitedBeans.get(i).status == 1 ? "#FF333333" : "#FF999999";
                    textView8.setTextColor(Color.parseColor(strArr6[0]));
                    seatPanel4.setEnabled(false);
                    seatPanel4.setTag(invitedBeans.get(i).roomId);
                } else if (i == 4) {
                    ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seatImage5);
                    TextView textView9 = seatHint5;
                    String[] strArr7 = new String[1];
                    strArr7[0] = invitedBeans.get(i).status == 0 ? "邀请中" : "已接受";
                    textView9.setText(strArr7[0]);
                    TextView textView10 = seatHint5;
                    String[] strArr8 = new String[1];
                    strArr8[0] = invitedBeans.get(i).status == 1 ? "#FF333333" : "#FF999999";
                    textView10.setTextColor(Color.parseColor(strArr8[0]));
                    seatPanel5.setEnabled(false);
                    seatPanel5.setTag(invitedBeans.get(i).roomId);
                }
            }
        } else {
            // With no invites, the back arrow is allowed and the reject hint is hidden.
            inviteButton.setVisibility(View.VISIBLE);
            invitedHint.setVisibility(View.GONE);
            if (backIcon != null) {
                backIcon.setVisibility(View.VISIBLE);
            }
        }
        // Time buttons get click handling only in PK mode; elsewhere they are not wired here.
        if (pkType == 3) {
            timeRight.setOnClickListener(this);
            timeLeft.setOnClickListener(this);
        }
        seatPanel1.setOnClickListener(this);
        seatPanel2.setOnClickListener(this);
        seatPanel3.setOnClickListener(this);
        seatPanel4.setOnClickListener(this);
        seatPanel5.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        invitedHint.setOnClickListener(this);
    }
    /**
     * Loads one recommend page into recommendBeans and updates the refresh layout; the adapter
     * passed in must be backed by recommendBeans.
     */
    public final void loadRecommendPage(final RecyclerView recycler,
                                   final LinearLayout emptyContainer,
                                   final RoomPkInviteAdapter adapter,
                                   final SmartRefreshLayout refreshLayout) {
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);

        HashMap<Object, Object> extra = new HashMap<>();
        // The server receives pageStart and pageSize as start and count.
        extra.put("start", pageStart);
        extra.put("count", pageSize);

        String url = ApiUrls.getInstance().buildUrl("v2/ygames/pkgame/invited/recommend", extra);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, activity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.optInt("statuscode") == 0
                            && jsonObject.optJSONObject("data") != null) {

                        // A first-page reply replaces the list; later pages append to it.
                        if (pageStart == 0) {
                            recommendBeans.clear();
                        }

                        JSONArray pkList = jsonObject.optJSONObject("data").optJSONArray("pkRoomList");
                        int hasNext = jsonObject.optJSONObject("data").optInt("hasNext");
                        if (pkList != null && pkList.length() > 0) {
                            ArrayList<RoomPkInviteBean> tmpList = new ArrayList<>();
                            for (int i = 0; i < pkList.length(); i++) {
                                try {
                                    JSONObject item = pkList.getJSONObject(i);
                                    RoomPkInviteBean item2 = new RoomPkInviteBean();
                                    item2.anchorLevelUrl = item.optString("anchorLevelUrl");
                                    item2.avatar = item.optString("avatar");
                                    item2.nickName = item.optString("nickName");
                                    item2.roomId = item.optInt("roomId");
                                    item2.liveStatus = item.optInt("liveStatus");
                                    tmpList.add(item2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            recommendBeans.addAll(tmpList);
                            adapter.notifyDataSetChanged();
                            // A non-zero hasNext becomes the next start offset; otherwise the
                            // offset moves past the received rows. For example, start 0 with 10
                            // rows and hasNext 10 gives start 10 with refreshing true.
                            if (hasNext != 0) {
                                pageStart = hasNext;
                                refreshLayout.setEnableLoadMore(true);
                                refreshing = true;
                            } else {
                                // With hasNext 0, refreshing becomes false, so the next load-more
                                // reports no more data.
                                pageStart = pageStart + tmpList.size();
                                refreshing = false;
                            }

                            emptyContainer.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);
                        } else {
                            emptyContainer.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        }
                    } else {
                        emptyContainer.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                    // Both spinners stop after any JSON reply, successful or not.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    // Load-more is turned off while the list is empty.
                    if (recommendBeans.size() == 0) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    /**
     * Returns the selected duration as text with the "分钟" suffix removed; for example, "10分钟"
     * gives "10".
     */
    public final String getTimeText() {
        String content = "";
        // When the left button is not on screen, the right one holds the only option.
        if (timeLeft.isShown()) {
            if (timeSelectLeft) {
                content = (String) timeLeft.getText();
            } else {
                content = (String) timeRight.getText();
            }
        } else {
            content = (String) timeRight.getText();
        }
        if (!TextUtils.isEmpty(content)) {
            return content.replace("分钟", "");
        }
        // Empty text falls back to "5", the same as the pkDuration default.
        return "5";
    }

    /**
     * Searches rooms by keyword, asking for at most three results from offset 0.
     */
    public final void searchRoomList(String keyword, RecyclerView targetRecycler, RoomPkInviteAdapter targetAdapter) {
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        HashMap<Object, Object> extra = new HashMap<>();
        extra.put("keyword", keyword);
        extra.put("start", 0);
        extra.put("count", 3);

        String url = ApiUrls.getInstance().buildSearchUrl(ApiConfig.searchRooms, extra);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, activity);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (!(object instanceof JSONObject)) {
                    return;
                }

                JSONObject jsonObject = (JSONObject) object;
                // The list is hidden and the empty hint shown before parsing, so a failed or empty
                // search ends in the empty state.
                targetRecycler.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
                searchBeans.clear();
                if (jsonObject.optInt("statuscode") == 0
                        && jsonObject.optJSONObject("data") != null) {

                    JSONArray entities = jsonObject.optJSONObject("data").optJSONArray("entities");

                    if (entities != null && entities.length() > 0) {
                        ArrayList<RoomPkInviteBean> beans = new ArrayList<>();
                        for (int i = 0; i < entities.length(); i++) {
                            try {
                                JSONObject item = entities.getJSONObject(i);

                                RoomPkInviteBean bean = new RoomPkInviteBean();
                                bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                bean.avatar = item.optString("avatar");
                                bean.nickName = item.optString("nickName");
                                bean.roomId = item.optInt("roomId");
                                bean.liveStatus = item.optInt("liveStatus");
                                beans.add(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter built in createMultiSeatView holds searchBeans, so filling
                        // the list and notifying is enough to refresh it.
                        searchBeans.addAll(beans);
                        targetAdapter.notifyDataSetChanged();

                        emptyHint.setVisibility(View.GONE);
                        targetRecycler.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 关闭房间列表
    public void dismissRoomList() {
        // Closes the room list only when it is showing.
        if (roomListDialog != null && roomListDialog.isShowing()) {
            roomListDialog.dismiss();
        }
    }
    private void onClickClose() {
        // Once an invite is out, the duration is fixed while the start dialog is open.
        Dialog dialog = startDialog;
        if (dialog != null && dialog.isShowing()) {
            TextView textView = invitedHint;
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                Utils.showToast("邀请已发起，不可更改时间");
                return;
            }
        }
        // Selects the left option and redraws both buttons.
        timeSelectLeft = true;
        refreshTabs();
    }

    private void onClickConfig() {
        showTimeDialog();
    }

    private void onClickOne() {
        // Cannot switch back to single while multi invites are outstanding in the selection
        // dialog.
        Dialog dialog = timeDialog;
        if (dialog != null && dialog.isShowing()) {
            TextView textView = invitedHint;
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                Utils.showToast("请取消全部邀请，再发起PK");
                return;
            }
        }
        // Only a real change redraws; the active tab gets 16dp dark text and the other gets 15dp
        // grey text (unit 1 is dip).
        if (selectedTab != 0) {
            selectedTab = 0;
            tabOne.setTextColor(Color.parseColor("#333333"));
            tabOne.setTextSize(1, 16.0f);
            tabMulti.setTextColor(Color.parseColor("#999999"));
            tabMulti.setTextSize(1, 15.0f);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            int startMargin = params.leftMargin;
            // Centres the indicator under the single tab; for example, margin 20, tab 130 and
            // indicator 40 (pixels) give 20 + 45 = 65.
            int targetMargin = tabLeftMargin + (tabWidth - indicatorWidth) / 2;
            animateIndicator(startMargin, targetMargin);

            panelSingle.setVisibility(View.VISIBLE);
            panelMulti.setVisibility(View.GONE);
            // Clears the PK icon flag in other room UI.
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
        }
    }
    /**
     * Room id that owns the running session; only that room gets the team-selection controls in
     * createMultiSelectView.
     */
    public int pkHostRoomId;

    /**
     * Posts OP_SEND_INVITE to one room and, when the reply carries ApiConfig.errorCodeC, fills the
     * seat chosen last through markInvited.
     */
    public final void sendInviteRequest(int targetRoomId, final String targetAvatar) {
        RequestParams params = new RequestParams();
        // Only PK mode sends a duration, parsed from getTimeText.
        if (pkType == 3) {
            params.put("time", Integer.parseInt(getTimeText()));
        }

        params.put("toRoomId", targetRoomId);

        params.put("operateCode", OP_SEND_INVITE);
        params.put("pkTypeCode", pkType);

        String url = BaseHttpRequest.getSetting(ApiConfig.invitedOperate, 1);
        RequestConfig config = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, activity);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jSONObject = (JSONObject) response;
                    int statusCode = jSONObject.optInt(ApiConfig.statusCodeKey);

                    // Any other status leaves the seat untouched and shows the server message.
                    if (statusCode == ApiConfig.errorCodeC) {
                        markInvited(targetAvatar, targetRoomId);
                    } else {
                        Utils.showToast(jSONObject.optString(ApiConfig.messageKey));
                    }
                }
            }
        });
    }

    /**
     * Returns all five seats to the vacant icon, "虚位以待" grey text, enabled and untagged; a panel's
     * tag is what handleInviteEvent matches on.
     */
    public final void resetSeatViews() {
        seatImage1.setImageResource(R.drawable.icon_vacant_seat);
        seatHint1.setText("虚位以待");
        seatHint1.setTextColor(Color.parseColor("#FF999999"));
        seatImage2.setImageResource(R.drawable.icon_vacant_seat);
        seatHint2.setText("虚位以待");
        seatHint2.setTextColor(Color.parseColor("#FF999999"));
        seatImage3.setImageResource(R.drawable.icon_vacant_seat);
        seatHint3.setText("虚位以待");
        seatHint3.setTextColor(Color.parseColor("#FF999999"));
        seatImage4.setImageResource(R.drawable.icon_vacant_seat);
        seatHint4.setText("虚位以待");
        seatHint4.setTextColor(Color.parseColor("#FF999999"));
        seatImage5.setImageResource(R.drawable.icon_vacant_seat);
        seatHint5.setText("虚位以待");
        seatHint5.setTextColor(Color.parseColor("#FF999999"));
        seatPanel1.setEnabled(true);
        seatPanel1.setTag(null);
        seatPanel2.setEnabled(true);
        seatPanel2.setTag(null);
        seatPanel3.setEnabled(true);
        seatPanel3.setTag(null);
        seatPanel4.setEnabled(true);
        seatPanel4.setTag(null);
        seatPanel5.setEnabled(true);
        seatPanel5.setTag(null);
    }
    private void onClickStartRandom() {
        // Mirror of onClickClose for the right option: blocked once an invite is out on the start
        // dialog, otherwise it selects the right button.
        Dialog dialog = startDialog;
        if (dialog != null && dialog.isShowing()) {
            TextView textView = invitedHint;
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                Utils.showToast("邀请已发起，不可更改时间");
                return;
            }
        }
        timeSelectLeft = false;
        refreshTabs();
    }

    private void onClickMulti() {
        // When ResourceConfig.isInvitedPkEnabled() returns true, only a toast is shown and the tab
        // does not change.
        if (ResourceConfig.isInvitedPkEnabled()) {
            Utils.showToast("新版功能一周后上线");
            return;
        }
        if (selectedTab != 1) {
            selectedTab = 1;
            tabOne.setTextColor(Color.parseColor("#999999"));
            tabOne.setTextSize(1, 15.0f);
            tabMulti.setTextColor(Color.parseColor("#333333"));
            tabMulti.setTextSize(1, 16.0f);

            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            int startMargin = params.leftMargin;

            // Centres the indicator under the multi tab using the offset measured in
            // createTimeSelectView.
            int targetMargin = multiTabOffset + (multiTabWidth - indicatorWidth) / 2;
            animateIndicator(startMargin, targetMargin);

            panelSingle.setVisibility(View.GONE);
            // pkType switches to multi before binding, so bindSeatViews hides seats 4 and 5 and
            // skips the time buttons.
            pkType = 4;
            bindSeatViews(panelView);
            panelMulti.setVisibility(View.VISIBLE);
        }
    }

    private void onClickDelete() {
        // Sends a cancel for the received invite; the reply switches the card to its waiting
        // state.
        sendOperate(OP_CANCEL_INVITE);
    }

    private void onClickSeat2() {
        // Each seat opens the same picker; the slot number was already stored in selectedSeat by
        // onClick.
        showSeatDialog();
    }

    private void onClickSeat5() {
        showSeatDialog();
    }

    private void onClickSeat4() {
        showSeatDialog();
    }

    private void onClickSeat1() {
        showSeatDialog();
    }

    private void onClickSeat3() {
        showSeatDialog();
    }

    private void onClickReject() {
        // Withdraws every invite sent; see the OP_REJECT reply handling in sendOperate.
        sendOperate(OP_REJECT);
    }

    private void onClickEndMulti() {
        // Ends the session through sendOperate.
        sendOperate(OP_END_PK);
    }

    private void onClickStartMulti() {
        // Starts the PK; in multi mode sendOperate sends pkTypeCode 3 with a duration.
        sendOperate(OP_START_PK);
    }

    private void onClickMultiStart() {
        // Starts the multi-guest session.
        sendOperate(OP_START_MULTI);
    }

    private void onClickCloseDialog() {
        // Closes the received-invite card through the server.
        sendOperate(OP_CLOSE);
    }

    private void onClickPkPending() {
        // Opens the pending-PK dialog with an expire value of -1.
        showPkPending(-1, false);
    }

    private void onSelectPkConfigHost() {
        // Opens the random match dialog as the non-inviting side.
        showAcceptDialog(false);
    }

    private void onClickStart() {
        // In PK mode the selected label is read but not passed on; only OP_DISMISS_ALL is sent.
        if (pkType == 3) {
            if (!timeLeft.isShown()) {
                String text = (String) timeRight.getText();
            } else if (timeSelectLeft) {
                String text = (String) timeLeft.getText();
            } else {
                String text = (String) timeRight.getText();
            }
        }
        sendOperate(OP_DISMISS_ALL);
    }

    private void onSelectMatchHelp() {
        // Same gate as onClickMulti; when it passes, invites are cleared so the start dialog opens
        // with empty seats.
        if (ResourceConfig.isInvitedPkEnabled()) {
            Utils.showToast("新版功能一周后上线");
            return;
        }
        invitedBeans.clear();
        showStartPkDialog();
    }
    public final void dismissInviteDialog() {
        // Exceptions from dismiss are swallowed, so the countdown can call this after the card's
        // window has gone.
        try {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    public final View createGameView() {
        // Two-sided summary: index 0 fills the left side and index 1 the right, names cut to 6
        // characters with the win streak shown after them.
        View content = View.inflate(activity, R.layout.pk_invite_dialog_live_game, null);
        this.oneImage1 = (ImageView) content.findViewById(R.id.iv1);
        this.oneImage2 = (ImageView) content.findViewById(R.id.iv2);
        this.oneName1 = (TextView) content.findViewById(R.id.tv_name1);
        this.oneName2 = (TextView) content.findViewById(R.id.tv_name2);
        this.oneWins1 = (TextView) content.findViewById(R.id.tv_status1);
        this.oneWins2 = (TextView) content.findViewById(R.id.tv_status2);
        for (int i = 0; i < invitedBeans.size(); i++) {
            if (i == 0) {
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, oneImage1);
                oneName1.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, 6));
                oneWins1.setText(invitedBeans.get(i).winTimes + "连胜");
            } else if (i == 1) {
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, oneImage2);
                oneName2.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, 6));
                oneWins2.setText(invitedBeans.get(i).winTimes + "连胜");
            }
        }
        return content;
    }

    public final View createPkTimeView() {
        // Resets the selection to the left option; bindSeatViews may then move it to match
        // pkDuration.
        timeSelectLeft = true;
        View content = View.inflate(activity, R.layout.pk_invite_dialog_start, null);
        backIcon = (ImageView) content.findViewById(R.id.iv_back);
        timeRight = (TextView) content.findViewById(R.id.tv_plus);
        timeLeft = (TextView) content.findViewById(R.id.tv_close);
        TextView titleText = (TextView) content.findViewById(R.id.tv_no_invited);
        TextView tipText = (TextView) content.findViewById(R.id.text_duration_tip);
        TextView actionText = (TextView) content.findViewById(R.id.bottom_btn);

        timeRight.setVisibility(View.VISIBLE);
        timeLeft.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        titleText.setText("PK时长");
        actionText.setText("开始PK");
        // Binds the seat views from this layout, so later seat updates go to this start dialog.
        bindSeatViews(content);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag before dismissing so only the start dialog closes.
                skipDismiss = true;
                startDialog.dismiss();
            }
        });
        return content;
    }

    @Override
    public void onClick(View v) {
        // Every view wired with setOnClickListener(this) lands here and is routed by id; two ids
        // map to the same action in some cases (index_right and btn_end2).
        int id = v.getId();
        if (id == R.id.iv_back) {
            skipDismiss = true;
            pkPendingDialog.dismiss();
        } else if (id == R.id.seat_item1) {
            // The slot is stored before the picker opens so markInvited knows where the invited
            // room goes.
            selectedSeat = 1;
            onClickSeat1();
        } else if (id == R.id.seat_item5) {
            selectedSeat = 5;
            onClickSeat5();
        } else if (id == R.id.seat_item4) {
            selectedSeat = 4;
            onClickSeat4();
        } else if (id == R.id.seat_item2) {
            selectedSeat = 2;
            onClickSeat2();
        } else if (id == R.id.seat_item3) {
            selectedSeat = 3;
            onClickSeat3();
        } else if (id == R.id.team_seat4) {
            // The badge tag holds the seat's roomId, set in createMultiSelectView; the request
            // then toggles that room's team.
            targetRoomId = (Integer) seatBadge4.getTag();
            sendOperate(OP_INVITE_ROOM);
        } else if (id == R.id.team_seat1) {
            targetRoomId = (Integer) seatBadge1.getTag();
            sendOperate(OP_INVITE_ROOM);
        } else if (id == R.id.team_seat3) {
            targetRoomId = (Integer) seatBadge3.getTag();
            sendOperate(OP_INVITE_ROOM);
        } else if (id == R.id.team_seat2) {
            targetRoomId = (Integer) seatBadge2.getTag();
            sendOperate(OP_INVITE_ROOM);
        } else if (id == R.id.haizhan_pk_item) {
            onClickPkPending();
        } else if (id == R.id.random_pk_help1) {
            onSelectMatchHelp();
        } else if (id == R.id.random_pk_seat_crown) {
            onSelectPkConfigHost();
        } else if (id == R.id.btn_pk_cancel) {
            onClickDelete();
        } else if (id == R.id.tv_no_invited1) {
            onClickReject();
        } else if (id == R.id.btn_invite_reject || id == R.id.btn_no_block) {
            onClickCloseDialog();
        } else if (id == R.id.tv_close) {
            // tv_close is the left time button and tv_plus the right one.
            onClickClose();
        } else if (id == R.id.index_close) {
            onClickConfig();
        } else if (id == R.id.index_one) {
            onClickOne();
        } else if (id == R.id.tv_plus) {
            onClickStartRandom();
        } else if (id == R.id.index_multi) {
            onClickMulti();
        } else if (id == R.id.bottom_btn) {
            // The bottom action of the seat layout sends OP_DISMISS_ALL through onClickStart.
            onClickStart();
        } else if (id == R.id.index_right) {
            onClickStartMulti();
        } else if (id == R.id.btn_end2) {
            onClickStartMulti();
        } else if (id == R.id.index_left) {
            onClickEndMulti();
        } else if (id == R.id.btn_end1) {
            onClickMultiStart();
        }

    }

    public final View createSingleView() {
        // Start sheet for the multi-guest session: pkType becomes 4, the time buttons use the same
        // option rules as bindSeatViews, and up to four avatars are shown in order.
        View view = View.inflate(activity, R.layout.pk_invite_dialog_start_game, null);
        ImageView seat1 = (ImageView) view.findViewById(R.id.seat_iv_1);
        ImageView seat2 = (ImageView) view.findViewById(R.id.seat_iv_2);
        ImageView seat3 = (ImageView) view.findViewById(R.id.seat_iv_3);
        ImageView seat4 = (ImageView) view.findViewById(R.id.seat_iv_4);
        pkType = 4;
        timeSelectLeft = true;
        timeRight = (TextView) view.findViewById(R.id.tv_plus);
        timeLeft = (TextView) view.findViewById(R.id.tv_close);
        TextView multiButton = (TextView) view.findViewById(R.id.btn_end1);
        TextView pkButton = (TextView) view.findViewById(R.id.btn_end2);
        timeRight.setVisibility(View.VISIBLE);
        timeLeft.setVisibility(View.VISIBLE);
        seat1.setVisibility(View.GONE);
        seat2.setVisibility(View.GONE);
        seat3.setVisibility(View.GONE);
        seat4.setVisibility(View.GONE);
        // Same choice as bindSeatViews: two options pick a side from pkDuration, and one option
        // shows only the right button.
        if (timeOptions != null && timeOptions.length > 1) {
            timeLeft.setVisibility(View.VISIBLE);
            timeRight.setVisibility(View.VISIBLE);
            timeLeft.setText(timeOptions[0] + "分钟");
            timeRight.setText(timeOptions[1] + "分钟");
            if (pkDuration != 0) {
                if (pkDuration == Integer.parseInt(timeOptions[0])) {
                    timeSelectLeft = true;
                } else {
                    timeSelectLeft = false;
                }
            } else {
                timeSelectLeft = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            timeLeft.setVisibility(View.GONE);
            timeRight.setVisibility(View.VISIBLE);
            timeRight.setText(timeOptions[0] + "分钟");
        }
        refreshTabs();
        // Avatar slots stay hidden unless a room fills them; a fifth room or later is not drawn.
        for (int i = 0; i < invitedBeans.size(); i++) {
            if (i == 0) {
                seat1.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seat1);
            } else if (i == 1) {
                seat2.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seat2);
            } else if (i == 2) {
                seat3.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seat3);
            } else if (i == 3) {
                seat4.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, seat4);
            }
        }
        pkButton.setOnClickListener(this);
        multiButton.setOnClickListener(this);
        timeRight.setOnClickListener(this);
        timeLeft.setOnClickListener(this);
        return view;
    }

    public final View createSeatInviteView(boolean isCancel) {
        // Session status sheet: up to four rooms with names cut to 4 characters, each with a plus
        // or delete badge depending on whether its id is in invitedKey.
        View content = View.inflate(activity, R.layout.pk_invite_dialog_end_match, null);
        ImageView avatar1 = (ImageView) content.findViewById(R.id.seat_iv_1);
        ImageView avatar2 = (ImageView) content.findViewById(R.id.seat_iv_2);
        ImageView avatar3 = (ImageView) content.findViewById(R.id.seat_iv_3);
        ImageView avatar4 = (ImageView) content.findViewById(R.id.seat_iv_4);
        ImageView plus2 = (ImageView) content.findViewById(R.id.add_seat_item2);
        ImageView plus3 = (ImageView) content.findViewById(R.id.add_seat_item3);
        ImageView plus4 = (ImageView) content.findViewById(R.id.add_seat_item4);
        RelativeLayout seatItem1 = (RelativeLayout) content.findViewById(R.id.team_seat1);
        RelativeLayout seatItem2 = (RelativeLayout) content.findViewById(R.id.team_seat2);
        RelativeLayout seatItem3 = (RelativeLayout) content.findViewById(R.id.team_seat3);
        RelativeLayout seatItem4 = (RelativeLayout) content.findViewById(R.id.team_seat4);
        statusText = (TextView) content.findViewById(R.id.text_button_plus);
        TextView name1 = (TextView) content.findViewById(R.id.name1);
        TextView name2 = (TextView) content.findViewById(R.id.name2);
        TextView name3 = (TextView) content.findViewById(R.id.name3);
        TextView name4 = (TextView) content.findViewById(R.id.name4);
        ImageView badge1 = (ImageView) content.findViewById(R.id.icon1);
        ImageView badge2 = (ImageView) content.findViewById(R.id.icon2);
        ImageView badge3 = (ImageView) content.findViewById(R.id.icon3);
        ImageView badge4 = (ImageView) content.findViewById(R.id.icon4);
        tabLeft = (TextView) content.findViewById(R.id.index_left);
        tabRight = (TextView) content.findViewById(R.id.index_right);
        // Picks the random-team or performing look before the seats are filled.
        updateLiveTabs(isCancel);

        plus2.setVisibility(View.GONE);
        plus3.setVisibility(View.GONE);
        plus4.setVisibility(View.GONE);
        seatItem1.setVisibility(View.GONE);
        seatItem2.setVisibility(View.GONE);
        seatItem3.setVisibility(View.GONE);
        seatItem4.setVisibility(View.GONE);
        // invitedKey is rebuilt from the server list each time, which overrides earlier toggles.
        invitedKey = fromRoomIds.toString();
        int fromSize = fromRoomIds.size();
        int invitedSize = invitedBeans.size();
        for (int i = 0; i < invitedBeans.size(); i++) {
            if (i == 0) {
                seatItem1.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar1);
                name1.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, 4));
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    badge1.setImageResource(R.drawable.pk_seat_delete);
                } else {
                    badge1.setImageResource(R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(badge1);
            } else if (i == 1) {
                seatItem2.setVisibility(View.VISIBLE);
                // The plus marker shows on the seat whose index equals fromRoomIds.size(); for
                // example, two fromRoomIds put it beside the third seat, and seat 1 never gets
                // one.
                if (fromSize == i) {
                    plus2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) plus2.getLayoutParams();
                    // With three rooms the marker gets 8dp side margins; otherwise it gets none.
                    layoutParams.leftMargin = invitedSize == 3 ? DensityUtils.dp2px(8.0f) : DensityUtils.dp2px(0.0f);
                    layoutParams.rightMargin = invitedSize == 3 ? DensityUtils.dp2px(8.0f) : DensityUtils.dp2px(0.0f);
                }
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar2);
                name2.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, 4));
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    badge2.setImageResource(R.drawable.pk_seat_delete);
                } else {
                    badge2.setImageResource(R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(badge2);
            } else if (i == 2) {
                seatItem3.setVisibility(View.VISIBLE);
                if (fromSize == i) {
                    plus3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) plus3.getLayoutParams();
                    layoutParams.leftMargin = invitedSize == 3 ? DensityUtils.dp2px(8.0f) : DensityUtils.dp2px(0.0f);
                    layoutParams.rightMargin = invitedSize == 3 ? DensityUtils.dp2px(8.0f) : DensityUtils.dp2px(0.0f);
                }
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar3);
                name3.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, 4));
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    badge3.setImageResource(R.drawable.pk_seat_delete);
                } else {
                    badge3.setImageResource(R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(badge3);
            } else if (i == 3) {
                seatItem4.setVisibility(View.VISIBLE);
                if (fromSize == i) {
                    plus4.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) plus4.getLayoutParams();
                    layoutParams.leftMargin = invitedSize == 3 ? DensityUtils.dp2px(8.0f) : DensityUtils.dp2px(0.0f);
                    layoutParams.rightMargin = invitedSize == 3 ? DensityUtils.dp2px(8.0f) : DensityUtils.dp2px(0.0f);
                }
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar4);
                name4.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, 4));
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    badge4.setImageResource(R.drawable.pk_seat_delete);
                } else {
                    badge4.setImageResource(R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(badge4);
            }
        }
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
        return content;
    }

    public final View createMultiSeatView() {
        // Room picker sheet with a keyword search, a recommend tab and a history tab; every list
        // sends the invite through sendInviteRequest.
        View view = View.inflate(activity, R.layout.pk_invite_dialog_waiting_seat, null);
        EditText input = (EditText) view.findViewById(R.id.input_room_id);
        TextView textSub1 = (TextView) view.findViewById(R.id.text_sub1);
        TextView textSub2 = (TextView) view.findViewById(R.id.text_sub2);
        // Subtitle only: multi mode reads "多人连麦" and PK mode "邀请PK".
        if (pkType == 4) {
            textSub2.setText("多人连麦");

        } else {
            textSub2.setText("邀请PK");
        }
        roomRecycler = (RecyclerView) view.findViewById(R.id.random_pk_room_list);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        roomRecycler.setLayoutManager(manager);

        LinearLayout resultLayout = (LinearLayout) view.findViewById(R.id.layout_search_result);
        emptyHint = (TextView) view.findViewById(R.id.tv_index_choose_gift_all);
        LinearLayout emptyLayout = (LinearLayout) view.findViewById(R.id.layout_no_invited);
        LinearLayout emptyLayout1 = (LinearLayout) view.findViewById(R.id.layout_no_recommend);
        TextView emptyHint1 = (TextView) view.findViewById(R.id.empty_hint);

        RelativeLayout history = (RelativeLayout) view.findViewById(R.id.layout_history);
        RelativeLayout recommend = (RelativeLayout) view.findViewById(R.id.layout_invite);
        history.setVisibility(View.GONE);
        recommend.setVisibility(View.VISIBLE);
        RecyclerView historyRecycler = (RecyclerView) view.findViewById(R.id.history_pk_list);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        historyRecycler.setLayoutManager(layoutManager1);

        RecyclerView recommendRecycler = (RecyclerView) view.findViewById(R.id.recommend_pk_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recommendRecycler.setLayoutManager(layoutManager);

        // The adapter holds recommendBeans itself, so loadRecommendPage can update it in place.
        RoomPkInviteAdapter recommendAdapter = new RoomPkInviteAdapter(activity, R.layout.pk_invite_item_random_bg2, recommendBeans);
        recommendAdapter.setOnInviteListener(new RoomPkInviteAdapter.OnInviteListener() {
            public void onInvite(int roomId, String avatar) {
                sendInviteRequest(roomId, avatar);
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);

        // Pull-to-refresh restarts from offset 0; load-more depends on refreshing.
        SmartRefreshLayout smartLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        smartLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity));
        ClassicsFooter footer1 = new ClassicsFooter(activity);
        smartLayout.setRefreshFooter(footer1.setTextSizeTitle(20.0f));
        smartLayout.setPrimaryColorsId(R.color.black);
        smartLayout.setEnableLoadMore(true);
        smartLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull app.refresh.LayoutController refreshLayout) {
                // Requests the next page only while the last response left refreshing true.
                // Otherwise it marks no more data and sends nothing.
                if (refreshing) {
                    smartLayout.finishLoadMore();
                    loadRecommendPage(recommendRecycler, emptyLayout1, recommendAdapter, smartLayout);
                } else {
                    smartLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull app.refresh.LayoutController refreshLayout) {
                // Resetting the offset makes the reply replace the list rather than append to it.
                pageStart = 0;
                loadRecommendPage(recommendRecycler, emptyLayout1, recommendAdapter, smartLayout);
            }
        });

        // Search results stay hidden until a search runs; the recommend tab loads its first page
        // right away.
        roomRecycler.setVisibility(View.GONE);
        emptyHint.setVisibility(View.VISIBLE);
        pageStart = 0;
        loadRecommendPage(recommendRecycler, emptyLayout1, recommendAdapter, smartLayout);

        emptyLayout.setVisibility(View.GONE);
        emptyHint1.setVisibility(View.GONE);
        historyRecycler.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        RelativeLayout tab1 = (RelativeLayout) view.findViewById(R.id.index1);
        RelativeLayout tab2 = (RelativeLayout) view.findViewById(R.id.index2);
        TextView text1 = (TextView) view.findViewById(R.id.index1_text);
        ImageView line1 = (ImageView) view.findViewById(R.id.tab1);
        TextView text2 = (TextView) view.findViewById(R.id.index2_text);
        ImageView line2 = (ImageView) view.findViewById(R.id.tab2);
        styleTabs(text1, text2, line1, line2);

        // The recommend tab reloads from offset 0 each time it is chosen.
        tab1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                styleTabs(text1, text2, line1, line2);
                pageStart = 0;
                loadRecommendPage(recommendRecycler, emptyLayout1, recommendAdapter, smartLayout);
                history.setVisibility(View.GONE);
                recommend.setVisibility(View.VISIBLE);
            }
        });
        // The history tab fetches again on each tap, using pkType as the filter.
        tab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                styleTabs(text2, text1, line2, line1);
                loadSeatRooms(historyRecycler, emptyLayout, emptyHint1);
                history.setVisibility(View.VISIBLE);
                recommend.setVisibility(View.GONE);
            }
        });
        // A separate adapter over searchBeans serves the keyword results.
        RoomPkInviteAdapter adapter = new RoomPkInviteAdapter(activity, R.layout.pk_invite_item_random_bg2, searchBeans);
        adapter.setOnInviteListener(new RoomPkInviteAdapter.OnInviteListener() {
            public void onInvite(int roomId, String avatar) {
                sendInviteRequest(roomId, avatar);
            }
        });
        roomRecycler.setAdapter(adapter);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action 3 is IME_ACTION_SEARCH: the keyboard is hidden (flag 2 is
                // HIDE_NOT_ALWAYS) and the search runs; other actions are left to the system.
                if (actionId == 3) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                    searchRoomList(input.getText().toString(), roomRecycler, adapter);
                    resultLayout.setVisibility(View.VISIBLE);
                    roomRecycler.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        textSub1.setOnClickListener(new View.OnClickListener() {
            // The cancel text closes only the picker, thanks to the flag set before dismissing.
            public void onClick(View v) {
                skipDismiss = true;
                waitDialog.dismiss();
            }
        });
        return view;
    }

    public final View createTimeSelectView() {
        // Builds the single/multi selection layout and stores its views in fields;
        // showInviteDialog calls it once and then reuses the result.
        panelView = View.inflate(activity, R.layout.pk_invite_dialog_select, null);
        tabOne = (TextView) panelView.findViewById(R.id.index_one);
        tabMulti = (TextView) panelView.findViewById(R.id.index_multi);
        tabClose = (TextView) panelView.findViewById(R.id.index_close);
        panelSingle = (LinearLayout) panelView.findViewById(R.id.panel_single);
        randomMatchRow = (RelativeLayout) panelView.findViewById(R.id.random_pk_seat_crown);
        haiZhanRow = (RelativeLayout) panelView.findViewById(R.id.haizhan_pk_item);
        invitePkRow = (RelativeLayout) panelView.findViewById(R.id.random_pk_help1);
        panelMulti = (LinearLayout) panelView.findViewById(R.id.panel_multi);
        indicatorView = panelView.findViewById(R.id.tab_indicator);
        TextView titleText = (TextView) panelView.findViewById(R.id.tv_no_invited);
        timeRight = (TextView) panelView.findViewById(R.id.tv_plus);
        timeLeft = (TextView) panelView.findViewById(R.id.tv_close);
        TextView tipText = (TextView) panelView.findViewById(R.id.text_duration_tip);
        TextView actionText = (TextView) panelView.findViewById(R.id.bottom_btn);
        // Time buttons start hidden here; they become visible only through bindSeatViews in PK
        // mode.
        timeRight.setVisibility(View.GONE);
        timeLeft.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        titleText.setText("连麦时长");
        actionText.setText("开始连麦");
        // 首次创建时计算 Tab 宽度和指示条位置
        if (tabWidth == 0) {
            // Metrics are taken on the first build only; both tab widths are fixed at 65dp, and
            // the measure calls do not feed the stored widths.
            tabOne.measure(0, 0);
            tabWidth = DensityUtils.dp2px(65.0f);
            tabMulti.measure(0, 0);
            multiTabWidth = DensityUtils.dp2px(65.0f);
            indicatorWidth = (int) activity.getResources().getDimension(R.dimen.pk_tab_indicator_width);
            tabLeftMargin = ((RelativeLayout.LayoutParams) tabOne.getLayoutParams()).leftMargin;
            multiTabOffset = tabLeftMargin + tabWidth
                    + ((RelativeLayout.LayoutParams) tabMulti.getLayoutParams()).leftMargin;
            ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).leftMargin = tabLeftMargin + (tabWidth - indicatorWidth) / 2;
        }
        ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).leftMargin = tabLeftMargin + (tabWidth - indicatorWidth) / 2;
        // The indicator is placed under the single tab on every build, matching the tab that
        // showInviteDialog usually clicks.
        tabOne.setOnClickListener(this);
        tabMulti.setOnClickListener(this);
        tabClose.setOnClickListener(this);
        randomMatchRow.setOnClickListener(this);
        haiZhanRow.setOnClickListener(this);
        invitePkRow.setOnClickListener(this);
        return panelView;
    }

    public final View createMultiSelectView() {
        // Team-selection sheet for three or more rooms; its badges carry room ids for toggleSeat
        // and the team_seat clicks.
        View view = View.inflate(activity, R.layout.pk_invite_dialog_team_select, null);
        RelativeLayout teamTipLayout = (RelativeLayout) view.findViewById(R.id.layout_team_select);
        ImageView avatar1 = (ImageView) view.findViewById(R.id.seat_iv_1);
        ImageView avatar2 = (ImageView) view.findViewById(R.id.seat_iv_2);
        ImageView avatar3 = (ImageView) view.findViewById(R.id.seat_iv_3);
        ImageView avatar4 = (ImageView) view.findViewById(R.id.seat_iv_4);
        seatBadge1 = (ImageView) view.findViewById(R.id.icon1);
        seatBadge2 = (ImageView) view.findViewById(R.id.icon2);
        seatBadge3 = (ImageView) view.findViewById(R.id.icon3);
        seatBadge4 = (ImageView) view.findViewById(R.id.icon4);
        // Clearing the tags keeps badges from an earlier build from matching in toggleSeat.
        seatBadge1.setTag(null);
        seatBadge2.setTag(null);
        seatBadge3.setTag(null);
        seatBadge4.setTag(null);
        RelativeLayout seatItem1 = (RelativeLayout) view.findViewById(R.id.team_seat1);
        RelativeLayout seatItem2 = (RelativeLayout) view.findViewById(R.id.team_seat2);
        RelativeLayout seatItem3 = (RelativeLayout) view.findViewById(R.id.team_seat3);
        RelativeLayout seatItem4 = (RelativeLayout) view.findViewById(R.id.team_seat4);
        TextView name1 = (TextView) view.findViewById(R.id.name1);
        TextView name2 = (TextView) view.findViewById(R.id.name2);
        TextView name3 = (TextView) view.findViewById(R.id.name3);
        TextView name4 = (TextView) view.findViewById(R.id.name4);
        // pkType becomes 4 and the time buttons follow the same option rules as in
        // createSingleView.
        pkType = 4;
        timeSelectLeft = true;
        timeRight = (TextView) view.findViewById(R.id.tv_plus);
        timeLeft = (TextView) view.findViewById(R.id.tv_close);
        TextView multiButton = (TextView) view.findViewById(R.id.btn_end1);
        TextView pkButton = (TextView) view.findViewById(R.id.btn_end2);
        TextView teamHint = (TextView) view.findViewById(R.id.text_team_hint);
        TextView teamMode = (TextView) view.findViewById(R.id.text_team_mode);
        timeRight.setVisibility(View.VISIBLE);
        timeLeft.setVisibility(View.VISIBLE);
        seatItem1.setVisibility(View.GONE);
        seatItem2.setVisibility(View.GONE);
        seatItem3.setVisibility(View.GONE);
        seatItem4.setVisibility(View.GONE);
        if (timeOptions != null && timeOptions.length > 1) {
            timeLeft.setVisibility(View.VISIBLE);
            timeRight.setVisibility(View.VISIBLE);
            timeLeft.setText(timeOptions[0] + "分钟");
            timeRight.setText(timeOptions[1] + "分钟");
            if (pkDuration != 0) {
                if (pkDuration == Integer.parseInt(timeOptions[0])) {
                    timeSelectLeft = true;
                } else {
                    timeSelectLeft = false;
                }
            } else {
                timeSelectLeft = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            timeLeft.setVisibility(View.GONE);
            timeRight.setVisibility(View.VISIBLE);
            timeRight.setText(timeOptions[0] + "分钟");
        }
        refreshTabs();
        // Selected rooms come from fromRoomIds on every build.
        invitedKey = fromRoomIds.toString();
        int size = invitedBeans.size();
        // Three rooms allow 1V2 and solo battles; any other count shows the 1V3/2V2 wording.
        teamMode.setText(size == 3 ? "（支持1V2和个人战）" : "（支持1V3、2V2和个人战）");
        for (int i = 0; i < invitedBeans.size(); i++) {
            if (i == 0) {
                seatItem1.setVisibility(View.VISIBLE);
                // Three rooms get 80dp avatars and badges and 30dp gaps with 5-character names;
                // otherwise the sizes are 65dp, 20dp and 4 characters.
                avatar1.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                avatar1.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge1.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge1.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar1);
                name1.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, size == 3 ? 5 : 4));
                // The badge tag holds the room id that onClick sends with OP_INVITE_ROOM.
                seatBadge1.setTag(invitedBeans.get(i).roomId);
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    seatBadge1.setImageResource(size == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
                } else {
                    seatBadge1.setImageResource(size == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(seatBadge1);
            } else if (i == 1) {
                seatItem2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seatItem2.getLayoutParams();
                avatar2.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                avatar2.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge2.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge2.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                layoutParams.leftMargin = size == 3 ? DensityUtils.dp2px(30.0f) : DensityUtils.dp2px(20.0f);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar2);
                name2.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, size == 3 ? 5 : 4));
                seatBadge2.setTag(invitedBeans.get(i).roomId);
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    seatBadge2.setImageResource(size == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
                } else {
                    seatBadge2.setImageResource(size == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(seatBadge2);
            } else if (i == 2) {
                seatItem3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seatItem3.getLayoutParams();
                avatar3.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                avatar3.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge3.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge3.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                layoutParams.leftMargin = size == 3 ? DensityUtils.dp2px(30.0f) : DensityUtils.dp2px(20.0f);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar3);
                name3.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, size == 3 ? 5 : 4));
                seatBadge3.setTag(invitedBeans.get(i).roomId);
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    seatBadge3.setImageResource(size == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
                } else {
                    seatBadge3.setImageResource(size == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(seatBadge3);
            } else if (i == 3) {
                seatItem4.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seatItem4.getLayoutParams();
                avatar4.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                avatar4.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge4.getLayoutParams().width = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                seatBadge4.getLayoutParams().height = size == 3 ? DensityUtils.dp2px(80.0f) : DensityUtils.dp2px(65.0f);
                ImageLoader2.displayImage(activity, invitedBeans.get(i).avatar, avatar4);
                layoutParams.leftMargin = size == 3 ? DensityUtils.dp2px(30.0f) : DensityUtils.dp2px(20.0f);
                name4.setText(TextFormatter.ellipsize(invitedBeans.get(i).nickName, size == 3 ? 5 : 4));
                seatBadge4.setTag(invitedBeans.get(i).roomId);
                if (!TextUtils.isEmpty(invitedKey) && invitedKey.contains(invitedBeans.get(i).roomId + "")) {
                    seatBadge4.setImageResource(size == 3 ? R.drawable.pk_seat_delete2 : R.drawable.pk_seat_delete);
                } else {
                    seatBadge4.setImageResource(size == 3 ? R.drawable.pk_seat_plus2 : R.drawable.pk_seat_plus);
                }
                updateAvatarVisibility(seatBadge4);
            }
        }
        // 只有 PK 所在房间的房主可以分组和开始
        if (pkHostRoomId != activity.getRoomId()) {
            pkButton.setVisibility(View.GONE);
            multiButton.setBackgroundResource(R.drawable.pk_btn_gray_bg);
            teamTipLayout.setVisibility(View.GONE);
            teamHint.setText("等待房主选择PK阵营");
        } else {
            pkButton.setVisibility(View.VISIBLE);
            multiButton.setBackgroundResource(R.drawable.pk_btn_bg);
            // Only the host room can tap seats to set teams; the other rooms see a grey start
            // button and a waiting hint.
            seatItem1.setOnClickListener(this);
            seatItem2.setOnClickListener(this);
            seatItem3.setOnClickListener(this);
            seatItem4.setOnClickListener(this);
            teamTipLayout.setVisibility(View.VISIBLE);
            teamHint.setText("请点选头像完成红蓝组队");
        }
        // Start and time buttons are wired for every room; the hidden pkButton simply cannot be
        // tapped.
        pkButton.setOnClickListener(this);
        multiButton.setOnClickListener(this);
        timeRight.setOnClickListener(this);
        timeLeft.setOnClickListener(this);
        return view;
    }

    public final View createRecommendView() {
        // Settings sheet holding the recommend switch.
        View view = View.inflate(activity, R.layout.pk_invite_livedialog_pk_set, null);
        recommendSwitch = (SlipButton) view.findViewById(R.id.recommend_setting);
        ImageView backButton = (ImageView) view.findViewById(R.id.iv_back);
        // Starts from the last confirmed value; each change goes to sendRecommendStatus, which
        // sets the final state once the reply arrives.
        recommendSwitch.setState(recommendOn);
        recommendSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            public void onChanged(boolean checked) {
                sendRecommendStatus(checked);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            // Flag first, so the dismiss does not close the other dialogs.
            public void onClick(View v) {
                skipDismiss = true;
                pkConfigDialog.dismiss();
            }
        });
        return view;
    }

    public final View createInviteCardView(int type, RoomPkInviteBean bean) {
        // Card for an invite this room received: shows the sender, room number and mode, then
        // either waits (status 1) or counts down validSeconds before closing itself.
        View inviteView = View.inflate(activity, R.layout.pk_invite_dialog_invited, null);
        ImageView avatarView = inviteView.findViewById(R.id.iv_invitation_icon);
        ImageView levelIcon = inviteView.findViewById(R.id.rank_item_user);
        TextView pkCountText = inviteView.findViewById(R.id.tv_pk_counts_times);
        TextView nickNameText = inviteView.findViewById(R.id.tv_invitation_id);
        nickNameText.setText(bean.nickName);
        waitingHint = inviteView.findViewById(R.id.btn_no_invited);
        rejectButton = inviteView.findViewById(R.id.btn_no_block);
        waitingPanel = inviteView.findViewById(R.id.text_waiting_pk);
        waitingHint.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        waitingPanel.setVisibility(View.VISIBLE);
        TextView roomIdText = inviteView.findViewById(R.id.text_room_id_invite);
        roomIdText.setText("房间号:" + bean.roomId);
        TextView closeText = inviteView.findViewById(R.id.btn_invite_reject);
        // The reject label starts with the full number of seconds; onTick then counts it down.
        closeText.setText("拒绝(" + bean.validSeconds + "s)");
        TextView cancelText = inviteView.findViewById(R.id.btn_pk_cancel);
        TextView stopText = inviteView.findViewById(R.id.btn_no_block);
        ImageLoader2.displayImage(activity, bean.avatar, avatarView);
        ImageLoader.getInstance(activity).displayShowImage(bean.anchorLevelUrl, levelIcon, new ImageLayoutListener(levelIcon, 2, activity));
        stopText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Type 4 uses the multi-guest wording; any other type shows PK with its minutes.
        if (type == 4) {
            pkCountText.setText("多人连麦");
            waitingHint.setText("等待房主开启连麦...");
            stopText.setText("放弃连麦");
        } else {
            pkCountText.setText("邀请PK(" + bean.time + "分钟)");
            waitingHint.setText("等待房主开启PK...");
            stopText.setText("放弃PK");
        }
        int status = bean.status;
        int validSeconds = bean.validSeconds;
        // Status 1 shows the waiting state with no countdown, so no timer is created.
        if (status == 1) {
            waitingHint.setVisibility(View.VISIBLE);
            stopText.setVisibility(View.VISIBLE);
            waitingPanel.setVisibility(View.GONE);
            return inviteView;
        }
        waitingHint.setVisibility(View.GONE);
        stopText.setVisibility(View.GONE);
        waitingPanel.setVisibility(View.VISIBLE);
        // The old timer is stopped so it cannot close this new card.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Ticks every second for validSeconds; for example, 10 gives a 10000 ms timer.
        countdownTimer = new CountDownTimer(validSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                dismissInviteDialog();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division; for example, 7400 ms left gives 7.
                int countdown = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
                if (countdown > 0) {
                    closeText.setText("拒绝(" + countdown + "s)");
                } else {
                    // Reaching 0 in a tick closes the card, stops the timer and clears the PK
                    // icon; onFinish closes it as well.
                    dismissInviteDialog();
                    countdownTimer.cancel();
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
                }
            }
        };
        countdownTimer.start();
        return inviteView;
    }

    /**
     * The body is empty, so header refresh events from PullToRefreshView change nothing here; list
     * refresh goes through the SmartRefreshLayout listener in createMultiSeatView.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {}
}
