/*
 * Drives the bottom panels and action buttons shown over the TelraFenActivity passed in: a
 * box/game grid, prop lists, group-status flows, rank text and a send-to-room dialog.
 * onActionClick is the main entry point. It either opens a panel or activity directly, or queues a
 * TaskRequest through activity.addTask with this class's handler. That handler's messages come
 * back into handleTaskResult, keyed by request code. Several result branches read state saved at
 * request time (actionType, requestType, anchorUid), so those fields must be set before the
 * request goes out. boxItems is the activity's own list, refilled in place by loadBoxItems and
 * read by the box panels and the game lookups.
 */
package app.show.overlay;

import org.greenrobot.eventbus.EventBus;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.download2.GameResourceManager;
import app.cylara.ui.RedPacketDialog;
import app.cylara.ui.RedPacketSetDialog;

import event.RoomUiEvent;

import statistics.ActionLogger;
import report.CardHelper;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

import com.alsania.domain.GetBaseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.FansRankView;
import com.alsania.view.PopupDialog;
import com.alsania.view.RoomListController;
import com.alsania.view.RoomManagerPanel;
import com.alsania.view.RoomPkListView;
import com.alsania.view.ShowPropPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements three callback interfaces whose methods here only touch mainPanel and two flags; the
 * instance is handed as `this` to the box panels and to both red-packet dialog classes.
 */
