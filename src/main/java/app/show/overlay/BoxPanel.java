/*
 * Builds a two-row function menu for a live room from BoxItemBean entries and handles taps on
 * them. createView inflates the layout and calls bindViews, which sets up two horizontal
 * RecyclerViews, refills topItems and bottomItems through buildItems and attaches adapters.
 * buildItems filters items by enabled flag, type, category and per-code rules that read activity
 * and per-user preferences to set displayState. onItemClick2 dispatches by item type: NativeCode
 * codes toggle preferences, post EventBus events, open dialogs or go to boxListener; H5Page loads
 * a URL; Refer starts a resolved Intent. displayState changes become visible through
 * notifyAdapters, and reload rebuilds the same list objects the adapters hold.
 */
package app.show.overlay;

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

import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.adapter.FunctionAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.UiElement;
import app.cylara.dialog.PkCloseConfirmDialog;
import app.cylara.dialog.PkTimeDialog;
import app.nordara.SeatActionRequest;
import app.config.ResourceConfig;
import app.util2.AppPrefs;
import app.util2.IntentRouter;
import app.util2.LoginPrefs;
import event.PosterStateEvent;
import event.RoomUiEvent;
import event.VisibilityEvent;
import report.CardHelper;
import roomreport.EffectHelper;
import network.BaseResponse;
import network.ResponseSubscriber;
import http.HttpClient2;
import org.greenrobot.eventbus.EventBus;

public class BoxPanel {

    /**
     * Backs topItems (category 2); stays null until bindViews runs.
     */
    public FunctionAdapter topAdapter;
    /**
     * Backs bottomItems (category 1); stays null until bindViews runs.
     */
    public FunctionAdapter bottomAdapter;
    /**
     * Room state is read and written here directly: isLiving, hasSubscribed, specialUser,
     * roomInfo.
     */
    public TelraFenActivity activity;
    public Context context;

    public LoginResultInfo loginInfo;
    public LoginPrefs userManager;

    public View rootView;

    /**
     * Receives codes this class does not handle, and dismiss and loading calls.
     */
    public AudioGiftController boxListener;

    /**
     * Source list; buildItems changes displayState on these same objects in place.
     */
    public ArrayList<BoxItemBean> items;
    public int anchorUid;
    /**
     * Passes what, obj and arg1 of each message to handleMessage2 as varargs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            handleMessage2(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Set before onNotifyClick so the asynchronous subscribe response can update this item's
     * displayState.
     */
    public BoxItemBean pendingItem;
    /**
     * The adapters keep these exact list instances, which is why they are cleared and refilled,
     * never replaced.
     */
    public ArrayList<BoxItemBean> topItems = new ArrayList<>();
    public ArrayList<BoxItemBean> bottomItems = new ArrayList<>();

    public BoxPanel(TelraFenActivity activity, ArrayList<BoxItemBean> items, AudioGiftController boxListener) {
        this.activity = activity;
        // The application context is used for inflation and toasts; dialogs need the activity
        // itself.
        context = activity.getApplicationContext();
        // Login info is loaded once, so every per-user preference below uses this user id for the
        // panel's lifetime.
        loginInfo = AppPrefs.loadLoginInfo(context);
        userManager = LoginPrefs.getInstance();
        this.boxListener = boxListener;
        this.items = items;
    }

    public final void handleMessage2(Object... objects) {


    }


