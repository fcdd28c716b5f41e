/*
 * Builds the treasure-box panel for the live-room activity and handles taps on its entries.
 * createView inflates the layout, and initViews fills two horizontal lists from the configured
 * BoxItemBean entries: category 2 goes to the top list, category 1 to the bottom. Each entry's
 * displayState is taken from activity fields and per-user LoginStore settings. A tap is routed by
 * the entry type: native codes toggle settings, open dialogs, post EventBus requests or go to the
 * controller; H5 pages load a URL; refer links start a deep-link intent. Subscribe and unsubscribe
 * requests are sent as MessageTasks, and their results come back through the handler to
 * handleTaskResult.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ResourceConfigHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.adapter.FunctionAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.DeepLinkRouter;
import app.common.LoginStore;

import app.nordara.SeatActionRequest;
import app.cylara.dialog.CylaRaPkEndDialog;
import app.cylara.dialog.PkDurationDialog;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.room.track.EffectReport;
import app.room.track.TreasureBoxReport;
import app.tracking3.UiElement;
import event.PosterStateEvent;
import event.SetVisibilityEvent;
import event.ViewEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the shared state between item building and click handling: the activity, the split item
 * lists, and the entry whose subscription request is pending.
 */
public class BoxPanel {
    private TelraFenActivity activity;
    private Context context;
    private View rootView;
    private FunctionAdapter topAdapter;
    private FunctionAdapter bottomAdapter;
    private TelraFenGiftController callback;
    /**
     * Uid of the first anchor in the room, set in initViews; it stays 0 if roomBaseInfo was null
     * there.
     */
    private int anchorUid;
    /**
     * Loaded once in the constructor; every per-user setting lookup and write in this class uses
     * its user id.
     */
    private LoginResultInfo loginInfo;
    private LoginStore userSettings;
    /**
     * Full configured entry list; refreshItemStates writes displayState into these same objects
     * before copying references into the split lists.
     */
    private ArrayList<BoxItemBean> items;
    private ArrayList<BoxItemBean> topItems = new ArrayList<>();
    private ArrayList<BoxItemBean> bottomItems = new ArrayList<>();
    /**
     * Set only when a codeKey 5 entry is tapped, so handleTaskResult can update that entry once
     * the subscription result arrives.
     */
    private BoxItemBean selectedItem;
    /**
     * Task results arrive here, and what, obj and arg1 are passed to handleTaskResult as its
     * varargs in that order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (handler == null) {
                return;
            }
            handleTaskResult(message.what, message.obj, message.arg1);
        }
    };

    /**
     * Only stores references; no view or list is built until createView is called.
     */
    public BoxPanel(TelraFenActivity telraFenActivity, ArrayList<BoxItemBean> arrayList, TelraFenGiftController telraFenGiftController) {
        this.activity = telraFenActivity;
        this.context = telraFenActivity.getApplicationContext();
        this.loginInfo = AppPreferences.loadLoginInfo(context);
        this.userSettings = LoginStore.getInstance();
        this.callback = telraFenGiftController;
        this.items = arrayList;
    }