public class AudioGiftController implements LoadingListener, Dismissible, ReloadCallback {
    public TelraFenActivity activity;
    public Context context;
    /**
     * Same list object as activity.boxItems, assigned in the constructor, so loadBoxItems clears
     * and refills the activity's list rather than a copy; GameBoxPanel and BoxPanel receive this
     * same reference.
     */
    public ArrayList<BoxItemBean> boxItems;
    /**
     * Created once and reused across showMemberPanel calls; setLoadingVisible dismisses it.
     */
    public BottomDialog mainPanel;
    /**
     * Holds whichever single panel is current among the list, manager, PK, prop and text panels;
     * each show method dismisses the old one before replacing it.
     */
    public BottomDialog giftPanel;
    public BottomDialog roomIdDialog;
    public BoxPanel armyPanel;
    public BottomDialog armyDialog;
    /**
     * Set only by showRoomIdDialog; sendMass reads it, so it is null until that dialog has been
     * shown once.
     */
    public EditText roomIdEdit;
    public ViewClickListener clickListener;
    public LoginResultInfo loginInfo;
    /**
     * Copied from the first anchor in showMemberPanel and showArmyGroupDialog; stays 0 until one
     * of them runs, and is sent as anchor_uid with each 20007 request.
     */
    public int anchorUid;
    /**
     * Filled from each successful 200029 result and later sent by sendMass.
     */
    public int armyGroupId;
    public int role;
    public LinkedHashMap<String, ArrayList<ShowProp>> propList;
    /**
     * Allowed box ids built by parseTeamIds; an empty list means loadBoxItems accepts every
     * enabled resource.
     */
    public ArrayList<Integer> teamIds = new ArrayList<Integer>();
    /**
     * Last value passed to onActionClick; read when a 20007 result arrives to choose the prop
     * panel's selectType.
     */
    public int actionType;
    /**
     * Set to 1 or 2 by actions 22 and 23 before requestArmyStatus; the 200029 branch reads it when
     * the response arrives, not when the request is sent.
     */
    public int requestType;
    public int isJoin;
    /**
     * Prevents overlapping 200029 requests; cleared in handleTaskResult.
     */
    public boolean requesting;
    /**
     * Both flags start true and are set false when their dialog is created. dismiss and reload are
     * the only places that set them back, so each dialog is created at most once until its
     * callback runs.
     */
    public boolean teamPersonAllowed = true;
    public boolean joinTeamAllowed = true;
    public int screenWidth;
    /**
     * Repackages each message as request code (what), result map (obj) and arg1, then passes them
     * to handleTaskResult on the thread whose looper this handler was created with.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            handleTaskResult(new Object[]{msg.what, msg.obj, msg.arg1});
        }

    };

    /**
     * Keeps the application context for toasts and requests, and the activity for dialogs and
     * intents. Also loads the stored login info and caches the screen width in pixels for the
     * room-id dialog.
     */
    public AudioGiftController(TelraFenActivity activity) {
        this.activity = activity;
        this.boxItems = activity.boxItems;
        this.context = activity.getApplicationContext();
        loginInfo = AppPrefs.loadLoginInfo(this.activity);
        clickListener = new ViewClickListener();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
    /**
     * Every queued task result lands here. The progress and loading indicators are dismissed
     * first, whatever the code. Each branch treats status 0 as success. Codes with no case do
     * nothing after the dismissals, and val[2] is never read.
     */
    public final void handleTaskResult(Object... val) {
        Utils.dismissProgressDialog(activity);
        DialogHelper.hideLoading(activity);
        int requestCode = (Integer) val[0];
        HashMap<Object, Object> resultMap = (HashMap<Object, Object>) val[1];
        // Cleared before the null check so that a 200029 reply with no map still lets
        // requestArmyStatus send again.
        if (requestCode == 200029) {
            requesting = false;
        }
        if (resultMap != null) {
            int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
            String message = (String) resultMap.get(ApiConfig.messageKey);
            switch (requestCode) {
                case 200030: // 判断用户是否需要弹窗
                    if (statusCode == 0) {
                        int result = (Integer) resultMap.get("userStatus");
                        String btnName = (String) resultMap.get("message");
                        // A userStatus of 0 ends the flow with the server's "message" as a toast.
                        // Any other value closes the main panel without its dismiss listener and
                        // continues into requestJoinTeam.
                        if (result == 0) {
                            setLoadingVisible(true);
                            Utils.showToast(this.context, btnName);
                        } else {
                            setLoadingVisible(false);
                            requestJoinTeam();
                        }
                    } else {
                        setLoadingVisible(true);
                        Utils.showToast(this.context, message);
                    }
                    break;
                case 20007: // 道具列表
                    if (statusCode == 0) {
                        propList = (LinkedHashMap<String, ArrayList<ShowProp>>) resultMap.get("prop_list");
                        if (propList != null && propList.size() > 0) {
                            // Maps the stored actionType to ShowPropPanel's selectType: 1 gives 1,
                            // 2 gives 3, 3 gives 16. Any other actionType, or an empty or missing
                            // list, shows nothing.
                            if (actionType == 1) {
                                CardHelper.logPropListOne(activity.getRoomId());
                                showPropListPanel(propList, 1);
                            } else if (actionType == 2) {
                                CardHelper.logPropListTwo(activity.getRoomId());
                                showPropListPanel(propList, 3);
                            } else if (actionType == 3) {
                                showPropListPanel(propList, 16);
                            }
                        }
                    } else {
                        Utils.showToast(this.context, message);
                    }
                    break;
                case 10085:

                    if (statusCode == 0) {
                        // A money value of 0 counts as no update, so the room's balance is only
                        // overwritten by a nonzero value; the server message is toasted either
                        // way. A nonzero status opens the recharge prompt with that message
                        // instead.
                        int money = (Integer) resultMap.get("money");
                        if (money != 0) {
                            activity.roomBaseInfo.setMoney(money);
                        }
                        Utils.showToast(this.context, message);
                    } else {
                        showRechargeDialog(message);
                    }
                    break;
                case 200029:
                    // requesting is cleared whenever a result for 200029 arrives, so until then
                    // requestArmyStatus sends nothing new.
                    requesting = false;
                    if (statusCode == 0) {
                        // All three values are kept on the instance; armyGroupId is later sent by
                        // sendMass.
                        isJoin = (int) resultMap.get("isJoin");
                        armyGroupId = (int) resultMap.get("armyGroupId");
                        role = (int) resultMap.get("role");
                        // For requestType 1, isJoin 0 opens JoinTeamGroupActivity and isJoin 1
                        // opens TeamPersonActivity with armyGroupId as "jid". The main panel is
                        // then closed with its listener kept.
                        if (requestType == 1) {
                            if (isJoin == 0) {
                                Intent intent = new Intent(activity, JoinTeamGroupActivity.class);
                                activity.startActivity(intent);
                            } else if (isJoin == 1) {
                                Intent intent = new Intent(activity, TeamPersonActivity.class);
                                intent.putExtra("jid", armyGroupId);
                                activity.startActivity(intent);
                            }
                            setLoadingVisible(true);
                        } else if (requestType == 2) {
                            // For requestType 2, role 1 or 2 opens the room-id dialog and role 0
                            // gets a toast. Any other role value does nothing.
                            if (role == 2 || role == 1) {
                                setLoadingVisible(false);
                                showRoomIdDialog();
                            } else if (role == 0) {
                                setLoadingVisible(true);
                                Utils.showToast(this.context, activity.getString(R.string.sendmass_toast));
                            }
                        }
                    } else {
                        setLoadingVisible(true);
                        Utils.showToast(this.context, message);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces any open gift panel with a full-width, wrap-height bottom dialog built by
     * RoomListController; the controller also receives the dialog itself and the room id.
     * showSecondPanel, showThirdPanel and showTextPanel follow the same pattern with other views.
     */
    public final void showFirstPanel() {
        if ((giftPanel != null) && (giftPanel.isShowing())) {
            giftPanel.dismiss();
        }
        giftPanel = new BottomDialog();
        RoomListController controller = new RoomListController(activity, giftPanel, activity.getRoomId());
        giftPanel.show(activity, controller.createView(), 1.0f, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Same replace-and-show steps as showFirstPanel, with a RoomManagerPanel view.
     */
    public final void showSecondPanel() {
        if ((giftPanel != null) && (giftPanel.isShowing())) {
            giftPanel.dismiss();
        }
        giftPanel = new BottomDialog();
        RoomManagerPanel roomManagerPanel = new RoomManagerPanel(activity, giftPanel, activity.getRoomId());
        giftPanel.show(activity, roomManagerPanel.createView(), 1.0f, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Same replace-and-show steps as showFirstPanel, with a RoomPkListView view.
     */
    public final void showThirdPanel() {
        if ((giftPanel != null) && (giftPanel.isShowing())) {
            giftPanel.dismiss();
        }
        giftPanel = new BottomDialog();
        RoomPkListView roomPkListView = new RoomPkListView(activity, giftPanel, activity.getRoomId());
        giftPanel.show(activity, roomPkListView.createView(), 1.0f, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Closes the main panel without its dismiss listener, then swaps giftPanel for a PopupDialog,
     * which the field's type shows is a BottomDialog. Unlike the other panels it wraps width as
     * well as height. It also receives handler, so any message ShowPropPanel sends through it
     * reaches handleTaskResult.
     */
    public final void showPropListPanel(LinkedHashMap<String, ArrayList<ShowProp>> list, int selectType) {
        setLoadingVisible(false);
        if ((giftPanel != null) && (giftPanel.isShowing())) {
            giftPanel.dismiss();
        }
        // When the activity is null or finishing no dialog is built, and giftPanel keeps pointing
        // at the old, already dismissed panel.
        if (activity != null && !activity.isFinishing()) {
            PopupDialog propDialog = new PopupDialog();
            giftPanel = propDialog;
            ShowPropPanel panel = new ShowPropPanel(activity, propDialog, handler, selectType, list);
            giftPanel.show(activity, panel.createRootView(), 1, Gravity.BOTTOM, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        }

    }

    /**
     * Both request methods do nothing without stored login info; the requestCode argument of 1 is
     * not used by the task methods.
     */
    public final void requestJoinTeam() {
        if (loginInfo != null) {
            startJoinTeamTask(activity, 1, activity.getRoomId(), loginInfo.getUserId());
        }
    }

    public final void requestTeamPerson() {
        if (loginInfo != null) {
            startTeamPersonTask(activity, 1, activity.getRoomId(), loginInfo.getUserId());
        }
    }

    /**
     * Acts on mainPanel: either value dismisses it if it is showing. false first removes its
     * dismiss listener, and this class never sets that listener again on the reused mainPanel.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        if ((mainPanel != null) && (mainPanel.isShowing())) {
            if (!visible) {
                mainPanel.setOnDismissListener(null);
            }
            mainPanel.dismiss();
        }
    }

    @Override
    public void dismiss() {

        this.teamPersonAllowed = true;
    }

    @Override
    public void reload() {

        joinTeamAllowed = true;
    }

    /**
     * Creates a RedPacketDialog with this controller as callback, then blocks further ones until
     * reload runs; calls in between are ignored. requestCode is unused.
     */
    public final void startJoinTeamTask(Context context, int requestCode, int roomId, int userId) {
        if (joinTeamAllowed) {
            new RedPacketDialog(this, context, roomId, userId);
            joinTeamAllowed = false;
        }
    }

    /**
     * Same gate as startJoinTeamTask, but for RedPacketSetDialog, re-armed by dismiss.
     */
    public final void startTeamPersonTask(Context context, int requestCode, int roomId, int userId) {
        if (teamPersonAllowed) {
            new RedPacketSetDialog(this, context, roomId, userId);
            teamPersonAllowed = false;
        }
    }

    /**
     * Queues request 200030 with the user id. The answer is handled in the 200030 branch of
     * handleTaskResult, which may continue into requestJoinTeam.
     */
    public final void checkUserStatus() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("uid", this.loginInfo.getUserId());
        TaskRequest taskRequest = new TaskRequest(200030, map);
        activity.addTask(taskRequest, context, handler);
    }

    /**
     * Games that isCocosGame rejects are launched through launchGameAction at once, with no
     * download state involved. Others follow downloadState: 0 starts a download, 1 ignores the
     * tap, 2 runs or resumes the game, and any other value does nothing.
     */
    public final void onBoxItemClick(BoxItemBean item) {
        if (!activity.isCocosGame(item.gameCode)) {
            activity.launchGameAction(item.gameCode);
            return;
        }
        switch (item.downloadState) {
            case 0: // 未下载
                // Marked 1 before the download starts, so a second tap during the download lands
                // in case 1 and does not start another.
                item.downloadState = 1;
                GameResourceManager.getInstance().downloadBoxItem(item, activity.getRoomId());
                break;
            case 1: // 下载中
                break;
            case 2: // 已下载
                // While a game layer is up, tapping the same game posts a resume event; tapping a
                // different one shows a dialog instead of starting a second game.
                if (activity.gameLayerShown) {
                    if (activity.currentGameId== item.gameCode) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.RESUME_MINIMIZED_GAME));
                    } else {
                        String msg = "您还有游戏未结束！";
                        Utils.showCustomDialog(activity, Utils.getResString(R.string.tip), msg, null, 0, Utils.getResString(R.string.continue_game), R.color.red, null, true);
                    }
                } else {
                    activity.launchGame(item.gameCode);
                }
                break;
        }
    }

    /**
     * Does nothing once the activity is no longer valid. The positive button drops fast repeat
     * taps, then either posts SHOW_SELF_RECHARGE when H5 recharge is enabled or opens
     * ProductsActivity with the room id, as action 4 does. Cancel just closes the dialog.
     */
    public final void showRechargeDialog(String message) {
        if (!Utils.isActivityValid(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.goto_recharge_page, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Utils.isFastDoubleClick())
                            return;
                        if (ResourceConfig.isRechargeUseH5()) {
                            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                        } else {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            intent.putExtra("roomid", activity.getRoomId());
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Refreshes anchorUid from the first anchor when room info exists, which requires at least one
     * anchor. Then shows the box grid in the reused mainPanel; if it is already showing, nothing
     * is built or logged.
     */
    public void showMemberPanel() {
        if (activity.roomBaseInfo != null) {
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
        }
        if (mainPanel == null)
            mainPanel = new BottomDialog();
        if (!mainPanel.isShowing()) {
            CardHelper.logMemberPanel(activity.getRoomId());
            GameBoxPanel boxPanel = new GameBoxPanel(activity, boxItems, this);
            mainPanel.show(activity, boxPanel.createView(), 1.0f, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_anim_style);
        }
    }

    /**
     * Like showMemberPanel, but it logs before the visibility check, so every call is logged. It
     * builds a BoxPanel kept in armyPanel so that refreshBoxItems can reload it.
     */
    public void showArmyGroupDialog() {
        CardHelper.logArmyDialog(activity.getRoomId());
        if (activity.roomBaseInfo != null) {
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
        }
        if (armyDialog == null)
            armyDialog = new BottomDialog();
        if (!armyDialog.isShowing()) {
            armyPanel = new BoxPanel(activity, boxItems, AudioGiftController.this);
            armyDialog.show(activity, armyPanel.createView(), 1.0f, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_anim_style);
        }
    }

    public void dismissPanel() {
        if ((giftPanel != null) && (giftPanel.isShowing())) {
            giftPanel.dismiss();
        }
    }

    public void dismissArmyPanel() {
        if ((armyDialog != null) && (armyDialog.isShowing())) {
            armyDialog.dismiss();
        }
    }

    /**
     * Removes every queued message and callback, so results still in the queue never reach
     * handleTaskResult after release; the handler field is then cleared.
     */
    public void release() {
        dismissArmyPanel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Rebuilds teamIds with the super box ids first, then the common ones. Both strings are parsed
     * before any id is added, so if either fails the list stays empty, which loadBoxItems treats
     * as no filter. Non-numeric entries become 0 through optInt.
     */
    public final void parseTeamIds(String superGiftsBox, String commonBox) {
        this.teamIds.clear();
        try {
            JSONArray superGiftsBoxJson = new JSONArray(superGiftsBox);
            JSONArray commonBoxJson = new JSONArray(commonBox);
            if (superGiftsBoxJson.length() > 0) {
                for (int i = 0; i < superGiftsBoxJson.length(); i++) {
                    teamIds.add(superGiftsBoxJson.optInt(i));
                }
            }
            if (commonBoxJson.length() > 0) {
                for (int i = 0; i < commonBoxJson.length(); i++) {
                    teamIds.add(commonBoxJson.optInt(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills boxItems in place. Enabled resource beans are kept, filtered by teamIds when it has
     * entries, then sorted by ascending seq. Example: teamIds [5, 3] with enabled beans id 3 (seq
     * 2), id 5 (seq 1) and id 7 (seq 0) gives [5, 3]; with empty teamIds all three come back as
     * [7, 5, 3]. Returns whether id 1061 is among the kept beans.
     */
    public boolean loadBoxItems(String superGiftsBox, String commonBox) {
        parseTeamIds(superGiftsBox, commonBox);
        // Cleared before the resource check, so an empty resource list leaves boxItems empty.
        boxItems.clear();
        boolean hasGameCode = false;
        List<BoxItemBean> resList = ResourceConfig.getResourceList(BoxItemBean.class, "treasureBoxes");
        List<BoxItemBean> list = new ArrayList<>();
        if (resList.size() > 0) {
            for (int k = 0; k < resList.size(); k++) {
                BoxItemBean bean = resList.get(k);
                if (bean.enabled) {
                    if (teamIds.size() != 0) {
                        for (int i = 0; i < teamIds.size(); i++) {
                            // The break stops duplicate ids in teamIds from adding the same bean
                            // twice.
                            if (bean.id == teamIds.get(i)) {
                                list.add(bean);
                                if (bean.id == 1061) {
                                    hasGameCode = true;
                                }
                                break;
                            }
                        }
                    } else {
                        list.add(bean);
                        if (bean.id == 1061) {
                            hasGameCode = true;
                        }
                    }
                }
            }
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<BoxItemBean>() {
                    @Override
                    public int compare(BoxItemBean o1, BoxItemBean o2) {
                        return o1.seq - o2.seq;
                    }
                });
            }
            boxItems.addAll(list);
        }
        return hasGameCode;
    }

    // 刷新宝箱列表及已打开的面板
    public void refreshBoxItems(String superGiftsBox, String commonBox) {
        // The 1061 flag returned by loadBoxItems is discarded here.
        loadBoxItems(superGiftsBox, commonBox);
        if (armyDialog != null && armyDialog.isShowing()) {
            if (armyPanel != null) {
                armyPanel.reload();
            }
        }
    }

    /**
     * 根据gameCode 找到对应条目，关闭礼物弹窗并处理该游戏
     */
    public void startGameDownload(int gameCode) {
        // Brings download states up to date before searching, so onBoxItemClick acts on the
        // current state. Only the first item with the game code is used, and the gift dialog is
        // closed before it is handled; a code with no item gives a toast.
        GameResourceManager.getInstance().updateDownloadStates(boxItems);
        boolean hasGame = false;
        for (int i = 0; i < boxItems.size(); i++) {
            if (boxItems.get(i).gameCode == gameCode) {
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSE_GIFT_DIALOG));
                onBoxItemClick(boxItems.get(i));
                hasGame = true;
                break;
            }
        }
        if (!hasGame) {
            Utils.toastRes(R.string.game_not_exist);
        }
    }

    /**
     * Sends 200029 only when no earlier one is pending. Example: action 22 sends with requestType
     * 1; if action 23 comes before the answer, requestType becomes 2, no second request goes out,
     * and the single answer is handled as type 2.
     */
    public final void requestArmyStatus() {
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("uid", this.loginInfo.getUserId());
            TaskRequest taskRequest = new TaskRequest(200029, map);
            activity.addTask(taskRequest, context, handler);
        }
    }

    /**
     * 根据gameCode 查找item
     */
    public BoxItemBean findBoxItemByGameCode(String gameCode) {
        // Matches by the decimal text of the int gameCode, so "12" finds gameCode 12 while "012"
        // or " 12" does not. null comes back when nothing matches or the list is null or empty.
        if (boxItems != null && boxItems.size() > 0) {
            for (int j = 0; j < boxItems.size(); j++) {
                BoxItemBean item = boxItems.get(j);
                if ((item.gameCode + "").equals(gameCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Shows the given text, such as the hidden rank from requestHiddenRank, in a FansRankView,
     * replacing any open gift panel.
     */
    public final void showTextPanel(String text) {
        if ((giftPanel != null) && (giftPanel.isShowing())) {
            giftPanel.dismiss();
        }
        giftPanel = new BottomDialog();
        FansRankView fansRankView = new FansRankView(activity, activity.getRoomId(), text, giftPanel);
        giftPanel.show(activity, fansRankView.createView(), 1.0f, Gravity.BOTTOM, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0);
    }

    public void onActionClick(int actionType) {
        // Stored before the switch because the 20007 branch of handleTaskResult reads it when the
        // prop list arrives. Values with no case do nothing.
        this.actionType = actionType;
        switch (actionType) {
            case 4:
                // Stops early when the invite helper showed a dialog; the same check guards case
                // 18.
                if (InviteDialogHelper.showDialogIfNeeded(activity)) {
                    return;
                }
                CardHelper.logRechargeClick(activity.getRoomId());
                setLoadingVisible(true);
                if (ResourceConfig.isRechargeUseH5()) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductsActivity.class);
                    intent.putExtra("roomid", activity.getRoomId());
                    activity.startActivity(intent);
                }
                break;
            case 11:
                setLoadingVisible(true);
                Intent intent = new Intent(activity, GiftPackActivity.class);
                intent.putExtra("roomid", activity.getRoomId());
                // Requires room info with at least one anchor; unlike the anchorUid field, this
                // reads the first anchor on every call.
                intent.putExtra("anchor_uid", activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid());
                activity.startActivity(intent);
                break;
            case 20:
                ActionLogger.logAction(activity.getRoomId());
                setLoadingVisible(true);
                activity.bindShareButtons();
                break;
            case 1:
                if (ResourceConfig.isProfileGuardH5Enabled()) {
                    String url=ResourceConfig.getGuardRoomUrl();
                    if (url != null) {
                        // Adds anchorId with & when the URL already has a query, otherwise with ?.
                        // For example "page?a=1" becomes "page?a=1&anchorId=42" and "page" becomes
                        // "page?anchorId=42". With a null URL nothing happens and the main panel
                        // stays open.
                        if (url.contains("?")) {
                            url += "&anchorId=" + activity.anchor.getAnchor_uid();
                        } else {
                            url += "?anchorId=" + activity.anchor.getAnchor_uid();
                        }
                        activity.loadUrl(url);
                        setLoadingVisible(false);
                    }
                } else {
                    // Without the H5 option the prop list is fetched, and the 20007 result opens
                    // it for actionType 1. anchorUid is 0 if neither showMemberPanel nor
                    // showArmyGroupDialog has run.
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    map.put("anchor_uid", anchorUid);
                    TaskRequest taskRequest = new TaskRequest(20007, map);
                    activity.addTask(taskRequest, context, handler);
                }
                break;
            case 2:
                if (ResourceConfig.isProfileVehicleH5Enabled()) {
                    String url = ResourceConfig.getVehicleRoomMallUrl();
                    activity.loadUrl(url);
                    setLoadingVisible(false);
                } else {
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    map.put("anchor_uid", anchorUid);
                    TaskRequest taskRequest = new TaskRequest(20007, map);
                    activity.addTask(taskRequest, context, handler);
                }
                break;
            case 3:
                // Action 3 always fetches the prop list; the answer opens it with selectType 16.
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("anchor_uid", anchorUid);
                TaskRequest taskRequest = new TaskRequest(20007, map);
                activity.addTask(taskRequest, context, handler);
                break;
            case 3125:
                checkUserStatus();
                break;
            case 18:
                if (InviteDialogHelper.showDialogIfNeeded(activity)) {
                    return;
                }
                setLoadingVisible(false);
                requestTeamPerson();
                break;
            case 14:
                setLoadingVisible(false);
                showFirstPanel();
                break;
            case 15:
                CardHelper.logGroupPanel(activity.getRoomId());
                setLoadingVisible(false);
                showSecondPanel();
                break;
            case 17:
                setLoadingVisible(false);
                showThirdPanel();
                break;
            case 13:
                setLoadingVisible(true);
                Intent intentDetail = new Intent(activity, TaskAwardActivity.class);
                activity.startActivity(intentDetail);
                break;
            case 10:
                requestHiddenRank();
                break;
            case 9:
                // A new ClickSongPanel is created on every click.
                new ClickSongPanel(activity, this).refreshIfLive();
                break;
            case 22:
                CardHelper.logActionOne(activity.getRoomId());
                // Must be set before requestArmyStatus, since it is read only when the 200029
                // answer arrives.
                requestType = 1;
                requestArmyStatus();
                break;
            case 23:
                CardHelper.logActionTwo(activity.getRoomId());
                requestType = 2;
                requestArmyStatus();
                break;
        }

    }

    /**
     * Fetches the hidden rank for the current room, with the room id formatted into
     * ApiConfig.hiddenRank. A JSONObject reply with statuscode 0 and a data object closes the main
     * panel without its listener and shows data.hiddenRank in the text panel. Otherwise the server
     * message, or for a non-JSON reply a fixed resource string, is toasted.
     */
    public final void requestHiddenRank() {
        String url = String.format(ApiConfig.hiddenRank, activity.getRoomId());
        url = BaseHttpRequest.getSetting(url, 1);
        RequestConfig config = new RequestConfig(1);
        RequestParams params = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, context);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object object) {
                if (object instanceof JSONObject) {
                    JSONObject obj = (JSONObject) object;
                    int statusCode = obj.optInt("statuscode");
                    String message = obj.optString("message");

                    if (statusCode == 0 && obj.optJSONObject("data") != null) {
                        String hiddenRank = obj.optJSONObject("data").optString("hiddenRank");
                        setLoadingVisible(false);
                        showTextPanel(hiddenRank);
                    } else {
                        Utils.toast(message);
                    }
                } else {
                    Utils.toastRes(R.string.instance_json_fail);
                }
            }
        });
    }

    /**
     * Needs showRoomIdDialog to have run, since roomIdEdit is set there. A blank or
     * whitespace-only room id only shows a hint. Otherwise it posts uid, the armyGroupId from the
     * last 200029 answer and the typed room id as a string. The progress dialog shown here is
     * closed in handleSendMassResult.
     */
    public void sendMass() {
        String roomId = roomIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(roomId)) {
            Utils.showToastRes(activity, R.string.roomid_edit_hint);
            return;
        }
        Utils.showProgressDialog(activity);
        RequestParams params = new RequestParams();
        params.put("uid", this.loginInfo.getUserId());
        params.put("armyGroupId", armyGroupId);
        params.putString("roomId", roomId);
        String sendMassUrl = BaseHttpRequest.getSetting("armyservice/custarmygroupsendmass/sendmass.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(sendMassUrl, params, parser, activity);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) response;
                handleSendMassResult(map);
            }
        });
    }

    /**
     * Closes the progress dialog even for a null map. Status 0 toasts the sendmass string and
     * closes the room-id dialog; any other status toasts the server message and leaves the dialog
     * open.
     */
    public final void handleSendMassResult(HashMap<Object, Object> map) {
        Utils.dismissProgressDialog(activity);
        if (map != null) {
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (statusCode == 0) {
                Utils.showToast(activity, activity.getResources().getString(R.string.sendmass));
                if (roomIdDialog != null && roomIdDialog.isShowing()) {
                    roomIdDialog.dismiss();
                }
            } else {
                Utils.showToast(activity, message);
            }
        }
    }

    //房间ID 发送群信息
    public final void showRoomIdDialog() {
        // Builds a fresh dialog on every call, so roomIdEdit always points at the newest view,
        // prefilled with the current room id. It is centered, screenWidth minus dpToPx(30) wide
        // and dpToPx(240) tall; if dpToPx(30) returns 90 on a 1080 px screen, the width is 990 px.
        if ((roomIdDialog != null) && (roomIdDialog.isShowing())) {
            roomIdDialog.dismiss();
        }
        roomIdDialog = new BottomDialog();
        View view = View.inflate(activity, R.layout.show_room_id_dialog, null);
        roomIdEdit = (EditText) view.findViewById(R.id.edit_room_id);
        Button sendBtn = (Button) view.findViewById(R.id.btn_send);
        ImageView exitBtn = (ImageView) view.findViewById(R.id.iv_exit);
        roomIdEdit.setText(activity.getRoomId() + "");
        sendBtn.setOnClickListener(clickListener);
        exitBtn.setOnClickListener(clickListener);
        roomIdDialog.show(activity, view, 1.0f, Gravity.CENTER, screenWidth - DensityUtils.dpToPx(context, 30.0f), DensityUtils.dpToPx(context, 240.0f), 0);
    }

    /**
     * One shared instance serves both buttons of the room-id dialog, and fast repeat taps are
     * dropped before the id switch. Send goes to sendMass; exit only closes the dialog when it is
     * showing.
     */
    public class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick())
                return;
            switch (v.getId()) {
                case R.id.btn_send:
                    sendMass();
                    break;
                case R.id.iv_exit:
                    if (roomIdDialog != null && roomIdDialog.isShowing()) {
                        roomIdDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