    /**
     * Appends to topItems and bottomItems without clearing them, so callers clear first
     * (bindViews, reload) to avoid duplicates.
     */
    public final void buildItems() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                int id = items.get(i).codeKey;
                boolean on = items.get(i).enabled;
                // Every item first resets to state 1, so a state from an earlier build does not
                // carry over.
                items.get(i).displayState = 1;
                // type must be non-null, since equals is called on it.
                if (on && !items.get(i).type.equals("Interaction")) {
                    int category = items.get(i).category;
                    // Items of any other category are skipped, even when enabled.
                    if (category == 1 || category == 2) {
                        switch (id) {
                            case 1:
                                // Code 1 appears only when the room is not live.
                                if (!activity.isLiving) {
                                    addItem(items.get(i));
                                }
                                break;
                            case 5:
                                // 开播提醒
                                if (!activity.isLiving) {
                                    // hasSubscribed 1 gives state 1 and 0 gives state 2; any other
                                    // value keeps the reset state 1 and the item is still added.
                                    if (activity.hasSubscribed == 1)
                                        items.get(i).displayState = 1;
                                    else if (activity.hasSubscribed == 0)
                                        items.get(i).displayState = 2;
                                    addItem(items.get(i));
                                }
                                break;
                            case 1061:     // 宝箱我
                                // A pending chest dot gives state 1, otherwise 2; the H5Page click
                                // on 1061 clears the dot and sets 2.
                                if (userManager.hasChestDot(loginInfo.getUserId())) {
                                    items.get(i).displayState = 1;
                                } else {
                                    items.get(i).displayState = 2;
                                }
                                addItem(items.get(i));
                                break;
                            case 10:
                                // Visitors never get code 10. Live rooms always show it. Otherwise
                                // it needs a white user or lastTime strictly above the threshold,
                                // e.g. 600 > 500 shows it and 500 does not.
                                if (!LoginPrefs.isVisitorLogin()) {
                                    if (!activity.isLiving) {
                                        if (loginInfo.getWhiteUser()
                                                || activity.lastTime > ResourceConfig.getRoomRankShowSpendMoney()) {
                                            addItem(items.get(i));
                                        }
                                    } else {
                                        addItem(items.get(i));
                                    }
                                }
                                break;
                            case 12:
                                //礼物特效开启关闭
                                if (userManager.isGiftEffectOn(loginInfo.getUserId())) {
                                    items.get(i).displayState = 2;
                                } else {
                                    items.get(i).displayState = 1;
                                }
                                addItem(items.get(i));
                                break;
                            case 13:
                                //进场特效开启关闭
                                if (userManager.isEnterEffectOn(loginInfo.getUserId())) {
                                    items.get(i).displayState = 2;
                                } else {
                                    items.get(i).displayState = 1;
                                }
                                addItem(items.get(i));
                                break;
                            case 24:
                                // 海报
                                if (userManager.isPosterOn(loginInfo.getUserId())) {
                                    items.get(i).displayState = 2;
                                } else {
                                    items.get(i).displayState = 1;
                                }
                                addItem(items.get(i));
                                break;
                            case 26:
                                // 飞屏
                                if (activity.specialUser) {
                                    items.get(i).displayState = 2;
                                } else {
                                    items.get(i).displayState = 1;
                                }
                                addItem(items.get(i));
                                break;
                            case 1501:
                                // pk
                                if (activity.roomInfo.getCylaRaPkStatus() == 0
                                        || activity.roomInfo.getCylaRaPkStatus() == 3) {
                                    items.get(i).displayState = 2;
                                } else {
                                    items.get(i).displayState = 1;
                                }
                                addItem(items.get(i));
                                break;
                            case 1502:
                                // 帽子游戏
                                if (activity.roomInfo.getCylaRaHatGameStatus() == 1) {
                                    items.get(i).displayState = 2;
                                } else {
                                    items.get(i).displayState = 1;
                                }
                                addItem(items.get(i));
                                break;
                            // Other codes are added with the reset state 1.
                            default:
                                addItem(items.get(i));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 按分类添加item
     */
    public final void addItem(BoxItemBean item) {
        // Category 1 fills the bottom row and 2 the top row; any other category is dropped here
        // too.
        if (item.category == 1) {
            bottomItems.add(item);
        } else if (item.category == 2) {
            topItems.add(item);
        }

    }


    /**
     * 确认取消订阅的警告对话框
     */
    public final void confirmUnsubscribe() {
        // The dialog is shown only while the activity is alive; a null anchor leaves the nickname
        // empty.
        if (Utils.isActivityAlive(activity)) {
            new AlertDialog.Builder(activity).setTitle(R.string.prompt)
                    .setMessage("您确定要取消订阅主播" + (activity.anchor != null ? activity.anchor.getAnchor_nickname() : "") + "的开播通知吗？")
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Only the positive button unsubscribes; cancel does nothing.
                                    subscribeAnchor(false);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    public View createView() {
        // rootView must be set before bindViews, which looks up every child view on it.
        rootView = View.inflate(context, R.layout.function_menu_layout_panel, null);
        bindViews();
        return rootView;
    }


    public final void bindViews() {
        BaseInfoInRoom baseInfo = activity.roomBaseInfo;
        // Without room base info nothing is bound and the adapters stay null, so notifyAdapters
        // then does nothing.
        if (baseInfo == null)
            return;
        // get(0) requires at least one anchor in the room info.
        anchorUid = baseInfo.getAnchors().get(0).getAnchor_uid();

        RecyclerView top = rootView.findViewById(R.id.top_recycler);
        RecyclerView bottom = rootView.findViewById(R.id.bottom_recycler);
        LinearLayoutManager topLayout = new LinearLayoutManager(activity);
        LinearLayoutManager bottomLayout = new LinearLayoutManager(activity);
        topLayout.setOrientation(RecyclerView.HORIZONTAL);
        bottomLayout.setOrientation(RecyclerView.HORIZONTAL);
        top.setLayoutManager(topLayout);
        bottom.setLayoutManager(bottomLayout);
        TextView textView1 = rootView.findViewById(R.id.top_hint);
        TextView textView2 = rootView.findViewById(R.id.bottom_hint);
        // Top hint uses name 2 and bottom hint name 1, matching top = category 2 and bottom =
        // category 1.
        textView1.setText(ResourceConfig.getTreasureBoxItemName2());
        textView2.setText(ResourceConfig.getTreasureBoxItemName1());

        // Clearing first keeps a repeated createView from listing items twice.
        topItems.clear();
        bottomItems.clear();
        buildItems();
        topAdapter = new FunctionAdapter(activity, R.layout.function_menu_item, topItems);
        bottomAdapter = new FunctionAdapter(activity, R.layout.function_menu_item, bottomItems);
        top.setAdapter(topAdapter);
        bottom.setAdapter(bottomAdapter);
        topAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick2(topItems.get(position));
        });
        bottomAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick2(bottomItems.get(position));
        });
    }


    public void onItemClick2(BoxItemBean bo) {
        // Fast repeat taps return before the click is even reported.
        if (Utils.isFastClick()) return;
        CardHelper.onFunctionClick(activity.getRoomId(), bo.codeKey);
        // 本地工具箱的跳转方式
        if (bo.type.equals("NativeCode")) {
            switch (bo.codeKey) {
                case 5:
                    // 开播提醒
                    pendingItem = bo;
                    onNotifyClick();
                    break;
                case 12:
                    // 礼物特效
                    if (userManager.isGiftEffectOn(loginInfo.getUserId())) {
                        activity.removeAnimationAsync(1);
                        setEffect(UiElement.GiftEffect, false);
                        userManager.setGiftEffectOn(loginInfo.getUserId(), false);
                        Utils.showToast(context, "已成功关闭礼物特效");
                        bo.displayState = 1;
                        notifyAdapters();
                    } else {
                        setEffect(UiElement.GiftEffect, true);
                        userManager.setGiftEffectOn(loginInfo.getUserId(), true);
                        Utils.showToast(context, "已成功开启礼物特效");
                        bo.displayState = 2;
                        notifyAdapters();
                    }
                    break;
                case 13:
                    // 入房特效
                    if (userManager.isEnterEffectOn(loginInfo.getUserId())) {
                        // Same toggle as gift effects, with animation kind 2 removed when turning
                        // off.
                        activity.removeAnimationAsync(2);
                        setEffect(UiElement.EnterRoomEffect, false);
                        userManager.setEnterEffectOn(loginInfo.getUserId(), false);
                        Utils.toast("已成功关闭进场特效");
                        bo.displayState = 1;
                        notifyAdapters();
                    } else {
                        setEffect(UiElement.EnterRoomEffect, true);
                        userManager.setEnterEffectOn(loginInfo.getUserId(), true);
                        Utils.toast("已成功开启进场特效");
                        bo.displayState = 2;
                        notifyAdapters();
                    }
                    break;
                case 1500:
                    // 清空收礼值
                    Utils.showConfirmDialog(
                            activity,
                            null,
                            "确定要清空麦上的收礼值吗？",
                            activity.getString(R.string.cancel),
                            activity.getResources().getColor(R.color.main_orange),
                            "确定",
                            activity.getResources().getColor(R.color.main_red),
                            this::clearGiftValue,
                            true
                    );
                    break;
                case 24:
                    // 直播间海报
                    if (userManager.isPosterOn(loginInfo.getUserId())) {
                        Utils.toast("已成功关闭直播间海报");
                        setEffect(UiElement.Poster, false);
                        userManager.setPosterOn(loginInfo.getUserId(), false);
                        // The poster event is posted after the preference is saved, in both
                        // branches.
                        EventBus.getDefault().post(new PosterStateEvent(PosterStateEvent.PosterStateOperation.CHANGE_POSTER_STATE));

                        bo.displayState = 1;
                        notifyAdapters();
                    } else {
                        Utils.toast("已成功开启直播间海报");
                        setEffect(UiElement.Poster, true);
                        userManager.setPosterOn(loginInfo.getUserId(), true);
                        EventBus.getDefault().post(new PosterStateEvent(PosterStateEvent.PosterStateOperation.CHANGE_POSTER_STATE));

                        bo.displayState = 2;
                        notifyAdapters();
                    }
                    break;
                case 26:
                    // 飞屏
                    if (activity.specialUser) {
                        setEffect(UiElement.Alsavan, false);
                        Utils.toast("已成功关闭飞屏");
                    } else {
                        Utils.toast("已成功开启飞屏");
                        setEffect(UiElement.Alsavan, true);
                    }
                    activity.specialUser = !activity.specialUser;
                    LoginPrefs.getInstance().setAlsaVanOn(loginInfo.getUserId(), activity.specialUser);

                    if (activity.specialUser)
                        bo.displayState = 2;
                    else
                        bo.displayState = 1;
                    EventBus.getDefault().post(new VisibilityEvent(VisibilityEvent.VisibilityOperation.SET_VISIBILITY));
                    notifyAdapters();

                    break;
                case 5135:
                    // 切换账号
                    openAccountSwitch();
                    break;
                case 1079:
                    //hidden host panel
                    boxListener.dismissArmyPanel();
                    activity.hideHostPanel();
                    break;
                case 1501://pk
                    // The dialog follows the state set in buildItems; a state other than 1 or 2
                    // shows none, but the panel is still dismissed.
                    if (bo.displayState == 1) {
                        new PkTimeDialog(activity, activity.getRoomId()).show();
                    } else if (bo.displayState == 2) {
                        new PkCloseConfirmDialog(activity, activity.getRoomId()).show();
                    }
                    boxListener.dismissArmyPanel();
                    break;
                case 1502:
                    // 帽子游戏
                    if (bo.displayState == 1)
                        EventBus.getDefault().post(SeatActionRequest.buildAction15(activity.getRoomId()));
                    else if (bo.displayState == 2)
                        EventBus.getDefault().post(SeatActionRequest.buildAction16(activity.getRoomId()));
                    boxListener.dismissArmyPanel();
                    break;
                default://没有找到，传递给监听者
                    // Native codes not handled above go to the listener with their code key.
                    boxListener.onActionClick(bo.codeKey);
                    break;
            }
        } else if (bo.type.equals("H5Page")) {
            //H5内嵌页
            try {
                activity.loadUrl(bo.url);
                boxListener.setLoadingVisible(false);
                // For the chest item, opening the page marks it state 2, hides the chest dot
                // through EventBus and clears the stored dot, matching the 1061 rule in
                // buildItems.
                if (bo.codeKey == 1061) {
                    bo.displayState = 2;
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.HIDE_CHEST_BOX_MINE_DOT));
                    userManager.clearChestDot(loginInfo.getUserId());
                    notifyAdapters();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bo.type.equals("Refer")) {
            // 跳转页面
            try {
                Intent intent = IntentRouter.resolveIntent(bo.url,activity);
                // If no Intent can be resolved from the URL, nothing is started.
                if(intent != null){
                    IntentRouter.startActivity(activity,intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p> 方法描述： 刷新功能面板数据 </p>
     */
    public void reload() {
        // Rebuilds into the same list objects, so notifyDataSetChanged on the existing adapters is
        // enough.
        topItems.clear();
        bottomItems.clear();
        buildItems();
        notifyAdapters();
    }

    public void openAccountSwitch() {
        if (activity.isLiving) {
            Utils.toast("开播中不允许切换账号");
            return;
        }
        SJAccountSwitchManager.toAccountSwitchActivity(activity, false, activity.getRoomId());
    }

    /**
     * 开播状态的按钮点击
     */
    public final void onNotifyClick() {
        // Subscribed (1) asks for confirmation before unsubscribing; unsubscribed (0) subscribes
        // at once; other values do nothing.
        if (activity.hasSubscribed == 1) {
            confirmUnsubscribe();
        } else if (activity.hasSubscribed == 0) {
            subscribeAnchor(true);
        }
    }

    /**
     * 订阅主播
     *
     * @param subscribe true:开通提醒 false:取消提醒
     */
    public final void subscribeAnchor(final boolean subscribe) {
        HashMap<String, Object> params = new HashMap<>();
        // A missing anchor sends 0 as fuid.
        params.put("fuid", activity.anchor != null ? activity.anchor.getAnchor_uid() : 0);
        //1-开通提醒 0-取消提醒
        params.put("type", subscribe ? 1 : 0);

        // The room id goes into the path, e.g. room 123 gives "v2/yrooms/123/subanchor".
        HttpClient2
                .request(String.format("v2/yrooms/%s/subanchor", activity.getRoomId()), params, activity)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String message, BaseResponse data) {
                        // Only code 0 updates hasSubscribed and pendingItem's state; otherwise the
                        // server message is shown. pendingItem must already be set, which
                        // onNotifyClick's caller does.
                        if (code == 0) {
                            if (subscribe) {
                                setEffect(UiElement.Notification, true);
                                Utils.showToast(context, "开通主播提醒成功");
                                activity.hasSubscribed = 1;
                                pendingItem.displayState = 1;
                                notifyAdapters();
                            } else {
                                setEffect(UiElement.Notification, false);
                                Utils.showToast(context, "关闭主播提醒成功");
                                activity.hasSubscribed = 0;
                                pendingItem.displayState = 2;
                                notifyAdapters();
                            }
                        } else {
                            Utils.toast(message);
                        }
                    }
                });
    }

    /**
     * Reports the switch with the current room id.
     */
    public final void setEffect(UiElement element, boolean isOn) {
        EffectHelper.onEffectSwitch(element, isOn, activity.getRoomId());
    }

    /**
     * Null checks cover calls made before bindViews has created the adapters.
     */
    public final void notifyAdapters() {
        if (topAdapter != null) topAdapter.notifyDataSetChanged();
        if (bottomAdapter != null) bottomAdapter.notifyDataSetChanged();
    }


    private void clearGiftValue(boolean isSure) {
        // Only a confirmed dialog posts seat action 14 and closes the panel.
        if (isSure) {
            EventBus.getDefault().post(SeatActionRequest.buildAction14(activity.getRoomId()));
            boxListener.dismissArmyPanel();
        }
    }

    /**
     * Callback that receives the chosen BoxItemBean.
     */
    public interface ItemSelectListener {
        void onItemSelected(BoxItemBean bean);
    }
}
