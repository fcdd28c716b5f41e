/*
 * Drives a live room's menu actions. onMenuAction takes an action code and either opens a popup
 * panel, starts another activity, loads a web page, or queues a message task whose reply comes
 * back through messageHandler into handleResponse. The box list shared with the activity is
 * rebuilt in place by loadTreasureBoxes from two JSON id arrays and the "treasureBoxes" config,
 * and is read by the box panels, openGameBox and findBoxByGameCode. actionType and armyAction
 * record which action started a request, so handleResponse can pick the follow-up when the reply
 * arrives. Two pending flags let each red packet dialog open once until its callback re-arms it.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.config.ResourceConfigHelper;
import event.ViewEvent;
import app.preload.GameResourceDownloader;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import statistics.ActionLogger;
import report.CardHelper;
import app.show.overlay.InviteDialogHelper;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.RedPacketDialog;
import com.alsania.show.view.RedPacketDialog2;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FansRankPanel;
import com.alsania.view.PopupDialog;
import com.alsania.view.PropPanel;
import com.alsania.view.RoomListController;
import com.alsania.view.RoomManageView;
import com.alsania.view.RoomPkListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelraFenGiftController implements InteractionCallback, BoxRefreshListener, GiftActionListener {

    public static int lastRequestId;
    private TelraFenActivity activity;
    private Context appContext;
    private LoginResultInfo loginInfo;
    /**
     * Same list object as activity.boxItems, so refilling it here in loadTreasureBoxes changes
     * what the activity and both box panels see.
     */
    private ArrayList<BoxItemBean> boxItems;

    /**
     * Last code passed to onMenuAction. A 20007 reply reads it to choose the prop panel type: 1
     * gives type 1, 2 gives type 3, 3 gives type 16.
     */
    private int actionType;
    /**
     * Set to 1 by action 22 and to 2 by action 23. The 200029 reply uses it to decide between
     * opening an army screen and opening the mass message input.
     */
    private int armyAction;

    /**
     * True while a 200029 request is queued. It is cleared when that reply arrives, whether the
     * reply map is null or not, so repeated taps send only one request.
     */
    private boolean requestingArmy;
    /**
     * Filled from each successful 200029 reply, together with armyRole and armyGroupId.
     * armyGroupId is later sent with the mass message.
     */
    private int armyJoinStatus;
    private int armyRole;
    private int armyGroupId;

    private int screenWidth;

    /**
     * Each flag allows one guide dialog. The show method clears it, and refresh() or
     * onDialogDismiss() sets it again.
     */
    private boolean teamGuidePending = true;
    private boolean armyGuidePending = true;

    /**
     * Shared by the rank, store, task, bag and prop list dialogs. Each opener dismisses the one
     * showing first, so at most one of these is on screen.
     */
    private PopupDialog currentDialog;
    /**
     * Reused across showPropPanel calls and closed by setInteractive.
     */
    private PopupDialog bottomDialog;
    /**
     * Reused across showArmyPanel calls. rankPanel is the panel last put in it, which refreshBoxes
     * reloads.
     */
    private PopupDialog rankDialog;
    private BoxPanel rankPanel;
    private PopupDialog inputDialog;
    private EditText messageInput;
    public int anchorUid;
    /**
     * Prop groups from the last successful 20007 reply.
     */
    private LinkedHashMap<String, ArrayList<ShowProp>> propList;

    private ControlClickListener clickListener;

    /**
     * Ids gathered by parsePropIds. An empty list means loadTreasureBoxes applies no id filter.
     */
    ArrayList<Integer> propIds = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this controller. It
     * forwards what, obj and arg1, but handleResponse reads only what and obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Login info and screen width are read once here. Of the methods that use loginInfo, only
     * openArmyInvite and openTeamInvite check it for null.
     */
    public TelraFenGiftController(TelraFenActivity activity) {
        this.activity = activity;
        this.boxItems = activity.boxItems;
        this.appContext = activity.getApplicationContext();
        loginInfo = AppPreferences.loadLoginInfo(this.activity);
        clickListener = new ControlClickListener();

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Used for the input dialog width. For example, a 1080 px wide screen at density 3 gives
        // 1080 − 90 = 990 px.
        screenWidth = metrics.widthPixels;
    }

    /**
     * hiddenRank is the string from the hidden rank reply, passed unchanged to FansRankPanel.
     */
    private void showRankDialog(String hiddenRank) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new PopupDialog();
        FansRankPanel fansRankPanel = new FansRankPanel(activity
                , activity.getRoomId(), hiddenRank, currentDialog);
        currentDialog.show(activity, fansRankPanel.createView()
                , 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Builds a fresh dialog and EditText on each call, so sendMassMessage always reads the latest
     * field. The field starts prefilled with the room id as text.
     */
    private void showInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        inputDialog = new PopupDialog();
        View inputView = View.inflate(activity, R.layout.room_input_message_dialog_layout, null);
        messageInput = (EditText) inputView.findViewById(R.id.et_room_message);
        Button sendBtn = (Button) inputView.findViewById(R.id.btn_send_talk);
        ImageView cancelBtn = (ImageView) inputView.findViewById(R.id.btn_back);
        messageInput.setText(activity.getRoomId() + "");
        sendBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        inputDialog.show(activity, inputView, 1, Gravity.CENTER, screenWidth - DensityUtils.dpToPx(appContext, 30),
                DensityUtils.dpToPx(appContext, 240), 0);
    }

    private void showStoreDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        currentDialog = new PopupDialog();
        RoomListController listView = new RoomListController(activity
                , currentDialog, activity.getRoomId());
        currentDialog.show(activity, listView.createView()
                , 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    private void showTaskDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        currentDialog = new PopupDialog();
        RoomManageView taskView = new RoomManageView(activity
                , currentDialog, activity.getRoomId());

        currentDialog.show(activity, taskView.createView()
                , 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    private void showBagDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        currentDialog = new PopupDialog();
        RoomPkListView bagView = new RoomPkListView(activity
                , currentDialog, activity.getRoomId());

        currentDialog.show(activity, bagView.createView()
        , 1, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * setInteractive(false) closes the bottom panel without running its dismiss listener before
     * the prop list opens. No dialog is built once the activity is finishing. −2 is WRAP_CONTENT
     * for both sizes.
     */
    private void showPropListDialog(LinkedHashMap<String, ArrayList<ShowProp>> propList, int type) {
        setInteractive(false);
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        if (activity != null && !activity.isFinishing()) {
            currentDialog = new PopupDialog();
            PropPanel propPanel = new PropPanel(activity, currentDialog, messageHandler, type, propList);
            currentDialog.show(activity, propPanel.createView(), 1, Gravity.BOTTOM, -2, -2, 0);
        }
    }

    /**
     * Does nothing when no login info was loaded.
     */
    private void openArmyInvite() {
        if (loginInfo != null) {
            showArmyGuide(activity, 1, activity.getRoomId(), loginInfo.getUserId());
        }
    }

    private void openTeamInvite() {
        if (loginInfo != null) {
            showTeamGuide(activity, 1, activity.getRoomId(), loginInfo.getUserId());
        }
    }

    private void showArmyGuide(Context context, int type, int roomId, int uid) {
        // Shown at most once until onDialogDismiss sets the flag again.
        if (armyGuidePending) {
            // The dialog gets this controller as its callback; onDialogDismiss is what re-arms
            // armyGuidePending.
            new RedPacketDialog(this, context, roomId, uid);
            armyGuidePending = false;
        }
    }

    private void showTeamGuide(Context context, int type, int roomId, int uid) {
        if (teamGuidePending) {
            // refresh() is what re-arms teamGuidePending for this dialog.
            new RedPacketDialog2(this, context, roomId, uid);
            teamGuidePending = false;
        }
    }

    /**
     * Queues task 200030 with the user id. handleResponse either toasts the server message or
     * opens the army guide.
     */
    private void requestArmyJoin() {
        HashMap<Object, Object> data = new HashMap<>();
        data.put("uid", loginInfo.getUserId());
        MessageTask msgTask = new MessageTask(200030, data);
        activity.addTask(msgTask, appContext, messageHandler);
    }

    /**
     * Cocos games go through a download state: 0 starts a download and marks the item 1; 2
     * launches or resumes the game. Any other state, such as 1 while downloading, does nothing, so
     * repeated taps do not restart a download. Other games go straight to launchGameAction.
     */
    private void handleBoxItemClick(BoxItemBean boxItem) {
        if (activity.isCocosGame(boxItem.gameCode)) {
            if (boxItem.downloadState == 0) {
                boxItem.downloadState = 1;
                GameResourceDownloader.getInstance().startDownload(boxItem, activity.getRoomId());
            } else if (boxItem.downloadState == 2) {
                // With a game layer already open, the same game code resumes the minimized game,
                // and a different code only shows a prompt dialog.
                if (activity.gameLayerShown) {
                    if (activity.currentGameId == boxItem.gameCode) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showCustomDialog(activity, Utils.getString(R.string.prompt), "您还有游戏未结束！",
                                null, 0, Utils.getString(R.string.game_continue), R.color.button_0000ff, null, true);
                    }
                } else {
                    activity.launchGame(boxItem.gameCode);
                }
            }
        } else {
            activity.launchGameAction(boxItem.gameCode);
        }
    }

    /**
     * Shown when a 10085 reply fails. The buy button opens the in-room recharge through an event
     * or ProductsActivity, depending on config.
     */
    private void showRechargeDialog(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.room_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ignores a second fast tap so the recharge screen is not opened twice.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        if (ResourceConfigHelper.useSelfRecharge()) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                        } else {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            intent.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Clears propIds, then appends the entries of prop1 followed by those of prop2. Both arrays
     * are parsed before any add, so if either string is not a JSON array, propIds stays empty and
     * every enabled box is taken later. For example, "[3,5]" and "[5]" give [3,5,5]. The duplicate
     * does no harm, because the match loop stops at the first hit. optInt yields 0 for non-number
     * entries.
     */
    private void parsePropIds(String prop1, String prop2) {
        propIds.clear();
        try {
            JSONArray prop1Array = new JSONArray(prop1);
            JSONArray prop2Array = new JSONArray(prop2);
            if (prop1Array.length() > 0) {
                for (int i = 0; i < prop1Array.length(); i++) {
                    propIds.add(prop1Array.optInt(i));
                }
            }
            if (prop2Array.length() > 0) {
                for (int i = 0; i < prop2Array.length(); i++) {
                    propIds.add(prop2Array.optInt(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the endpoint with the room id. On status 0 with a data object, it closes the bottom
     * panel and opens the rank dialog. Otherwise it toasts the server message, or a default error
     * when the reply is not a JSON object.
     */
    private void requestHiddenRank() {
        String url = String.format(ApiEndpoints.hiddenRankApi, activity.getRoomId());
        url = BaseHttpRequest.buildUrl(url, 1);
        ResponseParser parser = new ResponseParser(1);
        RequestParams params = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, appContext);
        request.requestJson(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    int status = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    if (status == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String hiddenRank = data.optString("hiddenRank");
                        setInteractive(false);
                        showRankDialog(hiddenRank);
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToastRes(R.string.default_error_info);
                }
            }
        });
    }

    /**
     * A blank or all-space input shows a tip and sends nothing. The loading shown here is
     * dismissed in handleSendMassResult. The trimmed text is sent under the "roomId" parameter.
     */
    protected void sendMassMessage() {
        String content = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Utils.showToastRes(activity, R.string.room_input_messgetip);
            return;
        }
        Utils.showLoading(activity);
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", armyGroupId);
        params.putString("roomId", content);
        String url = BaseHttpRequest.buildUrl("armyservice/custarmygroupsendmass/sendmass.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.requestParsed(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                HashMap<Object, Object> params = (HashMap<Object, Object>) object;
                handleSendMassResult(params);
            }
        });
    }

    /**
     * Always hides the loading first. A null result leaves the input dialog open. Success closes
     * it, and failure toasts the server message with the dialog still open.
     */
    private void handleSendMassResult(HashMap<Object, Object> params) {
        Utils.dismissLoading(activity);
        if (params == null) {
            return;
        }
        // The casts need the parsed map to carry an Integer status code and a String message.
        int status = (int) params.get(ApiEndpoints.STATUS_CODE_KEY);
        String message = (String) params.get(ApiEndpoints.MESSAGE_KEY);
        if (status == 0) {
            Utils.showToastWithContext(activity, activity.getResources().getString(R.string.tip_sendmessage_success));
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
        } else {
            Utils.showToastWithContext(activity, message);
        }
    }

    /**
     * Returns at once while an earlier status request is outstanding.
     */
    private void requestArmyStatus() {
        if (requestingArmy) {
            return;
        }
        requestingArmy = true;
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("uid", loginInfo.getUserId());
        MessageTask msgTask = new MessageTask(200029, data);
        activity.addTask(msgTask, appContext, messageHandler);
    }

    /**
     * Every reply first hides loading and finishes the task in MessageCenter. args[0] is the
     * message what and args[1] its obj. A null reply map ends here, after freeing the army request
     * guard if the reply was 200029.
     */
    private void handleResponse(Object... args) {
        Utils.dismissLoading(activity);
        MessageCenter.finishTask(activity);
        int what = (int) args[0];
        HashMap<Object, Object> params = (HashMap<Object, Object>) args[1];
        if (params == null) {
            if (what == 200029) {
                requestingArmy = false;
            }
            return;
        }
        int status = (int) params.get(ApiEndpoints.STATUS_CODE_KEY);
        String message = (String) params.get(ApiEndpoints.MESSAGE_KEY);
        switch (what) {
            // A prop list reply with no groups opens nothing. An actionType other than 1, 2 or 3
            // also opens nothing.
            case 20007:
                if (status == 0) {
                    propList = (LinkedHashMap<String, ArrayList<ShowProp>>) params.get("prop_list");
                    if (propList != null && propList.size() > 0) {
                        if (actionType == 1) {
                            CardHelper.logPropListOne(activity.getRoomId());
                            showPropListDialog(propList, 1);
                        } else if (actionType == 2) {
                            CardHelper.logPropListTwo(activity.getRoomId());
                            showPropListDialog(propList, 3);
                        } else if (actionType == 3) {
                            showPropListDialog(propList, 16);
                        }
                    }
                } else {
                    Utils.showToastWithContext(appContext, message);
                }
                break;
            // With status 0, userStatus 0 closes the bottom panel (keeping its dismiss listener)
            // and toasts the reply message. Any other userStatus closes the panel without the
            // listener and opens the army guide.
            case 200030:
                if (status == 0) {
                    int userStatus = (int) params.get("userStatus");
                    String msg = (String) params.get("message");
                    if (userStatus == 0) {
                        setInteractive(true);
                        Utils.showToastWithContext(appContext, msg);
                    } else {
                        setInteractive(false);
                        openArmyInvite();
                    }
                } else {
                    setInteractive(true);
                    Utils.showToastWithContext(appContext, message);
                }
                break;
            case 200029:
                requestingArmy = false;
                if (status == 0) {
                    armyJoinStatus = (int) params.get("isJoin");
                    armyGroupId = (int) params.get("armyGroupId");
                    armyRole = (int) params.get("role");
                    // armyAction 1: isJoin 0 opens the join screen, and isJoin 1 opens the member
                    // screen with the group id. The bottom panel is closed in both cases,
                    // including for other isJoin values.
                    if (armyAction == 1) {
                        if (armyJoinStatus == 0) {
                            Intent intent = new Intent(activity, JoinTeamGroupActivity.class);
                            activity.startActivity(intent);
                        } else if (armyJoinStatus == 1) {
                            Intent intent = new Intent(activity, TeamPersonActivity.class);
                            intent.putExtra("jid", armyGroupId);
                            activity.startActivity(intent);
                        }
                        setInteractive(true);
                    } else if (armyAction == 2) {
                        // armyAction 2: roles 1 and 2 may send a mass message. Role 0 only gets a
                        // tip. Other roles leave the panel as it is.
                        if (armyRole == 2 || armyRole == 1) {
                            setInteractive(false);
                            showInputDialog();
                        } else if (armyRole == 0) {
                            setInteractive(true);
                            Utils.showToastWithContext(appContext, activity.getString(R.string.army_tip_5));
                        }
                    }

                } else {
                    setInteractive(true);
                    Utils.showToastWithContext(appContext, message);
                }
                break;
            // On success, the room money is updated only when the reply's value is nonzero, then
            // the message is toasted. On failure, the recharge dialog is offered.
            case 10085:
                if (status == 0) {
                    int money = (int) params.get("money");
                    if (money != 0) {
                        activity.roomBaseInfo.setMoney(money);
                    }
                    Utils.showToastWithContext(appContext, message);
                } else {
                    showRechargeDialog(message);
                }
                break;
        }
    }

    /**
     * Takes anchorUid from the first anchor for later prop requests. The dialog is kept and
     * reused, and a call while it is showing does nothing. Each show builds a new BoxPanel on the
     * shared box list.
     */
    public void showArmyPanel() {
        CardHelper.logMemberPanel(activity.getRoomId());
        if (activity.roomBaseInfo != null) {
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
        }
        if (rankDialog == null) {
            rankDialog = new PopupDialog() ;
        }
        if (rankDialog.isShowing()) {
            return;
        }
        rankPanel = new BoxPanel(activity, boxItems, this);
        rankDialog.show(activity, rankPanel.createView(), 1, Gravity.BOTTOM, -1, -2, 0, R.style.myDialogTheme2);
    }

    /**
     * Like showArmyPanel but uses bottomDialog and BoxPanel2. Here the log call runs only when the
     * panel is actually about to be shown, after the isShowing check.
     */
    public void showPropPanel() {
        if (activity.roomBaseInfo != null) {
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
        }
        if (bottomDialog == null) {
            bottomDialog = new PopupDialog();
        }
        if (bottomDialog.isShowing()) {
            return;
        }
        CardHelper.logArmyDialog(activity.getRoomId());
        BoxPanel2 bottomPanel = new BoxPanel2(activity, boxItems, this);
        bottomDialog.show(activity, bottomPanel.createView(), 1, Gravity.BOTTOM, -1, -2, 0, R.style.myDialogTheme2);
    }

    /**
     * Either value closes the bottom panel if it is showing. false first removes its dismiss
     * listener, so only true lets that listener run. Other dialogs are not touched.
     */
    @Override
    public void setInteractive(boolean interactive) {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            // Clear the dismiss listener so closing the panel here does not trigger it
            if (!interactive) {
                bottomDialog.setDismissListener(null);
            }
            bottomDialog.dismiss();
        }
    }

    @Override
    public void refresh() {
        teamGuidePending = true;
    }

    @Override
    public void onDialogDismiss() {
        armyGuidePending = true;
    }

    /**
     * Shared by the send and back buttons of the input dialog. A fast second tap is dropped so a
     * mass message is not sent twice.
     */
    class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_send_talk:
                    sendMassMessage();
                    break;
                case R.id.btn_back:
                    if (inputDialog != null && inputDialog.isShowing()) {
                        inputDialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Closes the rank panel, then drops pending handler messages so queued replies never reach
     * handleResponse.
     */
    public void release() {
        dismissRankPanel();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    public void dismissGiftDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    public void dismissRankPanel() {
        if (rankDialog != null && rankDialog.isShowing()) {
            rankDialog.dismiss();
        }
    }

    /**
     * Keeps enabled config boxes whose id is in propIds, or all enabled boxes when propIds is
     * empty, sorted by ascending seq. Returns true when a kept box has id 1061. For example,
     * propIds [7,1061] with enabled boxes 1061 (seq 2) and 7 (seq 1) gives [7,1061] and true. An
     * empty config leaves boxItems empty and returns false.
     */
    public boolean loadTreasureBoxes(String propsJson1, String propsJson2) {
        boolean hasHatTemplate = false;
        parsePropIds(propsJson1, propsJson2);
        boxItems.clear();
        List<BoxItemBean> boxes = ResourceConfigHelper.getConfigList(BoxItemBean.class, "treasureBoxes");
        List<BoxItemBean> boxItemBeans = new ArrayList<>();
        if (boxes.size() > 0) {
            for (int i = 0; i < boxes.size(); i++) {
                BoxItemBean boxItemBean = boxes.get(i);
                if (boxItemBean.enabled) {
                    if (propIds.size() != 0) {
                        for (int j = 0; j < propIds.size(); j++) {
                            if (boxItemBean.id == propIds.get(j)) {
                                boxItemBeans.add(boxItemBean);
                                if (boxItemBean.id == 1061) {
                                    hasHatTemplate = true;
                                }
                                break;
                            }
                        }
                    } else {
                        // No id filter: every enabled box is taken
                        boxItemBeans.add(boxItemBean);
                        if (boxItemBean.id == 1061) {
                            hasHatTemplate = true;
                        }
                    }
                }
            }
            if (boxItemBeans.size() > 0) {
                Collections.sort(boxItemBeans, new Comparator<BoxItemBean>() {
                    @Override
                    public int compare(BoxItemBean item1, BoxItemBean item2) {
                        return item1.seq - item2.seq;
                    }
                });
            }
            boxItems.addAll(boxItemBeans);
        }
        return hasHatTemplate;
    }

    /**
     * Compares the decimal text of each int gameCode. For example, code 12 matches "12" but not
     * "012", and a null argument matches nothing. The first match wins.
     */
    public BoxItemBean findBoxByGameCode(String gameCode) {
        if (boxItems != null && boxItems.size() > 0) {
            BoxItemBean boxItemBean;
            for (int i = 0; i < boxItems.size(); i++) {
                boxItemBean = boxItems.get(i);
                if (("" + boxItemBean.gameCode).equals(gameCode)) {
                    return boxItemBean;
                }
            }
        }
        return null;
    }

    /**
     * actionType is stored for every code, not only for the prop actions.
     */
    public void onMenuAction(int action) {
        actionType = action;
        switch (action) {
            case 1:
            case 2:
            case 3:
                // With the H5 guard page enabled and a null URL, action 1 does nothing, not even
                // the prop request. The anchor id goes after '&' when the URL already has a query,
                // or after '?' otherwise.
                if (action == 1 && ResourceConfigHelper.isUserProfileGuardH5Enabled()) {
                    String guizUrl = ResourceConfigHelper.getGuardRoomUrl();
                    if (guizUrl != null) {
                        if (guizUrl.contains("?")) {
                            guizUrl += "&anchorId=" + activity.anchor.getAnchor_uid();
                        } else {
                            guizUrl += "?anchorId=" + activity.anchor.getAnchor_uid();
                        }
                        activity.loadUrl(guizUrl);
                        setInteractive(false);
                    }

                } else if (action == 2 && ResourceConfigHelper.isUserProfileVehicleH5Enabled()) {
                    String url = ResourceConfigHelper.getVehicleRoomMallUrl();
                    activity.loadUrl(url);
                    setInteractive(false);
                } else {
                    // anchorUid is filled by showArmyPanel or showPropPanel. It stays 0 if neither
                    // has run with room info.
                    HashMap<Object, Object> data = new HashMap<>();
                    data.put("anchor_uid", anchorUid);
                    MessageTask msgTask = new MessageTask(20007, data);
                    activity.addTask(msgTask, appContext, messageHandler);
                }
                break;
            case 4:
                // When the invite helper shows its own dialog, the action stops there.
                if (InviteDialogHelper.showDialogIfNeeded(activity)) {
                    return;
                }
                CardHelper.logRechargeClick(activity.getRoomId());
                setInteractive(true);
                if (ResourceConfigHelper.useSelfRecharge()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductsActivity.class);
                    intent.putExtra("roomid", activity.getRoomId());
                    activity.startActivity(intent);
                }
                break;
            case 9:
                // PointSongPanel gets this controller and handles its own loading.
                new PointSongPanel(activity, this).tryLoadPointSongs();
                break;
            case 15:
                CardHelper.logGroupPanel(activity.getRoomId());
                setInteractive(false);
                showTaskDialog();
                break;
            case 14:
                setInteractive(false);
                showStoreDialog();
                break;
            case 17:
                setInteractive(false);
                showBagDialog();
                break;
            case 18:
                if (InviteDialogHelper.showDialogIfNeeded(activity)) {
                    return;
                }
                setInteractive(false);
                openTeamInvite();
                break;

            case 13:
                setInteractive(true);
                activity.startActivity(new Intent(activity, TaskAwardActivity.class));
                break;
            case 20:
                ActionLogger.logAction(activity.getRoomId());
                setInteractive(true);
                activity.bindShareButtons();
                break;
            case 11:
                setInteractive(true);
                // Passes the room id and the first anchor's uid to the gift pack screen.
                Intent intent = new Intent(activity, GiftPackActivity.class);
                intent.putExtra("roomid", activity.getRoomId());
                intent.putExtra("anchor_uid", activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid());
                activity.startActivity(intent);
                break;
            case 3125:
                requestArmyJoin();
                break;
            // Actions 22 and 23 share one status request. armyAction is set first so the reply
            // knows which follow-up to run.
            case 22:
                CardHelper.logActionOne(activity.getRoomId());
                armyAction = 1;
                requestArmyStatus();
                break;
            case 23:
                CardHelper.logActionTwo(activity.getRoomId());
                armyAction = 2;
                requestArmyStatus();
                break;
            case 10:
                requestHiddenRank();
                break;
        }
    }


    /**
     * Syncs download states from the downloader before matching, so handleBoxItemClick sees the
     * current state. Only the first box with the code is used, after a close-gift-dialog event. No
     * match shows a toast.
     */
    public void openGameBox(int gameCode) {
        GameResourceDownloader resourceManager = GameResourceDownloader.getInstance();
        resourceManager.syncDownloadStates(boxItems);
        boolean opened = false;

        for (int i = 0; i < boxItems.size(); i++) {
            if (boxItems.get(i).gameCode == gameCode) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_GIFT_DIALOG));
                handleBoxItemClick(boxItems.get(i));
                opened = true;
                break;
            }
        }
        if (!opened) {
            Utils.showToastRes(R.string.lb_bean_single_1);
        }
    }


    /**
     * Rebuilds the shared list, then reloads the rank panel only while its dialog is showing.
     */
    public void refreshBoxes(String propsJson1, String propsJson2) {
        loadTreasureBoxes(propsJson1, propsJson2);
        if (rankDialog != null && rankDialog.isShowing()) {
            if (rankPanel != null) {
                rankPanel.reloadItems();
            }
        }
    }
}