    /**
     * Appends to topItems and bottomItems without clearing them, so callers clear both lists
     * first, as initViews and reloadItems do. Every entry has its displayState reset to 1,
     * including ones that are skipped. Disabled entries, "Interaction" entries and entries whose
     * category is not 1 or 2 are left out. In the toggle branches below, state 2 marks a setting
     * that is on and state 1 one that is off. For example, codeKey 12 with the gift effect on for
     * this user is added with state 2.
     */
    private void refreshItemStates() {
        if (this.items == null || this.items.size() <= 0)
            return;
        for (int i = 0; i < this.items.size(); i++) {
            int intValue = this.items.get(i).codeKey;
            boolean booleanValue = this.items.get(i).enabled;
            this.items.get(i).displayState = 1;
            if (!booleanValue || this.items.get(i).type.equals("Interaction")) {
                continue;
            }
            if (this.items.get(i).category == 1 || this.items.get(i).category == 2) {
                // CodeKey 1 is listed only while activity.flagX is false.
                if (intValue == 1) {
                    if (this.activity.flagX) {
                        continue;
                    } else {
                        addToCategoryList(this.items.get(i));
                    }
                } else if (intValue == 5) {
                    // 开播提醒
                    if (this.activity.flagX) {
                        continue;
                    } else {
                        // The state mirrors activity.hasSubscribed: 1 gives state 1, 0 gives state 2, and
                        // any other count leaves the reset value 1.
                        if (this.activity.hasSubscribed == 1) {
                            this.items.get(i).displayState = 1;
                        } else if (this.activity.hasSubscribed == 0) {
                            this.items.get(i).displayState = 2;
                        }
                        addToCategoryList(this.items.get(i));
                    }
                } else if (intValue == 10) {
                    if (LoginStore.isVisitorLogin()) {
                        continue;
                    } else {
                        if (this.activity.flagX) {
                            addToCategoryList(this.items.get(i));
                        } else {
                            if (loginInfo.getWhiteUser() || activity.lastTime > ResourceConfigHelper.getRoomRankShowSpendMoney()) {
                                addToCategoryList(this.items.get(i));
                            }
                        }
                    }
                } else if (intValue == 12) {
                    // 礼物特效
                    if (userSettings.isGiftEffectOn(loginInfo.getUserId())) {
                        this.items.get(i).displayState = 2;
                    } else {
                        this.items.get(i).displayState = 1;
                    }
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 13) {
                    // 进场特效
                    if (userSettings.isEnterRoomEffectOn(loginInfo.getUserId())) {
                        this.items.get(i).displayState = 2;
                    } else {
                        this.items.get(i).displayState = 1;
                    }
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 24) {
                    // 直播间海报
                    if (userSettings.isPosterShown(loginInfo.getUserId())) {
                        this.items.get(i).displayState = 2;
                    } else {
                        this.items.get(i).displayState = 1;
                    }
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 26) {
                    // 飞屏
                    if (activity.specialUser) {
                        this.items.get(i).displayState = 2;
                    } else {
                        this.items.get(i).displayState = 1;
                    }
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 1061) {
                    // The mapping here is the reverse of the other toggles: a due newbie reward
                    // gives state 1, and state 2 once it has been marked.
                    if (userSettings.isNewbieRewardDue(loginInfo.getUserId())) {
                        this.items.get(i).displayState = 1;
                    } else {
                        this.items.get(i).displayState = 2;
                    }
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 1500) {
                    // 清空麦上收礼值
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 1501) {
                    // PK status 0 or 3 gives state 2, any other status gives 1. onBoxItemClick
                    // reads this state to pick between the duration dialog (1) and the end dialog
                    // (2).
                    if (activity.roomInfo.getCylaRaPkStatus() == 0 || activity.roomInfo.getCylaRaPkStatus() == 3) {
                        this.items.get(i).displayState = 2;
                    } else {
                        this.items.get(i).displayState = 1;
                    }
                    addToCategoryList(this.items.get(i));
                } else if (intValue == 1502) {
                    // Hat game status 1 gives state 2, which makes a tap post requestAction16; any
                    // other status gives state 1, and a tap then posts requestAction15.
                    if (activity.roomInfo.getCylaRaHatGameStatus() == 1) {
                        this.items.get(i).displayState = 2;
                    } else {
                        this.items.get(i).displayState = 1;
                    }
                    addToCategoryList(this.items.get(i));
                } else {
                    addToCategoryList(this.items.get(i));
                }
            }
        }
    }

    /**
     * Category 1 goes to the bottom list and 2 to the top; other categories are dropped, though
     * refreshItemStates only passes 1 or 2.
     */
    private void addToCategoryList(BoxItemBean boxItemBean) {
        if (boxItemBean.category == 1) {
            this.bottomItems.add(boxItemBean);
        } else if (boxItemBean.category == 2) {
            this.topItems.add(boxItemBean);
        }
    }

    /**
     * Asks for confirmation before unsubscribing. Only the positive button sends the task with
     * action 35, and its reply is handled in handleTaskResult through handler; the negative button
     * only closes the dialog.
     */
    private void showCancelSubscribeDialog() {
        new AlertDialog.Builder(this.activity).setTitle(2131822658).setMessage("您确定要取消订阅主播" + this.activity.anchor.getAnchor_nickname() + "的开播通知吗？").setPositiveButton(2131822040, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HashMap<Object, Object> hashMap = new HashMap<>();
                hashMap.put("roomid", activity.getRoomId());
                hashMap.put("fuid", anchorUid);
                hashMap.put("action", 35);
                MessageTask messageTask = new MessageTask(20004, hashMap);
                activity.addTask(messageTask, context, handler);
            }
        }).setNegativeButton(2131821881, null).show();
    }

    /**
     * Everything happens only when roomBaseInfo is non-null. Otherwise the adapters stay null,
     * which is why refreshAdapters checks them. The anchor list is read at index 0, so it must
     * hold at least one anchor.
     */
    private void initViews() {
        if (this.activity.roomBaseInfo != null) {
            this.anchorUid = this.activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
            RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(2131298574);
            RecyclerView recyclerView2 = (RecyclerView) this.rootView.findViewById(2131297037);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.activity);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView2.setLayoutManager(linearLayoutManager2);
            TextView tv_top_box = (TextView) this.rootView.findViewById(2131300315);
            TextView tv_bottom_box = (TextView) this.rootView.findViewById(2131300316);
            tv_top_box.setText(ResourceConfigHelper.getTreasureboxItemName2());
            tv_bottom_box.setText(ResourceConfigHelper.getTreasureboxItemName1());
            // Both lists are cleared before refreshItemStates because that method only appends.
            this.topItems.clear();
            this.bottomItems.clear();
            refreshItemStates();
            this.topAdapter = new FunctionAdapter(this.activity, 2131494074, this.topItems);
            this.bottomAdapter = new FunctionAdapter(this.activity, 2131494074, this.bottomItems);
            recyclerView.setAdapter(this.topAdapter);
            recyclerView2.setAdapter(this.bottomAdapter);

            // The tapped entry is looked up by adapter position in the same list that was passed
            // to the adapter.
            this.topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    onBoxItemClick(topItems.get(position));
                }
            });

            this.bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    onBoxItemClick(bottomItems.get(position));
                }
            });
        }
    }

    /**
     * Confirmation callback for codeKey 1500. Only a positive answer posts the clear request for
     * this room and closes the rank panel.
     */
    private void clearGiftValue(boolean z) {
        if (z) {
            EventBus.getDefault().post(SeatActionRequest.requestAction14Value(this.activity.getRoomId()));
            callback.dismissRankPanel();
        }
    }

    /**
     * Loading is dismissed and the activity unregistered before the result is inspected, so this
     * happens for every result, including a null map. objArr[0] is the task code and objArr[1] the
     * result map; arg1 is not read. Only code 20004 is handled. A status of 0 means success; any
     * other status shows the returned message as a toast.
     */
    private void handleTaskResult(Object... objArr) {
        Utils.dismissLoading(this.activity);
        MessageCenter.unregisterActivity(this.activity);
        int intValue = ((Integer) objArr[0]).intValue();
        HashMap hashMap = (HashMap) objArr[1];
        if (hashMap != null) {
            int intValue2 = ((Integer) hashMap.get(ApiEndpoints.STATUS_CODE_KEY)).intValue();
            String str = (String) hashMap.get(ApiEndpoints.MESSAGE_KEY);
            if (intValue == 20004) {
                int intValue3 = ((Integer) hashMap.get("action")).intValue();
                // If the action is not 34, only 35 (unsubscribe) is acted on; the outer else-if
                // below is the action 34 (subscribe) path.
                if (intValue3 != 34) {
                    if (intValue3 == 35) {
                        // A successful unsubscribe sets hasSubscribed to 0 and the entry to state
                        // 2, matching what refreshItemStates gives for hasSubscribed 0.
                        if (intValue2 == 0) {
                            setFeatureEnabled(UiElement.Notification, false);
                            Utils.showToastSafe(this.context, "关闭主播提醒成功");
                            this.activity.hasSubscribed = 0;
                            this.selectedItem.displayState = 2;
                            refreshAdapters();
                        } else {
                            Utils.showToastSafe(this.context, str);
                        }
                    }
                } else if (intValue2 == 0) {
                    // A successful subscribe sets hasSubscribed to 1 and the entry to state 1, so
                    // the next tap opens the cancel dialog.
                    setFeatureEnabled(UiElement.Notification, true);
                    Utils.showToastSafe(this.context, "开通主播提醒成功");
                    this.activity.hasSubscribed = 1;
                    this.selectedItem.displayState = 1;
                    refreshAdapters();
                } else {
                    Utils.showToastSafe(this.context, str);
                }
            }
        }
    }

    /**
     * With hasSubscribed 1, the user is asked before unsubscribing. With 0, the subscribe task
     * (action 34) is sent directly. Any other value does nothing.
     */
    private void toggleNotification() {
        if (this.activity.hasSubscribed == 1) {
            showCancelSubscribeDialog();
        } else if (this.activity.hasSubscribed == 0) {
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("roomid", this.activity.getRoomId());
            hashMap.put("fuid", Integer.valueOf(this.anchorUid));
            hashMap.put("action", 34);
            MessageTask messageTask = new MessageTask(20004, hashMap);
            this.activity.addTask(messageTask, this.context, this.handler);
        }
    }

    /**
     * Only reports the toggle for this room; callers persist the setting themselves through
     * LoginStore or activity fields.
     */
    private void setFeatureEnabled(UiElement uiElement, boolean z) {
        EffectReport.reportEffect(uiElement, z, this.activity.getRoomId());
    }

    /**
     * Adapters exist only after initViews ran with roomBaseInfo present, so each one is checked
     * before it is notified.
     */
    private void refreshAdapters() {
        if (this.topAdapter != null) {
            this.topAdapter.notifyDataSetChanged();
        }
        if (this.bottomAdapter != null) {
            this.bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before reloadItems or any tap is useful, because it builds rootView, the lists and
     * the adapters.
     */
    public View createView() {
        this.rootView = View.inflate(this.context, 2131494073, null);
        initViews();
        return this.rootView;
    }

    /**
     * Taps caught by Utils.isDoubleClick are ignored. Every other tap is reported with its codeKey
     * and then routed by type; a type other than NativeCode, H5Page or Refer is only reported.
     */
    public void onBoxItemClick(BoxItemBean boxItemBean) {
        if (!Utils.isDoubleClick()) {
            TreasureBoxReport.clickRoomTreasureBox(this.activity.getRoomId(), boxItemBean.codeKey);
            if (boxItemBean.type.equals("NativeCode")) {
                int i = boxItemBean.codeKey;
                if (i == 5) {
                    this.selectedItem = boxItemBean;
                    toggleNotification();
                } else if (i != 12) {
                    if (i == 13) {
                        // Turning the entry effect off also asks the activity to remove animations
                        // of kind 2; turning it on needs no extra step.
                        if (userSettings.isEnterRoomEffectOn(loginInfo.getUserId())) {
                            activity.removeAnimationAsync(2);
                            setFeatureEnabled(UiElement.EnterRoomEffect, false);
                            userSettings.setEnterRoomEffect(loginInfo.getUserId(), false);
                            Utils.showToast("已成功关闭进场特效");
                            boxItemBean.displayState = 1;
                            refreshAdapters();
                        } else {
                            setFeatureEnabled(UiElement.EnterRoomEffect, true);
                            userSettings.setEnterRoomEffect(loginInfo.getUserId(), true);
                            Utils.showToast("已成功开启进场特效");
                            boxItemBean.displayState = 2;
                            refreshAdapters();
                        }
                    } else if (i == 24) {
                        if (userSettings.isPosterShown(loginInfo.getUserId())) {
                            Utils.showToast("已成功关闭直播间海报");
                            setFeatureEnabled(UiElement.Poster, false);
                            userSettings.setPosterShown(loginInfo.getUserId(), false);
                            EventBus.getDefault().post(new PosterStateEvent(PosterStateEvent.PosterStateOperation.CHANGE_POSTER_STATE));
                            boxItemBean.displayState = 1;
                            refreshAdapters();
                        } else {
                            Utils.showToast("已成功开启直播间海报");
                            setFeatureEnabled(UiElement.Poster, true);
                            userSettings.setPosterShown(loginInfo.getUserId(), true);
                            EventBus.getDefault().post(new PosterStateEvent(PosterStateEvent.PosterStateOperation.CHANGE_POSTER_STATE));
                            boxItemBean.displayState = 2;
                            refreshAdapters();
                        }
                    } else if (i == 26) {
                        // The report and toast use the old value of specialUser. The flag is then
                        // flipped, stored for this user, and the state set from the new value: on
                        // gives 2, off gives 1.
                        if (this.activity.specialUser) {
                            setFeatureEnabled(UiElement.Alsavan, false);
                            Utils.showToast("已成功关闭飞屏");
                        } else {
                            Utils.showToast("已成功开启飞屏");
                            setFeatureEnabled(UiElement.Alsavan, true);
                        }
                        this.activity.specialUser = !this.activity.specialUser;
                        LoginStore.getInstance().setAlsavanShown(loginInfo.getUserId(), activity.specialUser);
                        if (activity.specialUser) {
                            boxItemBean.displayState = 2;
                        } else {
                            boxItemBean.displayState = 1;
                        }
                        EventBus.getDefault().post(new SetVisibilityEvent(SetVisibilityEvent.SetVisibilityEventType.SET_VISIBILITY));
                        refreshAdapters();
                    } else if (i == 5135) {
                        switchAccount();
                    } else if (i == 1079) {
                        this.callback.dismissRankPanel();
                        this.activity.hideHostPanel();
                    } else if (i == 1500) {
                        // Shows a confirmation; clearGiftValue receives the user's answer and acts
                        // only on a positive one.
                        Utils.startTask(this.activity, (String) null, "确定要清空麦上的收礼值吗？", this.activity.getString(2131821881), this.activity.getResources().getColor(2131099750), "确定", this.activity.getResources().getColor(2131099756), z -> clearGiftValue(z), true);
                    } else if (i == 1501) {
                        int i2 = boxItemBean.displayState;
                        if (i2 == 1) {
                            new PkDurationDialog(this.activity, this.activity.getRoomId()).show();
                        } else if (i2 == 2) {
                            new CylaRaPkEndDialog(this.activity, this.activity.getRoomId()).show();
                        }
                        this.callback.dismissRankPanel();
                    } else if (i == 1502) {
                        int i3 = boxItemBean.displayState;
                        if (i3 == 1) {
                            EventBus.getDefault().post(SeatActionRequest.requestAction15(this.activity.getRoomId()));
                        } else if (i3 == 2) {
                            EventBus.getDefault().post(SeatActionRequest.requestAction16(this.activity.getRoomId()));
                        }
                        this.callback.dismissRankPanel();
                    } else {
                        // Native codes not handled here are passed unchanged to the controller.
                        this.callback.onMenuAction(boxItemBean.codeKey);
                    }
                } else if (userSettings.isGiftEffectOn(loginInfo.getUserId())) {
                    this.activity.removeAnimationAsync(1);
                    setFeatureEnabled(UiElement.GiftEffect, false);
                    userSettings.setGiftEffect(loginInfo.getUserId(), false);
                    Utils.showToastSafe(this.context, "已成功关闭礼物特效");
                    boxItemBean.displayState = 1;
                    refreshAdapters();
                } else {
                    setFeatureEnabled(UiElement.GiftEffect, true);
                    userSettings.setGiftEffect(loginInfo.getUserId(), true);
                    Utils.showToastSafe(this.context, "已成功开启礼物特效");
                    boxItemBean.displayState = 2;
                    refreshAdapters();
                }
            } else if (boxItemBean.type.equals("H5Page")) {
                // If loadUrl or a later call throws, the exception is printed and the rest of this
                // branch is skipped.
                try {
                    this.activity.loadUrl(boxItemBean.url);
                    this.callback.setInteractive(false);
                    // Opening the codeKey 1061 page marks the newbie reward for this user and
                    // hides the mine dot; state 2 matches what refreshItemStates then gives.
                    if (boxItemBean.codeKey == 1061) {
                        boxItemBean.displayState = 2;
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.HIDE_CHEST_BOX_MINE_DOT));
                        userSettings.markNewbieReward(this.loginInfo.getUserId());
                        refreshAdapters();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (boxItemBean.type.equals("Refer")) {
                try {
                    Intent createIntent = DeepLinkRouter.createIntent(boxItemBean.url, this.activity);
                    // A null intent from DeepLinkRouter leaves the tap without effect.
                    if (createIntent != null) {
                        DeepLinkRouter.startActivity(this.activity, createIntent);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds both lists from the current settings and notifies the adapters; nothing is shown on
     * screen unless initViews created the adapters.
     */
    public void reloadItems() {
        this.topItems.clear();
        this.bottomItems.clear();
        refreshItemStates();
        refreshAdapters();
    }

    /**
     * Account switching is refused with a toast while activity.flagX is true.
     */
    public void switchAccount() {
        if (!this.activity.flagX) {
            SJAccountSwitchManager.toAccountSwitchActivity(this.activity, false, this.activity.getRoomId());
        } else {
            Utils.showToast("开播中不允许切换账号");
        }
    }

    public interface BoxClickListener {
        void onBoxClick(BoxItemBean boxItemBean);
    }
}
